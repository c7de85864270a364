package com.pelnotra.mp3.songs.audio.equalizer.AppCount;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient
{
    /**
     * Retrofit requires the base URL to end with '/'.
     */
    public static final String BASE_URL = "https://app-stats.example/";
    private static Retrofit mRetrofit = null;

    /**
     * Builds the client on the first call and reuses it after that. The system property
     * appcount.base_url, when set, takes the place of BASE_URL (runs and tests point it at this
     * machine).
     */
    public static Retrofit getWebClient ()
    {
        if (mRetrofit == null ) {
            mRetrofit = new Retrofit.Builder().baseUrl(System.getProperty("appcount.base_url", BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}

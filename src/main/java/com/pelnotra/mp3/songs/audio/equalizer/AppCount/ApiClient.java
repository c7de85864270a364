package com.pelnotra.mp3.songs.audio.equalizer.AppCount;

import retrofit2.Retrofit;

import ve.a_2;

public class ApiClient
{
    /**
     * Retrofit requires the base URL to end with '/'.
     */
    public static final String BASE_URL = "https://app-stats.example/";
    private static Retrofit mRetrofit = null;

    /**
     * Builds the client on the first call and reuses it after that.
     */
    public static Retrofit getWebClient ()
    {
        if (mRetrofit == null ) {
            mRetrofit = new Retrofit.Builder().baseUrl(BASE_URL)
                    .addConverterFactory(a_2.a())
                    .build();
        }
        return mRetrofit;
    }
}

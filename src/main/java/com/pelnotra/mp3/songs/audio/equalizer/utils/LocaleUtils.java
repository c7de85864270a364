package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's language: the position in R.array.strLanguageArray, stored in "MyPreferences" under
 * "selectedLanguage", where LanguageActivity reads it.
 */
public class LocaleUtils {
    /** Language codes in the order of R.array.strLanguageArray. */
    private static final String[] CODES = {"en", "hi", "es", "fr", "de", "pt", "ar", "ru", "ja", "zh"};

    public static boolean isLanguageSelected(Activity activity) {
        return activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).contains("selectedLanguage");
    }

    public static void saveLanguage(int position, Activity activity) {
        activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putInt("selectedLanguage", position).apply();
    }

    public static String getLanguageCode(int position) {
        return position >= 0 && position < CODES.length ? CODES[position] : CODES[0];
    }

    public static void applySavedLocale(Activity activity) {
        int position = activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getInt("selectedLanguage", 0);
        applyLanguage(activity, getLanguageCode(position));
    }

    /** Makes the language the default locale of the app and of this screen's resources. */
    public static void applyLanguage(Activity activity, String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        for (Resources resources : new Resources[]{activity.getResources(), activity.getApplicationContext().getResources()}) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}

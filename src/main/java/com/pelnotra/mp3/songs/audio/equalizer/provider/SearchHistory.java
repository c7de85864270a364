/*
 * Stores recent searches as one newline-joined string under "searches" in the "SearchHistory"
 * preferences, reached through a lazily built singleton. Each add moves the trimmed query to the
 * front and cuts the list to MAX entries.
 */
package com.pelnotra.mp3.songs.audio.equalizer.provider;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The strings searched for, newest first, at most MAX of them, kept across runs. */
public class SearchHistory {
    private static final int MAX = 10;
    private static SearchHistory instance;
    private final SharedPreferences prefs;

    private SearchHistory(Context context) {
        prefs = context.getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
    }

    public static synchronized SearchHistory getInstance(Context context) {
        // Synchronized so that two threads cannot build two instances; only the application
        // context is kept, never the caller's activity.
        if (instance == null) {
            instance = new SearchHistory(context.getApplicationContext());
        }
        return instance;
    }

    public void addSearchString(String search) {
        if (search == null || search.trim().isEmpty()) {
            return;
        }
        String stored = prefs.getString("searches", "");
        // An empty stored string means no history; splitting it would give one empty entry.
        List<String> searches = new ArrayList<>(stored.isEmpty() ? new ArrayList<>() : Arrays.asList(stored.split("\n")));
        // Removing the earlier copy keeps entries unique: adding "rock" to [pop, rock, jazz] gives
        // [rock, pop, jazz].
        searches.remove(search.trim());
        searches.add(0, search.trim());
        // With 10 stored and one new entry added, the oldest, now 11th, is dropped.
        prefs.edit().putString("searches", String.join("\n", searches.subList(0, Math.min(MAX, searches.size())))).apply();
    }
}

/*
 * Activity that searches the device library for songs, albums and artists as the user types, and
 * lists the matches under group headings. Each text change cancels the pending search and starts a
 * new SearchTask on a single-thread executor. The task's flat list of header strings and items
 * replaces the SearchResultsAdapter data on the main thread. A blank query clears the list without
 * searching. Collapsing the search field or pressing Up closes the screen, and hiding the keyboard
 * saves the current query to SearchHistory.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Music_Player_Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3.songs.audio.equalizer.Model.AlbumInfo;
import com.pelnotra.mp3.songs.audio.equalizer.Model.ArtistInfo;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.adapters.SearchResultsAdapter;
import com.pelnotra.mp3.songs.audio.equalizer.dataloaders.AlbumSearcher;
import com.pelnotra.mp3.songs.audio.equalizer.dataloaders.ArtistSearcher;
import scanner.SongLoader;
import com.pelnotra.mp3.songs.audio.equalizer.provider.SearchHistory;
import com.pelnotra.mp3.songs.audio.equalizer.widgets.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicPlayer_SongSearchActivity extends base.BaseActivity
        implements SearchView.OnQueryTextListener, View.OnTouchListener {
    /**
     * One worker thread, so a new search waits until a cancelled one reaches its next isCancelled
     * check and returns.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private InputMethodManager inputMethodManager;
    @Nullable
    private AsyncTask searchTask = null;
    private SearchView searchView;
    private SearchResultsAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Used only to clear the list when the query becomes blank.
     */
    private List<Object> results = Collections.emptyList();
    /**
     * Last text handled; used to ignore repeated callbacks with the same text and saved to search
     * history.
     */
    private String query;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_song_search);
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        inputMethodManager = (InputMethodManager) getSystemService("input_method");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchResultsAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 1,
                R.drawable.item_divider));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu2) {
        getMenuInflater().inflate(R.menu.menu_search, menu2);
        searchView = (SearchView) MenuItemCompat.getActionView(menu2.findItem(R.id.menu_search));
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.search_library));
        // Both calls keep the field open as a text box rather than a search icon.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        MenuItemCompat.setOnActionExpandListener(menu2.findItem(R.id.menu_search),
                new MenuItemCompat.OnActionExpandListener() {


                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        return true;
                    }


                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                        // Collapsing the search field ends the activity; returning false keeps the
                        // view from collapsing while it closes.
                        MusicPlayer_SongSearchActivity.this.finish();
                        return false;
                    }
                });
        // Expands at once so the user can type without tapping the icon first.
        menu2.findItem(R.id.menu_search).expandActionView();

        return super.onCreateOptionsMenu(menu2);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;

    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the action_search item; returning true lets the menu be shown.
        menu.findItem(R.id.action_search).setVisible(false);

        return true;
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Same text as last time is a no-op, e.g. when onQueryTextSubmit passes the unchanged
        // query, so no duplicate search starts.
        if (newText.equals(query)) {
            return true;
        }

        // cancel(false) does not interrupt the thread; the old task stops at its next isCancelled
        // check, and AsyncTask skips onPostExecute for a cancelled task, so stale results never
        // reach the adapter.
        if (searchTask != null) {
            searchTask.cancel(false);
            searchTask = null;
        }

        query = newText;
        // Whitespace-only text such as "   " clears the list instead of searching.
        if (query.trim().equals("")) {
            results.clear();
            adapter.updateDataSet(results);
            adapter.notifyDataSetChanged();
        } else {
            // doInBackground reads only queries[0].
            searchTask = new SearchTask().executeOnExecutor(executor, query);
        }

        return true;
    }


    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Reuses the change handling, then hides the keyboard and records the query.
        onQueryTextChange(newText);
        hideKeyboard();
        return true;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        hideKeyboard();
        // Returning false lets the touched view go on handling the event.
        return false;
    }

    /**
     * Does nothing before onCreateOptionsMenu has created searchView; each call saves the current
     * query to history.
     */
    public void hideKeyboard() {
        if (searchView != null) {
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            searchView.clearFocus();
            SearchHistory.getInstance(this).addSearchString(query);
        }
    }


    @Override
    protected void onDestroy() {
        // Stops a running search so it does not update the adapter after destroy, and ends the
        // search thread.
        if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
            searchTask.cancel(false);
        }
        // Queued work may still finish, but no new searches are accepted.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Runs the song, album and artist searches in that order, limited to 10, 7 and 7 items. With
     * three headers that is at most 27 entries, the list's initial capacity.
     */
    private class SearchTask extends AsyncTask<String, Void, ArrayList<Object>> {

        @Override
        protected ArrayList<Object> doInBackground(String... queries) {
            ArrayList<Object> arrayList = new ArrayList<>(27);
            List<Song> songs = SongLoader.searchSongs(MusicPlayer_SongSearchActivity.this, queries[0], 10);
            if (!songs.isEmpty()) {
                arrayList.add(getString(R.string.songs));
                arrayList.addAll(songs);
            }
            // Checked between searches so a superseded query skips the remaining work.
            if (isCancelled()) {
                return null;
            }
            List<AlbumInfo> albums = AlbumSearcher.searchAlbums(MusicPlayer_SongSearchActivity.this, queries[0], 7);
            if (!albums.isEmpty()) {
                arrayList.add(getString(R.string.albums));
                arrayList.addAll(albums);
            }
            if (isCancelled()) {
                return null;
            }
            List<ArtistInfo> artists = ArtistSearcher.searchArtists(MusicPlayer_SongSearchActivity.this, queries[0], 7);
            if (!artists.isEmpty()) {
                arrayList.add(getString(R.string.artists));
                arrayList.addAll(artists);
            }
            // When all three groups are empty, the list holds one "nothing found" string, so the
            // adapter never gets an empty result.
            if (arrayList.size() == 0) {
                arrayList.add(getString(R.string.nothing_found));
            }
            return arrayList;
        }


        @Override
        protected void onPostExecute(ArrayList<Object> arrayList) {
            super.onPostExecute(arrayList);
            // Clearing the reference marks that no search is pending.
            MusicPlayer_SongSearchActivity.this.searchTask = null;
            if (arrayList != null) {
                MusicPlayer_SongSearchActivity.this.adapter.updateDataSet(arrayList);
                MusicPlayer_SongSearchActivity.this.adapter.notifyDataSetChanged();
            }
        }
    }
}

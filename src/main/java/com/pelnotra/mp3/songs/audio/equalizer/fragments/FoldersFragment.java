/*
 * Lists the folders that hold the device's songs, each with a count of the audio files found in
 * it. onCreateView drives everything: loadFolders takes the parent directory of every song from
 * SongLoader and keeps one Folder per path, then each unique folder is re-read from disk by
 * countAudioFiles and wrapped in a new counted Folder for the FolderAdapter. The list is shown in
 * a one-column grid with dividers, and the new-playlist and auto-playlist menu items are hidden
 * while this fragment is shown.
 */
package com.pelnotra.mp3.songs.audio.equalizer.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3.songs.audio.equalizer.Models_Class.Folder;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.adapters.FolderAdapter;
import scanner.SongLoader;
import com.pelnotra.mp3.songs.audio.equalizer.widgets.BaseRecyclerView;
import com.pelnotra.mp3.songs.audio.equalizer.widgets.DividerItemDecoration;

import java.io.File;
import java.util.ArrayList;

public class FoldersFragment extends Fragment
{

    BaseRecyclerView recyclerView;
    FolderAdapter adapter;
    private RecyclerView.ItemDecoration itemDecoration;
    private GridLayoutManager layoutManager;
    /**
     * Adapter data: one entry per unique folder, carrying the count read from disk; filled only in
     * onCreateView.
     */
    private ArrayList<Folder> foldersWithCount;
    /**
     * One folder entry per song, duplicates included, unlike folders; loadFolders replaces it with
     * a new list on each call.
     */
    ArrayList<Folder> songFolders = new ArrayList<>();
    /**
     * Counts only the direct children of the folder, not files in subfolders, whose names end with
     * one of the listed extensions; endsWith is case-sensitive, so a name such as SONG.MP3 is not
     * counted.
     */
    private int countAudioFiles(File folder) {
        int count = 0;
        ArrayList<File> list = new ArrayList<>();
        File[] children = folder.listFiles();
        // listFiles() returns null when the folder cannot be read
        if (children == null) {
            return count;
        }
        for (File child : children) {
            if (child.getName().endsWith(".mp3") || child.getName().endsWith(".m4a") || child.getName().endsWith(".aac")
               || child.getName().endsWith(".ogg") || child.getName().endsWith(".wav") || child.getName().endsWith(".3gpp") || child.getName().endsWith(".ea")) {
                list.add(child);
            }
        }
        count = list.size();

        return count;
    }


    /**
     * Keeps the first Folder for each path and removes later ones in place, comparing by getPath
     * only. After a removal, n shrinks and j steps back so the element shifted into slot j is
     * checked too: paths [A, B, A, A] become [A, B] rather than leaving the last A.
     */
    private void removeDuplicateFolders(ArrayList<Folder> list) {
        for (int i = 0, n = list.size(); i < n; i++) {
            Folder folder1 = list.get(i);

            for (int j = i + 1; j < n; j++) {
                Folder folder2 = list.get(j);

                if (folder1.getPath().equals(folder2.getPath())) {
                    list.remove(j);
                    n = n - 1;
                    j = j - 1;
                }
            }
        }
    }
    /**
     * Unique folders by path; must be created before loadFolders runs, since that method appends
     * to it without creating it.
     */
    private ArrayList<Folder> folders;

    private void addDivider() {
        itemDecoration = new DividerItemDecoration(getActivity(), 1, R.drawable.item_divider);
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void setupRecyclerView() {
        // A span count of 1 makes the grid a plain single-column list.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        addDivider();

    }

    /**
     * Appends to folders without clearing it, so the caller must supply a fresh list to avoid
     * keeping entries from an earlier load.
     */
    public void loadFolders() {
        ArrayList<Song> songs = SongLoader.getAllSongs(getActivity());
        songFolders = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            File ff=new File(songs.get(i).getAudioPath());
            File foldername = ff.getParentFile();
            Log.v("list",songs.get(i).getTitle());
            Folder folder = new Folder(foldername.getAbsolutePath(), foldername.getName());
            songFolders.add(folder);
            folders.add(folder);
            // Running the dedupe after every add keeps folders free of repeated paths at each step
            // of the loop.
            removeDuplicateFolders(folders);
        }
    }

    @Override
public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Needed so that this fragment's onCreateOptionsMenu and onPrepareOptionsMenu are called at
    // all.
    setHasOptionsMenu(true);
}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);

} @Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
{
    View rootView = inflater.inflate(R.layout.fragment_folders, container, false);

    recyclerView = (BaseRecyclerView) rootView.findViewById(R.id.llname);

    // Both lists are recreated each time the view is built, so a rebuilt view does not carry
    // entries over from an earlier one.
    folders = new ArrayList<>();
    foldersWithCount = new ArrayList<>();
    loadFolders();

    for(int i=0;i<folders.size();i++){
        File tempFolder = new File(folders.get(i).getPath());
        // Counts come from listing the directory at this moment, so they can differ from the
        // number of songs SongLoader reported in that folder.
        int count = countAudioFiles(tempFolder);
        Folder tempFolders = new Folder(folders.get(i).getPath(), folders.get(i).getName(), count);
        foldersWithCount.add(tempFolders);
    }

    adapter = new FolderAdapter(getActivity(), foldersWithCount);
    recyclerView.setAdapter(adapter);
    setupRecyclerView();
    return rootView;
}

    @Override
public void onViewCreated(View view, Bundle savedInstanceState)
{
    super.onViewCreated(view, savedInstanceState);
}
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the menu lacks the id, so both items must be in the menu the
        // host inflates, or these calls throw.
        menu.findItem(R.id.action_new_playlist).setVisible(false);
        menu.findItem(R.id.action_view_auto_playlists).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

}

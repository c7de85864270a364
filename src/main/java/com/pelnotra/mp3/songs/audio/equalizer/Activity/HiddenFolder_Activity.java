/*
 * Shows the folders the user has hidden, read from the DAO held by the application, in a
 * RecyclerView with an empty-state image. onCreate binds the views and gives the adapter the
 * application. It then observes the DAO query, so each list it delivers is routed through
 * showFolders. The progress bar stays visible until the first list arrives.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;

import java.util.List;

import n9.HiddenFolderAdapter;

public class HiddenFolder_Activity extends base.BaseActivity {

    private RecyclerView folderList;
    private ProgressBar progressBar;
    private ImageView noDataView;

    /**
     * Either branch hides the progress bar, so any result ends the loading state. On an empty list
     * the adapter is not called and keeps whatever it held before, but the RecyclerView is hidden.
     * A non-empty list is passed to the adapter before the list is made visible.
     */
    private void showFolders(HiddenFolderAdapter adapter, List folders) {
        if (folders.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            folderList.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            adapter.setFolders(folders);
            progressBar.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            folderList.setVisibility(View.VISIBLE);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans));
        setContentView(R.layout.activity_hidden_folder);
        folderList = findViewById(R.id.rvHiddenFolder);
        View imgBack = findViewById(R.id.btnBack);
        progressBar = findViewById(R.id.progress);
        noDataView  = findViewById(R.id.noDataFound);
        MyApplication application = (MyApplication) getApplication();
        HiddenFolderAdapter folderAdapter = new HiddenFolderAdapter(this, application);
        folderList.setAdapter(folderAdapter);

        // observe(this, …) ties the callback to this activity's lifecycle, so later changes to the
        // hidden-folder data call showFolders again for as long as the screen is active.
        application.hideFolderDao.getHideFolder().observe(this, folders -> {
            this.showFolders(folderAdapter, folders);
        });

        imgBack.setOnClickListener((view) -> {
            onBackClick(view);
        });
    }
}

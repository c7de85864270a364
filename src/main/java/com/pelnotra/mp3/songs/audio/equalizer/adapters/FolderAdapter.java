/*
 * Shows folders as rows with name, path and song count, and opens SeeAllActivity for the tapped
 * folder. Each new view holder loads a fresh interstitial into one shared field. A click checks
 * that field: if an ad is loaded, showAd() puts up a one-second dialog and then shows the ad, and
 * the folder opens only after the ad is closed. Otherwise the folder opens at once.
 */
package com.pelnotra.mp3.songs.audio.equalizer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3.songs.audio.equalizer.Models_Class.Folder;
import com.pelnotra.mp3.songs.audio.equalizer.Activity.SeeAllActivity;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.utils.AppUtils;

import java.util.ArrayList;

/**
 * Lists folders. A tap opens SeeAllActivity with the folder name under "Content",
 * either directly or from the ad listener's onAdClosed().
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    /**
     * Set on click before any ad shows, because onAdClosed() reads it later to open the folder.
     */
    String selectedFolderPath;
    /**
     * Held by reference as passed in; rows index straight into it, so positions must match its
     * current order.
     */
    private ArrayList<Folder> folders;
    private Activity activity;

    /**
     * Null until the first onCreateViewHolder call, and while it is null a click opens the folder
     * directly. After that, each call replaces it, so clicks check whichever ad was created last.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    public FolderAdapter(Activity activity, ArrayList<Folder> folders) {

        this.folders = folders;
        this.activity = activity;
    }


    /**
     * Creates the interstitial, sets the ad unit id from resources, builds the request and starts
     * loading. The listener is attached only after loadAd(). Any exception is printed. If it is
     * thrown after construction, the field keeps an ad that never reports isLoaded(), so clicks
     * take the direct path.
     */
    private void loadInterstitialAd() {

        try
        {
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
            interstitialAd.setAdUnitId(activity.getResources().getString(R.string.fb_google_mediation_interstitial_2));
            com.google.android.gms.ads.AdRequest.Builder requestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
            requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            requestBuilder.addTestDevice("");
            interstitialAd.loadAd(requestBuilder.build());
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    // This is the only place the folder opens after an ad, so without onAdClosed()
                    // the ad path never reaches SeeAllActivity.
                    Intent intent = new Intent(activity, SeeAllActivity.class);
                    intent.putExtra("Content", selectedFolderPath);
                    activity.startActivity(intent);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showAd() {

        try {
            // A non-cancelable dialog stays for 1000 ms. Then it is dismissed and show() is called if
            // the field is non-null.
            final dmax.dialog.SpotsDialog progressDialog = new dmax.dialog.SpotsDialog(activity, "Showing ADS...", R.style.Custom);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The Handler binds to the calling thread's Looper; showAd() is reached from a row
            // click on the UI thread, so the dialog and show() run there too.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    AppUtils.dismissDialog(progressDialog);

                    if (interstitialAd != null)
                        interstitialAd.show();
                }
            }, 1000);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        holder.folderName.setText(folders.get(position).getName());
        holder.folderPath.setText(folders.get(position).getPath());
        // Joins the number with " songs", for example 12 gives "12 songs".
        holder.songCount.setText(folders.get(position).getSongCount() + " songs");

    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_folder, parent, false);

        // Runs once per created view holder, not per bind, so a screen that creates eight holders
        // starts eight ad loads.
        loadInterstitialAd();
        return new FolderViewHolder(v);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView folderName;
        TextView songCount;
        TextView folderPath;
        LinearLayout container;

        public FolderViewHolder(View itemView) {
            super(itemView);
            folderName = (TextView) itemView.findViewById(R.id.folder_name);
            songCount = (TextView) itemView.findViewById(R.id.folder_song_count);
            folderPath = (TextView) itemView.findViewById(R.id.folder_song_path);
            container = (LinearLayout) itemView.findViewById(R.id.view);
            // Only the container view gets the click listener, so taps elsewhere on the row do
            // nothing.
            container.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {

            // Stores the folder's name, not its path, and both exits read this field.
            selectedFolderPath = folders.get(getAdapterPosition()).getName();
            // The ad path runs only when the field is non-null and isLoaded() is true. Otherwise the
            // folder opens at once with the same extra.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                showAd();

            } else {
                Intent intent = new Intent(activity, SeeAllActivity.class);
                intent.putExtra("Content", selectedFolderPath);
                activity.startActivity(intent);
            }
        }
    }
}

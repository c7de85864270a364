/*
 * Hosts the player screen: a two-page ViewPager holding the queue and the song player, a tab strip
 * linked to it, and an adaptive anchored banner ad. onCreate builds the views, then posts the ad
 * load so it runs after the first layout pass. That lets createAdSize read the container's real
 * width, and the load happens only if the consent manager allows ad requests. The adView field
 * stays null until loadBannerAd runs, so the lifecycle overrides pass pause, resume and destroy to
 * it only when it exists.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.GoogleMobileAdsConsentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import base.BaseActivity;

import adapters.MainPagerAdapter;

import fragments.QueueFragment;
import fragments.SongPlayerFragment;

public class PlayerActivity extends BaseActivity
{
    ImageButton backButton;
    private FrameLayout adContainer;
    private LinearLayout adPlaceholder;
    private AdView adView;

    /**
     * Turns the container width from pixels into dp for the adaptive banner size; for example 1080
     * px at density 2.625 gives about 411 dp. A container that has not been laid out has width 0,
     * and then the full screen width is used instead.
     */
    private AdSize createAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0)
        {
            adWidthPixels = outMetrics.widthPixels;
        }
        // The cast truncates, so 411.4 dp becomes 411.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Builds a new AdView on each call and empties the container first, so the container holds
     * only this banner. The placeholder is hidden whether the ad loads or fails, but the container
     * is made visible only once an ad has loaded.
     */
    private void loadBannerAd()
    {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_Player_screen_banner_placement));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = (new AdRequest.Builder()).build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                super.onAdFailedToLoad(loadAdError);
                adPlaceholder.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded()
            {

                adPlaceholder.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans));

        setContentView(R.layout.activity_player);

        adContainer = findViewById(R.id.ad_view_container);
        adPlaceholder = findViewById(R.id.ad_view_placeholder);

        // post runs the consent check and the load after layout, when adContainer.getWidth() is no
        // longer 0.
        adContainer.post(() -> {
            if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
                loadBannerAd();
            }
        });


        ViewPager pager = findViewById(R.id.viewpagerPlayer);
        TabLayout tab = findViewById(R.id.tab_layout);
        backButton = findViewById(R.id.btnBack);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());

        // Add fragments (Page)
        adapter.addFragment(new QueueFragment(), getResources().getString(R.string.strQueue));
        adapter.addFragment(new SongPlayerFragment(), getResources().getString(R.string.strSongs));
        pager.setAdapter(adapter);

        tab.addTab(tab.newTab().setText(getResources().getString(R.string.strQueue)));
        tab.addTab(tab.newTab().setText(getResources().getString(R.string.strSongs)));
        tab.setSelectedTabIndicator(R.drawable.ic_tab_indictor);
        tab.setupWithViewPager(pager);
        // Index 1 is the second page added, SongPlayerFragment, so the screen opens on the player
        // and not on the queue.
        pager.setCurrentItem(1);

        backButton.setOnClickListener(v -> onBackClick(v));
    }


    @Override
    public void onDestroy()
    {
        // adView is still null when ads were not allowed or the posted load has not run yet.
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        if (adView != null)
        {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The resume call comes after super, the reverse of onPause, which pauses before super.
        if (adView != null)
        {
            adView.resume();
        }
    }
}

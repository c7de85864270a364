/*
 * Builds the main music screen: installs the fragment's toolbar as the activity's action bar,
 * fills a seven-tab pager with song, album, artist, playlist, favourite, queue and folder
 * fragments, and shows an adaptive banner ad. The selected tab is persisted through
 * AppPreferences: onPause writes the current index and onViewCreated restores it, both only while
 * the remember option is on. Banner loading is posted to run after layout so getAdSize can measure
 * the container, and onDestroyView releases the ad view.
 */
package com.pelnotra.mp3.songs.audio.equalizer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.utils.AppPreferences;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.Arrays;
import java.util.List;

public class MainFragment extends Fragment {
    private ViewPager viewPager;
    SmartTabLayout tabLayout;
    FragmentPagerItems pages;
    FragmentPagerItemAdapter pagerAdapter;
    /**
     * Set in onCreate and read in onViewCreated and onPause to restore and save the selected tab.
     */
    private AppPreferences appPreferences;
    /**
     * Captured in onCreateView and used later by loadBannerAd and getAdSize, which both run only
     * after onCreateView has set it.
     */
    Context context;
    View rootView;
    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Converts the container width from pixels to density-independent units by dividing by the
     * display density, which is held in the variable named widthPixels. For example, a 1080-pixel
     * container at density 2.75 gives 392.7, truncated to an ad width of 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / widthPixels);

        // Get the adaptive ad size for setting on the ad view.

        return AdSize.a(context, adWidth);
    }

    /**
     * Creates a new AdView on each call and clears the container first, so only one banner sits in
     * it. This method does not show the container itself; it is made visible only from inside the
     * listener.
     */
    private void loadBannerAd(){
        adView = new AdView(context);

        adView.setAdUnitId(getResources().getString(R.string.google_banner_ads));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void d() {
                super.d();

                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }



    /**
     * Needs viewPager and tabLayout already looked up, as onCreateView does before calling it. The
     * order of the seven entries fixes each tab's index, which is the number saved as the last
     * tab, so reordering them changes which tab a saved index restores.
     */
    public void setupPages() {
        pages = new FragmentPagerItems(getActivity());
        pages.add(FragmentPagerItem.of("SONG", SongFragment.class));
        pages.add(FragmentPagerItem.of("ALBUM", AlbumFragment.class));
        pages.add(FragmentPagerItem.of("ARTIST", ArtistFragment.class));
        pages.add(FragmentPagerItem.of("PLAYLIST", PlaylistFragment.class));
        pages.add(FragmentPagerItem.of("Favourite", FavouriteFragment.class));
        pages.add(FragmentPagerItem.of("Queues", QueueFragment.class));
        pages.add(FragmentPagerItem.of("Folder", FoldersFragment.class));

        // The child fragment manager makes the tab fragments belong to this fragment rather than
        // to the activity.
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferences = AppPreferences.getInstance(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        rootView = inflater.inflate(R.layout.layout_main_fragment, container, false);
        // The toolbar inside this fragment's layout becomes the activity's action bar, so the
        // title and drawer icon below are applied to it.
        Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("MUSIC PLAYER");

        ViewGroup tabs = (ViewGroup)rootView.findViewById(R.id.tab);
        // The tab strip is inflated into the tab container first; the viewpagertab lookup below
        // finds it only because it is now part of rootView.
        tabs.addView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_smarttablayout, tabs, false));

        viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) rootView.findViewById(R.id.viewpagertab);

        setupPages();



        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(context, new com.google.android.gms.ads.w.c_2() {
            @Override
            public void a(com.google.android.gms.ads.w.b_2 initializationStatus) {}
        });

        // Set the request configuration with the test device ids.
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        List<String> testDeviceIds = Arrays.asList("");
        builder.setTestDeviceIds(testDeviceIds);
        RequestConfiguration requestConfiguration = builder.build();
        MobileAds.setRequestConfiguration(requestConfiguration);


        adContainer = (FrameLayout)rootView.findViewById(R.id.ad_view_container);
        // Posting defers loading until after the view has been laid out, so getAdSize can read a
        // real container width instead of falling back to the screen width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {

                loadBannerAd();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

            // Restores the stored index only while remembering is on, the same option under
            // which onPause writes it.
            if (appPreferences.isRememberLastTabEnabled()) {
                viewPager.setCurrentItem(appPreferences.getLastTab());
            }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adView is assigned only once the posted loadBannerAd has run, so it may still be null
        // here.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the index only under the same option that onViewCreated checks before restoring
        // it, so the two stay in step.
        if (appPreferences.isRememberLastTabEnabled()) {
            appPreferences.setLastTab(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
       }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);




    }
}

/*
 * Lets the user choose the app language from a string-array list, and can show a native ad above
 * it. onCreate preselects the index saved under "selectedLanguage" in "MyPreferences". Tapping a
 * row only moves the adapter's highlight through onLanguageSelected. Done stores the adapter's
 * position with LocaleUtils.saveLanguage and then calls navigateNext, which applies the locale and
 * picks the next screen. That choice depends on the EXTRA_OPENED_IN_APP intent extra and, on the
 * first-run path, on storage permission. The ad is requested only when the consent manager allows
 * it.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.GoogleMobileAdsConsentManager;
import com.pelnotra.mp3.songs.audio.equalizer.utils.LocaleUtils;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;
import com.pelnotra.mp3.songs.audio.equalizer.utils.Utils;

import n9.LanguageAdapter;

public class LanguageActivity extends base.BaseActivity implements LanguageAdapter.OnLanguageSelectedListener {

    RecyclerView languageList;
    ImageButton doneButton;
    ImageButton backButton;
    LanguageAdapter adapter;
    int selectedLanguage;
    SharedPreferences preferences;

    /**
     * Reads the language index back from preferences rather than from the adapter, which is why
     * the Done handler calls this only after saveLanguage. A missing key falls back to index 0.
     */
    private void navigateNext() {
        LocaleUtils.applyLanguage(this, LocaleUtils.getLanguageCode(preferences.getInt("selectedLanguage", 0)));
        // Opened from inside the app: go straight back to the main screen
        if  (getIntent().getBooleanExtra(PlaybackQueue.EXTRA_OPENED_IN_APP, false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            // First-run path: without storage permission the permission screen comes next,
            // otherwise the main screen. Both go through openScreen, which finishes this activity
            // so Back cannot return here.
            if (!Utils.hasStoragePermission(this))
                openScreen(PermissionActivity.class);
            else
                openScreen(MainActivity.class);
        }
    }

    /**
     * Inside the app, the normal back handling runs. On the first-run path the activity just
     * finishes.
     */
    private void onBackClick(View view) {
        if  (getIntent().getBooleanExtra(PlaybackQueue.EXTRA_OPENED_IN_APP, false)) {
            onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * Each asset view is first found by id and registered on the NativeAdView, then filled from
     * the ad. Missing body, call-to-action, rating or advertiser become INVISIBLE and keep their
     * space. Missing icon, price or store become GONE and collapse.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media_view));
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setBodyView(adView.findViewById(R.id.ad_desc));
        adView.setCallToActionView(adView.findViewById(R.id.ad_cta));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_item_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_rating));
        adView.setStoreView(adView.findViewById(R.id.ad_store_name));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // The layout may lack a media view, so media content is set only when one was registered.
        if (adView.getMediaView() != null) {
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The ad is attached after every asset view is registered and filled, so the SDK can bind
        // those views to this ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Finishing after the launch removes this screen from the back stack.
     */
    public void openScreen(Class screen) {
        startActivity(new Intent(this, screen));
        finish();
    }

    /**
     * Requests one native ad for the given unit id. The callback inflates layout_admob_native,
     * hides the nativePlaceHolder view and puts the filled ad into fl_adplaceholder. Only a load
     * callback is registered, so if no ad is delivered the placeholder simply stays visible.
     */
    public void loadNativeAd(Activity activity, String adId) {
        AdLoader.Builder builder = new AdLoader.Builder(activity, adId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
                NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(com.pelnotra.mp3.songs.audio.equalizer.R.layout.layout_admob_native, null);
                adView.setVisibility(View.VISIBLE);
                findViewById(R.id.nativePlaceHolder).setVisibility(View.GONE);
                populateNativeAd(unifiedNativeAd, adView);
                // Clearing the frame first means a newly loaded ad replaces the previous view
                // instead of being stacked under it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        builder.withNativeAdOptions(adOptions).build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onLanguageSelected(int position) {
        adapter.setSelectedPosition(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans));
        setContentView(R.layout.activity_language);
        // Skips the ad request entirely when the consent manager reports that ads may not be
        // requested.
        if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            loadNativeAd(this, this.getResources().getString(R.string.admob_language_screen_native_placement));
        }

        languageList = findViewById(R.id.rvLanguage);
        doneButton = findViewById(R.id.btnDone);
        backButton = findViewById(R.id.btnBack);
        preferences = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);
        // Defaults to 0, the first entry of strLanguageArray, when nothing has been saved yet.
        selectedLanguage = preferences.getInt("selectedLanguage", 0);
        String[] languageArray = getResources().getStringArray(R.array.strLanguageArray);
        // The listener only changes the highlighted row. Nothing is saved or applied until Done is
        // pressed.
        adapter = new LanguageAdapter(languageArray, this, this::onLanguageSelected);
        languageList.setAdapter(adapter);
        adapter.setSelectedPosition(selectedLanguage);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's current position is saved before navigateNext reads the preference
                // back, so this order must be kept.
                LocaleUtils.saveLanguage(adapter.getSelectedPosition(), LanguageActivity.this);
                navigateNext();
            }
        });

        backButton.setOnClickListener((view) -> {
            onBackClick(view);
        });
    }
}

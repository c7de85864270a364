/*
 * Runs the launch screen. Each onResume asks the consent manager to gather consent, and once ads
 * may be requested it initializes mobile ads, starts a five-second timer and loads a splash
 * interstitial. When the timer ends, a loaded interstitial is shown and the next screen opens
 * after it closes; with no ad, the next screen opens at once. The next screen is the language
 * picker, the permission screen or the main screen, checked in that order. The offline dialog and
 * its two listeners share the dialog field.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.MobileAds;
import com.pelnotra.mp3.songs.audio.equalizer.AdsManager.DisplayInterstitialUtils;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.GoogleMobileAdsConsentManager;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;
import com.pelnotra.mp3.songs.audio.equalizer.utils.AppUtils;
import com.pelnotra.mp3.songs.audio.equalizer.utils.LocaleUtils;
import com.pelnotra.mp3.songs.audio.equalizer.utils.Utils;

import com.google.android.ump.FormError;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import base.BaseActivity;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends BaseActivity {
    private GoogleMobileAdsConsentManager consentManager;
    /**
     * Makes the timer, ads initialization and interstitial load happen at most once per instance,
     * even though onResume, the consent callback and retries can all reach loadAds.
     */
    private final AtomicBoolean adStarted = new AtomicBoolean(false);
    InterstitialAd interstitialAd;
    final Activity activity = SplashActivity.this;
    AlertDialog dialog;
    Button btnRetry;
    TextView btnClose;

    /**
     * The timer is used only for its end: the 1000 ms ticks do nothing, and onFinish runs
     * navigateNext after delayMs, which loadAds sets to 5000.
     */
    private void startSplashTimer(long delayMs) {
        new CountDownTimer(delayMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                navigateNext();
            }
        }.start();
    }

    // Shows the splash interstitial if one is loaded, otherwise opens the next screen directly
    private void navigateNext() {
        // When an ad is shown, navigation waits for onAdDismissedFullScreenContent, which repeats
        // the routing below, or for onAdFailedToShowFullScreenContent, which comes back here.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            Class<?> target;
            // An unset language takes priority and opens LanguageActivity without applying a saved
            // locale; the saved locale is applied before both PermissionActivity and MainActivity.
            if (!LocaleUtils.isLanguageSelected(this)) {
                target = LanguageActivity.class;
            } else if (!Utils.hasStoragePermission(this)) {
                LocaleUtils.applySavedLocale(this);
                target = PermissionActivity.class;
            } else {
                LocaleUtils.applySavedLocale(this);
                target = MainActivity.class;
            }
            startActivityAndFinish(target);
        }
    }

    private void loadAds() {
        // getAndSet returns the old value, so only the first caller sees false and continues.
        if (adStarted.getAndSet(true)) {
            return;
        }
        // The timer starts before ads initialize, so the splash lasts about five seconds whether
        // or not the interstitial has loaded; an ad that loads after the timer fires is not shown
        // here.
        startSplashTimer(5000);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Three loads start after initialization: the shared interstitial in
                // DisplayInterstitialUtils, this screen's splash interstitial, and the
                // application's loadAd for this activity.
                DisplayInterstitialUtils.loadInterstitialAd(getApplicationContext());
                loadInterstitial();
                MyApplication application = (MyApplication) getApplication();
                application.loadAd(SplashActivity.this);
            }
        });
    }

    private void onConsentGathered(FormError consentError) {
        // The offline dialog appears only when consent gathering failed, ads cannot be requested,
        // and the device is offline. Online, the splash moves on without ads.
        if (consentError != null && !consentManager.canRequestAds()) {
            if (!AppUtils.isOnline(this)) {
                dialog = new AlertDialog.Builder(this).setView(R.layout.nointernetconection).create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // show is skipped on a finishing activity, since a dialog needs a live activity
                // window.
                if (!dialog.isShowing() && !activity.isFinishing()) {
                    dialog.show();
                }
                // The transparent background removes the default dialog fill so only the layout's
                // own drawing shows; the buttons are found on the dialog because they belong to
                // its layout.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                btnRetry = (Button) dialog.findViewById(R.id.btnRetry);
                btnClose = (TextView) dialog.findViewById(R.id.btnClose);
                btnRetry.setOnClickListener(new RetryClickListener(SplashActivity.this));
                btnClose.setOnClickListener(new CloseClickListener(SplashActivity.this));
            } else {
                navigateNext();
            }
        }
        // Checked even after the error branch, because consent may still allow ads; loadAds
        // ignores repeat calls.
        if (consentManager.canRequestAds()) {
            loadAds();
        }
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from the Splash_Screen_Interstitial_Placement string; this callback
        // only stores the ad, and navigateNext decides when to show it.
        InterstitialAd.load(SplashActivity.this, getResources().getString(R.string.Splash_Screen_Interstitial_Placement), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                interstitialAd = loadedAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing the field stops the used ad from being shown again; the routing
                        // below mirrors navigateNext's no-ad branch.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                        Class<?> target;
                        if (!LocaleUtils.isLanguageSelected(SplashActivity.this)) {
                            target = LanguageActivity.class;
                        } else if (!Utils.hasStoragePermission(SplashActivity.this)) {
                            LocaleUtils.applySavedLocale(SplashActivity.this);
                            target = PermissionActivity.class;
                        } else {
                            LocaleUtils.applySavedLocale(SplashActivity.this);
                            target = MainActivity.class;
                        }
                        startActivityAndFinish(target);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                        // With the field already null, navigateNext takes the no-ad branch, so a
                        // failed show still opens the next screen.
                        navigateNext();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Leaving the field null makes the timer's navigateNext go straight to the next
                // screen.
                interstitialAd = null;
            }
        });
    }

    /**
     * finish() takes the splash off the back stack, so back from the next screen does not return
     * here.
     */
    public void startActivityAndFinish(Class<?> targetActivity) {
        startActivity(new Intent(this, targetActivity));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_spalsh);
    }

    @Override
    protected void onResume() {
        super.onResume();
        consentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        // The immediate canRequestAds check lets ads start right away when it is already true,
        // without waiting for the consent callback.
        consentManager.gatherConsent(this, consentError -> onConsentGathered(consentError));
        if (consentManager.canRequestAds()) {
            loadAds();
        }
    }
}

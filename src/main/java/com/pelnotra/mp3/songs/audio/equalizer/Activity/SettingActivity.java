/*
 * Builds the settings screen: onCreate binds each row, reads the saved equalizer switch into an
 * On/Off label, and gives each row a click handler. Most rows just start another screen or an
 * external intent, while the privacy-options row is shown and driven through the ads consent
 * manager singleton. Opening the equalizer finishes this screen; the other rows leave it on the
 * back stack.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.GoogleMobileAdsConsentManager;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

import com.google.android.ump.FormError;
import base.BaseActivity;

public class SettingActivity extends BaseActivity {
    ImageButton backButton;
    RelativeLayout equalizerLayout, themeLayout, feedbackLayout, versionLayout, rateUsLayout, shareAppLayout, moreAppLayout, languageLayout;
    SharedPreferences equalizerPreferences;
    TextView equalizerStateText;
    /**
     * Tries the store app first through a market: URI; when queryIntentActivities finds no
     * activity that can handle it, the intent is replaced with the https store page for this
     * package.
     */
    private void onRateUsClicked(View view) {
        final Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (getPackageManager().queryIntentActivities(intent, 0).size() <= 0) {
            Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            intent = new Intent(Intent.ACTION_VIEW, webUri);
        }
        startActivity(intent);
    }
    /**
     * Sends plain text containing this package's store link; wrapping it in createChooser always
     * shows the chooser instead of a remembered default app.
     */
    private void onShareAppClicked(View view) {
        String appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out my awesome Music Player App in Play Store: " + appLink);
        startActivity(Intent.createChooser(shareIntent, null));
    }
    private void onMoreAppClicked(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
        startActivity(intent);
    }
    private void onLanguageClicked(View view) {
        Intent intent = new Intent(SettingActivity.this, LanguageActivity.class);
        // Marks the launch with PlaybackQueue.EXTRA_OPENED_IN_APP set to true so LanguageActivity
        // can read that flag.
        intent.putExtra(PlaybackQueue.EXTRA_OPENED_IN_APP,true);
        startActivity(intent);
    }
    private void onBackClicked(View view) {
        onBackPressed();
    }
    RelativeLayout gdprLayout,privacyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans));
        setContentView(R.layout.activity_setting);

        backButton = findViewById(R.id.btnBack);
        equalizerLayout = findViewById(R.id.layoutEqualizer);
        themeLayout = findViewById(R.id.layoutTheme);
        equalizerStateText = findViewById(R.id.txtEqualizerState);
        feedbackLayout = findViewById(R.id.layoutFeedBack);
        versionLayout = findViewById(R.id.layoutVersion);
        rateUsLayout = findViewById(R.id.layoutRateUS);
        shareAppLayout = findViewById(R.id.layoutShareApp);
        moreAppLayout = findViewById(R.id.layoutMoreApp);
        languageLayout = findViewById(R.id.layoutLanguage);
        // The equalizer on/off flag lives in the private EqualizerOnOFF preferences file under the
        // key Switch; this screen only reads it.
        equalizerPreferences = getSharedPreferences("EqualizerOnOFF", Context.MODE_PRIVATE);
        gdprLayout = findViewById(R.id.layoutGDPR);
        privacyLayout = findViewById(R.id.layoutPrivacy);

        // The privacy-options row appears only when the consent manager reports that privacy
        // options are required; otherwise GONE removes it from the layout.
        if (GoogleMobileAdsConsentManager.getInstance(this).isPrivacyOptionsRequired()) {
            gdprLayout.setVisibility(View.VISIBLE);
        } else {
            gdprLayout.setVisibility(View.GONE);
        }
        gdprLayout.setOnClickListener(
                new View.OnClickListener() {
                    // A null FormError means no error was reported, so nothing is shown; otherwise
                    // its message appears as a short toast.
                    private void showError(FormError formError) {
                        if (formError != null) {
                            Toast.makeText(SettingActivity.this, formError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // The consent manager owns the privacy options form; this screen passes
                        // itself as the host activity and reacts to the result only through
                        // showError.
                        GoogleMobileAdsConsentManager.getInstance(SettingActivity.this)
                                .showPrivacyOptionsForm(SettingActivity.this, formError -> showError(formError));
                    }
                });

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent privacyIntent = new Intent(SettingActivity.this, PrivacyPolicyActivity.class);
                startActivity(privacyIntent);
            }
        });

        backButton.setOnClickListener(this::onBackClicked);

        // A missing key defaults to false, so a fresh install shows Off. The label is set only
        // here in onCreate and is not refreshed on resume.
        if (equalizerPreferences.getBoolean("Switch", false)) {
            equalizerStateText.setText("On");
        } else {
            equalizerStateText.setText("Off");
        }

        equalizerLayout.setOnClickListener(this::onEqualizerClicked);
        themeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingActivity.this, ThemeSelectionActivity.class);
                startActivity(i);
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent feedBackIntent = new Intent(SettingActivity.this, feed_back_activity.class);
                startActivity(feedBackIntent);
            }
        });
        versionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version row does the same market-then-web lookup as onRateUsClicked and
                // opens this app's store listing.
                final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (getPackageManager().queryIntentActivities(intent, 0).size() <= 0) {
                    Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent = new Intent(Intent.ACTION_VIEW, webUri);
                }
                startActivity(intent);
            }
        });
        rateUsLayout.setOnClickListener(this::onRateUsClicked);
        shareAppLayout.setOnClickListener(this::onShareAppClicked);
        moreAppLayout.setOnClickListener(this::onMoreAppClicked);
        languageLayout.setOnClickListener(this::onLanguageClicked);
    }

    /**
     * The from extra tells Equalizer_Activity the launch came from settingActivity; finish() then
     * takes Settings off the back stack, so leaving the equalizer does not return to this
     * instance.
     */
    private void onEqualizerClicked(View view) {
        Intent equalizerIntent = new Intent(SettingActivity.this, Equalizer_Activity.class);
        equalizerIntent.putExtra("from", "settingActivity");
        startActivity(equalizerIntent);
        finish();
    }
}

/*
 * Full-screen splash that requests any missing storage and audio-recording permissions on API 23
 * and later, and starts loading an interstitial ad. Once all permissions are held, either at start
 * or in the request answer, navigateToMainDelayed waits 5000 ms. It then shows the ad if it has
 * loaded, and the ad's close opens MainActivity; otherwise it opens MainActivity directly. A
 * refused permission shows a toast and closes the screen.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Music_Player_Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.pelnotra.mp3.songs.audio.equalizer.Activity.MainActivity;
import com.pelnotra.mp3.songs.audio.equalizer.R;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayer_SplashScreenActivity extends AppCompatActivity {
    private static String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE","android.permission.RECORD_AUDIO"};


    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);


        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splashscreen);

        // Below API 23 these permissions are granted at install, so the screen goes straight to
        // the delayed navigation.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean allGranted = true;
            ArrayList<String> missingPermissions = new ArrayList<>();
            for (String permission : permissions) {
                // Only missing permissions are requested.
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    missingPermissions.add(permission);
                }
            }
            if (!allGranted) {
                // Request code 223 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 223);
            } else {

                navigateToMainDelayed();
            }
        } else {
            navigateToMainDelayed();

        }

        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("YOUR_TEST_DEVICE_ID");
        testDeviceIds.add("");
        RequestConfiguration.Builder configurationBuilder = new RequestConfiguration.Builder();
        configurationBuilder.setTestDeviceIds(testDeviceIds);
        RequestConfiguration requestConfiguration = configurationBuilder.build();
        // This configuration applies to the ad requests made after it.
        MobileAds.setRequestConfiguration(requestConfiguration);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.fb_google_mediation_interstitial_2));
        AdRequest adRequest = new AdRequest.Builder().build();


        // Loading runs asynchronously; if it has not finished when the 5000 ms delay ends, the ad
        // is skipped.
        interstitialAd.loadAd(adRequest);

        // Create ad listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent mainIntent = new Intent(
                        MusicPlayer_SplashScreenActivity.this, MainActivity.class);
                MusicPlayer_SplashScreenActivity.this.startActivity(mainIntent);
                MusicPlayer_SplashScreenActivity.this.finish();

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] requestedPermissions, @NonNull int[] grantResults) {
        if (requestCode == 223) {
            boolean allGranted = true;
            int index = 0;
            // Stops at the first denied entry; the same index names that permission, e.g.
            // grantResults {GRANTED, DENIED} shows a toast for requestedPermissions[1].
            while (true) {
                if (index >= grantResults.length) {
                    break;

                } else if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permissions not granted: " + requestedPermissions[index], Toast.LENGTH_LONG).show();
                    finish();
                    allGranted = false;
                    break;
                } else {
                    index++;
                }
            }
            if (allGranted) {
                navigateToMainDelayed();
            }
        }
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
    }

    private void navigateToMainDelayed() {
        // The Handler is created on the main thread, so run() executes there after 5000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent mainIntent = new Intent(
                            MusicPlayer_SplashScreenActivity.this, MainActivity.class);
                    MusicPlayer_SplashScreenActivity.this.startActivity(mainIntent);
                    MusicPlayer_SplashScreenActivity.this.finish();
                }

            }
        }, 5000);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only passes the result on to the superclass.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}

/*
 * Shows a screen whose grant button requests audio read permission, READ_MEDIA_AUDIO on Android 13
 * and later or external storage read and write before that, and opens MainActivity once it is
 * held. A denial brings up a bottom sheet that links to the app's system settings page. onResume
 * checks the permission again, so a grant made in settings or one already held at launch also
 * leads to the main screen. Both the result callback and onResume finish this activity after
 * starting MainActivity.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.utils.Utils;

import java.util.Objects;

import base.BaseActivity;

public class PermissionActivity extends BaseActivity {

    /**
     * Matched against the code in onRequestPermissionsResult so that only this screen's own
     * request is handled.
     */
    private final int requestCode = 1;
    private AppCompatButton grantButton;
    private BottomSheetDialog permissionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.bgColor));
        setContentView(R.layout.activity_permission);
        grantButton = findViewById(R.id.btnGrantPermission);

        grantButton.setOnClickListener(this::onGrantClick);
    }

    private void openMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0] is checked; before Android 13 that is READ_EXTERNAL_STORAGE, the
        // first of the two requested.
        if (requestCode == this.requestCode && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                grantButton.setText(getString(R.string.strGranted));
                grantButton.setAlpha(0.5f);
                grantButton.setEnabled(false);
                openMainActivity();

                if (permissionDialog != null) {
                    permissionDialog.cancel();
                }
            } else {
                // Each denial builds a new sheet, and the field keeps only the latest, which is
                // the one later cancelled; after a permanent denial the system returns denied
                // without a prompt, so the sheet appears directly.
                showPermissionDialog(this);
            }
        }
    }

    /**
     * Builds a cancelable bottom sheet with a slide animation; requireNonNull throws if the dialog
     * has no window.
     */
    public void showPermissionDialog(Context context) {
        permissionDialog = new BottomSheetDialog(context, R.style.CustomDialogTheme);
        permissionDialog.setContentView(R.layout.bottomsheet_permission);

        Window window = permissionDialog.getWindow();
        Objects.requireNonNull(window).setWindowAnimations(R.style.BottomSheetAnimation);

        permissionDialog.setCancelable(true);

        Button btnGoToSetting = permissionDialog.findViewById(R.id.btnGoToSetting);
        btnGoToSetting.setOnClickListener(v -> openAppSettings(context,v));
        permissionDialog.show();
    }

    /**
     * Does nothing when permission is already held.
     */
    private void onGrantClick(View view) {
        if (!Utils.hasStoragePermission(this)) {
            requestStoragePermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also covers a grant made in system settings, which gives no permission callback, and an
        // already held permission. A grant whose callback already opened the main screen is not
        // followed by a second one.
        if (Utils.hasStoragePermission(this) && !isFinishing()) {
            grantButton.setText(getString(R.string.strGranted));
            grantButton.setAlpha(0.5f);
            grantButton.setEnabled(false);
            openMainActivity();

            if (permissionDialog != null) {
                permissionDialog.cancel();
            }
        }
    }

    /**
     * Opens the system app-details screen for this package, addressed by a package-scheme URI
     * built from the package name.
     */
    private static void openAppSettings( Context context ,View view) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Both paths report to onRequestPermissionsResult with the same requestCode.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(
                    new String[]{
                            Manifest.permission.READ_MEDIA_AUDIO,
                    },
                    requestCode
            );
        } else ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                },
                requestCode);
    }
}

/*
 * Shows the privacy policy page in a WebView loaded in onCreate, with an on-screen back button
 * that acts like the system back action.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotra.mp3.songs.audio.equalizer.R;

public class PrivacyPolicyActivity extends AppCompatActivity
{
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        webView = (WebView)findViewById(R.id.webView);
        webView.loadUrl("https://policy.example/privacy");

        ImageButton backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}

/*
 * A screen with a text box whose trimmed text is passed to an e-mail app, addressed to
 * FEEDBACK_ADDRESS. Back closes the screen; Send refuses empty text with a toast.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.pelnotra.mp3.songs.audio.equalizer.R;

import base.BaseActivity;

/** Feedback: the message typed here goes to an e-mail app, addressed to the developer. */
public class feed_back_activity extends BaseActivity {
    static final String FEEDBACK_ADDRESS = "feedback@example.com";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        EditText message = findViewById(R.id.feedbackMessage);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnSend).setOnClickListener(v -> {
            String text = message.getText().toString().trim();
            // Text made only of spaces is empty after trim, so it is refused too.
            if (text.isEmpty()) {
                Toast.makeText(this, R.string.strEnterFeedback, Toast.LENGTH_SHORT).show();
                return;
            }
            // ACTION_SENDTO with a mailto URI limits the choice to apps that handle e-mail. The
            // subject and body go in as extras.
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_ADDRESS));
            mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " feedback");
            mail.putExtra(Intent.EXTRA_TEXT, text);
            // The chooser shows the picker every time rather than a remembered default app.
            startActivity(Intent.createChooser(mail, getString(R.string.strSendFeedback)));
        });
    }
}

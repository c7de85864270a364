/*
 * A base activity that applies the saved theme before any view is built and passes permission
 * results on to the shared PermissionManager.
 */
package base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackPrefs;

import permissions.PermissionManager;

/** Base of the app's screens: each opens in the theme chosen in ThemeSelectionActivity. */
public class BaseActivity extends AppCompatActivity {
    /** One theme per position of ThemeSelectionActivity's list; 0 is the default. */
    private static final int[] THEMES = {
            R.style.AppTheme, R.style.AppTheme1, R.style.AppTheme2, R.style.AppTheme3, R.style.AppTheme4,
            R.style.AppTheme5, R.style.AppTheme6, R.style.AppTheme7, R.style.AppTheme8, R.style.AppTheme9,
            R.style.AppTheme10, R.style.AppTheme11, R.style.AppTheme12};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int position = new PlaybackPrefs().getThemePosition(this);
        // An out-of-range index, for example 13 or -1, falls back to THEMES[0]. setTheme runs
        // before super.onCreate so that views created afterwards use this theme.
        setTheme(THEMES[position >= 0 && position < THEMES.length ? position : 0]);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework handles the result first, then the request code and grant results go to
        // the shared PermissionManager.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }
}

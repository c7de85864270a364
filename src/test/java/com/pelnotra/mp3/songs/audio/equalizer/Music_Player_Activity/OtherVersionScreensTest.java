/*
 * Drives three screens under Robolectric: the EqActivity equalizer, a splash screen and a song
 * search screen. The equalizer test is one sequence in which each step depends on the previous
 * one. The switch decides whether preset tabs apply, slider moves update the shared
 * EqualizerHelper effects and the default preferences, and a reopened screen reads those
 * preferences back. The splash test delivers the permission result by hand and advances the clock.
 * The search test types queries and waits for the result list to settle.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Music_Player_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.pelnotra.mp3.songs.audio.equalizer.Activity.MainActivity;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.testutil.AppTest;
import com.pelnotra.mp3.songs.audio.equalizer.utils.EqActivity;
import com.pelnotra.mp3.songs.audio.equalizer.utils.EqualizerHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The other version's screens that stay: the second equalizer, splash and search. */
public class OtherVersionScreensTest extends AppTest {

    private SharedPreferences defaults() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** A finger's tap, which a disabled view ignores (performClick would not). */
    private static void tap(android.view.View view) {
        // Both events share one start time, so the view sees a single short press at view
        // coordinates (1,1).
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling the main looper lets work posted by the click run before the assertions.
        idleMain();
    }

    @Test
    public void secondEqualizerDrivesEqualizerHelpersEffectsAndStoresThem() {
        // A saved level of 600 for the first band is the value the manual tab later restores.
        defaults().edit().putInt("progress1", 600).commit();
        EqActivity screen = Robolectric.buildActivity(EqActivity.class).setup().get();
        SwitchCompat toggle = screen.findViewById(R.id.switchAB);
        assertFalse(toggle.isChecked());
        SmartTabLayout presets = screen.findViewById(R.id.viewPagerBottomTab);
        SeekBar first = screen.findViewById(R.id.slider_1);
        int before = first.getProgress();
        tap(presets.getTabAt(3));
        // With the switch off, the tab choice is not stored, so the preference keeps its -1
        // default and the slider does not move.
        assertEquals("opened with the switch off, a tab leaves the preset", -1, defaults().getInt("spinnerPos", -1));
        assertEquals(before, first.getProgress());
        assertTrue("the switch works while the equalizer is off", toggle.isEnabled());
        toggle.performClick();
        // The click turns the switch on, which enables the effect and stores "1" as the on flag.
        assertTrue(EqualizerHelper.equalizer.getEnabled());
        assertEquals("1", defaults().getString("equalizer", null));

        tap(presets.getTabAt(3));
        assertEquals(3, defaults().getInt("spinnerPos", -1));
        // Tab 0 is the manual tab, so tab n selects preset n-1; tab 2 later gives preset 1.
        assertEquals("tab 3 is preset 2", 2, EqualizerHelper.equalizer.getCurrentPreset());
        toggle.performClick();
        toggle.performClick();
        tap(presets.getTabAt(2));
        assertEquals("after off and on again a tab changes the preset", 1, EqualizerHelper.equalizer.getCurrentPreset());
        tap(presets.getTabAt(3));
        // Slider progress maps -1500..1500 mB onto 0..100: (600 + 1500) / 3000 × 100 = 70.
        assertEquals("the preset's 60 Hz level (600 mB) on a 0..100 slider", 70, first.getProgress());
        SeekBar second = screen.findViewById(R.id.slider_2);
        screen.onStartTrackingTouch(second);
        second.setProgress(60);
        // Starting a drag while a preset is active saves the band as a manual level: progress 60
        // gives 60 × 30 - 1500 = 300 mB.
        assertEquals("a band dragged on a preset is saved as manual", 300, defaults().getInt("progress2", 0));

        presets.getTabAt(0).performClick();
        // The manual tab applies the stored 600 to band 0 again.
        assertEquals("the manual tab keeps the saved levels", 600, EqualizerHelper.equalizer.getBandLevel((short) 0));
        assertEquals(300, defaults().getInt("progress2", 0));
        int[] sliders = {R.id.slider_1, R.id.slider_2, R.id.slider_3, R.id.slider_4, R.id.slider_5};
        for (short band = 0; band < 5; band++) {
            SeekBar slider = screen.findViewById(sliders[band]);
            assertTrue(slider.isEnabled());
            slider.setProgress(80 - band);
            // Progress 80 - b gives (80 - b) × 30 - 1500 = 900 - 30b mB, so band 1 at 79 stores
            // 870 under progress2.
            assertEquals("(80 - band) % of -1500..1500", 900 - 30 * band, EqualizerHelper.equalizer.getBandLevel(band));
        }
        assertEquals(870, defaults().getInt("progress2", 0));
        SeekBar bass = screen.findViewById(R.id.bass_boost);
        assertTrue(bass.isEnabled());
        bass.setProgress(40);
        // Bass boost takes the slider value directly as its strength.
        assertEquals(40, EqualizerHelper.bassBoost.getRoundedStrength());
        assertEquals(40, defaults().getInt("bassboostLevel", 0));

        toggle.setChecked(false);
        assertFalse(EqualizerHelper.bassBoost.getEnabled());
        EqActivity reopened = Robolectric.buildActivity(EqActivity.class).setup().get();
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.switchAB)).isChecked());
        // The reopened screen maps the stored 870 back to progress (870 + 1500) / 30 = 79.
        assertEquals(79, ((SeekBar) reopened.findViewById(R.id.slider_2)).getProgress());
        assertFalse("off, the stored bass strength leaves bass boost off", EqualizerHelper.bassBoost.getEnabled());
        // applySettings reads the same preferences and must also keep bass boost off while the
        // switch is off.
        EqualizerHelper.applySettings(app());
        assertFalse(EqualizerHelper.bassBoost.getEnabled());
    }

    @Test
    public void secondSplashAsksItsPermissionsThenReachesMainThroughTheAd() {
        MusicPlayer_SplashScreenActivity splash = Robolectric.buildActivity(MusicPlayer_SplashScreenActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // The screen asks for three permissions in one request, with audio recording last.
        assertEquals(3, asked.length);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[2]);
        shadowOf(app()).grantPermissions(asked);
        splash.onRequestPermissionsResult(223, asked, new int[]{0, 0, 0});
        // Advancing the clock six seconds lets the delayed hand-off to MainActivity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MusicPlayer_SplashScreenActivity denied = Robolectric.buildActivity(MusicPlayer_SplashScreenActivity.class).setup().get();
        shadowOf(app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        denied.onRequestPermissionsResult(223, asked, new int[]{0, 0, PackageManager.PERMISSION_DENIED});
        // A denial shows a toast ending with the denied permission's name and closes the splash.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(Manifest.permission.RECORD_AUDIO));
        assertTrue(denied.isFinishing());
    }

    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View row = row(list, i);
            android.widget.TextView text = row.findViewById(R.id.rowTitle);
            // Rows without a rowTitle view are read through tabTitle, which covers the section
            // headers.
            texts.add((text != null ? text : (android.widget.TextView) row.findViewById(R.id.tabTitle)).getText().toString());
        }
        return texts;
    }

    @Test
    public void secondSearchListsSongsAlbumsAndArtistsAndPlaysASong() throws Exception {
        library();
        MusicPlayer_SongSearchActivity search = Robolectric.buildActivity(MusicPlayer_SongSearchActivity.class).setup().get();
        RecyclerView results = search.findViewById(R.id.recyclerview);
        search.onQueryTextChange("ri");
        // Search results arrive asynchronously, so the test polls until the adapter has rows.
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        // Results are grouped under headers, and matching ignores case: "ri" finds Drive, the
        // capital R in River, and Rivers.
        assertEquals(List.of("Songs", "Night Drive", "Slow River", "Albums", "River Songs", "Artists", "Ann Rivers"), texts(results));

        search.onQueryTextChange("zzz");
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        // A query with no match yields a single placeholder row.
        assertEquals(List.of("Nothing found"), texts(results));

        search.onQueryTextSubmit("night");
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        // Row 0 is the Songs header, so row 1 is the matching song.
        row(results, 1).performClick();
        runServices();
        assertEquals("Night Drive", MusicService.currentSong.getTitle());
        // The submitted query is stored first in the search history.
        assertTrue(app().getSharedPreferences("SearchHistory", 0).getString("searches", "").startsWith("night"));
    }
}

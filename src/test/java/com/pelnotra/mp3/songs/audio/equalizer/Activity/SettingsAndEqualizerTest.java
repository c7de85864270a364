/*
 * Checks the settings, feedback, theme and equalizer screens under Robolectric, mostly by clicking
 * views and reading the intent each click starts or the preferences and MusicService effects it
 * changes. State is shared through the EqualizerOnOFF preferences file, the saved theme position
 * and the static effect objects in MusicService; the tests that use the effects call startService
 * before opening the screen. Preferences are committed before an activity is built so that its
 * creation reads them. A second activity built afterwards is used to prove that values were saved
 * rather than only held in views.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.king.view.arcseekbar.ArcSeekBar;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.testutil.AppTest;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackPrefs;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class SettingsAndEqualizerTest extends AppTest {

    /**
     * Clicks one settings row, idles the main looper so posted handlers run, and returns the next
     * started intent. Robolectric removes each intent as it returns it, so every call sees only
     * what its own click started, or null.
     */
    private Intent click(SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        idleMain();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void eachSettingsRowStartsWhatItShould() {
        // commit writes synchronously, so the value is in place before the activity is created and
        // reads it for the On label.
        app().getSharedPreferences("EqualizerOnOFF", Context.MODE_PRIVATE).edit().putBoolean("Switch", true).commit();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("On", ((TextView) settings.findViewById(R.id.txtEqualizerState)).getText().toString());
        assertEquals(ThemeSelectionActivity.class.getName(), click(settings, R.id.layoutTheme).getComponent().getClassName());
        assertEquals(feed_back_activity.class.getName(), click(settings, R.id.layoutFeedBack).getComponent().getClassName());
        assertEquals(PrivacyPolicyActivity.class.getName(), click(settings, R.id.layoutPrivacy).getComponent().getClassName());
        Intent language = click(settings, R.id.layoutLanguage);
        assertEquals(LanguageActivity.class.getName(), language.getComponent().getClassName());
        assertTrue(language.getBooleanExtra(PlaybackQueue.EXTRA_OPENED_IN_APP, false));
        // Rate and Version both open the store page built from the package name. Share wraps a
        // text intent in a chooser whose text ends with the same link.
        String store = "https://play.google.com/store/apps/details?id=" + app().getPackageName();
        assertEquals(store, click(settings, R.id.layoutRateUS).getData().toString());
        assertEquals(store, click(settings, R.id.layoutVersion).getData().toString());
        assertTrue(click(settings, R.id.layoutMoreApp).getData().toString().startsWith("https://play.google.com/store/apps/developer"));
        Intent share = click(settings, R.id.layoutShareApp);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        // The consent row is visible here. Tapping it must not raise a toast, which the test takes
        // to mean the form closed without error.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layoutGDPR).getVisibility());
        settings.findViewById(R.id.layoutGDPR).performClick();
        idleMain();
        assertNull("the privacy form closed without error", ShadowToast.getTextOfLatestToast());

        // Opening the equalizer tags the intent with its source in the from extra and finishes the
        // settings screen.
        Intent equalizer = click(settings, R.id.layoutEqualizer);
        assertEquals(Equalizer_Activity.class.getName(), equalizer.getComponent().getClassName());
        assertEquals("settingActivity", equalizer.getStringExtra("from"));
        assertTrue(settings.isFinishing());

        // A second screen built after the value is set to false shows Off, so the label is read at
        // creation and not carried over from the first screen.
        app().getSharedPreferences("EqualizerOnOFF", Context.MODE_PRIVATE).edit().putBoolean("Switch", false).commit();
        SettingActivity off = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Off", ((TextView) off.findViewById(R.id.txtEqualizerState)).getText().toString());
    }

    @Test
    public void feedbackGoesToAnEmailAppAndAnEmptyOneIsRefused() {
        feed_back_activity feedback = Robolectric.buildActivity(feed_back_activity.class).setup().get();
        // With an empty message, send only shows a toast and starts nothing.
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals("Write your feedback first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.feedbackMessage)).setText("Great equalizer");
        feedback.findViewById(R.id.btnSend).performClick();
        // The started intent is a wrapper that carries the mail intent as EXTRA_INTENT. The inner
        // intent is a mailto SENDTO carrying the typed text.
        Intent mail = ((Intent) shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Great equalizer", mail.getStringExtra(Intent.EXTRA_TEXT));
        feedback.findViewById(R.id.btnBack).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void appliedThemeIsSavedAndUsedByTheNextScreen() {
        ThemeSelectionActivity themes = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
        // Tapping theme row 5 moves the preview pager to page 5 without saving it; only Apply
        // stores the position.
        row(themes.findViewById(R.id.rvTheme), 5).performClick();
        assertEquals(5, ((ViewPager) themes.findViewById(R.id.themeViewPager)).getCurrentItem());
        // Apply saves 5 through PlaybackPrefs, starts MainActivity and finishes the theme screen.
        themes.findViewById(R.id.txtApply).performClick();
        assertEquals(5, new PlaybackPrefs().getThemePosition(app()));
        assertEquals(MainActivity.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
        assertTrue(themes.isFinishing());

        // A screen built after Apply resolves tabSelectColor1 to the expected constant, which
        // shows that the saved theme is applied when the next activity is created. Reopening the
        // picker starts on page 5.
        SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TypedValue accent = new TypedValue();
        next.getTheme().resolveAttribute(R.attr.tabSelectColor1, accent, true);
        assertEquals(0xFFFF5252, accent.data);
        ThemeSelectionActivity reopened = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
        assertEquals(5, ((ViewPager) reopened.findViewById(R.id.themeViewPager)).getCurrentItem());
    }

    /**
     * Builds the equalizer screen and idles once, so work posted during creation has run before
     * any view is read.
     */
    private Equalizer_Activity openEqualizer() {
        Equalizer_Activity equalizer = Robolectric.buildActivity(Equalizer_Activity.class).setup().get();
        idleMain();
        return equalizer;
    }

    /**
     * Starts playback of the first library song with a fresh copy of the queue.
     */
    private void startService() throws Exception {
        PlaybackQueue.shuffleQueue = new ArrayList<>(library());
        play(PlaybackQueue.shuffleQueue.get(0).getSongId(), true);
    }

    /**
     * Reads a band's raw seek bar progress, the value the band assertions compare.
     */
    private static int progress(Equalizer_Activity screen, int id) {
        return ((SeekBar) screen.findViewById(id)).getProgress();
    }

    @Test
    public void switchEnablesTheControlsAndTheServiceEffects() throws Exception {
        startService();
        Equalizer_Activity screen = openEqualizer();
        Switch toggle = screen.findViewById(R.id.switchEqualizer);
        // No Switch value is stored in this test, so the toggle starts unchecked and the band bars
        // start disabled.
        assertFalse(toggle.isChecked());
        assertFalse(screen.findViewById(R.id.seekBar_1_60HZ).isEnabled());
        // Checking the switch enables the bars, turns on the service's equalizer and bass boost,
        // and stores Switch as true.
        toggle.setChecked(true);
        assertTrue(screen.findViewById(R.id.seekBar_1_60HZ).isEnabled());
        assertTrue(MusicService.equalizer.getEnabled());
        assertTrue(MusicService.bassBoost.getEnabled());
        assertTrue(app().getSharedPreferences("EqualizerOnOFF", Context.MODE_PRIVATE).getBoolean("Switch", false));
        // Unchecking turns the effects off again; this check covers the virtualizer and the
        // reverb.
        toggle.setChecked(false);
        assertFalse(MusicService.virtualizer.getEnabled());
        assertFalse(MusicService.presetReverb.getEnabled());
    }

    @Test
    public void presetTabsSetTheBandsFromTheEffectOrTheFixedCurves() throws Exception {
        // With no service started, the screen still builds 11 preset tabs, and tab 2 applies a
        // curve fixed in the app instead of one read from the effect.
        Equalizer_Activity offline = openEqualizer();
        TabLayout tabs = offline.findViewById(R.id.tabs);
        assertEquals(11, tabs.getTabCount());
        tabs.getTabAt(2).select();
        // The band 1 label is compared as text, so its one-decimal format, 5.0, is part of what is
        // asserted.
        assertEquals("fixed curve of tab 2", 2000, progress(offline, R.id.seekBar_1_60HZ));
        assertEquals(1300, progress(offline, R.id.seekBar_3_910HZ));
        assertEquals("5.0", ((TextView) offline.findViewById(R.id.seekbar_value_1)).getText().toString());

        // Once the service runs, a new screen takes presets from the effect. The assertion pairs
        // tab 6 with effect preset 5, one below the tab index.
        startService();
        Equalizer_Activity running = openEqualizer();
        ((TabLayout) running.findViewById(R.id.tabs)).getTabAt(6).select();
        assertEquals(5, MusicService.equalizer.getCurrentPreset());
        // Band 3 is expected at 1500 plus 900, the same offset of 1500 that maps progress 2100 to
        // band level 600 in the next test.
        assertEquals("the effect's Heavy Metal curve", 1500 + 900, progress(running, R.id.seekBar_3_910HZ));
        // The chosen tab is saved as tabPos for the next time the screen opens.
        assertEquals(6, app().getSharedPreferences("EqualizerOnOFF", Context.MODE_PRIVATE).getInt("tabPos", 0));
    }

    @Test
    public void bandsBassVirtualizerAndReverbReachTheEffectsAndComeBack() throws Exception {
        startService();
        Equalizer_Activity screen = openEqualizer();
        ((Switch) screen.findViewById(R.id.switchEqualizer)).setChecked(true);
        SeekBar band = screen.findViewById(R.id.seekBar_2_230HZ);
        // Start, set progress and stop together mimic a drag. Band index 1 is the 230 Hz bar, and
        // 2100 minus 1500 gives the level 600.
        shadowOf(band).getOnSeekBarChangeListener().onStartTrackingTouch(band);
        band.setProgress(2100);
        shadowOf(band).getOnSeekBarChangeListener().onStopTrackingTouch(band);
        assertEquals(600, MusicService.equalizer.getBandLevel((short) 1));

        // A down and up near the top centre of the bass arc sets it to 500, half its range, and
        // the service's bass boost takes the same strength.
        ArcSeekBar bass = screen.findViewById(R.id.seekBar_Bass);
        long now = SystemClock.uptimeMillis();
        float x = bass.getWidth() / 2f, y = 4;
        bass.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bass.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("a touch at the top of the arc is half way", 500, bass.getProgress());
        assertEquals(500, MusicService.bassBoost.getRoundedStrength());
        // The virtualizer is dragged from the right middle to the top centre and also ends at 500,
        // so a move followed by an up updates the value.
        ArcSeekBar virtualizer = screen.findViewById(R.id.seekBar_Virtualizer);
        virtualizer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, virtualizer.getWidth(), virtualizer.getHeight() / 2f, 0));
        virtualizer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, virtualizer.getWidth() / 2f, 0, 0));
        virtualizer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, virtualizer.getWidth() / 2f, 0, 0));
        assertEquals(500, virtualizer.getProgress());
        assertEquals(500, MusicService.virtualizer.getRoundedStrength());

        // The reverb picker is a popup. Choosing MediumHall sets reverb preset 4 and shows the
        // name on the screen.
        screen.findViewById(R.id.reverb_Select).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.MediumHall).performClick();
        assertEquals(4, MusicService.presetReverb.getPreset());
        assertEquals("MediumHall", ((TextView) screen.findViewById(R.id.reverb)).getText().toString());

        // A new screen restores the switch, the band, both arcs and the reverb name, which proves
        // each one was saved and not only held by the first screen's views.
        Equalizer_Activity reopened = openEqualizer();
        assertTrue(((Switch) reopened.findViewById(R.id.switchEqualizer)).isChecked());
        assertEquals(2100, progress(reopened, R.id.seekBar_2_230HZ));
        assertEquals(500, ((ArcSeekBar) reopened.findViewById(R.id.seekBar_Bass)).getProgress());
        assertEquals(500, ((ArcSeekBar) reopened.findViewById(R.id.seekBar_Virtualizer)).getProgress());
        assertEquals("MediumHall", ((TextView) reopened.findViewById(R.id.reverb)).getText().toString());

        ((Switch) reopened.findViewById(R.id.switchEqualizer)).setChecked(false);
        bass = reopened.findViewById(R.id.seekBar_Bass);
        // With the switch off, a touch at the left middle of the arc, away from its 500 position,
        // leaves it at 500.
        bass.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, bass.getHeight() / 2f, 0));
        assertEquals("a disabled arc ignores touches", 500, bass.getProgress());
    }
}

/*
 * Robolectric tests of the launch path: which screen the splash opens, its offline dialog, the
 * language picker's saving and applying of a locale, the permission screen's grant and deny paths,
 * and a later run that finds an existing database. The private helpers set up the state these
 * screens read, such as the saved language, the granted audio permission and the active network.
 * splashTarget runs a splash to its end and reports the screen it started. AppTest supplies app(),
 * installMedia, runServices, row, idleMain and play, which the tests use throughout.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.GoogleMobileAdsConsentManager;
import com.pelnotra.mp3.songs.audio.equalizer.testutil.AppTest;
import com.pelnotra.mp3.songs.audio.equalizer.utils.LocaleUtils;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import media.DeviceMedia;
import scanner.SongLoader;

/** Splash routes and offline dialog, the language screen, the permission screen and a later run's start. */
public class LaunchFlowTest extends AppTest {

    /**
     * Writes the same preference file and key the language test below checks, so the splash sees a
     * language as already chosen; commit rather than apply makes the write finish before the next
     * activity is built.
     */
    private void saveLanguage(int position) {
        app().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putInt("selectedLanguage", position).commit();
    }

    private void grantAudio() {
        // Grants the audio permission on the shadow application, where the splash and permission
        // screens look it up.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
    }

    private void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is modelled by having no active network at all; online is a connected Wi-Fi
        // network.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the splash through its five seconds and returns the screen it opens. */
    private String splashTarget() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Six seconds on the main looper covers the splash's delay with a second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashRoutesByLanguageThenPermission() {
        // This first splash's ad is made to fail: its callback is read from the ad's private
        // callback field and told that showing failed.
        SplashActivity failedAd = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleMain();
        FullScreenContentCallback callback = ReflectionHelpers.getField(failedAd.interstitialAd, "callback");
        callback.onAdFailedToShowFullScreenContent(new AdError(0, "not shown", "test"));
        assertTrue("an ad that fails to show still leads on", failedAd.isFinishing());
        // With nothing saved the language screen comes first; a saved language then leads to the
        // permission screen, and the granted permission leads to the main screen.
        assertEquals(LanguageActivity.class.getName(), splashTarget());
        saveLanguage(0);
        assertEquals(PermissionActivity.class.getName(), splashTarget());
        grantAudio();
        assertEquals(MainActivity.class.getName(), splashTarget());
    }

    @Test
    public void offlineDialogRetriesAndCloses() {
        // Offline from the start, so the splash must show its dialog instead of moving on.
        setOnline(false);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        idleMain();
        AlertDialog dialog = splash.dialog;
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // Retrying while still offline must leave the same dialog open.
        dialog.findViewById(R.id.btnRetry).performClick();
        idleMain();
        assertTrue("still offline: the dialog stays", dialog.isShowing());

        // Going online before the retry lets the dialog close and the splash finish its delay and
        // open the language screen.
        setOnline(true);
        dialog.findViewById(R.id.btnRetry).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(dialog.isShowing());
        assertEquals(LanguageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        setOnline(false);
        // This second splash starts offline too; consent state left by the first splash is what
        // lets it skip the dialog.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleMain();
        assertNull("consent was given before, so no dialog", second.dialog);

        // Clearing the static consent info and the manager's singleton makes the third splash
        // behave like a first launch, so the dialog returns and its close button ends the splash.
        setStaticConsentLost();
        SplashActivity third = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleMain();
        third.dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(third.dialog.isShowing());
        assertTrue(third.isFinishing());
    }

    /**
     * Any exception from setStatic is rethrown unchecked, so the test fails with it instead of
     * declaring it.
     */
    private void setStaticConsentLost() {
        try {
            setStatic(com.google.android.ump.UserMessagingPlatform.class, "info", null);
            setStatic(com.pelnotra.mp3.songs.audio.equalizer.ViewModels.GoogleMobileAdsConsentManager.class, "instance", null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the label of one tab in the main screen's tab strip, which shows the language the
     * resources were loaded in.
     */
    private static String tabTitle(MainActivity main, int position) {
        return ((android.widget.TextView) row(main.findViewById(R.id.rvTab), position).findViewById(R.id.tabTitle)).getText().toString();
    }

    @Test
    public void languageIsSavedAppliedAndLeadsOn() throws Exception {
        // The media is installed first so the main screen built later has a queue to play.
        installMedia();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = language.findViewById(R.id.rvLanguage);
        // Ten languages are offered; position 2 is the one the next steps check as "es".
        assertEquals(10, list.getAdapter().getItemCount());
        row(list, 2).performClick();
        language.findViewById(R.id.btnDone).performClick();
        // The choice is checked in three places: the saved index, the JVM default locale and the
        // app resources' configuration.
        assertTrue(LocaleUtils.isLanguageSelected(language));
        assertEquals(2, app().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getInt("selectedLanguage", -1));
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals("es", app().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(PermissionActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
        assertTrue(language.isFinishing());

        // A main screen built after the change must load its tab titles in Spanish; tab 6 is
        // Favourites.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runServices();
        assertEquals("the main screen's tabs in Spanish", "Canciones", tabTitle(main, 0));
        assertEquals("Favoritos", tabTitle(main, 6));
        // Playing the third queue entry gives a current song and index 2 to compare after the
        // language switch.
        MusicService.start(app(), PlaybackQueue.shuffleQueue.get(2).getSongId());
        runServices();
        Song playing = MusicService.currentSong;

        // The in-app extra marks the screen as opened from within the app, which makes Done return
        // to the main screen instead of the permission screen.
        Intent fromSettings = new Intent(app(), LanguageActivity.class).putExtra(PlaybackQueue.EXTRA_OPENED_IN_APP, true);
        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class, fromSettings).setup().get();
        RecyclerView list2 = again.findViewById(R.id.rvLanguage);
        // Reopening the screen shows the saved index as checked.
        assertTrue(((android.widget.CheckBox) row(list2, 2).findViewById(R.id.rowCheck)).isChecked());
        row(list2, 0).performClick();
        again.findViewById(R.id.btnDone).performClick();
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Rebuilding the main screen after switching back to English must leave playback alone:
        // the queue, current song, index and playing state are compared next.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runServices();
        assertEquals("Songs", tabTitle(main, 0));
        assertEquals("the main screen opened again keeps the queue", 6, PlaybackQueue.shuffleQueue.size());
        assertEquals(playing.getSongId(), MusicService.currentSong.getSongId());
        assertEquals(2, MusicService.currentIndex);
        assertTrue(MusicService.isPlaying);
        // Consent is gathered first so the third language screen loads a native ad into its
        // placeholder and hides the placeholder view.
        GoogleMobileAdsConsentManager.getInstance(app()).gatherConsent(again, error -> { });
        idleMain();
        LanguageActivity third = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        idleMain();
        android.widget.FrameLayout ad = third.findViewById(R.id.fl_adplaceholder);
        assertTrue("with consent the native ad is shown", ad.getChildAt(0) instanceof com.google.android.gms.ads.nativead.NativeAdView);
        assertEquals(View.GONE, third.findViewById(R.id.nativePlaceHolder).getVisibility());
        third.findViewById(R.id.btnBack).performClick();
        assertTrue(third.isFinishing());
    }

    @Test
    public void laterRunBringsTheLibraryInLineOnceAndWatchesMediaStore() throws Exception {
        // The first run: building a loader fills the library, the queue is filled from it by name
        // and its first song is played.
        File media = installMedia();
        new SongLoader(app(), app().musicDao);
        PlaybackQueue.shuffleQueue.addAll(app().musicDao.getNameViseSong(2));
        play(PlaybackQueue.shuffleQueue.get(0).getSongId(), false);
        // The earlier run ends; the next one finds the playlists in the database.
        service.destroy();
        service = null;
        PlaybackQueue.shuffleQueue = new ArrayList<>();
        PlaybackQueue.originalQueue = new ArrayList<>();
        app().isFirstTime = false;
        // Between runs the device changes: one file is deleted, and a copy is added under
        // Downloads with a matching line appended to index.tsv.
        assertTrue(new File(media, "Music/slow_river.wav").delete());
        Files.copy(new File(media, "Music/city_rain.wav").toPath(), new File(media, "Downloads/kite.wav").toPath());
        Files.write(new File(media, "index.tsv").toPath(), "Downloads/kite.wav\tKite\tCara Lee\tSkylines\tRock\t99000\n".getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);

        // Starting the main screen syncs once: Kite is added, Slow River is dropped and the
        // library stays sorted by title.
        Robolectric.buildActivity(MainActivity.class).setup();
        runServices();
        assertEquals(Arrays.asList("City Rain", "Kite", "Morning Light", "Night Drive", "Open Roads", "Paper Planes"), titles(app().musicDao.getNameViseSong(2)));
        // The queue saved from the first run comes back, less the deleted song and without the
        // newly added one.
        assertEquals("the saved queue less the song gone from the device", Arrays.asList("City Rain", "Morning Light", "Night Drive", "Open Roads", "Paper Planes"),
                titles(PlaybackQueue.shuffleQueue));
        // On a later run the service is not started by the main screen on its own.
        assertFalse(MusicService.isRunning);
        // A second main screen in the same run must not register another MediaStore observer.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("one observer for the run", 1, shadowOf(app().getContentResolver()).getContentObservers(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).size());
        assertTrue(new File(media, "Music/morning_light.wav").delete());
        // notifyChanged fires the registered observer; once the main looper idles, the sync has
        // dropped Morning Light from the library.
        DeviceMedia.notifyChanged();
        idleMain();
        assertFalse(titles(app().musicDao.getNameViseSong(2)).contains("Morning Light"));
        // The queue still holds Morning Light at index 1 when Night Drive at index 2 is played;
        // the next main screen prunes it, so the index must move to 1 to stay on Night Drive.
        play(PlaybackQueue.shuffleQueue.get(2).getSongId(), true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("a song gone from before the playing one", 4, PlaybackQueue.shuffleQueue.size());
        assertEquals("Night Drive", PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getTitle());
    }

    private static List<String> titles(List<Song> songs) {
        return songs.stream().map(Song::getTitle).collect(Collectors.toList());
    }

    @Test
    public void permissionGrantedOpensMainDeniedOffersSettings() {
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The grant button must request READ_MEDIA_AUDIO as the first permission.
        permission.findViewById(R.id.btnGrantPermission).performClick();
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);

        // A denial for request code 1 makes the screen show a dialog whose button opens this app's
        // system details page.
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        View settingsButton = ShadowDialog.getLatestDialog().findViewById(R.id.btnGoToSetting);
        settingsButton.performClick();
        Intent settings = shadowOf(permission).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getData().toString());

        // The shadow permission is granted before the callback, so the screen also finds it held.
        grantAudio();
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(permission).getNextStartedActivity().getComponent().getClassName());
        assertTrue(permission.isFinishing());
    }
}

/*
 * Robolectric tests of library actions driven through a fully set-up MainActivity with the test
 * media installed: the Songs tab's per-song options sheet (add to playlist, delete, ringtone,
 * cover edit), creating, renaming and deleting playlists with name checks, and the Folders tab.
 * Each action is triggered by clicking real rows and dialog buttons, and its effect is read back
 * from MusicDao, system settings or the next started activity. The library list taken in setup is
 * what rows are compared against; Songs-tab position n matches library entry n-1.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Playlist;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.testutil.AppTest;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import fragments.PlaylistsFragment;
import fragments.SongsFragment;

/** The Songs tab's options sheet, playlist naming and the Folders tab, as MainActivity hosts them. */
public class LibraryActionsTest extends AppTest {
    private MainActivity activity;
    private List<Song> library;

    @Before
    public void open() throws Exception {
        installMedia();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runServices();
        // Playlist 2 in name order, read after the first scan; the tests compare rows and playing
        // songs against this list.
        library = app().musicDao.getNameViseSong(2);
    }

    /**
     * Looks a fragment up by its exact class among those the activity's fragment manager holds,
     * returning a view from its layout; no match fails the test.
     */
    private RecyclerView list(Class<? extends Fragment> type, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return fragment.requireView().findViewById(id);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the options sheet of the song at the Songs tab's position and picks an option. */
    private void option(int position, int optionId) {
        // Songs-tab rows run one ahead of the library list, so row n opens the sheet for library
        // entry n-1.
        row(list(SongsFragment.class, R.id.rvList), position).findViewById(R.id.rowAction).performClick();
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
        idleMain();
    }

    /**
     * Fills and confirms whichever dialog is latest, which must be an AlertDialog with a name
     * field; it is returned so the caller can check whether it stayed open.
     */
    private AlertDialog nameDialog(String name) {
        idleMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.playlistNameInput)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMain();
        return dialog;
    }

    private List<String> playlistNames() {
        return await(app().musicDao.getAllPlayList()).stream().map(Playlist::getPlaylistName).collect(Collectors.toList());
    }

    @Test
    public void addToAnExistingPlaylistAndToANewOne() throws Exception {
        // A user playlist inserted straight into the database, so the picker lists it after its
        // New playlist row.
        Playlist mine = new Playlist();
        mine.setPlaylistName("Mine");
        long id = app().musicDao.insertPlaylist(mine);
        option(2, R.id.optionAddToPlaylist);
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.rvPlaylists);
        waitForRows(picker, 2);
        assertEquals("New playlist", rowTitle(picker, 0));
        row(picker, 1).performClick();
        // The song is added after the click returns, so the test polls the playlist's count.
        waitFor(() -> app().musicDao.getSongCount(id) == 1);
        assertEquals(library.get(1).getTitle(), app().musicDao.getPlaylistSongById(id).get(0).getTitle());

        option(3, R.id.optionAddToPlaylist);
        RecyclerView picker2 = ShadowDialog.getLatestDialog().findViewById(R.id.rvPlaylists);
        waitForRows(picker2, 2);
        // Picker row 0 creates a playlist: a name dialog follows, and the chosen song goes into
        // the new playlist.
        row(picker2, 0).performClick();
        nameDialog("Fresh");
        long fresh = await(app().musicDao.getAllPlayList()).stream().filter(p -> "Fresh".equals(p.getPlaylistName())).findFirst().get().getId();
        assertEquals(library.get(2).getTitle(), app().musicDao.getPlaylistSongById(fresh).get(0).getTitle());
    }

    @Test
    public void playlistNamesAreCheckedOnCreateAndRename() throws Exception {
        RecyclerView playlists = list(PlaylistsFragment.class, R.id.rvList);
        ((android.view.View) playlists.getParent().getParent()).findViewById(R.id.btnCreatePlaylist).performClick();
        // A name of only spaces is refused with a toast and the dialog stays open; nameDialog
        // reuses the latest dialog, so the next names go into this same one.
        AlertDialog dialog = nameDialog("  ");
        assertEquals("Enter a playlist name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Recently played is already the name of a built-in playlist, so it is refused as a
        // duplicate.
        nameDialog("Recently played");
        assertEquals("A playlist with this name exists", ShadowToast.getTextOfLatestToast());
        nameDialog("Evening");
        assertFalse(dialog.isShowing());
        // Evening is the fourth row, the one the rename and delete below act on.
        waitForRows(playlists, 4);

        row(playlists, 3).findViewById(R.id.rowAction).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is not clicked; its listener is called directly with the menu item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_rename_playlist));
        nameDialog("Night");
        assertTrue(playlistNames().contains("Night"));
        assertFalse(playlistNames().contains("Evening"));

        row(playlists, 3).findViewById(R.id.rowAction).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_delete_playlist));
        waitForRows(playlists, 3);
        assertFalse(playlistNames().contains("Night"));
    }

    @Test
    public void deleteAsksTheSystemThenRemovesTheSongAndItsFile() throws Exception {
        Song song = library.get(0);
        // A later song is made current so the deleted entry lies before the playing index.
        MusicService.start(activity, library.get(2).getSongId());
        runServices();
        option(1, R.id.optionDelete);
        // Deleting asks the system through an IntentSender request; the file must still exist
        // until its result comes back.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertNotNull("the system is asked to confirm", request);
        assertTrue(new File(song.getAudioPath()).exists());
        // onActivityResult is protected, so it is called by reflection with the request's own code
        // and RESULT_OK, as if the user confirmed.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        idleMain();
        assertFalse(new File(song.getAudioPath()).exists());
        assertEquals(5, app().musicDao.getNameViseSong(2).size());
        assertEquals("the index stays on the playing song", library.get(2).getSongId(),
                PlaybackQueue.shuffleQueue.get(MusicService.currentIndex).getSongId());
        // Next after library entry 2 must be entry 3, which shows the queue and index were
        // adjusted together.
        MusicService.playNextSong(activity);
        assertEquals(library.get(3).getSongId(), MusicService.currentSong.getSongId());
    }

    @Test
    public void ringtoneWaitsForTheWriteSettingsPermission() {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // Write-settings is denied through app ops, so the ringtone option must send the user to
        // the system page first.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ERRORED);
        option(4, R.id.optionRingtone);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The result is cancelled while the mode is now allowed, so the screen must recheck the
        // permission on return rather than rely on the result code.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idleMain();
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_RINGTONE);
        // The ringtone URI ends in the id of the song on row 4, library entry 3.
        assertTrue(ringtone.toString().endsWith("/" + library.get(3).getSongId()));
    }

    @Test
    public void coverPickIsCroppedAndOpensTheTagEditor() throws Exception {
        // Two covers cropped with a second of idle between them must end up in different files.
        String first = cropCover(5, library.get(4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals("each song's cover keeps its own file", first, cropCover(3, library.get(2)));
    }

    private String cropCover(int row, Song song) throws Exception {
        option(row, R.id.optionEditTags);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File image = temp.newFile("cover" + row + ".png");
        // A 40 by 20 PNG written to a temp file stands in for the image the user picks.
        android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, Files.newOutputStream(image.toPath()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idleMain();

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop activity is run from the exact intent the app started, and its result is passed
        // back as that request's result.
        Activity cropper = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop.intent).create().get();
        // The failure message carries the cropper's extras, so a failed crop shows why.
        assertEquals("" + shadowOf(cropper).getResultIntent().getExtras(), Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        idleMain();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Edit_Tag_Activity.class.getName(), edit.getComponent().getClassName());
        assertEquals(song.getTitle(), ((Song) edit.getSerializableExtra("Song")).getTitle());
        assertTrue(edit.getStringExtra("CoverImage").contains("CroppedImage"));
        return edit.getStringExtra("CoverImage");
    }

    @Test
    public void foldersTabListsFoldersWithCountsAndOpensOne() {
        // The Folders tab keeps its list under its own view id.
        RecyclerView folders = list(com.pelnotra.mp3.songs.audio.equalizer.fragments.FoldersFragment.class, R.id.llname);
        // The installed media spreads over three folders, Music first with four songs.
        assertEquals(3, folders.getAdapter().getItemCount());
        android.view.View music = row(folders, 0);
        assertEquals("Music", ((android.widget.TextView) music.findViewById(R.id.folder_name)).getText().toString());
        assertEquals("4 songs", ((android.widget.TextView) music.findViewById(R.id.folder_song_count)).getText().toString());
        idleMain();
        music.performClick();
        // The folder opens only after an ad progress step; idling 1100 ms lets it finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeeAllActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Music", open.getStringExtra("Content"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse("the ad's progress dialog is gone", dialog.isShowing());
    }
}

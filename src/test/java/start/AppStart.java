/*
 * Drives the app screen by screen. The loop in start builds each activity from the explicit intent
 * the previous one launched, and stops when none is left. Each screen is idled, captured, and
 * acted on before the next intent is read. After the walk it prints the song rows of the last
 * activity and waits for the install ping, printing its fields with the icon shown only as a
 * length. The shot counter numbers the PNG files in the order the screens were captured.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3.songs.audio.equalizer.Activity.LanguageActivity;
import com.pelnotra.mp3.songs.audio.equalizer.Activity.MainActivity;
import com.pelnotra.mp3.songs.audio.equalizer.Activity.PermissionActivity;
import com.pelnotra.mp3.songs.audio.equalizer.Activity.SplashActivity;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.testutil.AppTest;
import com.pelnotra.mp3.songs.audio.equalizer.testutil.Servers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import appcount.AppCountServer;
import fragments.SongsFragment;
import media.DeviceMedia;

/**
 * The start (README): runs the app the way its host, Robolectric, does. It launches SplashActivity
 * over the MediaStore stand-in filled from a folder of audio files (-Dmedia.folder, stubs/media by
 * default), runs the services the app starts, follows each screen the app opens, acts as a
 * first-time user where a screen waits for one (picks a language and presses Done, grants the
 * permissions it asks for) and saves a PNG of every screen under target/screens. Where each step
 * goes is the app's own decision.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends AppTest {
    /**
     * A relative path, so it resolves against the directory the test runs in.
     */
    private final File screens = new File("target/screens");
    /**
     * Incremented before use, so the first file is numbered 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        File folder = DeviceMedia.defaultFolder();
        System.out.println("media: " + folder);
        // Installs the sample folder itself, not a temporary copy as installMedia does.
        DeviceMedia.install(folder);
        screens.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (true) {
            // Runs posted UI work first so the screenshot shows the screen as it settled.
            idleMain();
            screenshot(activity);
            actAsUser(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents with no component can't be turned into an activity class, so they are
            // skipped. Only the first explicit intent is followed, and any later ones are left
            // queued.
            while (next != null && next.getComponent() == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            // setup takes the new activity through create, start and resume; the previous activity
            // is left as it was.
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        // Only the final activity is searched for the songs tab.
        printSongs(activity);
        AppCountServer appCount = Servers.appCount();
        // If no ping arrives within waitFor's roughly five seconds, the loop below simply prints
        // nothing.
        waitFor(() -> !appCount.pings().isEmpty());
        for (java.util.Map<String, String> ping : appCount.pings()) {
            System.out.println("install ping received by the stand-in: app_name=" + ping.get("app_name") + ", package_name="
                    + ping.get("package_name") + ", app_acc_id=" + ping.get("app_acc_id") + ", app_icon=" + ping.get("app_icon").length() + " chars");
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Loads the component's class by name; a name that isn't on the class path becomes an
            // IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What a first-time user does on the screens that wait; the app decides where it goes next. */
    private void actAsUser(Activity activity) throws IOException {
        if (activity instanceof SplashActivity) {
            // idleFor moves the fake clock ahead six seconds so the splash's delayed tasks run;
            // plain idling runs only tasks already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        } else if (activity instanceof LanguageActivity) {
            RecyclerView languages = activity.findViewById(R.id.rvLanguage);
            // Picks the first language row; row lays the list out first so the view holder exists.
            row(languages, 0).performClick();
            activity.findViewById(R.id.btnDone).performClick();
        } else if (activity instanceof PermissionActivity) {
            activity.findViewById(R.id.btnGrantPermission).performClick();
            // The grant button triggers the permission request, which then gets answered as
            // granted.
            grantAsked(activity);
        } else if (activity instanceof MainActivity) {
            // MainActivity may ask for permissions as it opens, so any request is answered before
            // the services it started are run.
            grantAsked(activity);
            runServices();
            // Gives delayed UI updates 300 ms of fake time, then takes a second shot, so
            // MainActivity gets a picture before and after acting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            screenshot(activity);
        }
        idleMain();
    }

    private void grantAsked(Activity activity) {
        // Only the most recent request is answered; any earlier request stays unanswered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // Granting on the application makes later permission checks succeed, and the callback
            // then tells the activity the result.
            shadowOf(app()).grantPermissions(request.requestedPermissions);
            // One result per requested permission, each PERMISSION_GRANTED, matching the arrays'
            // lengths as the callback expects.
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            System.out.println("  granted " + String.join(", ", request.requestedPermissions));
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    private void screenshot(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must already be laid out;
        // the screen qualifiers give it a size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Names files by shot number and class, e.g. the third shot of MainActivity is
        // "03_MainActivity.png".
        File file = new File(screens, String.format("%02d_%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + file);
    }

    private void printSongs(Activity activity) {
        // Activities without fragments have no songs tab to print.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // An exact class match, so a subclass of SongsFragment is not printed.
            if (fragment.getClass() == SongsFragment.class) {
                RecyclerView songs = fragment.requireView().findViewById(R.id.rvList);
                System.out.println("Songs tab:");
                // Printing starts at position 1, so with 7 items six rows are printed.
                for (int i = 1; i < songs.getAdapter().getItemCount(); i++) {
                    // Each call to row measures and lays out the whole list again before finding
                    // that position.
                    View row = row(songs, i);
                    System.out.println("  " + ((android.widget.TextView) row.findViewById(R.id.rowTitle)).getText()
                            + " - " + ((android.widget.TextView) row.findViewById(R.id.rowSubtitle)).getText());
                }
            }
        }
    }
}

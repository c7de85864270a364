// Stand-in for the device's media (the host's part, on the test class path only): a MediaStore audio
// provider whose rows are built from a folder of audio files and its plain index (index.tsv: path,
// title, artist, album, genre, duration in ms), and the media info Robolectric's MediaPlayer needs
// for those files. Files missing from the folder are not served, so adding or deleting one changes
// the library as on a device.
package media;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DeviceMedia {
    /** The sample folder; the system property media.folder names another. */
    public static File defaultFolder() {
        return new File(System.getProperty("media.folder", "stubs/media")).getAbsoluteFile();
    }

    /** Serves the folder as MediaStore's audio and gives MediaPlayer the files' durations. */
    public static void install(File folder) {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(AudioProvider.class).create(info).get().folder = folder;
        for (String[] row : rows(folder)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(folder, row[0]).getPath()),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(row[5]), 0));
        }
    }

    /** Tells MediaStore's observers that the folder changed. */
    public static void notifyChanged() {
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
    }

    /** The index rows whose file exists. */
    static List<String[]> rows(File folder) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(new File(folder, "index.tsv").toPath(), StandardCharsets.UTF_8)) {
                String[] row = line.split("\t");
                if (!line.startsWith("#") && row.length == 6 && new File(folder, row[0]).isFile()) {
                    rows.add(row);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("no media index in " + folder, e);
        }
        return rows;
    }

    /** MediaStore's audio table, answered from an in-memory copy of the folder's rows. */
    public static class AudioProvider extends ContentProvider {
        File folder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            SQLiteDatabase db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, album_id INTEGER,"
                    + " genre TEXT, duration INTEGER, _data TEXT, is_music INTEGER)");
            for (String[] row : rows(folder)) {
                ContentValues values = new ContentValues();
                values.put("_id", Math.abs((long) row[0].hashCode()));
                values.put("title", row[1]);
                values.put("artist", row[2]);
                values.put("album", row[3]);
                values.put("album_id", Math.abs((long) row[3].hashCode()));
                values.put("genre", row[4]);
                values.put("duration", Integer.parseInt(row[5]));
                values.put("_data", new File(folder, row[0]).getPath());
                values.put("is_music", 1);
                db.insert("audio", null, values);
            }
            return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
        }

        /**
         * MediaStore.createDeleteRequest: the system's confirmation screen, which the host plays
         * (the test answers it); on RESULT_OK the app deletes the file.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if (!"create_delete_request".equals(method)) {
                return super.call(method, arg, extras);
            }
            Intent confirm = new Intent("android.provider.action.CONFIRM_DELETE").putExtras(extras);
            Bundle result = new Bundle();
            result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, confirm, PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.dir/audio";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException("the folder is the library");
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("the folder is the library");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("the folder is the library");
        }
    }
}

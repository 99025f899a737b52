/*
 * Stand-in for the device's media store, which Robolectric does not have. A content provider under the "media"
 * authority keeps the rows in SQLite, answers queries with their selection, order, limit and offset, deletes and
 * updates the row of a row's uri (or the rows selected), and keeps the bytes written to a row's uri
 * (openOutputStream, openFileDescriptor) in a file of its own, read back through the same uri. photo()/video() put
 * a file on the device and its row in, and the resolver opens that file for the row.
 */
package device.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaStoreRows extends ContentProvider {

    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    /** A solid-colour JPEG of w x h in the app's files, and its image row. */
    public static File photo(String name, int w, int h, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        insert(file, "image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, w, h, 0);
        return file;
    }

    /** A clip (device.media.DeviceVideo) of a solid colour, of the given size and duration, and its video row. */
    public static File video(String name, int w, int h, long durationMs, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        DeviceVideo.clip(file, frame, durationMs, 0);
        insert(file, "video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, w, h, durationMs);
        return file;
    }

    private static void insert(File file, String mime, int mediaType, int w, int h, long duration) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        v.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
        v.put(MediaStore.MediaColumns.WIDTH, w);
        v.put(MediaStore.MediaColumns.HEIGHT, h);
        v.put(MediaStore.MediaColumns.DURATION, duration);
        v.put(MediaStore.MediaColumns.SIZE, file.length());
        v.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        v.put(MediaStore.MediaColumns.ORIENTATION, 0);
        v.put(MediaStore.MediaColumns.BUCKET_ID, 1);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), v);
        // The file behind the row's uri, as the resolver opens it.
        shadowOf(resolver).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT,"
                + " media_type INTEGER, width INTEGER, height INTEGER, duration INTEGER, _size INTEGER,"
                + " date_added INTEGER, orientation INTEGER, bucket_id INTEGER, _display_name TEXT, title TEXT,"
                + " datetaken INTEGER, date_modified INTEGER, is_pending INTEGER, relative_path TEXT, artist TEXT, album TEXT,"
                + " album_id INTEGER, album_art TEXT, track INTEGER, year INTEGER, composer TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        String selection = args == null ? null : args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
        String[] selectionArgs = args == null ? null : args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
        String order = args == null ? null : args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        String limit = null;
        if (args != null && args.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            limit = args.getInt(ContentResolver.QUERY_ARG_OFFSET, 0) + "," + args.getInt(ContentResolver.QUERY_ARG_LIMIT);
        }
        return db.query("files", projection, selection, selectionArgs, null, null, order, limit);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long id = idOf(uri);
        if (id >= 0) {
            return db.query("files", projection, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
        }
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private static long idOf(Uri uri) {
        try {
            return ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long id = idOf(uri);
        if (id >= 0) {
            return db.delete("files", "_id=?", new String[]{String.valueOf(id)});
        }
        return db.delete("files", selection, selectionArgs);
    }

    /** The bytes of a row that is in the store, in a file of the store's own. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = idOf(uri);
        if (id < 0 || DatabaseUtils.queryNumEntries(db, "files", "_id=?", new String[]{String.valueOf(id)}) == 0) {
            throw new FileNotFoundException("no media row " + uri);
        }
        return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), "media-store-" + id),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long id = idOf(uri);
        if (id >= 0) {
            return db.update("files", values, "_id=?", new String[]{String.valueOf(id)});
        }
        return db.update("files", values, selection, selectionArgs);
    }
}

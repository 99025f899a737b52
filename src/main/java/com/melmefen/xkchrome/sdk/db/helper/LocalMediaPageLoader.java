/*
 * Builds a parameterised selection from the choose mode and the size and duration limits, then
 * runs one limited, offset query per page on the shared IO pool. Each row whose file still exists
 * becomes a LocalMedia, and the list and the row flag are posted back through Platform. The
 * selection text and its argument list are built in the same pass, so each placeholder lines up
 * with its value.
 */
package com.melmefen.xkchrome.sdk.db.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.melmefen.xkchrome.sdk.model.LocalMedia;
import com.melmefen.xkchrome.sdk.model.MediaData;
import com.melmefen.xkchrome.sdk.utils.L;
import com.melmefen.xkchrome.sdk.utils.PictureMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's images or videos from the media store page by page, newest first. Each page
 * is queried off the main thread and handed to the listener on the main thread; the flag passed
 * with it is true while the store still returns rows for the page, false once the pages are used up.
 */
public class LocalMediaPageLoader {

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private static final String ORDER_BY = MediaStore.Files.FileColumns._ID + " DESC";
    /**
     * One page is at most 60 rows; the offset of page n is (n - 1) * 60.
     */
    private static final int PAGE_SIZE = 60;

    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.ORIENTATION
    };

    private final Context mContext;
    private final PictureSelectionConfig config;

    public LocalMediaPageLoader(Context context, int chooseMode) {
        // Keeping the application context means a pending query never holds on to an activity.
        this.mContext = context.getApplicationContext();
        this.config = new PictureSelectionConfig(chooseMode);
    }

    /**
     * Loads page {@code page} (from 1) of the album {@code bucketId} (-1 for all media).
     */
    public void loadPageMediaData(long bucketId, int page, OnQueryDataResultListener<LocalMedia> listener) {
        // The query runs even when listener is null; only the delivery is skipped.
        DispatcherExecutor.getIOExecutor().execute(() -> {
            MediaData mediaData = query(bucketId, page);
            Platform.get().execute(() -> {
                if (listener != null) {
                    listener.onComplete(mediaData.data, page, mediaData.isHasNextMore);
                }
            });
        });
    }

    private MediaData query(long bucketId, int page) {
        List<LocalMedia> result = new ArrayList<>();
        boolean hasRows = false;
        List<String> args = new ArrayList<>();
        String selection = getSelection(bucketId, args);
        String[] selectionArgs = args.toArray(new String[0]);
        // Pages below 1 are treated as page 1: page 3 gives offset 120, while page 0 or -2 gives
        // offset 0.
        int offset = (Math.max(page, 1) - 1) * PAGE_SIZE;
        ContentResolver resolver = mContext.getContentResolver();
        try (Cursor cursor = openCursor(resolver, selection, selectionArgs, offset)) {
            // A null cursor leaves hasRows false and the list empty, which ends paging.
            if (cursor != null) {
                // Counted before files are checked, so a page whose files are all missing can come
                // back empty with the flag still true, and the next page should still be asked
                // for.
                hasRows = cursor.getCount() > 0;
                // A missing column throws here; the catch below then returns an empty list.
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                int mimeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE);
                int widthColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH);
                int heightColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT);
                int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION);
                int dateColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED);
                int orientationColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.ORIENTATION);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    // Rows whose file is gone are left out.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    result.add(new LocalMedia(cursor.getLong(idColumn), path, cursor.getString(mimeColumn),
                            cursor.getInt(orientationColumn), cursor.getInt(widthColumn), cursor.getInt(heightColumn),
                            cursor.getLong(dateColumn), cursor.getLong(durationColumn)));
                }
            }
        } catch (Exception e) {
            // On any failure the rows read so far are kept, and hasRows keeps whatever value it
            // reached.
            L.e(e);
        }
        return new MediaData(hasRows, result);
    }

    private Cursor openCursor(ContentResolver resolver, String selection, String[] selectionArgs, int offset) {
        // From Android R the limit, offset and sort order go in as query-argument bundle entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, ORDER_BY);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, PAGE_SIZE);
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
            return resolver.query(QUERY_URI, PROJECTION, queryArgs, null);
        }
        // Older versions take the limit and offset appended to the sort-order clause, e.g. "_id
        // DESC limit 60 offset 120".
        return resolver.query(QUERY_URI, PROJECTION, selection, selectionArgs,
                ORDER_BY + " limit " + PAGE_SIZE + " offset " + offset);
    }

    /**
     * Media of the chosen kind within the size limits (and, for videos, the duration limits),
     * optionally of one album. The values go in as arguments.
     */
    private String getSelection(long bucketId, List<String> args) {
        StringBuilder selection = new StringBuilder();
        // The first placeholder is always the media type, video for the video choose mode and
        // image for any other mode.
        selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=?");
        if (config.chooseMode == PictureMimeType.ofVideo()) {
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
            if (config.videoMinSecond > 0) {
                selection.append(" AND ").append(MediaStore.MediaColumns.DURATION).append(">=?");
                // Limits are in seconds and DURATION is in milliseconds; multiplying by 1000L
                // keeps it in long arithmetic, so 90 seconds becomes "90000".
                args.add(String.valueOf(config.videoMinSecond * 1000L));
            }
            if (config.videoMaxSecond > 0) {
                selection.append(" AND ").append(MediaStore.MediaColumns.DURATION).append("<=?");
                args.add(String.valueOf(config.videoMaxSecond * 1000L));
            }
        } else {
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        }
        // The minimum size is always applied, while the maximum only applies when it is positive.
        selection.append(" AND ").append(MediaStore.MediaColumns.SIZE).append(">=?");
        args.add(String.valueOf(config.filterMinFileSize));
        if (config.filterMaxFileSize > 0) {
            selection.append(" AND ").append(MediaStore.MediaColumns.SIZE).append("<=?");
            args.add(String.valueOf(config.filterMaxFileSize));
        }
        // The album filter is left out for the all-media value -1.
        if (bucketId != -1) {
            selection.append(" AND ").append(MediaStore.MediaColumns.BUCKET_ID).append("=?");
            args.add(String.valueOf(bucketId));
        }
        return selection.toString();
    }
}

/*
 * Loads device images from MediaStore through a LoaderManager cursor loader and hands them to a
 * callback in pages of ten, then once more as one full list. startPhotoLoader stores the activity
 * and callback and starts the loader. onCreateLoader builds the query. onLoadFinished walks the
 * cursor, emits the pages, reports the full list and destroys the loader. The activity, callback
 * and Android Q flag are instance state set by startPhotoLoader, so it must run before the loader
 * callbacks use them.
 */
package com.melmefen.xkchrome.sdk.db.helper;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.melmefen.xkchrome.sdk.TeamCircleGlobal;
import com.melmefen.xkchrome.sdk.ins.util.SdkUtils;
import com.melmefen.xkchrome.sdk.ins.util.ValueOf;
import com.melmefen.xkchrome.sdk.model.bean.PictureBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PhotoGalleryHelper implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Used only to build a content URI for each item on Android Q and later, even though the query
     * itself runs against the Images collection.
     */
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private FragmentActivity context;
    private PhotoGalleryLoaderCallback callback;
    private boolean isAndroidQ;
    /**
     * Number of pictures in each page passed to photoGalleryLoaderPager.
     */
    private static final int PAGE_SIZE = 10;


    public void startPhotoLoader(FragmentActivity context, PhotoGalleryLoaderCallback callback) {
        this.context = context;
        this.callback = callback;
        this.isAndroidQ = SdkUtils.isQ();
        // Each start increments the shared loaderId, so initLoader creates a new loader instead of
        // returning an earlier one's result. onLoadFinished destroys the loader that delivered the
        // result.
        LoaderManager.getInstance(context).initLoader(++TeamCircleGlobal.loaderId, null, this);
    }


    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The id and args are ignored: every loader queries all external images with no selection,
        // newest first by DATE_ADDED.
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projections = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.MediaColumns.ORIENTATION,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT
        };
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        return new CursorLoader(
                context, uri, projections, null, null, sortOrder
        );
    }


    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor images) {
        List<PictureBean> pictureBeans = new ArrayList<>();
        Set<PictureBean> pictureSet = new TreeSet<PictureBean>();
        // Counts only pictures whose file exists, so indices stay contiguous from 0 even when rows
        // are skipped.
        int index = 0;
        // first page: a single empty entry
        PictureBean selectAllBean = new PictureBean();
        List<PictureBean> selectAlllist = new ArrayList<>();
        selectAlllist.add(selectAllBean);
        // Page 0 is sent before any cursor work, even when the cursor is empty.
        callback.photoGalleryLoaderPager(0, selectAlllist);
        //Data add
        if (images.getCount() > 0) {
            List<PictureBean> pictureList = new ArrayList<>();
            images.moveToFirst();
            int count = 0;
            do {
                int idIndex = images.getColumnIndex(MediaStore.Images.Media._ID);
                int fileIndex = images.getColumnIndex(MediaStore.Images.Media.DATA);
                int mimeTypeIndex = images.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                int orientationIndex = images.getColumnIndex(MediaStore.MediaColumns.ORIENTATION);
                int widthIndex = images.getColumnIndex(MediaStore.MediaColumns.WIDTH);
                int heightIndex = images.getColumnIndex(MediaStore.MediaColumns.HEIGHT);
                int dateIndex = images.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                long id = images.getLong(idIndex);
                String filePath = images.getString(fileIndex);
                String mimeType = images.getString(mimeTypeIndex);
                int orientation = images.getInt(orientationIndex);
                int width = images.getInt(widthIndex);
                int height = images.getInt(heightIndex);
                int date = images.getInt(dateIndex);
                // On Android Q and later the second path is a content URI built from the row id,
                // as QUERY_URI plus /id. Earlier versions reuse the DATA column path.
                String androidQRealPath = isAndroidQ ? getRealPathAndroid_Q(id) : images.getString(images.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                // Rows whose DATA path no longer exists on disk are skipped and do not count
                // toward a page.
                if (new File(filePath).exists()) {
                    pictureList.add(new PictureBean(index, filePath, androidQRealPath, mimeType, orientation, width, height, date));
                    index++;
                    count++;
                    int i = count % PAGE_SIZE;
                    int size = count / PAGE_SIZE;
                    // A page goes out each time the count reaches a multiple of PAGE_SIZE. At
                    // count 10, page 1 covers items 0 to 9; at count 20, page 2 covers items 10 to
                    // 19.
                    if (i == 0) {
                        List<PictureBean> pager = pictureList.subList((size - 1) * (PAGE_SIZE), pictureList.size());
                        callback.photoGalleryLoaderPager(size, pager);
                    }
                }
            } while (images.moveToNext());
            int rest = count % PAGE_SIZE;
            // Leftover items form one last page. With 23 pictures, rest is 3, so page 3 covers
            // items 20 to 22.
            if (rest != 0) {
                callback.photoGalleryLoaderPager(count / PAGE_SIZE + 1, pictureList.subList(count - rest, pictureList.size()));
            }
            pictureBeans = pictureList;
        }
        // With an empty cursor, pictureBeans stays the empty list, and the done callback still
        // fires.
        callback.photoGalleryLoaderDone(pictureBeans);
        // Destroys the loader that delivered this result, since each start creates a new one under
        // a fresh id.
        LoaderManager.getInstance(context).destroyLoader(loader.getId());
    }

    private String getRealPathAndroid_Q(long id) {
        Uri contentUri = QUERY_URI.buildUpon().appendPath(ValueOf.toString(id)).build();
        String AndroidQ_Path = contentUri.toString();
        return AndroidQ_Path;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    public interface PhotoGalleryLoaderCallback {
        void photoGalleryLoaderPager(int currentPage, List<PictureBean> data);

        void photoGalleryLoaderDone(List<PictureBean> data);
    }

}

/*
 * Shows a horizontal strip of media previews in which one type, GIF, IMAGE or VIDEO, applies to
 * the whole list and is set through setList. Every preview is drawn at a fixed height, computed as
 * 90dp once the adapter attaches to a RecyclerView. Its width follows the media's aspect ratio:
 * exact for GIFs and clamped for photos. For video, a frame is pulled and cropped on the IO
 * executor, and the resulting bitmap is passed back through Platform.get() to be set on the view.
 * Taps on the preview, the video marker and the delete area reach listeners as child clicks.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.melmefen.xkchrome.sdk.model.GifData;
import com.melmefen.xkchrome.sdk.model.PreviewData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

import java.util.Collection;

public class PreviewAdapter extends BaseQuickAdapter<PreviewData, BaseViewHolder> {
    /**
     * Type keys passed to setList; a single type applies to every item in the list.
     */
    public static final String IMAGE = "IMAGE";
    public static final String VIDEO = "VIDEO";
    public static final String GIF = "GIF";
    /**
     * Preview height, fixed in onAttachedToRecyclerView, which RecyclerView calls before it binds
     * any row.
     */
    private int size;
    /**
     * Media type shared by all items, set by setList and cleared by clear(); convert picks its
     * branch from it.
     */
    private String mType;

    public PreviewAdapter() {
        super(R.layout.comment_img_cell);
        addChildClickViewIds(R.id.video_image, R.id.preview_image, R.id.delete);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        size = DisplayUtils.dpToPx(getContext(), 90);
    }

    @Override
    protected void convert(BaseViewHolder holder, PreviewData item) {
        ImageView imageView = holder.findView(R.id.preview_image);
        imageView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.corner_radius));
        imageView.setClipToOutline(true);
        FrameLayout delete = holder.findView(R.id.delete);
        ImageView videoImage = holder.findView(R.id.video_image);

        ImageView ivDelete = holder.getView(R.id.ivDelete);
        ivDelete.setImageResource(ThemeRepository.getInstance().getIconCommentReplyCancel());
        // A GIF keeps its aspect ratio at height size: with size 270, a 400x200 GIF loads at
        // 540x270.
        if (TextUtils.equals(getType(), GIF)) {
            GifData previewGif = item.getPreviewGif();
            videoImage.setVisibility(View.GONE);
            Glide.with(getContext())
                    .asGif()
                    .load(previewGif.url)
                    .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                    .override(size * previewGif.width / previewGif.height, size)
                    .into(imageView);
        } else if (TextUtils.equals(getType(), IMAGE)) {
            videoImage.setVisibility(View.GONE);
            PhotoResult previewPhoto = item.getPreviewPhoto();
            // A still image keeps its aspect ratio, but its width is clamped between 3/4 and 4/3
            // of size and the image is centre-cropped. With size 270: 1000x2000 (ratio 0.5) gives
            // 202, 1600x900 (ratio 1.78) gives 360, and 1200x1000 (ratio 1.2) gives 324.
            float w_on_h = (float) previewPhoto.width / previewPhoto.height;
            int w = size;
            if (w_on_h < 0.75f) {
                w = size * 3 / 4;
            } else if (w_on_h > (float) 4 / (float) 3) {
                w = size * 4 / 3;
            } else {
                w = (int) (w_on_h * w);
            }
            Glide.with(getContext())
                    .load(previewPhoto.getPath())
                    .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                    .error(R.drawable.error)
                    .centerCrop()
                    .override(w, size)
                    .into(imageView);
        } else if (TextUtils.equals(getType(), VIDEO)) {
            VideoData previewVideo = item.getPreviewVideo();
            videoImage.setVisibility(View.VISIBLE);
            // Frame extraction runs off the binding call on the IO executor. The retriever is
            // released before cropping, and a missing frame leaves the image view as it was.
            DispatcherExecutor.getIOExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(getContext(), Uri.parse(previewVideo.videoUrl));
                    // start is multiplied by 1000 because getFrameAtTime takes microseconds.
                    Bitmap frameAtTime = media.getFrameAtTime(previewVideo.start * 1000L);
                    try {
                        media.release();
                    } catch (Exception ignored) {
                    }
                    if (frameAtTime == null) {
                        return;
                    }
                    int width = frameAtTime.getWidth();
                    int height = frameAtTime.getHeight();
                    // Crops the frame to the rectangle given as fractions of its size. For a
                    // 1920x1080 frame with X from 0.25 to 0.75 and Y from 0 to 1, the crop starts
                    // at (480, 0) and is 960x1080.
                    Bitmap bitmap = Bitmap.createBitmap(frameAtTime,
                            (int) (previewVideo.startPercentX * width), (int) (previewVideo.startPercentY * height),
                            (int) ((previewVideo.endPercentX - previewVideo.startPercentX) * width),
                            (int) ((previewVideo.endPercentY - previewVideo.startPercentY) * height));
                    // The cropped bitmap is handed to Platform.get() to be set on the view.
                    Platform.get().execute(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }
    }

    public boolean isGifType() {
        return TextUtils.equals(getType(), GIF);
    }

    /**
     * Records the type before passing the list to the base adapter, so rows bound for the new list
     * already use the new type.
     */
    public void setList(@Nullable Collection<? extends PreviewData> list, String type) {
        this.mType = type;
        super.setList(list);
    }

    /**
     * Clears the type and empties the list returned by getData(); a new type comes only from the
     * next setList.
     */
    public void clear() {
        mType = null;
        getData().clear();
    }

    public String getType() {
        return mType;
    }
}

/*
 * Builds one ViewPager page per photo of a post: the photo's thumbnail, numbered tag views laid
 * over it, and a heart view that can be animated. Every page is screen-wide and shares one height,
 * which is taken from the tallest photo. The adapter records each page's tag views and heart by
 * position, so callers can later refocus tags or play a like animation by page index. Pages built
 * while scrolling is flagged queue their image URL until stateScrolling(false) loads them.
 * Gestures on the photo go to the optional PhotoPagerListener, and release() drops all recorded
 * state and image resources.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.PostData;
import com.melmefen.xkchrome.sdk.model.TagData;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.view.PostImageView;
import com.melmefen.xkchrome.sdk.view.TagNumberView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private PostData mPostData;

    /**
     * Tag views of each instantiated page, keyed by page position. destroyItem leaves entries in
     * place and instantiateItem replaces them, so reset, setFocus and showTagView can reach any
     * page built so far.
     */
    private final HashMap<Integer, ArrayList<TagNumberView>> mTagsMap;

    /**
     * Heart view and animation for each page position, filled by instantiateItem and used by
     * animateHeart.
     */
    private HashMap<Integer, Heart> mHeartImageViewMap = new HashMap<>();

    private PhotoPagerListener photoPagerListener;

    private List<ImageView> imageViewList = new ArrayList<>();

    /**
     * Image URLs held back for pages built while isScroll was true, keyed by image view.
     * stateScrolling(false) loads and empties this map, and destroyItem drops a removed page's
     * entry.
     */
    private final HashMap<ImageView, String> mPendingImageUrls = new HashMap<>();

    private boolean isScroll;
    private int height;
    private int screenWidth;

    public PhotoPagerAdapter(Context context, PostData postData) {
        super();
        mContext = context;
        mPostData = postData;
        mTagsMap = new HashMap<>();

        screenWidth = DisplayUtils.getScreenWidth(context);
        // Every page uses the screen width and the tallest photo's height scaled to that width, so
        // the pager never changes size while swiping. Example: width 1080 with photos of 1000x800
        // and 1000x1250 gives 864 and 1350, so height is 1350. Integer division truncates each
        // result.
        int maxHeight = 0;
        for (PhotoData photo : postData.photos) {
            int tempHeight = screenWidth * photo.height / photo.width;
            maxHeight = Math.max(maxHeight, tempHeight);
        }
        height = maxHeight;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Nullable
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout layout = (FrameLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.tag_product_photo, container, false);
        // Despite its name, postData here is this page's PhotoData, and its tags drive the overlay
        // below.
        PhotoData postData = mPostData.photos.get(position);

        // Set layout height and width.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, height);
        layout.setLayoutParams(layoutParams);

        // Set PostImageView height and width.
        PostImageView postImageView = layout.findViewById(R.id.image_view);
        postImageView.setIsFullWidth(true);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(screenWidth, height);
        postImageView.setLayoutParams(flp);

        // The thumbnail at the photo's position is shown, so thumbnails needs an entry for every
        // index below getCount().
        String imageUrl = mPostData.thumbnails.get(position);

        // Skip loading the image while scrolling.
        if (!isScroll) {
            ImageUtils.loadImageWithoutPlaceHolder(imageUrl, postImageView);
        } else {
            mPendingImageUrls.put(postImageView, imageUrl);
        }
        // Views are added on every instantiation and removed in destroyItem. The list
        // keeps every live view until release() walks it.
        imageViewList.add(postImageView);

        FrameLayout tagLayout = layout.findViewById(R.id.tags_framelayout);
        tagLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, height));

        ArrayList<TagData> tags = postData.tags;
        ArrayList<TagNumberView> tagNumberViewList = new ArrayList<>();
        // A lone tag is numbered 0. With several tags, ++i both passes the next number and
        // advances the loop, so three tags are numbered 1, 2 and 3. Each TagData is stored as its
        // view's tag so setFocus can match its productId later. With no tags, an empty list is
        // still recorded for the position.
        if (tags.size() == 1) {
            TagData tagData = tags.get(0);
            TagNumberView productsTagView = new TagNumberView(mContext, tagData, 0, screenWidth, height);
            productsTagView.setTag(tagData);
            productsTagView.setVisibility(View.VISIBLE);
            productsTagView.reset(true);
            tagLayout.addView(productsTagView);
            tagNumberViewList.add(productsTagView);
        } else if (postData.tags.size() > 1) {
            for (int i = 0; i < tags.size();) {
                TagData tagData = tags.get(i);
                TagNumberView productsTagView = new TagNumberView(mContext, tagData, ++i, screenWidth, height);
                productsTagView.setTag(tagData);
                productsTagView.setVisibility(View.VISIBLE);
                productsTagView.reset(true);
                tagLayout.addView(productsTagView);
                tagNumberViewList.add(productsTagView);
            }
        }

        mTagsMap.put(position, tagNumberViewList);

        ImageView heartImageView = layout.findViewById(R.id.heart_image);
        // Grows the heart to 1.3x about its centre over 500 ms. The listener shows the heart at
        // start and sets it GONE at the end, so it takes no space between likes.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                heartImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                heartImageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mHeartImageViewMap.put(position, new Heart(postImageView, heartImageView, scaleAnimation));

        // The listener field is read when each gesture fires, so a listener set after pages exist
        // still receives them. A double tap is reported as a like.
        postImageView.setImageCallback(new PostImageView.ImageCallback() {
            @Override
            public void onMeasureFinish(float wid, float hei) {
            }

            @Override
            public void onClick(float x, float y) {
                if (photoPagerListener != null) {
                    photoPagerListener.onClick(postImageView, position);
                }
            }

            @Override
            public void onDoubleClick() {
                if (photoPagerListener != null) {
                    photoPagerListener.onLike(position);
                }
            }

            @Override
            public void onScale(float currentScale, float zoom) {
                if (photoPagerListener != null) {
                    photoPagerListener.onScale(postImageView, position);
                }
            }
        });

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        ImageView postImageView = view.findViewById(R.id.image_view);
        // Stops any Glide request on the view and drops the view from both the live list and the
        // pending loads, so stateScrolling never loads into a removed page.
        if (postImageView != null) {
            Glide.with(mContext).clear(postImageView);
            imageViewList.remove(postImageView);
            mPendingImageUrls.remove(postImageView);
        }
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return mPostData.photos.size();
    }

    public static class Heart {
        public ImageView postImageView;
        public ImageView imageView;
        public ScaleAnimation scaleAnimation;

        public Heart(ImageView view, ImageView img, ScaleAnimation scaleAnim) {
            postImageView = view;
            imageView = img;
            scaleAnimation = scaleAnim;
        }
    }

    /**
     * Puts every recorded tag view on every page built so far into its reset(false) state, with
     * focus cleared.
     */
    public void reset() {
        for (int key : mTagsMap.keySet()) {
            for (TagNumberView tagNumberView : mTagsMap.get(key)) {
                tagNumberView.reset(false);
                tagNumberView.setFocus(false);
            }
        }
    }

    /**
     * Focuses each tag view on page imageIndex whose TagData productId equals productId, unfocuses
     * the rest and makes all of them visible. Several tags sharing that productId are all focused.
     * imageIndex must be a page already instantiated, so that its list is in mTagsMap.
     */
    public void setFocus(int imageIndex, int productId) {
        ArrayList<TagNumberView> tagNumberViewList = mTagsMap.get(imageIndex);
        for (int i = 0; i < tagNumberViewList.size(); i++) {
            TagNumberView tagNumberView = tagNumberViewList.get(i);
            Object tag = tagNumberView.getTag();
            if (tag instanceof TagData) {
                tagNumberView.setFocus(((TagData) tag).productId == productId);
                tagNumberView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows every tag view of the page unfocused, and returns without effect for a page never
     * instantiated.
     */
    public void showTagView(int imageIndex) {
        ArrayList<TagNumberView> tagNumberViewList = mTagsMap.get(imageIndex);
        if (tagNumberViewList == null) {
            return;
        }
        for (int i = 0; i < tagNumberViewList.size(); i++) {
            TagNumberView tagNumberView = tagNumberViewList.get(i);
            if (tagNumberView.getTag() instanceof TagData) {
                tagNumberView.setFocus(false);
                tagNumberView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Plays the recorded heart animation for page index, and does nothing for a page never built.
     * The heart is shown before the animation starts, and the photo view is invalidated so it
     * redraws.
     */
    public void animateHeart(int index) {
        Heart heart = mHeartImageViewMap.get(index);
        if (heart != null) {
            heart.imageView.setVisibility(View.VISIBLE);
            heart.imageView.startAnimation(heart.scaleAnimation);
            heart.scaleAnimation.start();
            heart.postImageView.invalidate();
        }
    }

    /**
     * Receives page gestures along with the page position. A single tap and a scale also pass the
     * photo view, and a double tap arrives as onLike.
     */
    public interface PhotoPagerListener {
        void onClick(ImageView view, int index);

        void onLike(int index);

        void onScale(ImageView view, int index);
    }

    public void setPhotoPagerListener(PhotoPagerListener photoPagerListener) {
        this.photoPagerListener = photoPagerListener;
    }

    /**
     * Pages instantiated while scrolling load their images once scrolling stops.
     */
    public void stateScrolling(boolean isScroll) {
        this.isScroll = isScroll;
        // Only the switch to false flushes: each queued URL loads into its own view, then the
        // queue empties. Switching to true affects only pages instantiated afterwards.
        if (!isScroll) {
            for (ImageView imageView : mPendingImageUrls.keySet()) {
                ImageUtils.loadImageWithoutPlaceHolder(mPendingImageUrls.get(imageView), imageView);
            }
            mPendingImageUrls.clear();
        }
    }

    /**
     * The shared page height computed in the constructor, for callers that size the pager to
     * match.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Runs its work through Platform.get().execute. It forgets all per-page tag views and hearts,
     * then clears each live image view's Glide request. When a view shows a BitmapDrawable, its
     * bitmap is recycled and the view is emptied. The live list is then emptied. Index-based calls
     * have nothing to act on until pages are instantiated again.
     */
    public void release() {
        Platform.get().execute(() -> {

            mHeartImageViewMap.clear();
            mTagsMap.clear();
            for (ImageView imageView : imageViewList) {
                // Clear image resources
                Glide.with(mContext).clear(imageView);
                if (imageView.getDrawable() != null) {
                    if (imageView.getDrawable() instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        imageView.setImageBitmap(null);
                    }
                }
            }
            imageViewList.clear();
        });
    }
}

/*
 * Supplies ViewPager pages that each show one photo as a screen-wide square, with a frame layer on
 * top that holds draggable tag views. Tags are added only after the image view reports its
 * measured size, because each TagView is built from that width and height. The size and the tag
 * layer are then cached by page position. updateTagData reuses these caches to add a tag to a page
 * later. Tag removals and moves write straight back into the PhotoData objects from the list given
 * to the constructor.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.content.Context;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.TagData;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.view.PostImageView;
import com.melmefen.xkchrome.sdk.view.TagView;

import java.util.HashMap;
import java.util.List;

public class TagPhotoPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<PhotoData> mPhotos;
    /**
     * Maps each page position to its tag layer; filled in instantiateItem and read by
     * updateTagData.
     */
    private HashMap<Integer, FrameLayout> mTagLayoutMap;
    /**
     * Measured image size per page position, written in onMeasureFinish, since TagView takes the
     * size as pixel width and height.
     */
    private HashMap<Integer, Size> mSizeMap;
    private OnTagPhotoPagerListener onTagPhotoPagerListener;
    /**
     * Handed to every TagView this adapter creates.
     */
    private ViewPager mViewPager;

    public TagPhotoPagerAdapter(Context context, List<PhotoData> photos, ViewPager viewPager) {
        mContext = context;
        mPhotos = photos;
        mViewPager = viewPager;
        mTagLayoutMap = new HashMap<>();
        mSizeMap = new HashMap<>();
    }

    public interface OnTagPhotoPagerListener {

        void onPhotoClick(float x, float y);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        int screenWidth = DisplayUtils.getScreenWidth(mContext);
        // Inflated without attaching so the layout params can be set first; the view is added to
        // the container explicitly further down.
        FrameLayout convertView = (FrameLayout) layoutInflater.inflate(R.layout.tag_product_photo, container, false);
        // Page, image and tag layer all get the same square, e.g. 1080x1080 on a 1080 px wide
        // screen, so tag coordinates line up with the image.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, screenWidth);
        convertView.setLayoutParams(params);
        PostImageView postImageView = convertView.findViewById(R.id.image_view);
        postImageView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth));
        FrameLayout tagsLayout = convertView.findViewById(R.id.tags_framelayout);
        tagsLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth));

        PhotoData photoData = mPhotos.get(position);
        ImageUtils.loadImageWithoutPlaceHolder(photoData.photoUrl, postImageView);
        postImageView.setImageCallback(new PostImageView.ImageCallback() {
            @Override
            public void onClick(float x, float y) {
                if (onTagPhotoPagerListener != null) {
                    onTagPhotoPagerListener.onPhotoClick(x, y);
                }
            }

            @Override
            public void onMeasureFinish(float width, float height) {
                // The float measurements are truncated to whole pixels, e.g. 1079.6 becomes 1079.
                Size size = new Size((int) width, (int) height);
                mSizeMap.put(position, size);
                for (TagData tagData : photoData.tags) {
                    addTagView(tagsLayout,photoData, tagData, size);
                }
            }

            @Override
            public void onDoubleClick() {

            }

            @Override
            public void onScale(float x, float y) {

            }
        });

        container.addView(convertView);
        // Recorded so updateTagData can add tags to this page later.
        mTagLayoutMap.put(position, tagsLayout);

        return convertView;
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page is identified by its root view, because that is what instantiateItem returns.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


    public void setOnTagPhotoPagerListener(OnTagPhotoPagerListener onTagPhotoPagerListener) {
        this.onTagPhotoPagerListener = onTagPhotoPagerListener;
    }

    private void addTagView(FrameLayout tagsLayout, PhotoData photoData, TagData tagData, Size size) {
        TagView tagView = new TagView(mContext, mViewPager, tagData, true, size.getWidth(), size.getHeight());
        // -1 is MATCH_PARENT, so each tag view covers the whole tag layer.
        tagView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        tagView.setTagOnTouchCallback(new TagView.TagOnTouchCallback() {
            @Override
            public void onClick() {
                // A click removes the tag from both the screen and the photo's tag list.
                tagsLayout.removeView(tagView);
                photoData.tags.remove(tagData);
            }

            @Override
            public void onMoveTo(float x, float y) {
                // Moves write the reported coordinates into the TagData, so the shared photo data
                // follows the drag.
                tagData.percentX = x;
                tagData.percentY = y;
            }
        });
        tagsLayout.addView(tagView);
    }

    /**
     * index is the page position; the page must already be instantiated and measured, or the map
     * lookups return null.
     */
    public void updateTagData(PhotoData photoData, TagData tagData, int index) {
        FrameLayout tagsLayout = mTagLayoutMap.get(index);
        Size size = mSizeMap.get(index);
        addTagView(tagsLayout, photoData, tagData, size);
    }

}

/*
 * Pages through an array of image URLs in a ViewPager, one full-width square photo per page.
 * instantiateItem inflates a page, loads the URL with Glide and adds the page to the container,
 * and destroyItem removes that same view again. The page view itself is the key object, which
 * isViewFromObject relies on.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;

public class ProductPhotoAdapter extends PagerAdapter {

    private final Context context;
    /**
     * The page count is this array's length, so a null array fails on getCount.
     */
    private final String[] photos;

    public ProductPhotoAdapter(Context context, String[] photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so a page matches its key only by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater li = LayoutInflater.from(context);

        // Both the page and its ImageView are forced to a square whose side equals the screen
        // width in pixels.
        int size = DisplayUtils.getScreenWidth(context);
        FrameLayout layout = (FrameLayout) li.inflate(R.layout.item_photo, container, false);
        layout.setLayoutParams(new ViewGroup.LayoutParams(size, size));

        ImageView imageView = layout.findViewById(R.id.image_view);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(size, size));

        // override(size) asks Glide to decode at size by size pixels, and centerCrop fills that
        // square; a failed load shows the error drawable.
        Glide.with(context)
                .load(photos[position])
                .centerCrop()
                .override(size)
                .error(R.drawable.error)
                .into(imageView);

        // PagerAdapter expects instantiateItem itself to add the page to the container; the
        // returned view is what destroyItem later removes.
        container.addView(layout);

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

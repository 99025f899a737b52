/*
 * Pages through a list of PhotoResult entries. Each page is a screen-wide frame with a 3:4
 * width-to-height shape, and the photo's path is loaded into it. Each page object is the inflated
 * layout itself, which instantiateItem returns and isViewFromObject matches; destroyItem only
 * detaches it from the container.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.view.PostImageView;

import java.util.ArrayList;

public class PreviewPhotoPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<PhotoResult> photos;

    public PreviewPhotoPagerAdapter(Context context, ArrayList<PhotoResult> photos) {
        super();
        this.context = context;
        this.photos = photos;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Nullable
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);

        int width = DisplayUtils.getScreenWidth(context);
        // Height is four thirds of the width, whatever the photo's own shape: a 1080-wide screen
        // gives 1080x1440 pages.
        int height = width * 4 / 3;

        FrameLayout frameLayout = (FrameLayout) inflater
                .inflate(R.layout.tag_product_photo, container, false);

        // Set layout height and width.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        frameLayout.setLayoutParams(layoutParams);

        // Set PostImageView height and width.
        PostImageView postImageView = frameLayout.findViewById(R.id.image_view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        postImageView.setLayoutParams(params);
        ImageUtils.loadMediaImage(photos.get(position).getPath(), postImageView);

        container.addView(frameLayout);

        return frameLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The list given to the constructor is held, not copied, so its size at each call is the
        // page count.
        return photos.size();
    }
}

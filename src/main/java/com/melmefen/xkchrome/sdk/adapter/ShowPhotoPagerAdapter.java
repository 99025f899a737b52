/*
 * Pages through a list of PhotoData in a ViewPager, each page a screen-width square image.
 * instantiateItem inflates the photo layout, sizes it, loads photoUrl through ImageUtils and adds
 * the page to the container; destroyItem removes that same view. The list is held by reference, so
 * the page count follows its current size.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;

import java.util.List;

public class ShowPhotoPagerAdapter extends PagerAdapter {

    /**
     * Stored as passed; a change in the list's contents needs notifyDataSetChanged before the
     * pager shows it.
     */
    private List<PhotoData> mPhotoDataList;
    private Context mContext;

    public ShowPhotoPagerAdapter(Context context, List<PhotoData> photoDataList) {
        mContext = context;
        mPhotoDataList = photoDataList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = LayoutInflater.from(mContext);

        int screenWidth = DisplayUtils.getScreenWidth(mContext);

        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.photo, container, false);
        // Page and image are both forced to screen width by screen width, so each photo fills a
        // square as wide as the display.
        view.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenWidth));

        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth));
        ImageUtils.loadMediaImage(mPhotoDataList.get(position).photoUrl, imageView);

        // The page must be added here, since the returned view is both the pager's key and what
        // destroyItem removes.
        container.addView(view);
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mPhotoDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Keys are the page views themselves, so identity comparison suffices.
        return view == o;
    }

}

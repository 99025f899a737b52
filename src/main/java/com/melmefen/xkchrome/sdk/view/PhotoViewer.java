package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.xpopup.core.ImageViewerPopupView;

/**
 * Full-screen viewer of a post's photos, with the post's dot indicator instead of a page counter.
 * The state listener hears every page change, so the caller can keep its own pager on the same
 * photo.
 */
public class PhotoViewer extends ImageViewerPopupView {
    private StateListener stateListener;

    public PhotoViewer(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_photo_viewer;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ViewPagerIndicator indicator = findViewById(R.id.vpIndicator);
        // A single photo needs no dots.
        indicator.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
        indicator.setDotsCount(urls.size());
        indicator.setCurrent(position);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                indicator.setCurrent(i);
                if (stateListener != null) {
                    stateListener.onPositionChanged(PhotoViewer.this, i);
                }
            }
        });
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public interface StateListener {
        void onPositionChanged(@NonNull ImageViewerPopupView popupView, int position);
    }
}

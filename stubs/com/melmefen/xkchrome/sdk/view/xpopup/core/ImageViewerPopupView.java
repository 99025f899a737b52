// Stand-in for XPopup's full-screen image viewer (li-xiaojun XPopup,
// com.lxj.xpopup.core.ImageViewerPopupView): pages through the given images on black, loaded by
// the XPopupImageLoader, starting at the position given with setSrcView. A tap on an image closes
// it. A subclass's getImplLayoutId() is laid over the pager. There is no save button here.
package com.melmefen.xkchrome.sdk.view.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.view.xpopup.interfaces.OnSrcViewUpdateListener;
import com.melmefen.xkchrome.sdk.view.xpopup.interfaces.XPopupImageLoader;
import com.melmefen.xkchrome.sdk.view.xpopup.widget.BlankView;
import com.melmefen.xkchrome.sdk.view.xpopup.widget.HackyViewPager;
import com.melmefen.xkchrome.sdk.view.xpopup.widget.PhotoViewContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * initPopupContent builds a black frame with a hidden placeholder, the pager, a page-counter label
 * and then any subclass layout. onCreate attaches an adapter over urls and starts at position.
 * Each page change then updates position, the counter, which shows only with isShowIndicator and
 * two or more urls, and the srcViewUpdateListener.
 */
public class ImageViewerPopupView extends BasePopupView {
    protected FrameLayout container;
    protected PhotoViewContainer photoViewContainer;
    protected BlankView placeholderView;
    protected TextView tv_pager_indicator;
    protected HackyViewPager pager;
    protected final List<Object> urls = new ArrayList<>();
    protected XPopupImageLoader imageLoader;
    protected OnSrcViewUpdateListener srcViewUpdateListener;
    protected ImageView srcView;
    protected int position;
    protected boolean isShowIndicator = true;
    protected boolean isShowPlaceholder = true;
    protected boolean isShowSaveButton = true;

    public ImageViewerPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        Context context = getContext();
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);

        placeholderView = new BlankView(context);
        placeholderView.setVisibility(GONE);
        container.addView(placeholderView, new FrameLayout.LayoutParams(0, 0));

        photoViewContainer = new PhotoViewContainer(context);
        pager = new HackyViewPager(context);
        photoViewContainer.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        container.addView(photoViewContainer, new FrameLayout.LayoutParams(-1, -1));

        tv_pager_indicator = new TextView(context);
        tv_pager_indicator.setTextColor(Color.WHITE);
        tv_pager_indicator.setTextSize(16);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(-2, -2,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (30 * getResources().getDisplayMetrics().density);
        container.addView(tv_pager_indicator, indicatorParams);

        if (getImplLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getImplLayoutId(), container, true);
        }
        addView(container, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    protected View getPopupContentView() {
        return container;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        pager.setAdapter(new PhotoAdapter());
        pager.setCurrentItem(position, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                position = i;
                showPagerIndicator();
                if (srcViewUpdateListener != null) {
                    srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, i);
                }
            }
        });
        showPagerIndicator();
    }

    @Override
    protected void onShow() {
        // The placeholder covers where the source image was, behind the pages, until they load.
        Rect rect = new Rect();
        if (isShowPlaceholder && srcView != null && srcView.getGlobalVisibleRect(rect)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) placeholderView.getLayoutParams();
            params.width = rect.width();
            params.height = rect.height();
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
            placeholderView.setLayoutParams(params);
            placeholderView.setVisibility(VISIBLE);
        } else {
            placeholderView.setVisibility(GONE);
        }
        // No zoom from the source view's rect follows, since this class adds no show animation;
        // XPopup's viewer animates the image out from srcView on show and back to it on dismiss.
        super.onShow();
    }

    private void showPagerIndicator() {
        if (isShowIndicator && urls.size() > 1) {
            tv_pager_indicator.setText((position + 1) + "/" + urls.size());
            tv_pager_indicator.setVisibility(VISIBLE);
        } else {
            tv_pager_indicator.setVisibility(GONE);
        }
    }

    public ImageViewerPopupView setImageUrls(List<Object> urls) {
        this.urls.clear();
        this.urls.addAll(urls);
        return this;
    }

    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        this.srcView = srcView;
        this.position = position;
        return this;
    }

    public ImageViewerPopupView setXPopupImageLoader(XPopupImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public ImageViewerPopupView setSrcViewUpdateListener(OnSrcViewUpdateListener listener) {
        this.srcViewUpdateListener = listener;
        return this;
    }

    public ImageViewerPopupView isShowIndicator(boolean isShow) {
        this.isShowIndicator = isShow;
        return this;
    }

    public ImageViewerPopupView isShowPlaceholder(boolean isShow) {
        this.isShowPlaceholder = isShow;
        return this;
    }

    public ImageViewerPopupView isShowSaveButton(boolean isShow) {
        this.isShowSaveButton = isShow;
        return this;
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup parent, int i) {
            // A plain ImageView, so pages cannot be pinch-zoomed, unlike XPopup, whose pages are
            // zoomable PhotoViews.
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            parent.addView(imageView, new ViewGroup.LayoutParams(-1, -1));
            if (imageLoader != null) {
                imageLoader.loadImage(i, urls.get(i), imageView);
            }
            imageView.setOnClickListener(v -> dismiss());
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup parent, int i, @NonNull Object object) {
            parent.removeView((View) object);
        }
    }
}

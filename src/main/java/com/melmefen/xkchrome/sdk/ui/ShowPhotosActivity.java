/*
 * Shows the photos of a PostParameterBean, passed in through an intent extra, in a square
 * swipeable pager with a back button. When there is more than one photo, a counter such as "2/5"
 * and a dot indicator are placed below the photos. Their positions depend on the container's
 * laid-out size, so that work is posted to run after layout. From then on, a page listener keeps
 * the counter and the indicator in step with the current page.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.ShowPhotoPagerAdapter;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.view.ViewPagerIndicator;

import java.util.List;

public class ShowPhotosActivity extends BaseActivity implements View.OnClickListener {

    private List<PhotoData> mPhotos;

    private ViewPager mViewPager;

    public static void start(Activity activity, PostParameterBean parameterBean) {
        Intent intent = new Intent(activity, ShowPhotosActivity.class);
        // This key must match the one onCreate reads back.
        intent.putExtra("ready_post_parameter_bean", parameterBean);
        // The caller receives request code 0x0F in onActivityResult.
        activity.startActivityForResult(intent, 0x0F);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photos);
        PostParameterBean parameterBean = getIntent().getParcelableExtra("ready_post_parameter_bean");
        mPhotos = parameterBean.getPhotos();
        FrameLayout photosLayout = findViewById(R.id.photos);
        mViewPager = findViewById(R.id.photos_view_pager);
        final TextView tvNum = photosLayout.findViewById(R.id.text);
        // The counter is hidden when there is only one photo, and the indicator below is not
        // created in that case.
        tvNum.setVisibility(mPhotos.size() > 1 ? View.VISIBLE : View.GONE);

        FrameLayout back = findViewById(R.id.back);
        ((ImageView) findViewById(R.id.iv_back)).setImageResource(ThemeRepository.getInstance().getIconBack());
        back.setOnClickListener(this);
        // the pager is square: its height equals the screen width
        FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        // Setting the height to the screen width makes the pager square; for example, a 1080 px
        // wide screen gives a 1080 px tall pager.
        llp.height = DisplayUtils.getScreenWidth(this);
        mViewPager.setLayoutParams(llp);
        ShowPhotoPagerAdapter showAdapter = new ShowPhotoPagerAdapter(ShowPhotosActivity.this, mPhotos);
        mViewPager.setAdapter(showAdapter);
        // Posting defers this until after layout. Before layout, getWidth and getHeight return 0
        // and the margins would be wrong.
        photosLayout.post(new Runnable() {
            @Override
            public void run() {
                int photoLayoutWidth = photosLayout.getWidth();
                int photoLayoutHeight = photosLayout.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvNum.getLayoutParams();
                // The top margin is half the container width plus half its height, plus 30dp. For
                // example, a 1080 by 1600 px container gives 540 + 800 = 1340 px before the 30dp
                // is added.
                params.topMargin = (photoLayoutWidth / 2 + photoLayoutHeight / 2) + DisplayUtils.dpToPx(ShowPhotosActivity.this, 30);
                tvNum.setLayoutParams(params);
                if (mPhotos.size() > 1) {
                    final ViewPagerIndicator viewPagerIndicator = new ViewPagerIndicator(ShowPhotosActivity.this, mPhotos.size());
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // This uses the same base as the counter but adds only 10dp, so the indicator
                    // sits 20dp above the counter text.
                    params2.topMargin = (photoLayoutWidth / 2 + photoLayoutHeight / 2) + DisplayUtils.dpToPx(ShowPhotosActivity.this, 10);
                    viewPagerIndicator.setLayoutParams(params2);
                    photosLayout.addView(viewPagerIndicator);
                    // Sets the first label before any page change fires, for example "1/3" for
                    // three photos opened on page 0.
                    tvNum.setText((mViewPager.getCurrentItem() + 1) + "/" + mPhotos.size());
                    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Page indices are zero-based, so the label adds 1 while the indicator
                            // takes the raw position.
                            viewPagerIndicator.setCurrent(position);
                            tvNum.setText((position + 1) + "/" + mPhotos.size());
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }
}

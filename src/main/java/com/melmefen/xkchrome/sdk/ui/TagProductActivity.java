/*
 * Lets the user pin products to spots on the photos of a post being prepared, then hands the
 * edited post data back to the screen that opened it. The photos are shown in a square pager with
 * a dot indicator. Tapping a photo stores the tap position as percentages in percentX and percentY
 * and opens product selection. When a product comes back, onActivityResult builds a TagData from
 * those saved percentages and adds it to the photo on the current page, unless that photo already
 * has an equal tag. Done returns the same PostParameterBean, now carrying the new tags.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.TagPhotoPagerAdapter;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.TagData;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;
import com.melmefen.xkchrome.sdk.model.bean.ProductBean;
import com.melmefen.xkchrome.sdk.repository.StoreRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.view.ViewPagerIndicator;

public class TagProductActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    private TagPhotoPagerAdapter tagPhotoPagerAdapter;
    private PostParameterBean mPostParameterBean;

    private TagData currentTagData;
    private float percentX, percentY;

    /**
     * Launches with request code 17, so the caller should match 17 in its onActivityResult and
     * read the edited bean back under "ready_post_parameter_bean".
     */
    public static void start(Activity activity, PostParameterBean postParameterBean) {
        Intent intent = new Intent(activity, TagProductActivity.class);
        intent.putExtra("ready_post_parameter_bean", postParameterBean);
        activity.startActivityForResult(intent, 17);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_product);
        // The bean is required, because its photo list is read without a null check further down.
        mPostParameterBean = getIntent().getParcelableExtra("ready_post_parameter_bean");

        FrameLayout back = findViewById(R.id.back);
        ((ImageView) findViewById(R.id.iv_back)).setImageResource(ThemeRepository.getInstance().getIconBack());
        FrameLayout done = findViewById(R.id.done);
        mViewPager = findViewById(R.id.view_pager);
        ViewPagerIndicator viewPagerIndicator = findViewById(R.id.view_pager_indicator);

        back.setOnClickListener(this);
        done.setOnClickListener(this);

        // The pager is made a square as wide as the screen; the cast below needs the pager's
        // parent to be a LinearLayout.
        int screenWidth = DisplayUtils.getScreenWidth(this);

        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        linearLayoutParams.width = screenWidth;
        linearLayoutParams.height = screenWidth;
        mViewPager.setLayoutParams(linearLayoutParams);

        // With a single photo there is nothing to page through, so the indicator is hidden; it
        // still gets a dot count of 1.
        if (mPostParameterBean.getPhotos().size() == 1) {
            viewPagerIndicator.setVisibility(View.GONE);
        }
        viewPagerIndicator.setDotsCount(mPostParameterBean.getPhotos().size());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator dot in step with the page the user swiped to.
                viewPagerIndicator.setCurrent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tagPhotoPagerAdapter = new TagPhotoPagerAdapter(this, mPostParameterBean.getPhotos(), mViewPager);
        mViewPager.setAdapter(tagPhotoPagerAdapter);
        tagPhotoPagerAdapter.setOnTagPhotoPagerListener(new TagPhotoPagerAdapter.OnTagPhotoPagerListener() {
            @Override
            public void onPhotoClick(float percentX, float percentY) {
                // The tap position is kept in fields because the tag is only built later, in
                // onActivityResult, after the product picker returns.
                TagProductActivity.this.percentX = percentX;
                TagProductActivity.this.percentY = percentY;
                SelectProductActivity.start(TagProductActivity.this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            // Back finishes without calling setResult, so the caller receives RESULT_CANCELED and
            // none of the tags added here.
            finish();
        } else if (view.getId() == R.id.done) {
            Intent intent = new Intent();
            // The same bean that came in goes back out, with tags added to its photos' tag lists.
            intent.putExtra("ready_post_parameter_bean", mPostParameterBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles request code 16 with RESULT_OK and non-null data.
        if (requestCode == 16 && resultCode == RESULT_OK && data != null) {
            // Reads the chosen id with -1 as the default and looks up the full product in
            // StoreRepository.
            int selectProductId = data.getIntExtra("select_product_id", -1);
            ProductBean productBean = StoreRepository.getInstance().getSearchProductData(selectProductId);

            // Uses the percentages saved at the last photo tap, then copies the product's id,
            // image, name and prices into the tag.
            currentTagData = new TagData(percentX, percentY);
            currentTagData.productId = productBean.getProductId();
            currentTagData.productImage = productBean.getDefaultImageUrl();
            currentTagData.productName = productBean.getProductName();
            currentTagData.defaultPrice = productBean.getDefaultPrice();
            currentTagData.minPrice = productBean.getMinPrice();
            currentTagData.maxPrice = productBean.getMaxPrice();

            // The tag goes to the photo on the pager's current page, which is expected to be the
            // page that was tapped before selection opened.
            int currentItem = mViewPager.getCurrentItem();
            PhotoData photoData = mPostParameterBean.getPhotos().get(currentItem);
            // Duplicates are found through TagData's equality. A match only shows a dismissible
            // notice and adds nothing.
            if (photoData.tags.contains(currentTagData)) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(TagProductActivity.this);
                dialog.setCancelable(true)
                        .setMessage(R.string.the_product_has_been_tagged)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            } else {
                photoData.tags.add(currentTagData);
                // Tells the adapter about the new tag so the page at currentItem can draw it.
                tagPhotoPagerAdapter.updateTagData(photoData, currentTagData, currentItem);
            }
        }
    }
}

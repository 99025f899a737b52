/*
 * Edits the product tags of the video carried by the incoming parameter bean. onCreate fills the
 * adapter from the store's product cache. Picks arrive in onActivityResult, and deletes come from
 * the row buttons. Each change updates mVideoData.tags and the adapter rows together. Done returns
 * the same mPostParameterBean object that came in.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.AddProductTagAdapter;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.databinding.ActivityAddProductTagBinding;
import com.melmefen.xkchrome.sdk.model.TagData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;
import com.melmefen.xkchrome.sdk.model.bean.ProductBean;
import com.melmefen.xkchrome.sdk.repository.StoreRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tags products on a video post. The video plays on top; below is the list of tagged products,
 * each with a delete button. Add tag picks a product (SelectProductActivity); done hands the
 * parameter bean back with the video's tags. A video tag has no place on the picture, so it is put
 * at the centre.
 */
public class AddProductTagActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same key is used for the incoming extra and the result extra.
     */
    private static final String READY_POST_PARAMETER_BEAN = "ready_post_parameter_bean";

    private ActivityAddProductTagBinding binding;
    private PostParameterBean mPostParameterBean;
    private VideoData mVideoData;
    private AddProductTagAdapter mAdapter;

    /**
     * Started for result with request code 18; the result carries the bean under the same key.
     */
    public static void start(Activity activity, PostParameterBean postParameterBean) {
        Intent intent = new Intent(activity, AddProductTagActivity.class);
        intent.putExtra(READY_POST_PARAMETER_BEAN, postParameterBean);
        activity.startActivityForResult(intent, 18);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddProductTagBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Without a bean or its video data, the screen closes at once. mVideoData then stays null,
        // which is why onDestroy skips the release.
        mPostParameterBean = getIntent().getParcelableExtra(READY_POST_PARAMETER_BEAN);
        mVideoData = mPostParameterBean == null ? null : mPostParameterBean.getVideoData();
        if (mVideoData == null) {
            finish();
            return;
        }
        binding.videoView.setVideo(mVideoData);

        mAdapter = new AddProductTagAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(mAdapter);
        // The products already tagged come from the search cache they were picked from.
        List<ProductBean> products = new ArrayList<>();
        // A tag whose product is missing from the cache stays in tags but gets no row, so the list
        // can show fewer products than there are tags.
        for (TagData tagData : mVideoData.tags) {
            ProductBean productBean = StoreRepository.getInstance().getSearchProductData(tagData.productId);
            if (productBean != null) {
                products.add(productBean);
            }
        }
        mAdapter.setList(products);
        // Only the delete button inside a row reports clicks. It removes the product at that
        // adapter position.
        mAdapter.addChildClickViewIds(R.id.delete);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.delete) {
                removeTag(mAdapter.getItem(position));
            }
        });
        updateTagsLayout();

        binding.addTag.setOnClickListener(this);
        binding.done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.addTag) {
            // The pick is expected back under request code 16, the only code onActivityResult
            // handles.
            SelectProductActivity.start(this);
        } else if (v == binding.done) {
            Intent intent = new Intent();
            intent.putExtra(READY_POST_PARAMETER_BEAN, mPostParameterBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 && resultCode == RESULT_OK && data != null) {
            // A missing extra gives -1. Any id the cache does not know returns here without adding
            // a tag.
            int selectProductId = data.getIntExtra("select_product_id", -1);
            ProductBean productBean = StoreRepository.getInstance().getSearchProductData(selectProductId);
            if (productBean == null) {
                return;
            }
            // The 0.5f, 0.5f coordinates place the tag at the centre, as fractions of width and
            // height. Prices and image are copied from the cached product at pick time.
            TagData tagData = new TagData(productBean.getProductId(), 0.5f, 0.5f,
                    productBean.getDefaultImageUrl(), productBean.getProductName(),
                    productBean.getDefaultPrice(), productBean.getMinPrice(), productBean.getMaxPrice());
            // TagData is equal by product id, so a product can be tagged once.
            if (mVideoData.tags.contains(tagData)) {
                new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setMessage(R.string.the_product_has_been_tagged)
                        .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                        .create().show();
            } else {
                // The tag list and the adapter rows are changed together so the panel shows what
                // the result will carry.
                mVideoData.tags.add(tagData);
                mAdapter.addData(productBean);
                updateTagsLayout();
            }
        }
    }

    /**
     * Removes every tag with the product's id, not only the first, and then removes the row. An
     * Iterator is used because removing inside a for-each loop would throw
     * ConcurrentModificationException.
     */
    private void removeTag(ProductBean productBean) {
        Iterator<TagData> iterator = mVideoData.tags.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().productId == productBean.getProductId()) {
                iterator.remove();
            }
        }
        mAdapter.remove(productBean);
        updateTagsLayout();
    }

    private void updateTagsLayout() {
        // The tags panel is hidden while there are no tags and reappears after the first add.
        binding.tagsLayout.setVisibility(mVideoData.tags.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.videoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.videoView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only when the screen got past the null check in onCreate.
        if (mVideoData != null) {
            binding.videoView.release();
        }
    }
}

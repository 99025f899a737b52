/*
 * Shows one product's customer photos by placing a CustomerFragment, built from the product id and
 * starting position that start passes, into the root view. A back button closes the screen.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.ui.fragment.CustomerFragment;

public class CustomerPhotoActivity  extends BaseActivity {
    public static final String CUSTOMER_PHOTO_POSITION = "customer_photo_position";

    public static void start(Activity activity, int productId, int position){
        Intent intent = new Intent(activity, CustomerPhotoActivity.class);
        intent.putExtra("product_id", productId);
        intent.putExtra(CUSTOMER_PHOTO_POSITION, position);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_photos);

        ((ImageView)findViewById(R.id.iv_back)).setImageResource(ThemeRepository.getInstance().getIconBack());

        // -1 marks a missing product id, and then the activity closes and returns before any
        // fragment is added.
        int productId = getIntent().getIntExtra("product_id", -1);
        if(productId == -1){
            finish();
            return;
        }
        // Defaults to 0 when no position was passed, and the value goes to CustomerFragment
        // unchanged.
        int position = getIntent().getIntExtra(CUSTOMER_PHOTO_POSITION, 0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment root_view already holds before adding the new one.
        transaction.replace(R.id.root_view, CustomerFragment.newInstance(productId, position));
        transaction.commit();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Shows the customer-service screen. A themed back button closes it, and three image buttons each
 * open a fixed web page through AgentWebActivity, one of them a Facebook page and one an Instagram
 * page. The email, phone, office-hour and report views are looked up from the layout and kept in
 * fields.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;

public class CustomerServiceActivity extends BaseActivity {
    TextView phone;
    TextView email;
    TextView hour;
    TextView report;
    ImageView melmefen, facebook, instagram;
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CustomerServiceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);

        FrameLayout mBackBtn = findViewById(R.id.back);

        ((ImageView)findViewById(R.id.iv_back)).setImageResource(ThemeRepository.getInstance().getIconBack());

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        email = findViewById(R.id.company_email);
        phone = findViewById(R.id.company_phone);
        hour = findViewById(R.id.office_hour);
        report = findViewById(R.id.report_issue);
        melmefen = findViewById(R.id.melmefen);
        melmefen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every link goes through openWebsite, which passes this activity and the URL to
                // AgentWebActivity.newInstance.
                openWebsite("https://www.vendor.example/");
            }
        });

        facebook = findViewById(R.id.facebook);
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebsite("https://www.facebook.com/vendorpage/");
            }
        });
        instagram = findViewById(R.id.instagram);
        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebsite("https://www.instagram.com/vendorpage/");
            }
        });

        getCompanyInfo();
    }

    /**
     * Opens the dialer with the phone view's text as a tel: number. ACTION_DIAL only fills in the
     * number and does not place the call.
     */
    private void dialContactNo() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+phone.getText().toString()));
        startActivity(intent);
    }

    /**
     * Addresses a mail to the email view's text. ACTION_SENDTO with a mailto URI offers only apps
     * that handle that scheme, and the subject is added only when it is non-null.
     */
    private void openEmailBox(String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email.getText().toString(), null));
        if(subject != null){
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    private void openWebsite(String url){
        AgentWebActivity.newInstance(this,url);
    }

    private void getCompanyInfo() {
    }
}

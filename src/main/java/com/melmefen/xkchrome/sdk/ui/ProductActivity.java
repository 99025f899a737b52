/*
 * Shows one product's detail screen. It reads a product id from the launching intent, then takes
 * the product from a shared store if it is already loaded, or fetches it over the API. The product
 * fills an image pager, a description web view, a price or variant list, and a buy button. A
 * customer photo bar is set up with the same id and hidden when it reports no posts. While
 * registered on the default EventBus, post-delete and report-delete events remove the matching
 * post from that bar's adapter. Tapping buy records a click through the API and opens the
 * product's website link in a web activity.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.common.base.Charsets;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.ProductPhotoAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.base.lifecycle.DefaultLifecycleProvider;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.model.bean.FeaturedPostBean;
import com.melmefen.xkchrome.sdk.model.bean.PostBean;
import com.melmefen.xkchrome.sdk.model.bean.ProductBean;
import com.melmefen.xkchrome.sdk.model.bean.VariantBean;
import com.melmefen.xkchrome.sdk.model.event.PostDeleteEvent;
import com.melmefen.xkchrome.sdk.model.event.ReportDeleteEvent;
import com.melmefen.xkchrome.sdk.repository.StoreRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.ColorUtil;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.view.CustomerPostBarView;
import com.melmefen.xkchrome.sdk.view.ViewPagerIndicator;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class ProductActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key: start writes the product id under it, and onCreate reads it back.
     */
    public static final String PRODUCT_ID = "product_id";

    /**
     * Holds -1 when the extra is missing, in which case onCreate finishes at once.
     */
    private int mProductId;
    /**
     * Assigned only in updateLayout, so it stays null until product data arrives; onClick checks
     * it before use.
     */
    private ProductBean mProductData;

    private LinearLayout featureLayout;
    private TextView onePrice;
    private LinearLayout variantsLayout;
    private TextView productName;
    private TextView tvBuyNow;
    private ViewPager viewPager;
    private ViewPagerIndicator viewPagerIndicator;
    private CustomerPostBarView recyclerView;
    private TextView customerPhotoText;

    public static void start(Activity activity, int productId) {
        Intent intent = new Intent(activity, ProductActivity.class);
        intent.putExtra(PRODUCT_ID, productId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        // Without the extra the default -1 comes back and the activity closes before registering
        // on EventBus or touching any view.
        mProductId = getIntent().getIntExtra(PRODUCT_ID, -1);
        if (mProductId == -1) {
            finish();
            return;
        }

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        FrameLayout back = findViewById(R.id.back);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setImageResource(ThemeRepository.getInstance().getIconBack());

        viewPager = findViewById(R.id.view_pager);
        viewPagerIndicator = findViewById(R.id.view_pager_indicator);
        productName = findViewById(R.id.product_name);
        featureLayout = findViewById(R.id.feature);
        tvBuyNow = findViewById(R.id.tvBuyNow);
        // Stays hidden until updateLayout finds a usable website link.
        tvBuyNow.setVisibility(View.GONE);
        onePrice = findViewById(R.id.one_price);
        variantsLayout = findViewById(R.id.variants);

        customerPhotoText = findViewById(R.id.customer_photo_text);
        recyclerView = findViewById(R.id.customer_photo_gallery);
        // The bar loads posts for this product id itself; the listener below only toggles
        // visibility from its result.
        recyclerView.initCustomerPostBar(mProductId);
        recyclerView.setDataLoadStateListener(new CustomerPostBarView.DataLoadStateListener() {
            @Override
            public void onDataLoadSuccess(List<PostBean> featuredPosts) {
                // A null or empty list hides both the caption and the gallery; one or more posts
                // shows both.
                if (featuredPosts == null || featuredPosts.size() == 0) {
                    customerPhotoText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    customerPhotoText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

        back.setOnClickListener(this);
        tvBuyNow.setOnClickListener(this);

        // Makes the pager square at full screen width, so a 1080 px wide screen gives a 1080 by
        // 1080 pager; the cast requires the pager's parent to be a FrameLayout.
        int screenWidth = DisplayUtils.getScreenWidth(this);
        Log.e("TAG", "screen width = " + screenWidth);
        FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams)this.viewPager.getLayoutParams();
        lparams.width = screenWidth;
        lparams.height = screenWidth;
        this.viewPager.setLayoutParams(lparams);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page numbers are 1-based: for image URLs "a,b,c", position 0 gives select_page
                // "1" and max_page "3".
                HashMap<String, String> params = new HashMap<>();
                params.put("select_page", Integer.toString(position + 1));
                params.put("max_page", Integer.toString(mProductData.getProductImageUrls().split(",").length));
                viewPagerIndicator.setCurrent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        loadData();
    }

    private void loadData(){
        // The cached product is used only when isLoad says it is fully loaded. Otherwise the
        // detail is fetched, any cached entry is filled from the response with copy so later
        // openings can skip the request, and the layout is built from the response itself.
        ProductBean product = StoreRepository.getInstance().getProductData(mProductId);
        if(product != null && product.isLoad()){
            updateLayout(product);
        }else {
            ApiHelperImpl.getInstance().getProductsDetails(mProductId, new DataConversionApiCallback<ProductBean>(this) {
                @Override
                protected void success(ProductBean value) {
                    ProductBean product = StoreRepository.getInstance().getProductData(mProductId);
                    if(product != null){
                        product.copy(value);
                    }
                    updateLayout(value);
                }
            });
        }
    }

    private void updateLayout(ProductBean productBean) {
        this.mProductData = productBean;

        // Image URLs arrive as one comma-separated string, so "a.jpg,b.jpg" gives two pages and
        // two dots. A single image hides the indicator but still sets its dot count to 1.
        String[] images = mProductData.getProductImageUrls().split(",");
        ProductPhotoAdapter adapter = new ProductPhotoAdapter(this, images);
        viewPager.setAdapter(adapter);
        if (images.length == 1) {
            viewPagerIndicator.setVisibility(View.GONE);
        }
        viewPagerIndicator.setDotsCount(images.length);

        productName.setText(mProductData.getProductName());

        LayoutInflater inflater = LayoutInflater.from(this);
        //feature
        if(!TextUtils.isEmpty(mProductData.getProductDesc())){
            View view = inflater.inflate(R.layout.product_feature_row_web, featureLayout, false);
            WebView webView = view.findViewById(R.id.web);
            String html = "<!DOCTYPE html>\n" +
                    "<html>\n" +
                    " <head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\" /> <style> p img{max-width: 100%;height: auto}p img{max-width: 100%;margin: 0 auto;}img{max-width:100%;}</style> </head> \n" +
                    " <body><font color=\"" + ColorUtil.colorIntToHex(ThemeRepository.getInstance().getTextColorProductDesc()).replace("ff", "").replace("FF", "") +"\" face=\"Helvetica\">" + mProductData.getProductDesc() + "</font></body>\n" + "</html>";
            // The page is parsed with Jsoup so that each text node directly inside a link can be
            // wrapped in a font element with the theme link colour; this overrides the body font
            // colour for link text.
            Document document = Jsoup.parse(html);
            Elements links = document.select("a[href]");
            String color = ColorUtil.colorIntToHex(ThemeRepository.getInstance().getLinkColor());
            for (int i = 0; i < links.size(); i++) {
                List list = links.get(i).textNodes();
                if (list.size() > 0) {
                    for (int j = 0; j < list.size(); j++) {
                        TextNode textNode = (TextNode) list.get(j);
                        textNode.wrap("<font color=\"" + color + "\"></font>");
                    }
                }
            }
            webView.setBackgroundColor(Color.TRANSPARENT);
            // Every navigation from the description opens the URL in AgentWebActivity. Returning
            // true stops the WebView from loading the URL itself.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    AgentWebActivity.newInstance(ProductActivity.this, url);
                    return true;
                }
            });
            // Loads the modified document rather than the raw string, so the link colouring takes
            // effect; the base URL is null.
            webView.loadDataWithBaseURL(null, document.toString(), "text/html", Charsets.UTF_8.toString(), null);

            // An empty description adds no row at all.
            featureLayout.addView(view);
        }
        //variants
        if (mProductData.getVariants().size() == 1) {
            int price = mProductData.getMinPrice() / 100;
            int cent = mProductData.getMinPrice() % 100;
            if (cent > 0) {
                onePrice.setText(String.format("$%d.%02d", price, cent));
            } else {
                onePrice.setText(String.format("$%d", price));
            }
            variantsLayout.setVisibility(View.GONE);
        } else {
            // Any other variant count, including zero, hides the single price and lists one row
            // per variant; zero variants leaves the list empty.
            onePrice.setVisibility(View.GONE);

            for (VariantBean variant : mProductData.getVariants()) {
                View view = inflater.inflate(R.layout.variant_row, variantsLayout, false);
                TextView variant_name = view.findViewById(R.id.variant_name);
                TextView variant_price = view.findViewById(R.id.variant_price);
                variant_name.setText(variant.getVariantName());

                int price = variant.getVariantPrice();
                // A variant price of 0 falls back to the product's default price. That price is
                // also written back into the variant bean, so the bean is changed, not only the
                // display.
                if (price == 0) {
                    price = mProductData.getDefaultPrice(); //if variant doesn't have a specific price, then use default price
                    variant.setVariantPrice(price);
                }
                // Same cents formatting as the single price: 999 gives "$9.99" and 500 gives "$5".
                int dollar = price / 100;
                int cent = price % 100;
                if (cent > 0) {
                    variant_price.setText(String.format("$%d.%02d", dollar, cent));
                } else {
                    variant_price.setText(String.format("$%d", dollar));
                }

                variantsLayout.addView(view);
            }
        }

        // The buy button shows only for a non-empty link beginning with "http", which also matches
        // "https"; any other link keeps it hidden.
        String buyUrl = mProductData.getWebsiteLink();
        if (TextUtils.isEmpty(buyUrl)){
            tvBuyNow.setVisibility(View.GONE);
        } else if (buyUrl.startsWith("http")){
            tvBuyNow.setVisibility(View.VISIBLE);
        } else {
            tvBuyNow.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the HTML on the localized key-features string and proceeds only when exactly two
     * parts result. It then takes the text between the first ul tags after the key, strips
     * newlines and opening li tags, and splits on closing li tags. For example
     * "...KEY<ul><li>A</li><li>B</li></ul>" gives ["A","B"], since String.split drops the trailing
     * empty part. Otherwise it returns null.
     */
    private String[] getFeatures(String html) {
        String key = getString(R.string.key_features);
        String[] split = html.split(key);
        if (split.length == 2) {
            String s = split[1].split("<ul>")[1].split("</ul>")[0].replaceAll("\n", "").replaceAll("<li[^>]*>", "");
            return s.split("</li>");
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the finished activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * As a sticky subscriber it also receives the last posted event of this type when it
     * registers. Nothing happens until the photo bar has an adapter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostDeleteEvent message) {
        if (recyclerView.getAdapter() == null) {
            return;
        }
        // A post that is not in the list gives -1 and is left alone.
        final int position = findPostDataPosition(message.getPostId());
        if (position != -1) {
            recyclerView.getAdapter().removeAt(position);
        }
    }

    /**
     * Removes the reported post and refreshes the whole list. If the cached product is loaded, its
     * featured posts are replaced with the adapter's current data, so a later opening from the
     * cache does not bring the post back.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReportDeleteEvent message) {
        if (recyclerView.getAdapter() == null) {
            return;
        }
        final int position = findPostDataPosition(message.getPostId());
        if (position != -1) {
            recyclerView.getAdapter().removeAt(position);
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        ProductBean product = StoreRepository.getInstance().getProductData(mProductId);
        if(product != null && product.isLoad()){
            product.setFeaturedPosts(recyclerView.getAdapter().getData());
        }
    }

    /**
     * Linear scan of the adapter data that returns the index of the first post with a matching id,
     * or -1 when none matches or the list is empty.
     */
    private int findPostDataPosition(int postId) {
        int index = -1;
        List<FeaturedPostBean> featuredPostBeans = recyclerView.getAdapter().getData();
        for (int i = 0; i < featuredPostBeans.size(); i++) {
            FeaturedPostBean postBean = featuredPostBeans.get(i);
            if (postBean.getPostId() == postId) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back){
            finish();
        }else if(v.getId() == R.id.tvBuyNow){
            if(mProductData != null){
                // The click report is sent without waiting. Its callback is tied to a fresh
                // DefaultLifecycleProvider rather than this activity and ignores the result, and
                // the website opens right away whether or not the report succeeds.
                ApiHelperImpl.getInstance().productClick(mProductId, new DataConversionApiCallback<Object>(new DefaultLifecycleProvider()) {
                    @Override
                    protected void success(Object value) {
                    }
                });
                AgentWebActivity.newInstance(this, mProductData.getWebsiteLink());
            }
        }
    }
}

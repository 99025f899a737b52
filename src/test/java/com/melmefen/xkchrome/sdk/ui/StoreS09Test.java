package com.melmefen.xkchrome.sdk.ui;

import static com.melmefen.xkchrome.sdk.SdkTestHost.waitFor;
import static com.melmefen.xkchrome.sdk.ui.FollowS06Test.list;
import static com.melmefen.xkchrome.sdk.ui.FollowS06Test.next;
import static com.melmefen.xkchrome.sdk.ui.FollowS06Test.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.ServerUser;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.view.CustomerPostBarView;
import com.melmefen.xkchrome.sdk.view.PriceView;
import com.melmefen.xkchrome.sdk.view.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** S09: the store from the SDK's entry, a product with its variants, customers' photos and buy link, the contact page, and picking a product to tag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreS09Test {

    @Test
    public void storeProductCustomerPhotosAndSelect() {
        ServerUser ann = ServerUser.signIn("ann-9", "ann");
        ann.postTagged("my kit", 1001);
        SdkTestHost.signIn("me-9", "meg", "meg@mail.example");
        TeamCircleSDK.getInstance().openStoreActivity();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, started).setup().get();
        // the first top category, "Light kits": its five products
        waitFor(() -> list(store, 0) != null && list(store, 0).getAdapter().getItemCount() == 5);
        RecyclerView products = list(store, 0);
        Finger.tap(row(products, 0));

        ProductActivity product = next(store, ProductActivity.class);
        TextView name = product.findViewById(R.id.product_name);
        waitFor(() -> "Underglow kit 4 strips".contentEquals(name.getText()));
        ViewGroup variants = product.findViewById(R.id.variants);
        assertEquals(2, variants.getChildCount());
        assertEquals("$19.99", ((TextView) variants.getChildAt(0).findViewById(R.id.variant_price)).getText().toString());
        CustomerPostBarView bar = product.findViewById(R.id.customer_photo_gallery);
        RecyclerView customers = (RecyclerView) bar.getChildAt(0);
        waitFor(() -> customers.getAdapter().getItemCount() == 1);
        ScrollView page = (ScrollView) ((ViewGroup) product.findViewById(R.id.bottomsheet)).getChildAt(0);
        page.scrollTo(0, bar.getTop());
        Finger.tap(row(customers, 0));
        Intent photos = shadowOf(product).getNextStartedActivity();
        assertEquals(CustomerPhotoActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(1001, photos.getIntExtra("product_id", 0));
        CustomerPhotoActivity customerPhotos = Robolectric.buildActivity(CustomerPhotoActivity.class, photos).setup().get();
        RecyclerView feed = customerPhotos.findViewById(R.id.recycler_view);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 1);
        assertEquals("ann", ((TextView) row(feed, 0).findViewById(R.id.username)).getText().toString());
        View buy = product.findViewById(R.id.tvBuyNow);
        page.scrollTo(0, buy.getTop());
        Finger.tap(buy);
        assertEquals(AgentWebActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> SdkTestHost.server().requests.stream().anyMatch(r -> r.contains("/store/products/1001/click")));

        Finger.tap(store.findViewById(R.id.contact));
        CustomerServiceActivity contact = next(store, CustomerServiceActivity.class);
        Finger.tap(contact.findViewById(R.id.instagram));
        assertEquals("https://www.instagram.com/vendorpage/", shadowOf(contact).getNextStartedActivity().getStringExtra("agent_web_url"));

        Intent pick = new Intent(RuntimeEnvironment.getApplication(), SelectProductActivity.class);
        SelectProductActivity select = Robolectric.buildActivity(SelectProductActivity.class, pick).setup().get();
        waitFor(() -> list(select, 0) != null);
        ((SearchView) select.findViewById(R.id.searchView)).getInputEditText().setText("clips");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the search box waits 200 ms for typing to stop
        RecyclerView found = select.findViewById(R.id.product_list);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        Finger.tap(row(found, 0));
        Finger.tap(select.findViewById(R.id.done));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(1010, shadowOf(select).getResultIntent().getIntExtra("select_product_id", 0));
    }

    @Test
    public void priceTagKeepsTheLeadingZeroOfTheCents() {
        PriceView price = new PriceView(RuntimeEnvironment.getApplication(), 1905, 0, 0);
        price.layout(0, 0, 400, 120);
        List<String> drawn = new ArrayList<>();
        price.draw(new Canvas(Bitmap.createBitmap(400, 120, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        assertEquals(Arrays.asList("$", "19", ".05"), drawn);
    }
}

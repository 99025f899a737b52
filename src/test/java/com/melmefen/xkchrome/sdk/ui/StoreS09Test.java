/*
 * Tests the store screens against the local server's catalog. The first test walks from the SDK's
 * store entry to a product. From there it opens the customer photos, the buy link, which must
 * reach the server as a click request, and the contact page's link, and then picks a product in
 * the picker, which returns its id as a result. The second test enlarges one category through
 * reflection on the server's product map, so paging can be seen in both the picker and the store.
 * shownList finds the list of the resumed pager page, and swipeUp drags through the whole window.
 * A last test records the strings PriceView draws.
 */
package com.melmefen.xkchrome.sdk.ui;

import static com.melmefen.xkchrome.sdk.SdkTestHost.waitFor;
import static com.melmefen.xkchrome.sdk.ui.FollowS06Test.list;
import static com.melmefen.xkchrome.sdk.ui.FollowS06Test.next;
import static com.melmefen.xkchrome.sdk.ui.FollowS06Test.openTab;
import static com.melmefen.xkchrome.sdk.ui.FollowS06Test.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

/** S09: the store from the SDK's entry, a product with its variants, customers' photos and buy link, the contact page, and picking a product to tag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreS09Test {

    @Test
    public void storeProductCustomerPhotosAndSelect() {
        // Ann's post is tagged with product 1001, so that product's page shows exactly one
        // customer post.
        ServerUser ann = ServerUser.signIn("ann-9", "ann");
        ann.postTagged("my kit", 1001);
        SdkTestHost.signIn("me-9", "meg", "meg@mail.example");
        TeamCircleSDK.getInstance().openStoreActivity();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, started).setup().get();
        // the first top category, "Light kits": its five products
        waitFor(() -> list(store, 0) != null && list(store, 0).getAdapter().getItemCount() == 5);
        RecyclerView products = list(store, 0);
        // The first row of the first category is product 1001, as the later product_id check
        // confirms.
        Finger.tap(row(products, 0));

        ProductActivity product = next(store, ProductActivity.class);
        TextView name = product.findViewById(R.id.product_name);
        waitFor(() -> "Underglow kit 4 strips".contentEquals(name.getText()));
        ViewGroup variants = product.findViewById(R.id.variants);
        assertEquals(2, variants.getChildCount());
        // The first variant row shows $19.99.
        assertEquals("$19.99", ((TextView) variants.getChildAt(0).findViewById(R.id.variant_price)).getText().toString());
        CustomerPostBarView bar = product.findViewById(R.id.customer_photo_gallery);
        RecyclerView customers = (RecyclerView) bar.getChildAt(0);
        waitFor(() -> customers.getAdapter().getItemCount() == 1);
        // The product page scrolls inside the bottom sheet's first child. It is scrolled to the
        // customer bar so the row tapped next is on screen.
        ScrollView page = (ScrollView) ((ViewGroup) product.findViewById(R.id.bottomsheet)).getChildAt(0);
        page.scrollTo(0, bar.getTop());
        Finger.tap(row(customers, 0));
        Intent photos = shadowOf(product).getNextStartedActivity();
        assertEquals(CustomerPhotoActivity.class.getName(), photos.getComponent().getClassName());
        // The customer photo screen gets the product's id in the "product_id" extra.
        assertEquals(1001, photos.getIntExtra("product_id", 0));
        CustomerPhotoActivity customerPhotos = Robolectric.buildActivity(CustomerPhotoActivity.class, photos).setup().get();
        RecyclerView feed = customerPhotos.findViewById(R.id.recycler_view);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 1);
        assertEquals("ann", ((TextView) row(feed, 0).findViewById(R.id.username)).getText().toString());
        View buy = product.findViewById(R.id.tvBuyNow);
        // Buy Now sits lower on the page, so the page is scrolled to it before the tap.
        page.scrollTo(0, buy.getTop());
        Finger.tap(buy);
        assertEquals(AgentWebActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());
        // Besides opening the web screen, Buy Now sends a click request for product 1001, found
        // among the requests the local server has logged.
        waitFor(() -> SdkTestHost.server().requests.stream().anyMatch(r -> r.contains("/store/products/1001/click")));

        Finger.tap(store.findViewById(R.id.contact));
        CustomerServiceActivity contact = next(store, CustomerServiceActivity.class);
        Finger.tap(contact.findViewById(R.id.instagram));
        // The contact page opens its link in the web screen, passing the address as
        // "agent_web_url".
        assertEquals("https://www.instagram.com/vendorpage/", shadowOf(contact).getNextStartedActivity().getStringExtra("agent_web_url"));

        Intent pick = new Intent(RuntimeEnvironment.getApplication(), SelectProductActivity.class);
        SelectProductActivity select = Robolectric.buildActivity(SelectProductActivity.class, pick).setup().get();
        waitFor(() -> list(select, 0) != null);
        ((SearchView) select.findViewById(R.id.searchView)).getInputEditText().setText("clips");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the search box waits 200 ms for typing to stop
        RecyclerView found = select.findViewById(R.id.product_list);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        // Tapping the row selects the product, and done returns RESULT_OK with its id, 1010, under
        // "select_product_id".
        Finger.tap(row(found, 0));
        Finger.tap(select.findViewById(R.id.done));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(1010, shadowOf(select).getResultIntent().getIntExtra("select_product_id", 0));
    }

    @Test
    public void aFullFirstPageLoadsTheNextOneAtTheEnd() throws ReflectiveOperationException {
        // "Accessories" gets 12 products: a full first page of 10, then 2
        Field field = LocalServer.class.getDeclaredField("products");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Integer, JsonObject> products = (Map<Integer, JsonObject>) field.get(SdkTestHost.server());
        // Adds eight copies of product 1008, ids 1101 to 1108. Together with the category's four
        // products that gives 12: a first page of 10, then 2.
        for (int id = 1101; id <= 1108; id++) {
            // Copying deeply keeps product 1008 itself unchanged when the id and name are
            // overwritten.
            JsonObject copy = products.get(1008).deepCopy();
            copy.addProperty("productId", id);
            copy.addProperty("productName", "Cable " + id);
            products.put(id, copy);
        }
        SdkTestHost.signIn("me-9b", "meg", "meg@mail.example");

        // picking a product to tag, then the store: scrolled to the end, the page after the first comes in
        SelectProductActivity select = Robolectric.buildActivity(SelectProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectProductActivity.class)).setup().get();
        waitFor(() -> list(select, 0) != null);
        // Opens the tab at index 2, the category that received the added products.
        openTab(select.findViewById(R.id.tabs), 2);
        waitFor(() -> shownList(select) != null && shownList(select).getAdapter().getItemCount() == 10);
        swipeUp(shownList(select));
        // After the drag past the end, the second page adds its 2 products to make 12.
        waitFor(() -> shownList(select).getAdapter().getItemCount() == 12);

        // The same paging is checked again in the store, built from the intent the SDK entry
        // records.
        TeamCircleSDK.getInstance().openStoreActivity();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        waitFor(() -> list(store, 0) != null);
        openTab(store.findViewById(R.id.tabs), 2);
        waitFor(() -> shownList(store) != null && shownList(store).getAdapter().getItemCount() == 10);
        swipeUp(shownList(store));
        waitFor(() -> shownList(store).getAdapter().getItemCount() == 12);
    }

    /** The list of the page its pager shows (only that page is resumed). */
    private static RecyclerView shownList(FragmentActivity a) {
        // Each pager page is a fragment, and only the page on screen is resumed, so the first
        // resumed fragment with a list is the one shown. The method returns null when none is
        // found yet, which the waits allow for.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null && f.getView().findViewById(R.id.recycler_view) != null) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    /** A finger drawn up the list, through its window, by four times its height: to its end and on. */
    private static void swipeUp(View list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Starts at the list's horizontal centre, three quarters down, in window coordinates,
        // because the events go to the root view.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() * 3 / 4f;
        View window = list.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Forty moves 16 ms apart, each a tenth of the list's height higher. By move 40 the finger
        // has risen 4 heights.
        for (int i = 1; i <= 40; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 16 * i, MotionEvent.ACTION_MOVE, x, y - list.getHeight() / 10f * i, 0));
        }
        // UP comes at 656 ms, one step after the last move, at that same height, 4 list heights
        // above the start.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 656, MotionEvent.ACTION_UP, x, y - list.getHeight() * 4f, 0));
    }

    @Test
    public void priceTagKeepsTheLeadingZeroOfTheCents() {
        // 1905 is drawn as 19 dollars and 05 cents.
        PriceView price = new PriceView(RuntimeEnvironment.getApplication(), 1905, 0, 0);
        price.layout(0, 0, 400, 120);
        List<String> drawn = new ArrayList<>();
        // A canvas that records each string handed to drawText before drawing it, so the drawn
        // pieces can be compared in order.
        price.draw(new Canvas(Bitmap.createBitmap(400, 120, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        // The cents keep their leading zero, so the drawn pieces are "$", "19" and ".05", not
        // ".5".
        assertEquals(Arrays.asList("$", "19", ".05"), drawn);
    }
}

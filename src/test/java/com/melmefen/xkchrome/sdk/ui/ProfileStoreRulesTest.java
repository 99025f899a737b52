/*
 * Checks two rules against the local server's data: following another account moves both follow
 * counts, and product prices show as a single value or a range. The first test opens another
 * user's account page and follows, then unfollows, reading the shown follower count and the
 * signed-in user's following count from UserRepository. The second test searches the product
 * picker after its typing delay, then opens product pages by id through product, which waits for
 * the name to load.
 */
package com.melmefen.xkchrome.sdk.ui;

import static com.melmefen.xkchrome.sdk.SdkTestHost.waitFor;
import static com.melmefen.xkchrome.sdk.ui.FollowS06Test.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.ServerUser;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.view.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The rules under S05 and S09: follow counts on both sides, and single prices against price ranges. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileStoreRulesTest {

    @Test
    public void followAndUnfollowMoveBothCounts() {
        // Ann exists only on the server, and her account page is opened. Meg is signed in locally,
        // so the follow comes from Meg.
        ServerUser ann = ServerUser.signIn("ann-r", "ann");
        SdkTestHost.signIn("me-r", "meg", "meg@mail.example");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)
                .putExtra(AccountActivity.ACCOUNT_ACCOUNT_ID, ann.accountId);
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        TextView followers = a.findViewById(R.id.follower_num);
        TextView follow = a.findViewById(R.id.follow_button);
        // Waiting for the username ensures the profile has loaded before its follower count is
        // read.
        waitFor(() -> "ann".contentEquals(((TextView) a.findViewById(R.id.username)).getText()));
        assertEquals("0", followers.getText().toString());
        // The first tap follows and the second unfollows. Ann's follower count goes 0, 1, 0, and
        // Meg's following count moves with it.
        Finger.tap(follow);
        waitFor(() -> "1".contentEquals(followers.getText()));
        assertEquals(1, UserRepository.getInstance().getMe().getFollowingNum());
        Finger.tap(follow);
        waitFor(() -> "0".contentEquals(followers.getText()));
        assertEquals(0, UserRepository.getInstance().getMe().getFollowingNum());
    }

    @Test
    public void singlePriceRangeAndVariantDefaultPrice() {
        SdkTestHost.signIn("me-p", "meg", "meg@mail.example");
        SelectProductActivity select = Robolectric.buildActivity(SelectProductActivity.class).setup().get();
        SearchView search = select.findViewById(R.id.searchView);
        RecyclerView found = select.findViewById(R.id.product_list);
        search.getInputEditText().setText("pads");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the search box waits 200 ms for typing to stop
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        // "pads" finds one product, priced at a single value.
        assertEquals("$4.99", ((TextView) row(found, 0).findViewById(R.id.product_price)).getText().toString());
        search.getInputEditText().setText("clips");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // "clips" finds one product whose price is shown as a range, from $39.99 to $49.99.
        waitFor(() -> found.getAdapter().getItemCount() == 1
                && "$39.99 - $49.99".contentEquals(((TextView) row(found, 0).findViewById(R.id.product_price)).getText()));

        // one variant: one price line; a variant without its own price takes the product's default
        ProductActivity pads = product(1011);
        // Product 1011 shows one price line, and its variant list is hidden.
        assertEquals("$4.99", ((TextView) pads.findViewById(R.id.one_price)).getText().toString());
        assertEquals(View.GONE, pads.findViewById(R.id.variants).getVisibility());
        // Product 1009 shows one row per variant, and each row's price is read by position.
        ViewGroup variants = product(1009).findViewById(R.id.variants);
        assertEquals("$29.99", ((TextView) variants.getChildAt(0).findViewById(R.id.variant_price)).getText().toString());
        assertEquals("$39.99", ((TextView) variants.getChildAt(1).findViewById(R.id.variant_price)).getText().toString());
    }

    /**
     * Opens the product page for the given id and waits until the name text is non-empty, as a
     * sign the product has loaded.
     */
    private static ProductActivity product(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("product_id", id);
        ProductActivity p = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) p.findViewById(R.id.product_name)).getText().length() > 0);
        return p;
    }
}

/*
 * Drives the posts screen under Robolectric against the local HTTP server that Backend.shared()
 * starts, reaching the screen once from home and once by a direct open. The first test makes the
 * first load fail by routing every connection through a proxy on a closed port. It then retries
 * with the default route restored, walks the day strip, category chips and search box, and checks
 * both ways into the editor. The second test uses an account whose sign-in ends on the renew
 * screen, then checks the locked posts screen, the stored zero days and the plan offer. The
 * helpers read what is on screen, and rows() first idles the main looper so queued UI work has
 * landed.
 */
package com.pelrito.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrito.app.Accounts;
import com.pelrito.app.R;
import com.pelrito.app.Screens;
import com.pelrito.app.Subscription;
import com.pelrito.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Native graphics give real pixels for the decoded post images and the screenshot. The fixed
 * 360x760 dp screen keeps the number of laid-out rows, and the screenshot, the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class PostsActivityTest {

    static {
        // Starting the server in a static initializer means the server, and the pelrito.api system
        // property that shared() sets to its address, exist before the first test method runs.
        // shared() keeps one instance, so later tests in the same class loader reuse it.
        Backend.shared();
    }

    /**
     * Used only to read string resources, so the assertions compare against the same text the
     * screens show.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void postsByDayCategoryAndSearchFromHomeAfterRetryOpenTheEditor() throws Exception {
        // The cast makes the test fail at once if this sign-in does not end on the home screen.
        HomeActivity home = (HomeActivity) Accounts.signIn("7000000121", true);
        // The server out of reach: every connection goes to a closed port.
        ProxySelector direct = ProxySelector.getDefault();
        // Binding port 0 gets a free port from the system, and closing the socket at the end of
        // the try leaves that port with no listener, so connections to it are refused rather than
        // left hanging.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Every URI, whatever its host, is sent to that port as an HTTP proxy, so any client that
        // consults the default ProxySelector cannot reach the server.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed)));
            }

            // Failures are not acted on here; the test reads the outcome from the screen instead.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {}
        });
        // Declared outside the try so the assertions after the finally can use it.
        PostsActivity posts;
        try {
            home.findViewById(R.id.btn_posts).performClick();
            posts = (PostsActivity) Screens.follow(home);
            Screens.waitFor(() -> posts.findViewById(R.id.empty_box).getVisibility() == View.VISIBLE);
        } finally {
            ProxySelector.setDefault(direct);
        }
        assertEquals(app.getString(R.string.cannot_reach_server), text(posts, R.id.tv_empty));
        // With the default route back, the second load succeeds and fills three rows.
        posts.findViewById(R.id.btn_retry).performClick();
        Screens.waitFor(() -> titles(posts).size() == 3);
        assertEquals(Arrays.asList("Good Morning Sunshine", "Shop Open Today", "Believe and Grow"), titles(posts));
        assertEquals(View.GONE, posts.findViewById(R.id.empty_box).getVisibility());
        ViewGroup strip = posts.findViewById(R.id.date_strip);
        // Seven day cells. Child 2's dot is shown and child 3's hidden, which matches tapping
        // child 2 listing four posts and tapping child 3 listing none.
        assertEquals(7, strip.getChildCount());
        assertEquals(View.VISIBLE, strip.getChildAt(2).findViewById(R.id.date_dot).getVisibility());
        assertEquals(View.INVISIBLE, strip.getChildAt(3).findViewById(R.id.date_dot).getVisibility());
        // Waits until the third row's image has been decoded into a bitmap, so the screenshot
        // shows pictures and not blank cells.
        Screens.waitFor(() -> ((BitmapDrawable) ((ImageView) rows(posts).get(2).findViewById(R.id.img_post)).getDrawable()).getBitmap() != null);
        Screens.screenshot(posts, "posts_grid");

        // Switching day replaces the list. titles() idles the looper before reading, so the new
        // rows are already in place.
        strip.getChildAt(2).performClick();
        assertEquals(Arrays.asList("Happy Diwali", "Festival of Lights", "Diwali Sale", "Light Up Your Day"), titles(posts));
        ViewGroup chips = posts.findViewById(R.id.chip_group);
        List<String> cats = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) cats.add(((TextView) chips.getChildAt(i)).getText().toString());
        // The chip row for that day starts with All; chip 1, Festival, is tapped next.
        assertEquals(Arrays.asList("All", "Festival", "Business", "Quotes"), cats);
        chips.getChildAt(1).performClick();
        // Only the two Festival posts of that day remain.
        assertEquals(Arrays.asList("Happy Diwali", "Festival of Lights"), titles(posts));
        // The upper-case query LIGHTS still finds "Festival of Lights", so the search ignores
        // case.
        posts.findViewById(R.id.btn_search).performClick();
        ((EditText) posts.findViewById(R.id.et_search)).setText("LIGHTS");
        assertEquals(Arrays.asList("Festival of Lights"), titles(posts));

        strip.getChildAt(3).performClick();
        // A day with no posts clears the list and shows the empty box with its own message. Retry
        // stays hidden because nothing failed to load.
        assertTrue(titles(posts).isEmpty());
        assertEquals(app.getString(R.string.no_posts_for_day), text(posts, R.id.tv_empty));
        assertEquals(View.GONE, posts.findViewById(R.id.btn_retry).getVisibility());

        ShadowActivity shadow = shadowOf(posts);
        // Back on day 1 with the search emptied, the list shows that day's two posts.
        strip.getChildAt(1).performClick();
        ((EditText) posts.findViewById(R.id.et_search)).setText("");
        assertEquals(Arrays.asList("Fresh Start", "Weekend Offer"), titles(posts));
        rows(posts).get(1).performClick();
        // getNextStartedActivity hands out started intents in order and removes each one, so this
        // is the intent from the row tap.
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(PostEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The backend names each post's image after its 1-based position in data.json, so
        // postimage/5.png means the tapped post is the fifth entry there.
        assertEquals(Backend.shared().baseUrl() + "postimage/5.png", editor.getStringExtra(PostEditorActivity.EXTRA_IMAGE_URL));

        posts.findViewById(R.id.btn_use_own).performClick();
        // The own-image button asks for content through startActivityForResult. receiveResult then
        // feeds a picked URI back, as if a picker had answered OK.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
        editor = shadow.getNextStartedActivity();
        assertEquals(PostEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The picked URI is passed on as a string in EXTRA_IMAGE_PATH, not in EXTRA_IMAGE_URL.
        assertEquals("content://media/external/images/7", editor.getStringExtra(PostEditorActivity.EXTRA_IMAGE_PATH));
    }

    @Test
    public void expiredAccountIsRefusedStoresZeroDaysAndOffersRenew() throws Exception {
        // This sign-in ends on the renew screen. The posts screen is then opened directly, to see
        // what it does for such an account.
        assertTrue(Accounts.signIn("7000000122", false) instanceof RenewActivity);
        PostsActivity posts = Screens.open(PostsActivity.class);
        Screens.waitFor(() -> posts.findViewById(R.id.empty_box).getVisibility() == View.VISIBLE);
        // For an account with no days left, the backend answers the daily-posts request with 403
        // and code plan_expired. The screen shows the locked text instead of posts.
        assertEquals(app.getString(R.string.posts_locked), text(posts, R.id.tv_empty));
        assertEquals(View.GONE, posts.findViewById(R.id.btn_retry).getVisibility());
        // After the refused load, the subscription reads zero days left.
        assertEquals(0, Subscription.daysLeft(app));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The locked screen also shows a dialog. Its negative button closes it, so the check below
        // starts from no open offer.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // No poster without a plan: "Use my image" offers the plans instead of the picker.
        posts.findViewById(R.id.btn_use_own).performClick();
        // assertNotSame proves a new dialog was built, rather than the old one shown again.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(posts).getNextStartedActivity());
        // Pressing the positive button of the latest dialog opens the renew screen flagged
        // expired.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Intent renew = shadowOf(posts).getNextStartedActivity();
        assertEquals(RenewActivity.class.getName(), renew.getComponent().getClassName());
        assertTrue(renew.getBooleanExtra("expired", false));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<View> rows(Activity a) {
        // Advances 100 ms of looper time first, so posted and briefly delayed work runs before the
        // children are read. That work includes list updates after a filter and layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rv = a.findViewById(R.id.rv_posts);
        List<View> out = new ArrayList<>();
        // Only rows the RecyclerView has laid out are child views, so the list holds the rows on
        // screen, not every item in the adapter.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    private static List<String> titles(Activity a) {
        List<String> out = new ArrayList<>();
        // Each row's title view gives its text, in screen order from top to bottom.
        for (View row : rows(a)) out.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        return out;
    }
}

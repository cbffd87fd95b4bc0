/*
 * Sets up each post screen test with a new forum server and a signed-out session, and gives
 * helpers to sign in, open a post, wait, read shown text and drive the more menu and the comment
 * box. open and waitFor idle the main looper while polling, so results posted back to the main
 * thread are handled on the test thread. The menu helpers open the popup before reading its list,
 * and comment sends whatever text it is given.
 */
package selnotia.lbbs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevio.api.ApiManager;
import com.eltevio.dgc.entity.ItemEntity;
import com.eltevio.dgc.entity.api.LoginAutoApi;
import com.eltevio.dgc.util.user.UserSession;
import com.eltevio.stub.ForumServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selnotia.yocheese.R;

/**
 * Starts the stand-in server for each test, signed out; helpers to wait for replies and read screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    /**
     * A new server per test reloads the seed, so changes made by one test never reach the next.
     */
    protected ForumServer server;

    @Before
    public void startServer() throws Exception {
        server = new ForumServer();
        UserSession.getInstance().setUser(new LoginAutoApi());
    }

    @After
    public void stopServer() {
        // Each server binds a new free port and points the api.server property at it.
        server.stop();
    }

    /**
     * Checks first, then runs up to 300 rounds of a 20 ms sleep plus idling the main looper, about
     * six seconds in all, before failing with timed out.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static void signIn(String name, String pwd) {
        UserSession.getInstance().setUser(ApiManager.getService().loginWebsite(name, pwd, "dgc", "", "").toBlocking().first());
    }

    public static LbbsPostViewActivity open(Intent intent) throws InterruptedException {
        LbbsPostViewActivity a = Robolectric.buildActivity(LbbsPostViewActivity.class, intent).setup().get();
        // Done once the first reply page has set replyList, or if the activity finishes instead.
        waitFor(() -> a.replyList != null || a.isFinishing());
        return a;
    }

    public static LbbsPostViewActivity open(String postId) throws InterruptedException {
        return open(new Intent().putExtra("post_id", postId));
    }

    /**
     * All the text a view shows, its visible children's joined by new lines.
     */
    public static String text(View view) {
        // Hidden or gone views give nothing, children included, so matches reflect only what is
        // shown.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    public static String header(LbbsPostViewActivity a) {
        return text(a.headerView);
    }

    /**
     * Opens the more menu and gives its labels.
     */
    public static List<String> items(LbbsPostViewActivity a) {
        // The popup's list is read only after this click has opened it.
        a.titleLayout.getRightExpandLL().performClick();
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < menuList(a).getAdapter().getCount(); i++) {
            items.add(((ItemEntity) menuList(a).getAdapter().getItem(i)).getItemName());
        }
        return items;
    }

    static ListView menuList(LbbsPostViewActivity a) {
        return (ListView) a.moreMenu.getContentView().findViewById(R.id.pop_list_view);
    }

    public static void menu(LbbsPostViewActivity a, String label) {
        int i = items(a).indexOf(label);
        menuList(a).performItemClick(null, i, i);
    }

    public static void comment(LbbsPostViewActivity a, String content) {
        TextView edit = (TextView) a.commentControl.findViewById(R.id.comment_edit);
        edit.setText(content);
        shadowOf(a).setCurrentFocus(edit);
        a.commentControl.findViewById(R.id.comment_send).performClick();
    }

    public static String popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Without any popup this gives an empty string, so a contains check just fails.
        return popup == null ? "" : text(popup.getContentView());
    }

    public static Intent next(Activity a) {
        // Takes the next intent the activity started, or null if there is none.
        return shadowOf(a).getNextStartedActivity();
    }
}

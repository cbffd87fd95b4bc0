/*
 * Checks the post screen's more menu: which items each kind of account sees, and what Edit,
 * Delete, Refresh, Top, the flag toggles, slide, Move and Report do on the server and on screen.
 * Actions are picked through the menu helper and their asynchronous results awaited with waitFor;
 * a fresh open of the same post then shows that the server stored the change and did not just
 * display it.
 */
package selnotia.lbbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.eltevio.dgc.activity.EditPostActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import selnotia.yocheese.R;

public class MoreMenuTest extends ScreenTest {

    /**
     * Opens the post, reads its menu items and compares them in order with the comma-separated
     * list; a failure message names the account and the post.
     */
    static void assertItems(String who, String post, String items) throws Exception {
        assertEquals(who + " on " + post, Arrays.asList(items.split(", ")), items(open(post)));
    }

    @Test
    public void menuItemsByManagerFlagAndOwnership() throws Exception {
        // Expected lists cover a signed-out visitor, the author, a manager with flag 0 who gets
        // every management item, and a manager with flag 1 who gets channel-level items only on
        // posts of a kind it manages.
        assertItems("signed out", "p1", "Reply, Report, Refresh");
        signIn("alice", "alice123");
        assertItems("author", "p1", "Edit, Delete, Reply, Refresh");
        // On the rich-link post p3 the author loses Edit but keeps Delete.
        assertItems("author, rich link", "p3", "Delete, Reply, Refresh");
        signIn("carol", "carol123");
        assertItems("flag 0", "p1", "Top, Channel top, Mark good, Mark hot, Set as slide, Stop comments, Move, Edit, Delete, Reply, Report, Refresh");
        signIn("dave", "dave123");
        assertItems("flag 1, managed kind", "p1", "Channel top, Mark good, Mark hot, Stop comments, Edit, Delete, Reply, Report, Refresh");
        assertItems("flag 1, other kind", "p2", "Reply, Report, Refresh");
        LbbsPostViewActivity a = open("p2");
        // Reading the items leaves the menu open, and a touch down on its content view must
        // dismiss it.
        items(a);
        assertTrue(a.moreMenu.isShowing());
        a.moreMenu.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(a.moreMenu.isShowing());
    }

    @Test
    public void editSavesOnTheServerAndReloads() throws Exception {
        signIn("carol", "carol123");
        LbbsPostViewActivity a = open("p5");
        menu(a, "Edit");
        // Edit starts the edit screen for a result, passing the current subject; the result is
        // handed back with request code 89, after which the post reloads.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("Lamp wanted", intent.getStringExtra("subject"));
        Activity edit = Robolectric.buildActivity(EditPostActivity.class, intent).setup().get();
        ((TextView) edit.findViewById(R.id.edit_subject)).setText("Lamp found");
        edit.findViewById(R.id.btn_ok).performClick();
        waitFor(edit::isFinishing);
        a.onActivityResult(89, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // isLoadingPost being false confirms the reload has ended, not only that the header text
        // changed.
        waitFor(() -> header(a).contains("Lamp found") && !a.isLoadingPost);
        assertTrue(header(open("p5")).contains("Lamp found"));
        signIn("bob", "bob123");
        LbbsPostViewActivity trade = open("p2");
        menu(trade, "Edit");
        // A trade post opens a different edit screen.
        assertTrue(next(trade).getComponent().getClassName().endsWith("EditTradePostActivity"));
    }

    @Test
    public void deleteAsksThenCloses() throws Exception {
        signIn("alice", "alice123");
        LbbsPostViewActivity a = open("p3");
        menu(a, "Delete");
        // Confirming the dialog deletes the post on the server and finishes with RESULT_OK; a
        // later open of p3 then gets the server's no such post toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Robolectric.buildActivity(LbbsPostViewActivity.class, new Intent().putExtra("post_id", "p3")).setup();
        waitFor(() -> "no such post".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refreshReloadsThePost() throws Exception {
        LbbsPostViewActivity a = open("p4");
        // p4 shows one reply at first, and after Refresh the wait expects the count to reach 2.
        assertEquals("1", a.replyNumView.getText().toString());
        menu(a, "Refresh");
        waitFor(() -> a.replyNumView.getText().toString().equals("2") && a.replyList != null);
    }

    @Test
    public void topAndCancel() throws Exception {
        signIn("carol", "carol123");
        LbbsPostViewActivity a = open("p4");
        menu(a, "Top");
        // After Top the flag is 1 on screen and also on a fresh open; after Cancel top it goes
        // back to 0.
        waitFor(() -> a.topFlag == 1);
        assertEquals(1, open("p4").topFlag);
        menu(a, "Cancel top");
        waitFor(() -> a.topFlag == 0);
    }

    @Test
    public void flagsMarkTheSubjectAndStay() throws Exception {
        signIn("carol", "carol123");
        LbbsPostViewActivity first = open("p1");
        // Items and markers pair by index, in the same bit order as FlagHtmlUtils: Channel, Good,
        // Hot, Closed.
        String[] items = {"Channel top", "Mark good", "Mark hot", "Stop comments"};
        String[] marks = {"[Channel]", "[Good]", "[Hot]", "[Closed]"};
        for (int i = 0; i < items.length; i++) {
            menu(first, items[i]);
            // Copied to an effectively final local so that the lambda can read it; the loop index
            // cannot be used there.
            String mark = marks[i];
            waitFor(() -> first.subjectView.getText().toString().contains(mark));
        }
        LbbsPostViewActivity a = open("p1");
        // All four markers come before the subject in bit order, each followed by a space.
        assertEquals("[Channel] [Good] [Hot] [Closed] Hello from Main Street", a.subjectView.getText().toString());
        // Once a flag is set, its item switches to the undo label.
        assertTrue(items(a).containsAll(Arrays.asList("Cancel channel top", "Unmark good", "Unmark hot", "Allow comments")));
        menu(a, "Allow comments");
        waitFor(() -> !a.subjectView.getText().toString().contains("[Closed]"));
    }

    @Test
    public void slideSetAndUnset() throws Exception {
        signIn("carol", "carol123");
        LbbsPostViewActivity a = open("p1");
        menu(a, "Set as slide");
        // p1 toggles slide at once, p4 first asks for confirmation, and the rich-link p3 is
        // refused with a toast.
        waitFor(() -> a.postDetails.isSlide_post());
        menu(a, "Cancel slide");
        waitFor(() -> !a.postDetails.isSlide_post());
        LbbsPostViewActivity plain = open("p4");
        menu(plain, "Set as slide");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> plain.postDetails.isSlide_post());
        menu(open("p3"), "Set as slide");
        assertEquals(a.getString(R.string.xn_set_ppt_rich_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moveToAnotherChannel() throws Exception {
        signIn("carol", "carol123");
        LbbsPostViewActivity a = open("p1");
        menu(a, "Move");
        // The channel dialog is built after an asynchronous load, so the wait holds until it has a
        // list view; row 1 shows title and description on two lines.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog channels = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(text(channels.getListView().getAdapter().getView(1, null, channels.getListView())).contains("Market\nBuy and sell"));
        shadowOf(channels).clickOnItem(1);
        waitFor(() -> "Market".equals(a.kindView.getText().toString()));
        assertEquals("Market", open("p1").kindView.getText().toString());
    }

    @Test
    public void reportShowsTheServerAnswer() throws Exception {
        signIn("bob", "bob123");
        menu(open("p1"), "Report");
        // The toast shows the server's own answer text.
        waitFor(() -> "reported".equals(ShadowToast.getTextOfLatestToast()));
    }
}

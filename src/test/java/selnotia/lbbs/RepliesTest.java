/*
 * Exercises the reply list of the post screen against a new forum server: paging by footer and by
 * scroll in both orders, the guard against overlapping loads, row content, per-user delete rights,
 * replies and sub-replies, the sign-in gate and back handling. Each test opens a post through
 * ScreenTest.open, acts on views or calls activity methods, then polls with waitFor for the
 * answer. Rights come from the server for each viewer, so a post is reopened after each sign-in.
 * Reopening after a change checks that the server kept it.
 */
package selnotia.lbbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.eltevio.dgc.activity.LoginActivity;
import com.eltevio.dgc.activity.PersonalMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import selnotia.yocheese.R;

public class RepliesTest extends ScreenTest {

    @Test
    public void repliesPageByFooterAndScrollInBothOrders() throws Exception {
        // p1 has twelve replies: the first page brings ten, and the footer click brings the other
        // two.
        LbbsPostViewActivity a = open("p1");
        assertEquals(10, a.replyList.size());
        assertEquals("Welcome!", a.replyList.get(0).content);
        a.loadingStatus.performClick();
        waitFor(() -> a.replyList.size() == 12);
        // The order toggle reloads the list from the newest reply, and the wait allows replyList
        // to be null in the meantime.
        a.headerView.findViewById(R.id.iv_sequence).performClick();
        waitFor(() -> a.replyList != null && a.replyList.size() == 10);
        assertEquals("Bye", a.replyList.get(0).content);
        // First visible 3 plus 9 visible rows reaches the total of 12, the end of the list, which
        // fetches the last two replies; with the newest first, Welcome! ends up last.
        a.onScroll(a.listView, 3, 9, 12);
        waitFor(() -> a.replyList.size() == 12);
        assertEquals("Welcome!", a.replyList.get(11).content);
    }

    @Test
    public void pagingRules() throws Exception {
        LbbsPostViewActivity a = open("p1");
        // The second call comes while the first page is still loading, so only two replies are
        // added: 12, not 14.
        a.loadReplies();
        a.loadReplies();
        waitFor(() -> !a.isLoadingReplies);
        assertEquals("no overlapping page loads", 12, a.replyList.size());
        assertEquals("a short page ends paging", -2, a.pageIndex);
        a.loadReplies();
        assertFalse(a.isLoadingReplies);
        a.resetReplies();
        // This is the server's answer for a begin past the last reply, fed in directly after the
        // reset.
        a.showReplies(new JSONObject("{\"ret\":false,\"not_have\":true}"));
        assertEquals("not_have ends paging", -2, a.pageIndex);
    }

    @Test
    public void replyRowShowsAndOpensItsWriter() throws Exception {
        LbbsPostViewActivity a = open("p1");
        // Row 1 is carol's reply, layer 2, with its two sub-replies shown inline.
        View row = a.replyAdapter.getView(1, null, a.listView);
        String text = text(row);
        for (String part : new String[]{"carol", "Lv.5", "#2", "Likes 0", "Nice street.", "alice: Thank you", "carol: You are welcome"}) {
            assertTrue(text, text.contains(part));
        }
        row.findViewById(R.id.name).performClick();
        Intent intent = next(a);
        assertEquals("u3", intent.getStringExtra("user_id"));
        Activity user = Robolectric.buildActivity(PersonalMainActivity.class, intent).setup().get();
        waitFor(() -> text(user.findViewById(R.id.dj_text)).contains("Lv.5"));
    }

    @Test
    public void deleteRights() throws Exception {
        LbbsPostViewActivity a = open("p1");
        // Signed out, nothing on a reply or sub-reply is deletable or manageable, so the delete
        // icon stays gone.
        assertFalse("others", a.replyList.get(0).canDelete || a.replyList.get(0).canManage || a.replyList.get(1).subReplies.get(0).canDelete);
        assertEquals(View.GONE, a.replyAdapter.getView(0, null, a.listView).findViewById(R.id.del_iv).getVisibility());
        signIn("carol", "carol123");
        // Rights arrive with the loaded post, so the post is reopened after each sign-in.
        a = open("p1");
        // carol's manager flag lets her manage reply 0 and delete alice's sub-reply, yet canDelete
        // on that reply stays false.
        assertTrue("pm >= 0", !a.replyList.get(0).canDelete && a.replyList.get(0).canManage && a.replyList.get(1).subReplies.get(0).canDelete);
        signIn("bob", "bob123");
        a = open("p1");
        a.replyAdapter.getView(1, null, a.listView).performClick();
        comment(a, "Me too");
        // An effectively final copy for the lambda, since a is reassigned below.
        LbbsPostViewActivity b = a;
        waitFor(() -> b.replyList.get(1).subReplies.size() == 3);
        a = open("p1");
        assertTrue("writer of a sub-reply", a.replyList.get(1).subReplies.get(2).canDelete && !a.replyList.get(1).subReplies.get(0).canDelete);
        signIn("alice", "alice123");
        LbbsPostViewActivity owner = open("p1");
        assertTrue("owner", owner.replyList.get(0).canDelete);
        // As owner of p1, alice deletes reply 0; the server drops its sub-replies too, and carol's
        // reply moves first.
        owner.replyAdapter.getView(0, null, owner.listView).findViewById(R.id.del_iv).performClick();
        waitFor(() -> owner.replyList.size() == 9);
        assertEquals("Nice street.", open("p1").replyList.get(0).content);
    }

    @Test
    public void commentOnThePost() throws Exception {
        signIn("bob", "bob123");
        LbbsPostViewActivity a = open("p5");
        menu(a, "Reply");
        assertEquals(View.VISIBLE, a.commentControl.getVisibility());
        assertEquals(1, a.commentControl.getReplyLevel());
        // A blank comment gets the screen's own empty-comment toast.
        comment(a, " ");
        assertEquals(a.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
        comment(a, "A green one");
        // Sending again while the first send is in flight only shows the posting toast.
        a.commentControl.findViewById(R.id.comment_send).performClick();
        assertEquals(a.getString(R.string.oc_post_ing), ShadowToast.getTextOfLatestToast());
        // The server appends the new reply after the two existing ones and grants 2 experience,
        // which the screen shows in a popup.
        waitFor(() -> a.replyList.size() == 3);
        assertEquals("A green one", a.replyList.get(2).content);
        assertTrue(popup().contains("EXP +2"));
        assertEquals(3, open("p5").replyList.size());
    }

    @Test
    public void replyToReplyKeepsDraft() throws Exception {
        signIn("bob", "bob123");
        LbbsPostViewActivity a = open("p1");
        View row = a.replyAdapter.getView(0, null, a.listView);
        row.performClick();
        TextView edit = (TextView) a.commentControl.findViewById(R.id.comment_edit);
        assertEquals(2, a.commentControl.getReplyLevel());
        assertEquals("Reply to bob:", edit.getHint().toString());
        edit.setText("Half a thought");
        // Back hides the box but keeps the draft, which the next click on the same row brings
        // back.
        a.onBackPressed();
        assertEquals(View.GONE, a.commentControl.getVisibility());
        row.performClick();
        assertEquals("Half a thought", edit.getText().toString());
        comment(a, "Whole thought");
        waitFor(() -> a.replyList.get(0).subReplies != null);
        assertTrue(text(a.replyAdapter.getView(0, null, a.listView)).contains("bob: Whole thought"));
        // Flag bit 64 closes comments; the box is hidden first so the check can see whether the
        // click reopens it.
        a.updatePostFlag(true, 64);
        a.commentControl.setVisibility(View.GONE);
        row.performClick();
        assertEquals(View.GONE, a.commentControl.getVisibility());
        assertEquals(a.getString(R.string.xn_cur_no_allow_comment), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInGate() throws Exception {
        LbbsPostViewActivity a = open("p1");
        menu(a, "Reply");
        // Signed out, sending starts the login screen instead of posting.
        comment(a, "Hello");
        Intent intent = next(a);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.btn_ok).performClick();
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.login_name)).setText("alice");
        ((TextView) login.findViewById(R.id.login_pwd)).setText("wrong");
        login.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) login.findViewById(R.id.login_pwd)).setText("alice123");
        login.findViewById(R.id.btn_ok).performClick();
        waitFor(login::isFinishing);
        // Once signed in, the open post reloads with alice's owner rights.
        waitFor(() -> a.replyList != null && a.replyList.get(0).canDelete);
    }

    @Test
    public void messageIconBackAndDrag() throws Exception {
        LbbsPostViewActivity a = open("p1");
        a.findViewById(R.id.rl_message).performClick();
        // The message icon scrolls the first reply, just below the header views, to the top.
        waitFor(() -> a.listView.getFirstVisiblePosition() == a.listView.getHeaderViewsCount());
        menu(a, "Reply");
        a.onScrollStateChanged(a.listView, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertEquals(View.GONE, a.commentControl.getVisibility());
        menu(a, "Reply");
        // The first back only closes the comment box; the second leaves the screen.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}

/*
 * Checks the actions on an opened post: praise, collect, share with its experience reward, the
 * author and map links, the publish tip, the browsing history row, rewards, paid trade content,
 * and how the rich-link web view and the audio player follow the screen's life cycle. Most steps
 * click a view, wait for the server answer to reach the screen, then reopen the post to see that
 * the server kept the change.
 */
package selnotia.lbbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevio.dgc.ImageUrlUtils;
import com.eltevio.dgc.activity.PersonalMainActivity;
import com.eltevio.dgc.activity.RewardActivity;
import com.eltevio.dgc.widget.custom.AudioPlayLayout;
import com.eltevio.superlink.SuperLinkRL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import selnotia.yocheese.R;

public class PostActionsTest extends ScreenTest {

    @Test
    public void praiseCountsForTheUserAndTakesBack() throws Exception {
        signIn("bob", "bob123");
        LbbsPostViewActivity a = open("p1");
        // The header must show Order before Like; (?s) lets the dot match across newlines.
        assertTrue(header(a).matches("(?s).*Order.*Like.*"));
        a.zanLayout.performClick();
        // One click likes the post and sets the count to 1; a second click takes it back to 0, and
        // a fresh open reflects each state.
        waitFor(() -> a.zanCountView.getText().toString().equals("1"));
        assertTrue(open("p1").postDetails.isPraise());
        a.zanLayout.performClick();
        waitFor(() -> a.zanCountView.getText().toString().equals("0"));
        assertFalse(open("p1").postDetails.isPraise());
    }

    @Test
    public void collectNeedsSignInThenToggles() throws Exception {
        LbbsPostViewActivity a = open("p1");
        a.collectImage.performClick();
        // Collecting while signed out starts the login screen instead.
        assertTrue(next(a).getComponent().getClassName().endsWith("LoginActivity"));
        signIn("bob", "bob123");
        a.collectImage.performClick();
        // collectStates is keyed by post id; a second screen opened on the same post loads the
        // stored true state before it is toggled off.
        waitFor(() -> Boolean.TRUE.equals(a.collectStates.get("p1")));
        LbbsPostViewActivity b = open("p1");
        waitFor(() -> Boolean.TRUE.equals(b.collectStates.get("p1")));
        b.collectImage.performClick();
        waitFor(() -> Boolean.FALSE.equals(b.collectStates.get("p1")));
    }

    @Test
    public void shareShowsPostAndGivesExperienceOnce() throws Exception {
        signIn("bob", "bob123");
        LbbsPostViewActivity a = open("p1");
        a.findViewById(R.id.iv_share).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The share click starts a chooser whose wrapped EXTRA_INTENT carries the subject, a text
        // ending in the share link under the server url, and an image url.
        Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hello from Main Street", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("New here, this is my street. " + server.url() + "/share/p1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getStringExtra("imageUrl").contains("fid=101&w=500"));
        // The popup shows the experience reward; the second share, through the header button,
        // yields EXP +0.
        waitFor(() -> popup().contains("EXP +5"));
        a.headerView.findViewById(R.id.posts_details_share_friend_ll).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The friend button shares the subject and link without the post's opening text.
        assertEquals("Hello from Main Street " + server.url() + "/share/p1", ((Intent) next(a).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        waitFor(() -> popup().contains("EXP +0"));
        // MorePlatformClickListener can be built directly with any link and puts that link at the
        // end of the shared text.
        new LbbsPostViewActivity.MorePlatformClickListener(a, "http://x/share/p1").onClick(null);
        assertTrue(((Intent) next(a).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("http://x/share/p1"));
    }

    @Test
    public void authorAndLocation() throws Exception {
        LbbsPostViewActivity a = open("p1");
        a.userNameView.performClick();
        // The author name opens the personal page with user_id u1, which shows the author's
        // location in its distance view.
        Intent intent = next(a);
        assertEquals("u1", intent.getStringExtra("user_id"));
        Activity user = Robolectric.buildActivity(PersonalMainActivity.class, intent).setup().get();
        waitFor(() -> text(user.findViewById(R.id.distance)).contains("Main Street 1"));
        a.locationLayout.performClick();
        // The location opens a geo URI with the address url-encoded (spaces become %20); a post
        // without a location hides the row.
        assertEquals("geo:0,0?q=Main%20Street%201", next(a).getDataString());
        assertEquals(View.GONE, open("p4").locationLayout.getVisibility());
    }

    @Test
    public void publishTipOnceAndTipBarOpensComment() throws Exception {
        // posted_page with exp and point extras shows the publish tip with those numbers, 3 and 1.
        LbbsPostViewActivity a = open(new Intent().putExtra("page", "posted_page").putExtra("post_id", "p4").putExtra("exp", 3).putExtra("point", 1));
        assertTrue(popup(), popup().contains("Post published EXP +3 Points +1"));
        a.findViewById(R.id.posted_rl).performClick();
        assertEquals(View.VISIBLE, a.commentControl.getVisibility());
    }

    @Test
    public void openedPostIsStoredInHistory() throws Exception {
        LbbsPostViewActivity a = open("p4");
        // Opens the history database by its path with flags 0, which is read-write.
        Cursor c = SQLiteDatabase.openDatabase(a.getDatabasePath("history_0.db").getPath(), null, 0)
                .rawQuery("SELECT comm_id, subject, save_time FROM history", null);
        assertTrue(c.moveToFirst());
        assertEquals("p4 Forum rules", c.getString(0) + " " + c.getString(1));
        assertTrue(c.getLong(2) > 0);
    }

    @Test
    public void rewardThroughRewardActivity() throws Exception {
        signIn("bob", "bob123");
        LbbsPostViewActivity a = open("p1");
        // Rewards load separately, so the wait holds until their empty text shows.
        waitFor(() -> text(a.headerView).contains("No rewards yet"));
        a.headerView.findViewById(R.id.reward_btn).performClick();
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class, intent).setup().get();
        ((TextView) reward.findViewById(R.id.reward_point)).setText("2");
        reward.findViewById(R.id.btn_ok).performClick();
        waitFor(reward::isFinishing);
        // The reward screen's result goes back with request code 68; the header then lists the
        // giver with +2, and the popup shows the reward.
        a.onActivityResult(68, shadowOf(reward).getResultCode(), shadowOf(reward).getResultIntent());
        waitFor(() -> text(a.headerView).contains("bob +2"));
        assertTrue(popup().contains("rewarded EXP +1 Points +2"));
    }

    @Test
    public void tradePostShowsWholeContentOnlyWhenPaid() throws Exception {
        signIn("alice", "alice123");
        LbbsPostViewActivity a = open("p2");
        // Before payment only the free part shows; a buy tap first gets unpaid, and once the
        // server marks u1 as having bought p2 a second tap shows the full text.
        assertEquals("Blue city bike\n", text(a.headerView.findViewById(R.id.dynamic_view)));
        a.headerView.findViewById(R.id.trade_buy).performClick();
        waitFor(() -> "unpaid".equals(ShadowToast.getTextOfLatestToast()));
        server.setPurchased("u1", "p2");
        a.headerView.findViewById(R.id.trade_buy).performClick();
        waitFor(() -> text(a.headerView.findViewById(R.id.dynamic_view)).contains("good tyres"));
    }

    @Test
    public void richLinkWebViewFollowsTheScreen() throws Exception {
        // webViews is a static list shared across tests, so it is cleared first; p3 registers one
        // web view, and none remain after destroy.
        SuperLinkRL.webViews.clear();
        ActivityController<LbbsPostViewActivity> c = Robolectric.buildActivity(LbbsPostViewActivity.class, new Intent().putExtra("post_id", "p3")).setup();
        waitFor(() -> c.get().replyList != null);
        assertEquals(1, SuperLinkRL.webViews.size());
        c.pause().resume().pause().stop().destroy();
        assertTrue(SuperLinkRL.webViews.isEmpty());
    }

    @Test
    public void audioPlaysAndStopsOnPause() throws Exception {
        ActivityController<LbbsPostViewActivity> c = Robolectric.buildActivity(LbbsPostViewActivity.class, new Intent().putExtra("post_id", "p1")).setup();
        waitFor(() -> c.get().replyList != null);
        ViewGroup pictures = c.get().headerView.findViewById(R.id.dynamic_view);
        ImageView logo = c.get().headerView.findViewById(R.id.logo);
        // Waits until the logo and the second picture in the content area have drawables, so the
        // header is fully built before the audio check.
        waitFor(() -> logo.getDrawable() != null && ((ImageView) pictures.getChildAt(1)).getDrawable() != null);
        AudioPlayLayout audio = c.get().audioLayout;
        // The audio url is built from the audio_url resource and id 501; ShadowMediaPlayer needs
        // media info registered for that exact data source before it can play.
        String url = ImageUrlUtils.getUrl(audio.getContext(), R.string.audio_url, "501");
        assertTrue(url.startsWith(server.url() + "/api?"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo());
        assertEquals(View.VISIBLE, audio.getVisibility());
        audio.performClick();
        assertTrue(audio.isPlaying());
        // Pausing the screen stops playback.
        c.pause();
        assertFalse(audio.isPlaying());
    }
}

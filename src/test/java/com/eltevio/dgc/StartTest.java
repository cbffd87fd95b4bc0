/*
 * Checks the main screen: the first page of hot posts fills the list and a tapped row opens that
 * post; scrolling to the end loads more; a share link is routed through MainActivity to the post;
 * and a post screen started without an id gives up.
 */
package com.eltevio.dgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import selnotia.lbbs.LbbsPostViewActivity;
import selnotia.lbbs.ScreenTest;
import selnotia.yocheese.R;

public class StartTest extends ScreenTest {

    @Test
    public void startListsHotPostsAndOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.adapter.getCount() > 0);
        ListView list = (ListView) main.findViewById(R.id.list);
        // The first load fills exactly one page of PAGE_SIZE rows.
        assertEquals(MainActivity.PAGE_SIZE, main.adapter.getCount());
        String title = main.adapter.getPost(0).getSubject();
        assertTrue(text(main.adapter.getView(0, null, list)).contains(title));
        list.performItemClick(null, 0, 0);
        LbbsPostViewActivity post = open(next(main));
        String header = header(post);
        assertTrue(header, header.contains(title) && header.contains(main.adapter.getPost(0).getUser_name()));
        assertTrue(header, header.contains("Main Street"));
    }

    @Test
    public void scrollingToTheEndAddsTheNextPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.adapter.getCount() > 0);
        // onScroll with first visible row 0, 5 visible and 5 in total reports the last row as
        // shown, which asks for the next page; the wait then expects 6 rows.
        main.onScroll(null, 0, 5, 5);
        waitFor(() -> main.adapter.getCount() == 6);
        ListView list = (ListView) main.findViewById(R.id.list);
        View pic = main.adapter.getView(0, null, list).findViewById(R.id.common_posts_pic);
        // A row picture keeps a 640 by 480 ratio; for example, width 640 gives height 480, with
        // integer division rounding down.
        assertEquals(pic.getLayoutParams().width * 480 / 640, pic.getLayoutParams().height);
        // Row 3 has no picture, so its image view is gone rather than left empty.
        assertEquals(View.GONE, main.adapter.getView(3, null, list).findViewById(R.id.common_posts_pic).getVisibility());
    }

    @Test
    public void shareLinkOpensThePostThroughMainActivity() throws Exception {
        LbbsPostViewActivity link = Robolectric.buildActivity(LbbsPostViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yocheese://post/p4"))).setup().get();
        // The screen opened from the link finishes at once and hands its intent to MainActivity,
        // which then starts the post screen with post_id p4.
        assertTrue(link.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(link)).setup().get();
        assertEquals("p4", next(main).getStringExtra("post_id"));
    }

    @Test
    public void postWithoutIdShowsHintAndCloses() throws Exception {
        LbbsPostViewActivity post = open(new Intent());
        assertTrue(post.isFinishing());
        assertEquals(post.getString(R.string.oc_comm_posts_id_error_hint), ShadowToast.getTextOfLatestToast());
    }
}

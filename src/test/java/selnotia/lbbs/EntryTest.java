/*
 * Checks how the post screen is entered and how its comment box handles photos. Each page kind
 * carries the post id in a different extra, and every one must load its expected subject; a new
 * intent reloads a running screen in place. The photo test walks through picking, removing,
 * previewing and uploading pictures, then covers a failed upload, a post with comments stopped,
 * and the nine-picture limit.
 */
package selnotia.lbbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevio.dgc.entity.ActsInfo;
import com.eltevio.dgc.entity.AudioInfo;
import com.eltevio.dgc.entity.MainImgsInfo;
import com.eltevio.dgc.entity.api.PostsSimpleInfo;
import com.eltevio.dgc.photoselector.PhotoSelectorActivity;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import selnotia.yocheese.R;

public class EntryTest extends ScreenTest {

    @Test
    public void everyPageKindOpensItsPost() throws Exception {
        AudioInfo audio = new AudioInfo();
        audio.setPost_id("p1");
        MainImgsInfo image = new MainImgsInfo();
        image.setPost_id("p4");
        ActsInfo acts = new ActsInfo();
        acts.setPost_id("p6");
        // Each intent pairs with the subject at the same index in subjects; the last intent has no
        // page extra and carries only post_id.
        Intent[] intents = {
                new Intent().putExtra("page", "audio_page").putExtra("audioInfo", audio),
                new Intent().putExtra("page", "hotInfo_page").putExtra("hotInfo", new Gson().fromJson("{post_id:p2}", PostsSimpleInfo.class)),
                new Intent().putExtra("page", "simpleInfo_page").putExtra("simpleInfo", new Gson().fromJson("{post_id:p3}", PostsSimpleInfo.class)),
                new Intent().putExtra("page", "imagesInfo_page").putExtra("mainImgsInfo", image),
                new Intent().putExtra("page", "posted_page").putExtra("post_id", "p5"),
                new Intent().putExtra("page", "acts_page").putExtra("acts_info", acts),
                new Intent().putExtra("page", "inbox_me").putExtra("post_id", "p1"),
                new Intent().putExtra("post_id", "p2")};
        String[] subjects = {"Hello from Main Street", "Selling a bike", "Useful town pages", "Forum rules", "Lamp wanted", "Sunday walk",
                "Hello from Main Street", "Selling a bike"};
        for (int i = 0; i < intents.length; i++) {
            assertEquals(subjects[i], open(intents[i]).subjectView.getText().toString());
        }
        LbbsPostViewActivity a = open(intents[0]);
        // onNewIntent on a screen that is already open must switch it to the new post; the wait on
        // replyList comes before the subject is read.
        a.onNewIntent(intents[2]);
        waitFor(() -> a.replyList != null);
        assertEquals(subjects[2], a.subjectView.getText().toString());
    }

    @Test
    public void commentBoxPhotos() throws Exception {
        // One picture is written directly in DCIM and one in DCIM/Camera; the selector list below
        // is expected to show two entries for them.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        new File(dir, "Camera").mkdirs();
        Files.write(new File(dir, "a.png").toPath(), new byte[]{1, 2});
        Files.write(new File(dir, "Camera/b.jpg").toPath(), new byte[]{3});
        // The reply menu is used only after signing in to an account that can comment on p5.
        signIn("carol", "carol123");
        LbbsPostViewActivity a = open("p5");
        menu(a, "Reply");
        GridView grid = (GridView) a.commentControl.findViewById(R.id.comment_photos);
        ListAdapter photos = grid.getAdapter();
        // Tapping the add cell starts the selector for a result, allowing up to nine pictures.
        photos.getView(0, null, grid).findViewById(R.id.iv).performClick();
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(9, intent.getIntExtra("max", 0));
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
        ListView list = (ListView) selector.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        selector.findViewById(R.id.btn_ok).performClick();
        // The selector returns result code 99, which the post screen takes with request code 2.
        assertEquals(99, shadowOf(selector).getResultCode());
        a.onActivityResult(2, 99, shadowOf(selector).getResultIntent());
        // The grid has one cell per picture plus a trailing add cell, so two picks give 3 cells
        // and deleting one gives 2.
        assertEquals(3, photos.getCount());
        photos.getView(1, null, grid).findViewById(R.id.del_iv).performClick();
        assertEquals(2, photos.getCount());
        // With a picture in cell 0, tapping it previews the picture with a view intent instead of
        // adding another.
        photos.getView(0, null, grid).findViewById(R.id.iv).performClick();
        assertEquals(Intent.ACTION_VIEW, next(a).getAction());
        comment(a, "My lamp");
        waitFor(() -> a.replyList.size() == 3);
        // The uploaded picture is appended to the reply text as an [img:ID] tag, which the reply
        // row shows as exactly one ImageSpan.
        assertEquals("My lamp[img:900]", a.replyList.get(2).content);
        TextView content = (TextView) a.replyAdapter.getView(2, null, a.listView).findViewById(R.id.content);
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);
        List<String> eight = new ArrayList<String>();
        for (int i = 0; i < 8; i++) {
            eight.add(dir + "/" + i + ".png");
            Files.write(Paths.get(eight.get(i)), new byte[]{(byte) i});
        }
        // One of the eight files is deleted so that its upload fails; the failed cell at index 1
        // shows the error text.
        new File(eight.get(1)).delete();
        menu(a, "Reply");
        a.commentControl.setImage(eight);
        comment(a, "Eight");
        waitFor(() -> text(photos.getView(1, null, grid)).contains("Upload failed"));
        // Advances the main looper by 1200 ms so that delayed work queued after the failure runs
        // before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        photos.getView(0, null, grid).findViewById(R.id.del_iv).performClick();
        comment(a, "Eight");
        waitFor(() -> a.replyList.size() == 4);
        // Splitting on [img: and subtracting one counts the picture tags in the reply text.
        assertEquals(7, a.replyList.get(3).content.split("\\[img:").length - 1);
        menu(a, "Reply");
        a.commentControl.setImage(eight.subList(0, 1));
        // With comments stopped, the send is refused with a toast ending in comments closed; after
        // comments are allowed again, the same text and picture go through.
        menu(a, "Stop comments");
        comment(a, "Open");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("comments closed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        menu(a, "Allow comments");
        comment(a, "Open");
        waitFor(() -> a.replyList.size() == 5);
        assertTrue(a.replyList.get(4).content.matches("Open\\[img:\\d+]"));
        // Nine pictures fill the grid, so the trailing add cell at index 9 hides its image.
        a.commentControl.setImage(Collections.nCopies(9, "c.png"));
        assertEquals(View.GONE, photos.getView(9, null, grid).findViewById(R.id.iv).getVisibility());
    }
}

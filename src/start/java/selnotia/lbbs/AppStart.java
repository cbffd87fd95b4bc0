/*
 * Waits for the main list to fill, prints each row's text, then taps the first row and prints the
 * opened post's header and every reply row.
 */
package selnotia.lbbs;

import android.widget.ListView;

import com.eltevio.dgc.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import selnotia.yocheese.R;

/**
 * The app's start: MainActivity on Robolectric against the stand-in server, printing what the screens show.
 */
public class AppStart extends ScreenTest {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.list);
        // Rows are read only after the asynchronous load has delivered at least one item.
        waitFor(() -> list.getAdapter().getCount() > 0);
        System.out.println("== Hot posts (" + server.url() + ")");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Newlines inside a row are flattened so that each row prints on one line.
            System.out.print("-- " + text(list.getAdapter().getView(i, null, list)).replace('\n', ' ') + "\n");
        }
        list.performItemClick(null, 0, 0);
        // The intent started by the row click is used to open the post screen.
        LbbsPostViewActivity post = open(next(main));
        System.out.print("== Post\n" + header(post) + "== Replies\n");
        for (int i = 0; i < post.replyAdapter.getCount(); i++) {
            System.out.print("-- " + text(post.replyAdapter.getView(i, null, post.listView)).replace('\n', ' ') + "\n");
        }
    }
}

/*
 * Finds image tags of the form [img:ID] in text.
 */
package selnotia.common;

import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentImageUtils {
    /**
     * The id is group 1 and must be 1 to 15 digits. "[img:]" does not match, and neither does a
     * 16-digit id.
     */
    public static final Pattern IMG_TAG = Pattern.compile("\\[img:([0-9]{1,15})\\]");

    /**
     * The id of the first [img:ID] tag in the view's text, or null.
     */
    public static String getImgId(TextView view) {
        Matcher matcher = IMG_TAG.matcher(view.getText());
        return matcher.find() ? matcher.group(1) : null;
    }
}

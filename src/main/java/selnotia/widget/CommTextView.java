/*
 * While picture mode is on, every text that is set is wrapped in a spannable, and each match of
 * ContentImageUtils.IMG_TAG is covered by an ImageSpan of the ic_picture drawable.
 */
package selnotia.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;

import selnotia.common.ContentImageUtils;
import selnotia.yocheese.R;

/**
 * A text view that can show the [img:ID] tags of its text as pictures; the text itself keeps the tags.
 */
public class CommTextView extends TextView {
    private boolean imgGoodShow;

    public CommTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgGoodShow(boolean imgGoodShow) {
        this.imgGoodShow = imgGoodShow;
        // Setting the current text again makes a mode change take effect at once on what is
        // already shown.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null text, or text set while the mode is off, goes to the base class untouched.
        if (imgGoodShow && text != null) {
            SpannableString spannable = new SpannableString(text);
            Matcher matcher = ContentImageUtils.IMG_TAG.matcher(text);
            while (matcher.find()) {
                spannable.setSpan(new ImageSpan(getContext(), R.drawable.ic_picture), matcher.start(), matcher.end(), 0);
            }
            text = spannable;
        }
        super.setText(text, type);
    }
}

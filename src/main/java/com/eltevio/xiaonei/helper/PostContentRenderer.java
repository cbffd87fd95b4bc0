/*
 * Renders a post body into a LinearLayout. render walks the text with ContentImageUtils.IMG_TAG.
 * Each run of text before a tag becomes a selectable TextView, and each tag becomes a full-width
 * ImageView loaded through Glide, with its id recorded in the caller's selectedImages list.
 * renderHtml shows the html in a SuperLinkRL instead. Every ImageView created stays in imageViews
 * until release cancels its Glide load.
 */
package com.eltevio.xiaonei.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eltevio.dgc.ImageUrlUtils;
import com.eltevio.dgc.widget.custom.AudioPlayLayout;
import com.eltevio.superlink.SuperLinkRL;
import com.waychel.tools.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

import selnotia.common.ContentImageUtils;
import selnotia.yocheese.R;

/**
 * Lays a post's text and its [img:ID] images, or its rich-link html, into a container.
 */
public class PostContentRenderer {
    /**
     * Grows across render calls; only release empties it.
     */
    private final List<ImageView> imageViews = new ArrayList<ImageView>();

    /**
     * Carries one image id from the content into the caller's selectedImages list.
     */
    public static class ImageItem {
        private final String imgId;

        public ImageItem(String imgId) {
            this.imgId = imgId;
        }

        public String getImgId() {
            return imgId;
        }
    }

    public void render(Activity activity, String content, LinearLayout container, String postId, String kindId,
                       List<AudioPlayLayout> audioLayouts, HashMap<String, String> imgWh, List<ImageItem> selectedImages) {
        // The container and the caller's selectedImages are both cleared first. Afterwards,
        // selectedImages lists exactly this content's image ids, in order.
        container.removeAllViews();
        selectedImages.clear();
        String text = content == null ? "" : content;
        Matcher matcher = ContentImageUtils.IMG_TAG.matcher(text);
        int start = 0;
        while (matcher.find()) {
            addText(activity, container, text.substring(start, matcher.start()));
            String id = matcher.group(1);
            int width = DensityUtils.getScreenWidth(activity);
            String w = imgWh == null ? null : imgWh.get("w" + id), h = imgWh == null ? null : imgWh.get("h" + id);
            // The height keeps the stored aspect ratio at screen width: width 1080, w 800 and h
            // 600 give 1080 * 600 / 800 = 810. If either size is missing the image is square.
            // Math.max avoids dividing by a zero width, and a non-numeric size throws
            // NumberFormatException.
            int height = w != null && h != null ? width * Integer.parseInt(h) / Math.max(1, Integer.parseInt(w)) : width;
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(image, new LinearLayout.LayoutParams(width, height));
            Glide.with(activity).load(ImageUrlUtils.getUrl(activity, R.string.comm_cut_img_url, id, width, height)).into(image);
            imageViews.add(image);
            selectedImages.add(new ImageItem(id));
            start = matcher.end();
        }
        // Adds the text after the last tag, or all of the text when there are no tags.
        addText(activity, container, text.substring(start));
    }

    private void addText(Activity activity, LinearLayout container, String text) {
        // Whitespace-only runs, such as the gap between two adjacent tags, add no view.
        if (text.trim().length() > 0) {
            TextView view = new TextView(activity);
            view.setText(text.trim());
            view.setTextIsSelectable(true);
            container.addView(view);
        }
    }

    public void renderHtml(Activity activity, String html, LinearLayout container, String postId, String subject, boolean isBackPressed) {
        container.removeAllViews();
        // When isBackPressed is true, the container is only emptied.
        if (!isBackPressed) {
            SuperLinkRL link = new SuperLinkRL(activity);
            link.loadHtml(html);
            container.addView(link);
        }
    }

    public void release() {
        for (View view : imageViews) {
            Glide.clear(view);
        }
        imageViews.clear();
    }
}

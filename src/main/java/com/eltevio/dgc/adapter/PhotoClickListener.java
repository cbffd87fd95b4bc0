package com.eltevio.dgc.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.photo.util.PhotoViewUtils;

import java.io.File;

/**
 * Shows the tapped photo from the path kept on its view.
 */
public class PhotoClickListener implements View.OnClickListener {
    private final PhotoSelectAdapter adapter;

    public PhotoClickListener(PhotoSelectAdapter adapter, int position) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The file path comes from the tapped ImageView through PhotoViewUtils, not from the
        // adapter's list.
        Uri uri = Uri.fromFile(new File(PhotoViewUtils.getPath((ImageView) v)));
        adapter.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*"));
    }
}

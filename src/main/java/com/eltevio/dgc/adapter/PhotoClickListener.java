package com.eltevio.dgc.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.eltevio.dgc.photoselector.PhotoItem;
import com.photo.util.PhotoViewUtils;

import java.io.File;

/**
 * Shows the tapped photo.
 */
public class PhotoClickListener implements View.OnClickListener {
    private final PhotoSelectAdapter adapter;
    private final int position;

    public PhotoClickListener(PhotoSelectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String path = PhotoViewUtils.getPath((ImageView) v);
        Uri uri = path != null ? Uri.fromFile(new File(path)) : Uri.parse(((PhotoItem) adapter.getItem(position)).getUrl());
        adapter.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*"));
    }
}

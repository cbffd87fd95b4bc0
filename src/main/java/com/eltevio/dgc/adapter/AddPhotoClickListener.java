/*
 * Opens PhotoSelectorActivity for a PhotoSelectAdapter, capping the pick at the room left in it.
 */
package com.eltevio.dgc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.eltevio.dgc.photoselector.PhotoSelectorActivity;

/**
 * Starts the photo selector for request 2 with the room left in the adapter.
 */
public class AddPhotoClickListener implements View.OnClickListener {
    private final PhotoSelectAdapter adapter;

    public AddPhotoClickListener(PhotoSelectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.getContext(), PhotoSelectorActivity.class);
        // With a max count of 9 and 4 photos held, the selector allows 5 more.
        intent.putExtra("max", adapter.getMaxCount() - adapter.photos.size());
        // Starting from the fragment routes the result to that fragment's onActivityResult.
        // Otherwise the context must be an Activity, or the cast throws.
        if (adapter.fragment != null) {
            adapter.fragment.startActivityForResult(intent, 2);
        } else {
            ((Activity) adapter.getContext()).startActivityForResult(intent, 2);
        }
    }
}

/*
 * Walks the DCIM and Pictures public folders recursively and shows the file names in multi-choice
 * rows. On OK it returns the full paths of the ticked rows. paths and the shown names are filled
 * in the same order, so one list position indexes both.
 */
package com.eltevio.dgc.photoselector;

import android.content.Intent;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eltevio.dgc.activity.basic.BaseFragmentActivity;

import selnotia.yocheese.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's pictures (subfolders too) and returns the ticked ones (up to "max") with result code 99.
 */
public class PhotoSelectorActivity extends BaseFragmentActivity {
    private final ArrayList<String> paths = new ArrayList<String>();
    private ListView listView;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_photo_selector);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The list ticks a row before this runs, so the count already includes it: with max 3,
            // a fourth tick makes 4 and is undone. Without a max extra the limit is 9.
            if (listView.getCheckedItemCount() > getIntent().getIntExtra("max", 9)) {
                listView.setItemChecked(position, false);
                showToast(getString(R.string.photo_max_tip));
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            ArrayList<String> chosen = new ArrayList<String>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            // getCheckedItemPositions gives false for positions never ticked, so walking every
            // index up to paths.size() collects exactly the ticked rows.
            for (int i = 0; i < paths.size(); i++) {
                if (checked.get(i)) {
                    chosen.add(paths.get(i));
                }
            }
            setResult(99, new Intent().putExtra("chosen_photos_data", chosen));
            finish();
        });
    }

    @Override
    protected void initData() {
        for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            addPictures(Environment.getExternalStoragePublicDirectory(dir));
        }
        ArrayList<String> names = new ArrayList<String>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    void addPictures(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder, and that case is treated as
        // empty.
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                addPictures(file);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)")) {
                paths.add(file.getPath());
            }
        }
    }
}

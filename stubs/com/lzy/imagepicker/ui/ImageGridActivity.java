/*
 * Stand-in for the image picker's grid screen (the picker library is not served): lists the images
 * on the device's external storage, newest first, leaving out the filtered type. A tap picks one in
 * single mode; in multi mode taps toggle up to the limit and "完成" answers. The answer is result
 * code 1004 with "extra_result_items", a list of ImageItem.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import com.lzy.imagepicker.ImagePicker;

public class ImageGridActivity extends Activity {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static final int ROW_HEIGHT = 64;

    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private TextView doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePicker picker = ImagePicker.getInstance();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        doneButton = new TextView(this);
        doneButton.setTextSize(16);
        doneButton.setPadding(24, 16, 24, 16);
        doneButton.setOnClickListener(v -> answer());
        doneButton.setVisibility(picker.multiMode ? View.VISIBLE : View.GONE);
        page.addView(doneButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ROW_HEIGHT));
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // Rows never read showCamera, crop or style here, so there is no camera entry and no
        // cropping. The library's grid offers a camera entry and crops a single pick when those
        // are set.
        for (File file : images(picker.filterType)) {
            list.addView(row(file, picker), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ROW_HEIGHT));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        page.addView(scroll);
        setContentView(page);
        updateDone(picker);
    }

    private View row(File file, ImagePicker picker) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        ImageView thumb = new ImageView(this);
        if (picker.imageLoader != null) {
            picker.imageLoader.displayImage(this, file.getAbsolutePath(), thumb, ROW_HEIGHT, ROW_HEIGHT);
        }
        row.addView(thumb, new LinearLayout.LayoutParams(ROW_HEIGHT, ROW_HEIGHT));
        TextView name = new TextView(this);
        name.setText(file.getName());
        row.addView(name, new LinearLayout.LayoutParams(0, ROW_HEIGHT, 1));
        CheckBox check = new CheckBox(this);
        check.setClickable(false);
        check.setVisibility(picker.multiMode ? View.VISIBLE : View.GONE);
        row.addView(check);
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        item.name = file.getName();
        item.size = file.length();
        row.setOnClickListener(v -> {
            if (!picker.multiMode) {
                selected.add(item);
                answer();
            } else if (selected.remove(item)) {
                check.setChecked(false);
            } else if (selected.size() < picker.selectLimit) {
                selected.add(item);
                check.setChecked(true);
            }
            updateDone(picker);
        });
        return row;
    }

    private void updateDone(ImagePicker picker) {
        doneButton.setText("完成(" + selected.size() + "/" + picker.selectLimit + ")");
    }

    private void answer() {
        if (!selected.isEmpty()) {
            setResult(RESULT_CODE_ITEMS, new Intent().putExtra(EXTRA_RESULT_ITEMS, selected));
        }
        finish();
    }

    /** The image files under external storage, newest first, without the filtered type. */
    private static List<File> images(String filterType) {
        List<File> found = new ArrayList<>();
        Deque<File> dirs = new ArrayDeque<>();
        // This stub walks the storage folders directly. The library queries Android's media store
        // for its images.
        dirs.push(Environment.getExternalStorageDirectory());
        while (!dirs.isEmpty()) {
            File[] children = dirs.pop().listFiles();
            for (File child : children == null ? new File[0] : children) {
                String name = child.getName().toLowerCase(Locale.ROOT);
                if (child.isDirectory()) {
                    dirs.push(child);
                } else if (name.matches(".*\\.(jpe?g|png|gif|webp|bmp)")
                        && (filterType == null || !name.endsWith("." + filterType))) {
                    found.add(child);
                }
            }
        }
        found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return found;
    }
}

/*
 * Shows the photos in the shared static photoFiles list one per page and lets the user mark pages.
 * The marks are page positions, not files. onCreate reads the incoming marks and the start page,
 * then wires the pager. Every page change or mark toggle goes through showPage to refresh the
 * counter and the check mark. finish returns the current marks whichever way the screen closes.
 * The caller must fill photoFiles before starting this screen and keep its order until it has read
 * the result.
 */
package com.miribex.hygx.ui.wxclean;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.miribex.hygx.R;
import com.miribex.hygx.ui.wxclean.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through photoFiles full screen from the "index" extra. The check mark toggles the page's
 * position in the "selected" list, which is always handed back as the result.
 */
public class CleanPhotoBrowseActivity extends AppCompatActivity {

    /**
     * The adapter takes its count and each page's file from this list, and is never told of
     * changes, so the list must stay as it is while the screen is open.
     */
    public static List<FileItem> photoFiles = new ArrayList<>();

    /**
     * Holds positions into photoFiles with no duplicates, since a tap either removes a position or
     * adds it.
     */
    private ArrayList<Integer> selected;
    private ViewPager pager;
    private TextView indexText;
    private ImageView selectView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_photo_browse);
        selected = (ArrayList<Integer>) getIntent().getSerializableExtra("selected");
        // A missing extra starts with no marks rather than null.
        if (selected == null) {
            selected = new ArrayList<>();
        }
        pager = findViewById(R.id.vp_photo);
        indexText = findViewById(R.id.tv_index);
        selectView = findViewById(R.id.iv_select);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        selectView.setOnClickListener(this::onSelectClick);
        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        pager.setCurrentItem(index, false);
        // Called directly so the counter and check mark are set for the first page even if no page
        // change is reported for it.
        showPage(index);
    }

    private void showPage(int position) {
        // The counter is 1-based: position 2 of 10 photos shows 3/10.
        indexText.setText((position + 1) + "/" + photoFiles.size());
        selectView.setSelected(selected.contains(position));
    }

    private void onSelectClick(View v) {
        // Boxed on purpose: remove(Integer) removes the value, while remove(int) would remove by
        // index. A false return means the page was unmarked, so it is added.
        Integer position = pager.getCurrentItem();
        if (!selected.remove(position)) {
            selected.add(position);
        }
        showPage(position);
    }

    /**
     * Both the back button and system back reach finish, so the marks are always returned with
     * RESULT_OK, even when unchanged.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("selected", selected));
        super.finish();
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photoFiles.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            // Each page is a fresh ImageView loaded by Glide from the item's path. The view itself
            // is the page key, which is why isViewFromObject compares identity.
            Glide.with(CleanPhotoBrowseActivity.this).load(new File(photoFiles.get(position).path)).into(image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removing the view that instantiateItem returned frees pages the pager drops.
            container.removeView((View) object);
        }
    }
}

/*
 * Shows one tab page per group at indices 5–9 of WXCleanActivity.cleanItems, each a
 * DeepCleanFragment built from its group, and opens on the page given by the "selectpage" extra,
 * or the first page when it is missing.
 */
package com.miribex.hygx.ui.wxclean;

import filegroup.FileGroup;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miribex.hygx.R;
import com.miribex.hygx.ui.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * WX深度清理详情页
 */
public class WXDeepCleanActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<DeepCleanFragment> fragments;

    private void initView() {
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewPager);

        fragments = new ArrayList<>();
        // Reads the shared static list directly, so WXCleanActivity must have loaded at least ten
        // groups first.
        List<FileGroup> categories = WXCleanActivity.cleanItems.subList(5, 10);
        for (FileGroup category : categories) {
            fragments.add(DeepCleanFragment.newInstance(category));
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int i) {
                // Titles by page index; index 0, and any index above 4, falls through to the first
                // title.
                switch (i) {
                    case 1:
                        return "视频";
                    case 2:
                        return "语音";
                    case 3:
                        return "表情";
                    case 4:
                        return "文件";
                }
                return "图片";
            }
        });
        // With five pages, a limit of 5 keeps every fragment alive while switching tabs.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);

        int selectedPage = getIntent().getIntExtra("selectpage", 0);
        // false jumps to the page without a scroll animation.
        viewPager.setCurrentItem(selectedPage, false);
    }

    @Override
    protected void initData() {
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxdeep_clean;
    }

    @Override
    public void initToolbar() {
        setLeftImage(R.drawable.btn_back, View.VISIBLE, this::onBackClick);
        setTitleText("深度清理");
    }

    private void onBackClick(View v) {
        finish();
    }

}

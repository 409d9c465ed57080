/*
 * Scans file groups, lists the first five as checkable entries with a running byte total, deletes
 * the checked ones on a background task, and then reuses the same list for the other five groups
 * as entries that open the detail screen. loadCleanItems fills the static cleanItems, which
 * WXDeepCleanActivity also reads, and then posts startScan. Scanner callbacks add to totalSize and
 * count finished groups; once every group has reported, onScanFinished recomputes the total and
 * either enables cleaning or jumps to the detail list. startClean sums the checked groups and runs
 * FileDeleteTask, whose callbacks count down the shown size and whose result calls
 * showCleanOverState. onDestroy sets the destroyed and cancel flags, which the callbacks check
 * before touching views and which the scanner and delete task poll through shouldStop.
 */
package com.miribex.hygx.ui.wxclean;

import filescan.FileDeleteTask;
import filescan.FileScanner;
import filescan.ScanCallbackAdapter;

import ui.dialog.CommonDialog;

import storage.StoragePaths;
import storage.MimeTypes;

import filegroup.FileGroup;

import app.permissionui.AppUtil;

import util.DensityUtil;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.hygx.R;
import com.miribex.hygx.ui.base.BaseActivity;
import com.miribex.hygx.ui.widget.ProgressTextview;
import com.miribex.hygx.ui.wxclean.utils.SizeFormatter;
import com.jayfeng.lesscode.core.ToastLess;

import java.util.ArrayList;
import java.util.List;

import app.resources.TextBitmaps;

/**
 * WX清理
 */
public class WXCleanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView deepCleanButton;
    private TextView cleanSizeText;
    private TextView cleanSizeUnitText;
    private TextView cleanableText;
    private TextView progressText;
    private TextView tipText;
    /**
     * Its label goes from scanning text, to the clean label once the scan ends, to a live
     * percentage while deleting.
     */
    private ProgressTextview cleanButton;
    private LinearLayout cleanLayout;
    private TextView listTitleText;
    private LinearLayout cleanListLayout;
    private RecyclerView cleanRecyclerView;
    private RelativeLayout cleaningLayout;
    private RelativeLayout cleanoverLayout;
    private Space cleanSpace;
    private TextView cleanoverSizeText;
    private TextView cleanoverTipText;
    private ImageView cleanoverPic;

    /**
     * Created in loadCleanItems only when groups exist; later its items and mode are swapped in
     * place instead of making a new adapter.
     */
    private CleanAdapter adapter;

    // 扫描器
    private FileScanner scanner = new FileScanner();
    // Activity是否已销毁，用于回调中停止UI操作
    private boolean destroyed = false;
    /**
     * Set only in onDestroy; scanCancelled is returned by the scanner's shouldStop and
     * cleanCancelled by the delete task's shouldStop.
     */
    private boolean scanCancelled = false;
    private boolean cleanCancelled = false;
    // 已扫描完成的分类数量
    private int scannedCount = 0;
    /**
     * Holds the streamed sum of scanned bytes for indices 0–4 during the scan, the recomputed
     * group total after it, and the sum of checked groups during deletion, where it is the
     * progress denominator.
     */
    private long totalSize = 0;
    /**
     * Starts at 0 and is only ever added to, by both delete callbacks.
     */
    private long cleanedSize = 0;
    /**
     * Time of the last scan UI refresh; starts at 0, so the first progress callback always
     * refreshes.
     */
    private long lastUpdateTime = 0L;
    // 扫描是否已完成（用于退出确认弹窗判断）
    private boolean scanFinished = false;

    // 全部分类项（索引0~4为普通清理项，5~9为深度清理项：图片/视频/语音/表情/文件）
    public static List<FileGroup> cleanItems;

    // UI初始化
    private void initView() {
        backButton = findViewById(R.id.title_left);
        deepCleanButton = findViewById(R.id.title_right);
        cleanSizeText = findViewById(R.id.clean_size);
        cleanSizeUnitText = findViewById(R.id.clean_size_unit);
        cleanableText = findViewById(R.id.clean_text_cleanable);
        progressText = findViewById(R.id.clean_progress);
        tipText = findViewById(R.id.clean_tip);
        cleanButton = findViewById(R.id.clean_btn);
        cleanLayout = findViewById(R.id.clean_layout);
        listTitleText = findViewById(R.id.clean_list_title);
        cleanRecyclerView = findViewById(R.id.clean_list);
        cleanListLayout = findViewById(R.id.clean_list_layout);
        cleaningLayout = findViewById(R.id.cleanning_layout);
        cleanoverLayout = findViewById(R.id.cleanover_layout);
        cleanSpace = findViewById(R.id.clean_space);
        cleanoverSizeText = findViewById(R.id.cleanover_size);
        cleanoverTipText = findViewById(R.id.cleanover_tip);
        cleanoverPic = findViewById(R.id.cleanover_pic);

        // All three views route to onClick, which picks the action by view id.
        backButton.setOnClickListener(this);
        deepCleanButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
    }

    // 数据初始化
    @Override
    protected void initData() {
        // Views must be looked up before loadCleanItems, which writes into them.
        initView();
        loadCleanItems();
    }

    @Override
    public void initToolbar() {
        setToolbarVisible(false);
    }

    // 清理列表适配器
    class CleanAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        // 0：清理 1：深度清理
        int mode;
        List<FileGroup> items;
        // 已选中项 存储将要清理的item的 索引位置
        List<Integer> selectedPositions;

        CleanAdapter(int mode, List<FileGroup> items) {
            this.mode = mode;
            this.items = items;
            this.selectedPositions = new ArrayList<>();
        }

        // 清理item的图标
        private int getIconRes(int type) {
            // Maps FileGroup.type to an icon; types 4 and 8 share one, and any unlisted type, such
            // as 0 or 9, gets the file icon.
            switch (type) {
                case 5:
                    return R.mipmap.ic_cleanitem_photo;
                case 6:
                    return R.mipmap.ic_cleanitem_video;
                case 4:
                case 8:
                    return R.mipmap.ic_cleanitem_emoji;
                case 7:
                    return R.mipmap.ic_cleanitem_voice;
                case 3:
                    return R.mipmap.ic_cleanitem_app;
                case 1:
                    return R.mipmap.ic_cleanitem_head;
                case 2:
                    return R.mipmap.ic_cleanitem_wxcircle;
                default:
                    return R.mipmap.ic_cleanitem_file;
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cleanlist, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int i) {
            // The click listeners below capture this adapter position.
            int position = holder.getAdapterPosition();
            FileGroup item = items.get(position);
            holder.iconView.setImageResource(getIconRes(item.type));
            holder.nameText.setText(item.title);

            String sizeStr = SizeFormatter.formatSize(item.totalSize);
            // A group whose formatted size is "0KB" in any letter case is shown as not found
            // instead of a size.
            sizeStr = sizeStr.equalsIgnoreCase("0KB") ? "未发现" : SizeFormatter.formatSize(item.totalSize);
            holder.sizeText.setText(sizeStr);

            // Holders are recycled, so all three optional views are hidden first and each mode
            // shows only its own.
            holder.emptySpace.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);
            if (mode == 0) {
                // 普通清理
                if (item.totalSize <= 0) {
                    // The empty space takes the check box's place, and the listener is cleared so
                    // a recycled holder cannot keep an earlier row's click action.
                    holder.emptySpace.setVisibility(View.VISIBLE);
                    holder.itemView.setOnClickListener(null);
                } else {
                    holder.checkView.setVisibility(View.VISIBLE);
                    holder.itemView.setOnClickListener(v -> onItemCheckClick(holder, position, v));
                }

            } else if (mode == 1) {
                // 深度清理
                holder.arrowView.setVisibility(View.VISIBLE);
                if (item.totalSize <= 0) {
                    holder.itemView.setOnClickListener(null);
                } else {
                    holder.itemView.setOnClickListener(v -> onItemDetailClick(position, v));
                }
            }

            // Applies in both modes, although in mode 1 the check view is hidden.
            holder.checkView.setSelected(selectedPositions.contains(position));
        }

        // 选中/取消选中 回调
        private void onItemCheckClick(ItemViewHolder holder, int position, View v) {
            // The view's selected state was synced from selectedPositions in onBindViewHolder.
            // Integer.valueOf makes remove match by value: for position 3 it removes the element
            // 3, not the element at index 3.
            if (holder.checkView.isSelected()) {
                holder.checkView.setSelected(false);
                selectedPositions.remove(Integer.valueOf(position));

            } else {
                holder.checkView.setSelected(true);
                selectedPositions.add(position);
            }
        }

        // 点击进入深度清理详情 回调
        private void onItemDetailClick(int position, View v) {
            // Repeated quick taps are dropped, so the detail screen opens only once.
            if (AppUtil.isFastClick())
                return;

            Intent intent = new Intent(WXCleanActivity.this, WXDeepCleanActivity.class);
            // The detail screen uses this as its tab index; in mode 1 position 0 is cleanItems
            // index 5, its first page. Request code 19 is the one onActivityResult checks.
            intent.putExtra("selectpage", position);
            startActivityForResult(intent, 19);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        // 默认选中所有项
        void selectAll() {
            // Adds every index from 0 to size−1, empty groups included; startClean skips cleaning
            // when every selected group is empty.
            for (int i = 0; i < items.size(); i++) {
                selectedPositions.add(i);
            }
        }
    }

    // RecyclerView ViewHolder：持有清理列表每项视图
    class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView iconView;
        TextView nameText;
        TextView sizeText;
        ImageView checkView;
        ImageView arrowView;
        Space emptySpace;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.item_icon);
            nameText = itemView.findViewById(R.id.item_name);
            sizeText = itemView.findViewById(R.id.item_size);
            checkView = itemView.findViewById(R.id.item_check);
            arrowView = itemView.findViewById(R.id.item_arrow);
            emptySpace = itemView.findViewById(R.id.item_space);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat clicks before any action runs.
        if (TextBitmaps.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.title_right:
                // No "selectpage" extra here, so the detail screen opens on its first page.
                startActivityForResult(new Intent(this, WXDeepCleanActivity.class), 19);
                break;
            case R.id.clean_btn:
                startClean();
                break;
        }
    }

    // 加载所有分类项并开始扫描
    private void loadCleanItems() {
        // Paths and MIME tables are set up before loadCategories, which builds the groups.
        StoragePaths.initPaths(this);
        MimeTypes.init(this);
        cleanItems = scanner.loadCategories(this);
        // Any non-empty result must hold at least ten groups: the list shows indices 0–4, and
        // later views use subList(5, 10). With no WeChat folder there is nothing to scan or clean,
        // so the screen says so and offers neither button.
        if (cleanItems.size() <= 0) {
            scanFinished = true;
            cleanButton.setOnClickListener(null);
            deepCleanButton.setVisibility(View.GONE);
            cleanoverSizeText.setText("您的手机很干净 无需清理");
            cleaningLayout.setVisibility(View.GONE);
            cleanoverLayout.setVisibility(View.VISIBLE);
            return;
        }

        // 显示文件清理列表（索引0~4）
        cleanRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Mode 0 over the first five groups, so adapter positions equal cleanItems indices.
        adapter = new WXCleanActivity.CleanAdapter(0, cleanItems.subList(0, 5));
        cleanRecyclerView.setAdapter(adapter);

        // post到主线程后开始扫描
        cleanButton.post(() -> startScan());
    }

    // 清理按钮点击：有可清理的选中项则开始清理，否则提示
    private void startClean() {
        // Two guards with the same toast: nothing checked, or every checked group is empty.
        if (adapter.selectedPositions.size() == 0) {
            ToastLess.toast("请选择要清理的项目");
            return;
        }

        // allEmpty stays true only if every selected group has zero bytes.
        boolean allEmpty = true;
        for (int i : adapter.selectedPositions) {
            if (cleanItems.get(i).totalSize > 0) {
                allEmpty = false;
                break;
            }
        }
        if (allEmpty) {
            ToastLess.toast("请选择要清理的项目");
            return;
        }

        // Past the guards the screen commits: the list slides away, labels hide, and the button
        // stops taking clicks, so a clean starts only once.
        animateListHide();

        cleanableText.setVisibility(View.GONE);
        deepCleanButton.setVisibility(View.GONE);
        cleanButton.setOnClickListener(null);

        // Rebuilt from only the checked groups so progress is measured against what will be
        // deleted. Example: groups of 30 MB and 10 MB give 40 MB; after 10 MB is reported the
        // display shows 30 MB remaining and 25%.
        totalSize = 0;
        List<FileGroup> items = new ArrayList<>();
        for (int i : adapter.selectedPositions) {
            totalSize += cleanItems.get(i).totalSize;
            items.add(cleanItems.get(i));
        }
        if (items.isEmpty())
            return;

        FileDeleteTask task = new FileDeleteTask(items, new ScanCallbackAdapter<FileGroup>() {

            @Override
            public boolean shouldStop() {
                return cleanCancelled;
            }

            @Override
            public void onCategoryProgress(int categoryIndex, String filePath, long fileSize) {
                // Callbacks may still arrive after onDestroy; the guard keeps them off the views.
                if (destroyed)
                    return;

                cleanedSize += fileSize;
                cleanSizeText.setText(SizeFormatter.formatSizeWithUnit(totalSize - cleanedSize, false));
                cleanSizeUnitText.setText(SizeFormatter.getUnit(totalSize - cleanedSize));

                float progress = (float) cleanedSize / (float) totalSize * 100.0f;
                updateCleanProgress(progress);
            }

            @Override
            public void onSizeUpdate(long cleanedSize) {
                if (destroyed)
                    return;

                // The parameter shares the field's name, so the field is reached through
                // WXCleanActivity.this.
                WXCleanActivity.this.cleanedSize += cleanedSize;
                cleanSizeText.setText(SizeFormatter.formatSizeWithUnit(totalSize - WXCleanActivity.this.cleanedSize, false));
                cleanSizeUnitText.setText(SizeFormatter.getUnit(totalSize - WXCleanActivity.this.cleanedSize));

                // Dividing the long by a float gives a float result, so the percentage keeps its
                // fraction.
                float progress = WXCleanActivity.this.cleanedSize / (float) totalSize * 100.0f;
                updateCleanProgress(progress);
            }

            @Override
            public void onResult(FileGroup group) {
                if (destroyed)
                    return;

                showCleanOverState();
            }

        });
        // Runs on the shared thread pool rather than the serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void animateListHide() {
        // 列表底边距从0过渡到-300dp
        ValueAnimator transAnim = ValueAnimator.ofInt(0, -DensityUtil.dp2px(300.0F));
        transAnim.setDuration(300);
        transAnim.setInterpolator(new DecelerateInterpolator());
        transAnim.addUpdateListener(this::updateListMarginHide);
        transAnim.start();
    }

    private void updateListMarginHide(ValueAnimator animation) {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) cleanListLayout.getLayoutParams();
        // Called on each animation frame; reapplying the params makes the new margin take effect.
        p.setMargins(0, 0, 0,  (int) animation.getAnimatedValue());
        cleanListLayout.setLayoutParams(p);
    }

    private void animateListShow() {
        // 列表底边距从-300dp恢复为0
        ValueAnimator transAnim = ValueAnimator.ofInt(-DensityUtil.dp2px(300.0F), 0);
        transAnim.setDuration(300);
        transAnim.setInterpolator(new DecelerateInterpolator());
        transAnim.addUpdateListener(this::updateListMarginShow);
        transAnim.start();
    }

    private void updateListMarginShow(ValueAnimator animation) {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) cleanListLayout.getLayoutParams();
        p.setMargins(0, 0, 0,  (int) animation.getAnimatedValue());
        cleanListLayout.setLayoutParams(p);
    }

    private void showCleanOverState() {
        // After deletion the list is reused for groups 5–9 in detail mode; selectedPositions is
        // left as it was.
        listTitleText.setText("深度清理");

        // 清理列表显示深度清理项（索引5~9）
        adapter.items = cleanItems.subList(5, 10);
        adapter.mode = 1;
        adapter.notifyDataSetChanged();

        animateListShow();
        cleaningLayout.setVisibility(View.GONE);
        cleanoverLayout.setVisibility(View.VISIBLE);
        cleanoverSizeText.setText(SizeFormatter.formatSize(totalSize) + " 已清理");

        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) cleanSpace.getLayoutParams();
        p.weight = 0.1f;
    }

    // 清理中进度更新
    private void updateCleanProgress(float progress) {
        // The label truncates to an integer, so 42.7 shows as 42%, while the bar gets the exact
        // value.
        cleanButton.setText("清理中" + (int)progress + "%");
        cleanButton.setProgress(progress);
    }

    // 文件扫描开始
    private void startScan() {
        cleanButton.setText("正在扫描……");
        // Clicks stay off during the scan; onScanFinished restores them only when there is
        // something to clean.
        cleanButton.setOnClickListener(null);
        deepCleanButton.setOnClickListener(null);

        scanner.setCallback(new ScanCallbackAdapter<FileGroup>() {

            @Override
            public boolean shouldStop() {
                return scanCancelled;
            }

            @Override
            public void onCategoryProgress(int categoryIndex, String categoryName, long scannedSize) {
                if (destroyed)
                    return;

                // Only indices 0–4 count toward the shown total; the others update only the path
                // text.
                if (categoryIndex < 5)
                    totalSize += scannedSize;

                // 节流50ms机制
                long now = System.currentTimeMillis();
                if (now - lastUpdateTime <= 50){
                    return;
                }
                lastUpdateTime = now;

                if (categoryIndex < 5) {
                    cleanSizeText.setText(SizeFormatter.formatSizeWithUnit(totalSize, false));
                    cleanSizeUnitText.setText(SizeFormatter.getUnit(totalSize));
                }

                // Here the name argument carries a path; the external storage root prefix is
                // removed for display.
                String path = categoryName;
                if (path.startsWith("/storage/emulated/0")) {
                    path = path.replace("/storage/emulated/0", "");
                }
                progressText.setText(path);
            }

            @Override
            public void onResult(FileGroup category) {
                if (destroyed) return;

                // Finishes once the count of reports equals the number of groups.
                scannedCount++;
                if (scannedCount == cleanItems.size()) {
                    onScanFinished();
                }
            }
        });
        scanner.startScan(this);
    }

    // 文件扫描完成回调
    private void onScanFinished() {
        scanFinished = true;
        // The total is recomputed from the final groups, selecting by type below 5 rather than by
        // list index, and replaces the streamed sum.
        totalSize = 0L;
        for (FileGroup item : cleanItems) {
            if (item.type < 5) {
                totalSize += item.totalSize;
            }
        }

        // With nothing to clean, the screen goes straight to the finished layout with the detail
        // list, and neither button is re-enabled.
        if (totalSize == 0L) {
            // 无可清理项，切换到深度清理
            deepCleanButton.setVisibility(View.GONE);
            listTitleText.setText("深度清理");

            // 显示深度扫描结果列表（索引5~9）
            adapter.items = cleanItems.subList(5, 10);
            adapter.mode = 1;
            adapter.notifyDataSetChanged();
            cleanoverPic.setImageResource(R.mipmap.ic_cleanover_2);
            cleanoverSizeText.setText("您的手机很干净 无需清理");
            cleanoverTipText.setText("bling~bling~~");

            cleaningLayout.setVisibility(View.GONE);
            cleanoverLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) cleanSpace.getLayoutParams();
            p.weight = 0.1f;

        } else {
            cleanSizeText.setText(SizeFormatter.formatSizeWithUnit(totalSize, false));
            cleanSizeUnitText.setText(SizeFormatter.getUnit(totalSize));

            // 文件清理列表（索引0~4）默认全选
            progressText.setText("");
            cleanButton.setText("清理");
            cleanButton.setOnClickListener(this);
            deepCleanButton.setOnClickListener(this);

            // All five entries start checked.
            adapter.selectAll();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // During a scan, back asks for confirmation; after the scan, or when no groups were found,
        // it behaves normally.
        if (!scanFinished) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitleText("提示")
                    .setContent("正在扫描中，确认退出？")
                    .setLeftButton("取消", v -> onCancelExitClick(dialog, v))
                    .setRightButton("退出", v -> onConfirmExitClick(dialog, v))
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    private static void onCancelExitClick(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onConfirmExitClick(CommonDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 19) {
            // 返回到清理界面，刷新数据
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed stops callbacks from touching views; the two cancel flags are what the scanner
        // and delete task read through shouldStop.
        destroyed = true;
        scanCancelled = true;
        cleanCancelled = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxclean;
    }
}

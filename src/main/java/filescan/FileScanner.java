/*
 * Builds a fixed list of ten file groups, types 0 to 9, and starts one scan task per group.
 * loadCategories must run first, because startScan only walks the list it filled. setCallback must
 * run before startScan, because each task keeps the callback it was created with. The returned
 * list is the scanner's own list, and the next load clears it.
 */
package filescan;

import filegroup.FileGroup;

import storage.StoragePaths;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class FileScanner {

    private ArrayList<FileGroup> categories=new ArrayList<>();

    private ScanCallback<FileGroup> callback;

    public List<FileGroup> loadCategories(Context context) {
        categories.clear();
        // With no microMsgDirs the list stays empty, so a following startScan starts no tasks.
        if (StoragePaths.microMsgDirs == null || StoragePaths.microMsgDirs.isEmpty()) {
            return categories;
        }
        FileGroup category = new FileGroup();
        category.type = 0;
        category.title = "垃圾文件";
        categories.add(category);
        category = new FileGroup();
        category.type = 1;
        category.title = "头像缓存";
        categories.add(category);
        category = new FileGroup();
        category.type = 2;
        category.title = "朋友圈缓存";
        categories.add(category);
        category = new FileGroup();
        category.type = 3;
        category.title = "小程序缓存";
        categories.add(category);
        category = new FileGroup();
        category.type = 4;
        category.title = "缓存表情";
        categories.add(category);
        category = new FileGroup();
        category.type = 5;
        category.title = "图片";
        categories.add(category);
        category = new FileGroup();
        category.type = 6;
        category.title = "视频";
        categories.add(category);
        category = new FileGroup();
        category.type = 7;
        category.title = "语音";
        categories.add(category);
        category = new FileGroup();
        category.type = 8;
        category.title = "表情";
        categories.add(category);
        category = new FileGroup();
        category.type = 9;
        category.title = "文件";
        categories.add(category);
        return categories;
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public void startScan(Context context) {
        for (FileGroup category : categories) {
            // THREAD_POOL_EXECUTOR runs the group tasks concurrently instead of one after another.
            // The shared callback therefore gets progress from several groups mixed together, and
            // one onResult per group in no fixed order.
            new FileScanTask(category, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}

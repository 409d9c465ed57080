/*
 * Scans the folders that belong to one file group on a background thread and fills that group's
 * item list and byte total. scanInBackground picks root folders by the group's type and passes
 * each one to scanDirectory, which walks the tree and filters files by the same type. Each
 * directory it reads publishes a "both" string, which onProgressUpdate turns into
 * onCategoryProgress on the UI thread. A stop request, checked in checkCancelled, cancels the task
 * and leaves the loops through StopException. Both completion and cancellation then hand the group
 * to onResult.
 */
package filescan;

import filegroup.FileGroup;

import storage.MimeTypes;
import storage.StoragePaths;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.miribex.hygx.ui.wxclean.model.FileItem;
import com.miribex.hygx.ui.wxclean.utils.StopException;

import java.io.File;
import java.util.Stack;

public class FileScanTask extends AsyncTask<Void, String, Void> {

    /**
     * The group this task fills. scanDirectory appends to its items and adds to its totalSize on
     * the background thread, and this same object is passed to onResult.
     */
    private FileGroup category;

    private ScanCallback<FileGroup> callback;

    public FileScanTask(FileGroup category, ScanCallback<FileGroup> callback) {
        this.category = category;
        this.callback = callback;
    }

    private void checkCancelled() throws StopException {
        if (callback != null && callback.shouldStop()) {
            // cancel(true) sends the end of the task to onCancelled. The StopException is what
            // leaves the nested scan loops, and scanInBackground catches it.
            cancel(true);
            throw new StopException("Stop Scan");
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return scanInBackground(voids);
    }

    @Override
    protected void onCancelled(Void aVoid) {
        notifyResult(aVoid);
    }

    @Override
    protected void onPostExecute(Void s) {
        notifyResult(s);
    }

    protected void notifyResult(Void s) {
        if (callback != null) {
            // The group is delivered even after a stop, holding the items found up to that point.
            callback.onResult(category);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (callback != null) {
            String type = values[0];
            switch (type) {
                case "size":
                    callback.onSizeUpdate(Long.parseLong(values[1]));
                    break;
                case "path":
                    callback.onPath(values[1]);
                    break;
                case "both":
                    callback.onCategoryProgress(Integer.parseInt(values[1]), values[2], Long.parseLong(values[3]));
                    break;
            }
        }
    }

    /**
     * Walks the tree depth-first with an explicit stack of paths rather than recursion, so a deep
     * tree grows the heap and not the call stack. An empty path, a missing path or a plain file
     * returns without any progress update.
     */
    protected void scanDirectory(String dirPath, int categoryIndex) throws StopException {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File file = new File(dirPath);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        Stack<String> stack = new Stack<>();
        stack.push(dirPath);

        File subDir;
        while (!stack.isEmpty()) {
            checkCancelled();
            String path = stack.pop();
            File[] array = null;
            if (!TextUtils.isEmpty(path)) {
                subDir = new File(path);
                if (subDir.isDirectory()) {
                    array = subDir.listFiles();
                }
            }
            // listFiles returns null for a directory it cannot read. Such directories, and empty
            // ones, are skipped without a progress update.
            if (array == null || array.length == 0) {
                continue;
            }
            // This sum counts only accepted files that sit directly in this directory, not files
            // in its subdirectories.
            long totalSize = 0L;
            boolean addFlag;
            for (File subFile : array) {
                checkCancelled();
                String name = subFile.getName();
                // Subdirectories are only queued here, and their files are counted when they are
                // popped. The names "." and ".." are left out so that the same directory is never
                // queued again.
                if (subFile.isDirectory()
                        && !TextUtils.equals(name, ".")
                        && !TextUtils.equals(name, "..")) {
                    stack.push(subFile.getAbsolutePath());
                } else if (subFile.isFile()) {
                    if (subFile.getName().equalsIgnoreCase(".nomedia")) {
                        continue;
                    }
                    if (subFile.length() == 0) {   // 过滤空文件
                        continue;
                    }
                    addFlag = true;
                    // 按类别过滤文件
                    switch (categoryIndex) {
                        // Types 4 and 8 scan the same emoji folders and split them. Type 8 keeps
                        // files whose parent folder is not named emoji and whose name does not end
                        // in panel_enable, and type 4 keeps exactly the files that 8 rejects. Type
                        // 5 keeps only .jpg files from a folder named video. Type 6 keeps only
                        // names ending in .mp4, and this match is case-sensitive.
                        case 8:
                            if (TextUtils.equals(subFile.getParentFile().getName(), "emoji") ||
                                    subFile.getName().endsWith("panel_enable")) {
                                addFlag = false;
                            }
                            break;
                        case 4:
                            if (!(TextUtils.equals(subFile.getParentFile().getName(), "emoji") || subFile.getName().endsWith("panel_enable"))) {
                                addFlag = false;
                            }
                            break;
                        case 6:
                            if (!subFile.getName().endsWith(".mp4")) { // 只要mp4文件
                                addFlag = false;
                            }
                            break;
                        case 5:
                            if (TextUtils.equals(subFile.getParentFile().getName(), "video")
                                    && !subFile.getName().endsWith(".jpg")) {
                                addFlag = false;
                            }
                            break;
                    }

                    // Each accepted file is added both to this directory's sum, which goes into
                    // the progress update, and to the group's running total.
                    if (addFlag) {
                        totalSize += subFile.length();
                        category.totalSize += subFile.length();
                        category.items.add(new FileItem(subFile.getAbsolutePath(), subFile.getName(), subFile.length(),
                                subFile.lastModified()));
                    }
                }
            }
            // This is sent once for each directory that had entries, even when its sum is 0. For
            // example, a type 5 directory that holds accepted files of 100 and 300 bytes sends
            // "both", "5", its path and "400".
            publishProgress("both", categoryIndex + "", path, Long.toString(totalSize));
        }
    }

    /**
     * Chooses the folders by group type. Type 0 uses subfolders of each StoragePaths.microMsgDirs
     * entry plus StoragePaths.wechatFilesPath, type 3 uses only microMsgDirs, and type 9 uses both
     * lists. The other types use MimeTypes.roots. A type outside 0 to 9 scans nothing and adds
     * nothing to the group.
     */
    protected Void scanInBackground(Void... voids) {
        try {
            switch (category.type) {
                case 0:
                    for (String dir : StoragePaths.microMsgDirs) {
                        scanDirectory(dir + "/xlog/", category.type);
                        scanDirectory(dir + "/Handler/", category.type);
                        scanDirectory(dir + "/CheckResUpdate/", category.type);
                        scanDirectory(dir + "/SQLTrace/", category.type);
                        scanDirectory(dir + "/crash/", category.type);
                        scanDirectory(dir + "/diskcache/", category.type);
                    }
                    scanDirectory(StoragePaths.wechatFilesPath, category.type);
                    break;
                case 1:
                    for (String dir : MimeTypes.roots) {
                        scanDirectory(dir + "/avatar/", category.type);
                    }
                    break;
                case 2:
                    for (String dir : MimeTypes.roots) {
                        scanDirectory(dir + "/sfs/sns/", category.type);
                        scanDirectory(dir + "/sns/", category.type);
                        scanDirectory(dir + "/image/", category.type);
                        scanDirectory(dir + "/brandicon/", category.type);
                        scanDirectory(dir + "/openapi/", category.type);
                    }
                    break;
                case 3:
                    for (String dir : StoragePaths.microMsgDirs) {
                        scanDirectory(dir + "/wxacache/", category.type);
                    }
                    break;
                case 4:
                case 8:
                    for (String dir : MimeTypes.roots) {
                        scanDirectory(dir + "/emoji/", category.type);
                    }
                    break;
                case 5:
                    for (String dir : MimeTypes.roots) {
                        scanDirectory(dir + "/image2/", category.type);
                        scanDirectory(dir + "/video/", category.type);
                    }
                    break;
                case 6:
                    for (String dir : MimeTypes.roots) {
                        scanDirectory(dir + "/video/", category.type);
                    }
                    break;
                case 7:
                    for (String dir : MimeTypes.roots) {
                        scanDirectory(dir + "/voice2/", category.type);
                    }
                    break;
                case 9:
                    for (String dir : MimeTypes.roots) {
                        scanDirectory(dir + "/attachment/", category.type);
                    }
                    for (String dir : StoragePaths.microMsgDirs) {
                        scanDirectory(dir + "/download/", category.type);
                    }
                    break;
                default:
                    break;
            }
        } catch (StopException e) {
            // A stop skips all the remaining folders of this group at once.
            Log.e("SPA", "Stop Scan: item=" + category);
        }
        return null;
    }

    /**
     * Only totalSize is reset, and only when a callback is set; the group's items list is left as
     * it is.
     */
    @Override
    protected void onPreExecute() {
        if (callback != null) {   // 扫描之前重置
            category.totalSize = 0L;
        }
    }
}

/*
 * Deletes the files listed in a list of file groups on a background thread and reports the freed
 * bytes through a ScanCallback. doInBackground runs deleteFiles, which calls checkCancelled before
 * each file, so a stop request cancels the task and leaves the loops through StopException.
 * Progress strings published from the loop are turned back into callback calls on the UI thread by
 * onProgressUpdate. Both normal completion and cancellation end in notifyResult.
 */
package filescan;

import filegroup.FileGroup;

import android.os.AsyncTask;

import com.miribex.hygx.ui.wxclean.model.FileItem;
import com.miribex.hygx.ui.wxclean.utils.StopException;
import com.jayfeng.lesscode.core.LogLess;

import java.io.File;
import java.util.List;

public class FileDeleteTask extends AsyncTask<Void, String, Void> {

    private ScanCallback<FileGroup> callback;

    private List<FileGroup> items;

    public FileDeleteTask(List<FileGroup> items, ScanCallback<FileGroup> callback) {
        this.items = items;
        this.callback = callback;
    }

    private Void deleteFiles() {
        try {
            FileGroup item;
            // Sizes are reported in steps. After each tenth file of a group, a "both" update
            // carries the bytes freed since the last report, and then the counter and the sum
            // start again; any remainder goes out as "size". Both counters are declared per group,
            // so they restart with each group. For a group of 25 files, updates follow files 10
            // and 20, and the bytes freed by the last five files follow as "size" if they are
            // above 0.
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                long totalSize = 0;
                int j = 0;
                for (FileItem fileItem : item.items) {
                    checkCancelled();
                    File file = new File(fileItem.path);
                    // The length is read before delete, because a deleted file reports 0. Only a
                    // file that was deleted counts as freed.
                    long length = file.length();
                    if (file.delete()) {
                        totalSize += length;
                    }
                    if(++j == 10) {
                        publishProgress("both", item.type + "", fileItem.path, Long.toString(totalSize));
                        j = 0;
                        totalSize = 0;
                    }
                }
                if(totalSize > 0) {
                    publishProgress("size", Long.toString(totalSize));
                }
            }
        } catch (StopException e) {
            LogLess.d("Stop Delete");
        }

        return null;
    }

    private void checkCancelled() throws StopException {
        // cancel(true) makes AsyncTask finish through onCancelled instead of onPostExecute. The
        // thrown StopException is what actually ends the delete loops, because they never check
        // isCancelled themselves.
        if (callback != null && callback.shouldStop()) {
            cancel(true);
            throw new StopException("Stop delete");
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return deleteFiles();
    }

    /**
     * Overridden so a stopped delete still delivers onResult.
     */
    @Override
    protected void onCancelled(Void s) {
        notifyResult(s);
    }

    @Override
    protected void onPostExecute(Void s) {
        notifyResult(s);
    }

    protected void notifyResult(Void s) {
        if (callback != null) {
            // A delete has no single group to return, so onResult receives null whether the task
            // finished or was stopped.
            callback.onResult(null);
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
}

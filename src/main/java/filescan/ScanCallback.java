/*
 * Receives scan or delete progress and results, and is asked whether to stop.
 */
package filescan;

public interface ScanCallback<T> {
    boolean shouldStop();
    void onResult(T item);
    void onCategoryProgress(int categoryIndex, String path, long size);
    void onSizeUpdate(long size);
    void onPath(String path);
}

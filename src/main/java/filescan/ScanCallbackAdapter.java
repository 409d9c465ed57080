/*
 * Empty onSizeUpdate and onPath, so subclasses implement only the rest.
 */
package filescan;

public abstract class ScanCallbackAdapter<T> implements ScanCallback<T> {
    @Override
    public void onSizeUpdate(long size) {

    }

    @Override
    public void onPath(String path) {

    }
}

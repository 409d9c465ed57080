/*
 * Declares only the progress callback for copying a stream into a cache.
 */
package storage;

/**
 * Copying a stream into a cache.
 */
public class StreamCopier {

    /** Told of the copy's progress; false stops it. */
    public interface Callback {
        boolean onBytesCopied(int current, int total);
    }
}

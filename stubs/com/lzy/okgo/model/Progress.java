/* Stand-in for okgo's download progress value (okgo is not served). */
package com.lzy.okgo.model;

/**
 * Keeps only sizes and fraction; okgo's Progress also holds the URL, speed, status and more.
 */
public class Progress {

    public long currentSize;
    public long totalSize;
    public float fraction;
}

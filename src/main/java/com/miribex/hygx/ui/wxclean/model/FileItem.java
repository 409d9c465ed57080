/*
 * Plain holder passed from the scan to the lists and the photo browser, which loads path; all
 * fields are public and mutable.
 */
package com.miribex.hygx.ui.wxclean.model;

/**
 * One file found by a scan: its path, name, size in bytes and last-modified time in ms.
 */
public class FileItem {

    public String path;
    public String name;
    public long size;
    public long time;

    public FileItem(String path, String name, long size, long time) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.time = time;
    }
}

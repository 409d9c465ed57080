/*
 * Lists the tools a page can be in, with NONE meaning no tool is active.
 */
package me.alnerix.imaging.core;

/**
 * The editing mode of a page.
 */
public enum IMGMode {
    NONE, PIC, TEXT, DOODLE, MOSAIC, CLIP
}

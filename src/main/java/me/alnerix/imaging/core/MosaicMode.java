/*
 * Lists the mosaic brush styles, of which LINE is the only one.
 */
package me.alnerix.imaging.core;

/**
 * How the mosaic brush draws.
 */
public enum MosaicMode {
    LINE
}

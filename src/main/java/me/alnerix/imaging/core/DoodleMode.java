/*
 * Lists the pen choices the doodle tools switch between.
 */
package me.alnerix.imaging.core;

/**
 * How the pen draws: a free line, or a shape (SHAPE1 a straight line, SHAPE2..7 rectangles and ovals) placed as a sticker.
 */
public enum DoodleMode {
    LINE, SHAPE1, SHAPE2, SHAPE3, SHAPE4, SHAPE5, SHAPE6, SHAPE7
}

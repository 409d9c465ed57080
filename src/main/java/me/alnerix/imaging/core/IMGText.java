/*
 * Immutable description of a text stamp, drawn by IMGStickerTextView.render. All its fields are
 * primitives or a String, so it serialises whole.
 */
package me.alnerix.imaging.core;

import java.io.Serializable;

/**
 * A text stamp: the text repeated in an n×n grid over an area, each cell cellWidth×cellHeight
 * scaled by scale, in one colour, written across or down.
 */
public class IMGText implements Serializable {

    private final String text;
    private final int color;
    /**
     * Sets the grid size n. render treats values below 1 as 1, and with 1 it ignores scale and the
     * area and picks a scale from the text's length.
     */
    private final int rowCount;
    private final float scale;
    /**
     * Gives the size in pixels of the whole grid; when drawn, each side is raised to at least n.
     */
    private final int areaWidth;
    private final int areaHeight;
    private final boolean vertical;
    private final float space;
    /**
     * Rounded to whole pixels when the cell drawable is built.
     */
    private final float cellWidth;
    private final float cellHeight;

    public IMGText(String text, int color, int rowCount, float scale, int areaWidth, int areaHeight,
                   boolean vertical, float space, float cellWidth, float cellHeight) {
        this.text = text;
        this.color = color;
        this.rowCount = rowCount;
        this.scale = scale;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        this.vertical = vertical;
        this.space = space;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public int getRowCount() {
        return rowCount;
    }

    public float getScale() {
        return scale;
    }

    public int getAreaWidth() {
        return areaWidth;
    }

    public int getAreaHeight() {
        return areaHeight;
    }

    public boolean isVertical() {
        return vertical;
    }

    public float getSpace() {
        return space;
    }

    public float getCellWidth() {
        return cellWidth;
    }

    public float getCellHeight() {
        return cellHeight;
    }
}

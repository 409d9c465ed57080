/*
 * Copies the image editor's layout ids from the generated R class into constants of this package;
 * each value equals its R.layout counterpart.
 */
package app.resources;

import com.miribex.hygx.R;

/**
 * Layouts of the image editor.
 */
public class LayoutIds {
    public static final int image_edit_activity = R.layout.image_edit_activity;
    public static final int image_imgtext_edit_activity = R.layout.image_imgtext_edit_activity;
    public static final int image_item_grid = R.layout.image_item_grid;
    public static final int image_item_grid2 = R.layout.image_item_grid2;
    public static final int image_item_piclist = R.layout.image_item_piclist;
}

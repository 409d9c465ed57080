/*
 * Re-exports the image editor's drawable resource ids as constants, so code here refers to them
 * without naming the app's generated R class.
 */
package app.resources;

import com.miribex.hygx.R;

/**
 * Drawables of the image editor.
 */
public class DrawableIds {
    public static final int ic_launcher = R.drawable.ic_launcher;
    public static final int image_ic_adjust = R.drawable.image_ic_adjust;
    public static final int image_ic_delete = R.drawable.image_ic_delete;
    public static final int image_ic_undo = R.drawable.image_ic_undo;
    public static final int image_ic_undo_disable = R.drawable.image_ic_undo_disable;
}

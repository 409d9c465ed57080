/*
 * Gives the editor's colour resource ids short names in package res, each equal to the matching id
 * in the app's generated R.color.
 */
package res;

import com.miribex.hygx.R;

/**
 * Colours of the image editor.
 */
public class ColorIds {
    public static final int image_bg_image = R.color.image_bg_image;
    public static final int image_colorPrimaryText = R.color.image_colorPrimaryText;
    public static final int image_colorSecondaryText = R.color.image_colorSecondaryText;
    public static final int image_color_white = R.color.image_color_white;
    public static final int image_red_app = R.color.image_red_app;
}

/* Stand-in for the image picker's crop view; only its crop styles are used. */
package com.lzy.imagepicker.view;

/**
 * Holds only the Style enum here, unlike the library's CropImageView, which is an ImageView.
 */
public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}

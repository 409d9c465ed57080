/*
 * Re-exports the view ids found in the image editor's layouts as constants of this package, so
 * editor code refers to them without importing the generated R class. Each field simply equals its
 * R.id counterpart and changes only when the layouts do. They fall into groups: background and
 * content containers, toolbar and mode buttons, doodle options, mosaic options, text input,
 * picture lists, and the tab pager.
 */
package app.resources;

import com.miribex.hygx.R;

/**
 * View ids of the image editor's layouts.
 */
public class ViewIds {
    /**
     * Containers for the background, grid, picture and text content.
     */
    public static final int bg_content = R.id.bg_content;
    /**
     * Buttons of the editor's toolbar, modes and undo actions.
     */
    public static final int btn_addpic = R.id.btn_addpic;
    public static final int btn_addpicsticker = R.id.btn_addpicsticker;
    public static final int btn_clip = R.id.btn_clip;
    public static final int btn_doodle = R.id.btn_doodle;
    public static final int btn_doodleColor = R.id.btn_doodleColor;
    public static final int btn_doodleLine = R.id.btn_doodleLine;
    public static final int btn_doodleShape = R.id.btn_doodleShape;
    public static final int btn_doodleexit = R.id.btn_doodleexit;
    public static final int btn_mosaic = R.id.btn_mosaic;
    public static final int btn_next = R.id.btn_next;
    public static final int btn_pic = R.id.btn_pic;
    public static final int btn_preview = R.id.btn_preview;
    public static final int btn_readd = R.id.btn_readd;
    public static final int btn_text = R.id.btn_text;
    public static final int btn_textHorizontal = R.id.btn_textHorizontal;
    public static final int btn_textVertical = R.id.btn_textVertical;
    public static final int btn_undo = R.id.btn_undo;
    public static final int btn_undo_image = R.id.btn_undo_image;
    public static final int btn_undo_text = R.id.btn_undo_text;
    /**
     * Doodle option views: the colour groups, the line-width radios and the shape radio group with
     * shapes 0 to 7.
     */
    public static final int cg_colors = R.id.cg_colors;
    public static final int doodleOptionLayout = R.id.doodleOptionLayout;
    public static final int doodle_colors = R.id.doodle_colors;
    public static final int doodleline_radiogroup = R.id.doodleline_radiogroup;
    public static final int doodleshape_0 = R.id.doodleshape_0;
    public static final int doodleshape_1 = R.id.doodleshape_1;
    public static final int doodleshape_2 = R.id.doodleshape_2;
    public static final int doodleshape_3 = R.id.doodleshape_3;
    public static final int doodleshape_4 = R.id.doodleshape_4;
    public static final int doodleshape_5 = R.id.doodleshape_5;
    public static final int doodleshape_6 = R.id.doodleshape_6;
    public static final int doodleshape_7 = R.id.doodleshape_7;
    public static final int doodleshape_radiogroup = R.id.doodleshape_radiogroup;
    public static final int grid_content = R.id.grid_content;
    public static final int head_op_layout = R.id.head_op_layout;
    public static final int image_seekbar_count = R.id.image_seekbar_count;
    public static final int image_seekbar_space = R.id.image_seekbar_space;
    /**
     * Text input views and the grid item text.
     */
    public static final int inputText = R.id.inputText;
    public static final int inputlayout = R.id.inputlayout;
    public static final int item_text = R.id.item_text;
    public static final int lineradio_1 = R.id.lineradio_1;
    public static final int lineradio_2 = R.id.lineradio_2;
    public static final int lineradio_3 = R.id.lineradio_3;
    public static final int lineradio_4 = R.id.lineradio_4;
    public static final int lineradio_5 = R.id.lineradio_5;
    /**
     * Mosaic option views: the line and shape radio groups and radios 1 to 4.
     */
    public static final int mosaicline_radiogroup = R.id.mosaicline_radiogroup;
    public static final int mosaicradio_1 = R.id.mosaicradio_1;
    public static final int mosaicradio_2 = R.id.mosaicradio_2;
    public static final int mosaicradio_3 = R.id.mosaicradio_3;
    public static final int mosaicradio_4 = R.id.mosaicradio_4;
    public static final int mosaicshape_radiogroup = R.id.mosaicshape_radiogroup;
    public static final int optionLayout = R.id.optionLayout;
    /**
     * Picture list, mode group, send button, dialog actions and the tab pager.
     */
    public static final int pic_listview = R.id.pic_listview;
    public static final int picview = R.id.picview;
    public static final int rg_modes = R.id.rg_modes;
    public static final int sendBtn = R.id.sendBtn;
    public static final int tablayout = R.id.tablayout;
    public static final int text_content = R.id.text_content;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_done = R.id.tv_done;
    public static final int viewPager = R.id.viewPager;
}

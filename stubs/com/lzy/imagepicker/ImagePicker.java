/*
 * Stand-in for the image picker library's settings singleton (not served): the editor writes them, the
 * picker screen reads them.
 */
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {

    private static final ImagePicker instance = new ImagePicker();

    public ImageLoader imageLoader;
    public boolean multiMode = true;
    public int selectLimit = 9;
    public String filterType;
    /**
     * showCamera and crop start false in this stub, whereas the picker library's settings start
     * both as true.
     */
    public boolean showCamera;
    public boolean crop;
    public boolean editable;
    public boolean saveRectangle;
    public CropImageView.Style style = CropImageView.Style.RECTANGLE;
    public int focusWidth;
    public int focusHeight;
    public int outPutX;
    public int outPutY;

    public static ImagePicker getInstance() {
        return instance;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }
}

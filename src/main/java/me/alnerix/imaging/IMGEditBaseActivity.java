/*
 * Runs a multi-page image editor. The user picks up to nine images, and each one becomes an
 * IMGView page in a ViewPager. Bottom buttons switch every page together between picture sticker,
 * text, doodle, mosaic and no mode. Radio groups set pen colour, stroke widths and doodle shape on
 * all pages at once. The IMGView touch callbacks copy each sticker, text or bitmap change made on
 * the visible page to the other pages. Saving exports every page, writes JPEG files on a worker
 * thread, and hands the written paths to the subclass on the UI thread. onCreate must call
 * findViews before initEditor, and getCurrentView needs at least one loaded page.
 */
package me.alnerix.imaging;

import bitmaputil.BitmapSaver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.jayfeng.lesscode.core.SharedPreferenceLess;
import com.jayfeng.lesscode.core.ToastLess;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.alnerix.imaging.core.DoodleMode;
import me.alnerix.imaging.core.IMGMode;
import me.alnerix.imaging.core.IMGText;
import me.alnerix.imaging.core.MosaicMode;
import me.alnerix.imaging.view.IMGColorGroup;
import me.alnerix.imaging.view.IMGStickerTextView;
import me.alnerix.imaging.view.IMGView;

import imageutil.SampleUtils;

import sticker.StickerItem;

import res.ColorIds;
import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.resources.TextBitmaps;
import app.resources.DrawableIds;

import editor.ImageEditor;

/**
 * One instance serves as the click listener, the radio-group listener and the touch callback for
 * every page. Subclasses supply onExitConfirm and onImagesSaved, and may override the empty hooks
 * such as showLoading and onSaveFinished.
 */
public abstract class IMGEditBaseActivity extends Activity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, IMGView.TouchCallback {

    private RelativeLayout headOpLayout;
    /**
     * Its current item selects the page that getCurrentView returns. It stays hidden until
     * showEditor runs, and onClick uses its visibility to tell whether any image has been loaded.
     */
    protected ViewPager viewPager;
    /**
     * Holds one page per picked image, in pager order. onActivityResult replaces the whole list,
     * and the pager adapter reads it by position, so index i is always the page shown at pager
     * item i.
     */
    protected List<IMGView> imgViews = new ArrayList<>();

    private LinearLayout modesLayout;
    private FrameLayout optionLayout;
    //主界面的模块
    private TextView btnDoodle;
    private TextView btnMosaic;
    private TextView btnText;
    private TextView btnPic;

    //贴图列表的按钮
    private ImageView btnAddPic;
    /**
     * Shows the saved sticker pictures from TextBitmaps.picDir, newest first, through PicAdapter.
     */
    private RecyclerView picListView;
    /**
     * Horizontal layout manager. loadPicList uses it to scroll back to position 0 after a new
     * sticker picture is saved.
     */
    private LinearLayoutManager picLayoutManager;
    private ImageView btnAddPicSticker;

    //撤销，的定位
    private TextView btnUndoText;
    /**
     * Has a click listener only while undo is enabled. enableUndo and disableUndo attach and
     * detach this activity as its listener.
     */
    private LinearLayout btnUndo;
    private ImageView btnUndoImage;
    private LinearLayout btnReadd;

    //图片参数
    protected  ImagePicker imagePicker;
    /**
     * Decodes a picked sticker image before it is stored as a PNG in picDir. It is built in
     * initEditor.
     */
    private ImageEditor editor;

    //标签的定位
    private TabLayout tabLayout;

    //文本菜单
    private TextView btnTextVertical;
    private TextView btnTextHorizontal;

    //画笔菜单
    private TextView btnDoodleColor;
    private TextView btnDoodleLine;
    private TextView btnDoodleShape;
    private ImageView btnDoodleExit;
    private FrameLayout doodleOptionLayout;
    /**
     * Supplies the pen colour through getCheckColor. onActivityResult applies that colour to new
     * pages, and onCheckedChanged applies it when the selection changes.
     */
    private IMGColorGroup doodleColors;
    private RadioGroup doodleLineGroup;
    private RadioGroup doodleShapeGroup;

    //马赛克菜单
    private RadioGroup mosaicLineGroup;
    private RadioGroup mosaicShapeGroup;

    //预览和下一个
    private ImageView btnPreview;
    private ImageView btnNext;

    /**
     * Besides changing the look, this attaches the listener, so taps reach undo() only while the
     * button is enabled. disableUndo detaches it again.
     */
    private void enableUndo(){
        btnUndoText.setEnabled(true);
        btnUndoImage.setImageDrawable(this.getResources().getDrawable(DrawableIds.image_ic_undo));
        btnUndo.setOnClickListener(this);
    }

    private void disableUndo(){
        btnUndoText.setEnabled(false);
        btnUndoImage.setImageDrawable(this.getResources().getDrawable(DrawableIds.image_ic_undo_disable));
        btnUndo.setOnClickListener(null);
    }


    /**
     * Decodes the image at path at a reduced size, or returns null when the file does not exist. A
     * first pass reads only the dimensions. The scale factor comes from SampleUtils for the longer
     * side above 1024 px, and a second pass decodes with that factor.
     */
    private Bitmap loadSampledBitmap(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        //根据图片分辨率计算缩放因子
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The default of 1 decodes at full size whenever both sides are 1024 px or less.
        options.inSampleSize = 1;
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: a width of 3000 gives 3000/1024f ≈ 2.93, which rounds to 3. That 3 is passed to
        // SampleUtils.calculateInSampleSize.
        if (options.outWidth > 1024) {
            options.inSampleSize = SampleUtils.calculateInSampleSize(Math.round(options.outWidth / 1024f));
        }
        // Height is checked on its own, and the larger of the two factors is kept, so the taller
        // or wider side decides the reduction.
        if (options.outHeight > 1024) {
            options.inSampleSize = Math.max(options.inSampleSize, SampleUtils.calculateInSampleSize(Math.round(options.outHeight / 1024f)));
        }
        // This must be reset, or the second decodeFile would again return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Empty hooks for subclasses. showLoading runs when saving starts, and onSaveFinished runs on
     * the UI thread before the saved paths or the failure toast are reported.
     */
    protected void onSaveFinished(){};
    protected void showLoading(String msg){ };

    /**
     * Called at most once in total, the first time batch mode is chosen while a line doodle is
     * active. The matching mosaic hook follows the same rule. See the tab listener in initEditor.
     */
    protected void onDoodleClear(){}

    protected void onMosaicClear(){}

    /**
     * Maps the checked line radio button to a doodle stroke width. Buttons 1 to 5 give 5, 10, 20,
     * 30 and 40. Any other id, including -1 for no selection, falls back to 20.
     */
    private float doodleWidthFor(int checkedId) {
        if (checkedId == ViewIds.lineradio_1) {
            return 5;
        } else if (checkedId == ViewIds.lineradio_2) {
            return 10;
        } else if (checkedId == ViewIds.lineradio_3) {
            return 20;
        } else if (checkedId == ViewIds.lineradio_4) {
            return 30;
        } else if (checkedId == ViewIds.lineradio_5) {
            return 40;
        }
        return 20;
    }

    /**
     * Maps the checked shape radio button to a DoodleMode. Button 0 and any unknown id give LINE,
     * and buttons 1 to 7 give SHAPE1 to SHAPE7.
     */
    private DoodleMode doodleModeFor(int checkedId) {
        if (checkedId == ViewIds.doodleshape_0) {
            return DoodleMode.LINE;
        } else if (checkedId == ViewIds.doodleshape_1) {
            return DoodleMode.SHAPE1;
        } else if (checkedId == ViewIds.doodleshape_2) {
            return DoodleMode.SHAPE2;
        } else if (checkedId == ViewIds.doodleshape_3) {
            return DoodleMode.SHAPE3;
        } else if (checkedId == ViewIds.doodleshape_4) {
            return DoodleMode.SHAPE4;
        } else if (checkedId == ViewIds.doodleshape_5) {
            return DoodleMode.SHAPE5;
        } else if (checkedId == ViewIds.doodleshape_6) {
            return DoodleMode.SHAPE6;
        } else if (checkedId == ViewIds.doodleshape_7) {
            return DoodleMode.SHAPE7;
        }
        return DoodleMode.LINE;
    }

    /**
     * Maps the checked mosaic radio button to a mosaic width. Buttons 1 to 4 give 30, 50, 70 and
     * 90, and any other id gives 50.
     */
    private float mosaicWidthFor(int checkedId) {
        if (checkedId == ViewIds.mosaicradio_1) {
            return 30;
        } else if (checkedId == ViewIds.mosaicradio_2) {
            return 50;
        } else if (checkedId == ViewIds.mosaicradio_3) {
            return 70;
        } else if (checkedId == ViewIds.mosaicradio_4) {
            return 90;
        }
        return 50;
    }

    /**
     * The visible page reports a new sticker, and the same index, drawable and bounds are added to
     * every other page. The shared index is what later lets each page find its copy.
     */
    @Override
    public void onStickerAdded(int index, Drawable drawable, int x, int y, int endX, int endY) {
        for (IMGView imgView : imgViews) {
            if (getCurrentView() != imgView){
                imgView.addStickerDrawable(index, drawable, x, y, endX, endY);
            }
        }
    }

    @Override
    public void onStickerUpdated(int index, Drawable drawable, int x, int y, int endX, int endY) {
        for (IMGView imgView : imgViews) {
            if (getCurrentView() != imgView){
                imgView.updateStickerDrawable(index, drawable, x, y, endX, endY);
            }
        }
    }

    @Override
    public void onTextUpdated(int index, IMGText text) {
        for (IMGView imgView : imgViews) {
            if (getCurrentView() != imgView){
                imgView.addText(index, text);
            }
        }
    }

    /**
     * Touch events on a sticker of the visible page are replayed on the item with the same index
     * on each other page. That keeps the copies moving in step. Null entries in getStickers are
     * skipped.
     */
    @Override
    public void onStickerTouchDown(int index, MotionEvent event) {
        for (IMGView imgView : imgViews) {
            if (getCurrentView() != imgView){
                for (StickerItem item : imgView.getStickers()) {
                    if (item != null && item.getIndex() == index) {
                        item.touchDown(event);
                    }
                }
            }
        }
    }

    @Override
    public void onStickerTouchMove(int index, MotionEvent event) {
        for (IMGView imgView : imgViews) {
            if (getCurrentView() != imgView){
                for (StickerItem item : imgView.getStickers()) {
                    if (item != null && item.getIndex() == index) {
                        item.touchMove(event);
                    }
                }
            }
        }
    }

    /**
     * Only items that are IMGStickerTextView instances take the new text. A picture sticker with a
     * matching index is left unchanged.
     */
    @Override
    public void onStickerTextChanged(int index, IMGText text) {
        for (IMGView imgView : imgViews) {
            if (getCurrentView() != imgView){
                for (StickerItem item : imgView.getStickers()) {
                    if (item != null && item.getIndex() == index && item instanceof IMGStickerTextView) {
                        ((IMGStickerTextView) item).applyText(text);
                    }
                }
            }
        }
    }

    @Override
    public void onBitmapUpdated(int index, Bitmap bitmap) {
        for (IMGView imgView : imgViews) {
            if (getCurrentView() != imgView){
                imgView.addBitmap(index, bitmap);
            }
        }
    }

    /**
     * Removes the sticker with this index from each page other than the visible one. The visible
     * page is skipped because it reported the removal.
     */
    @Override
    public void onStickerRemoved(int index) {
        for (IMGView imgView : imgViews) {
            if (getCurrentView() != imgView){
                for (StickerItem item : imgView.getStickers()) {
                    if (item != null && item.getIndex() == index) {
                        item.remove();
                    }
                }
            }
        }
    }

    /**
     * When the batch tab (position 1) is selected while the visible page is in line doodle or
     * mosaic mode, this moves back to tab 0 and shows a toast. The && binds tighter than ||, but
     * the extra parentheses make the tab test apply to both modes.
     */
    @Override
    public void onBatchLimit() {
        if ((getCurrentView().getMode() == IMGMode.DOODLE && getCurrentView().getDoodleMode() == DoodleMode.LINE
                || getCurrentView().getMode() == IMGMode.MOSAIC)
                && tabLayout.getSelectedTabPosition() == 1) {
            tabLayout.getTabAt(0).select();
            ToastLess.toast("曲线画笔和马赛克不支持批量操作");
        }
    }

    /**
     * Only doodle and mosaic history turns undo on here. Text and picture changes leave the button
     * as it was.
     */
    @Override
    public void onHistoryChanged() {
        IMGMode mode = getCurrentView().getMode();
        if (mode == IMGMode.DOODLE) {
            enableUndo();
        }else if(mode == IMGMode.MOSAIC) {
            enableUndo();
        }
    }
    //当前显示的图片
    public IMGView getCurrentView() {
        // Returns the page at the pager's current item. On an empty list, ArrayList.get throws
        // IndexOutOfBoundsException, so callers need at least one loaded page.
        return imgViews.get(viewPager.getCurrentItem());
    }


    //初始化贴图
    private void initImagePicker() {
        // ImagePicker.getInstance returns a single shared instance. Every setting made here stays
        // until it is changed again, so onClick sets the mode and selection limit again before
        // each picker launch.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setMultiMode(true);
        imagePicker.setCrop(false);
        imagePicker.setEditable(false);
        imagePicker.setSaveRectangle(true);
        // Nine matches the pager's offscreen page limit set in onActivityResult, so every picked
        // page can stay attached.
        imagePicker.setSelectLimit(9);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
        imagePicker.setFilterType("gif");
        imagePicker.setShowCamera(true);
    }

    //初始化主界面的组件
    private void findViews() {

        // Looks up every view from image_edit_activity. It must run after setContentView and
        // before initEditor, which attaches listeners to these fields.
        viewPager = findViewById(ViewIds.viewPager);

        modesLayout = findViewById(ViewIds.rg_modes);

        optionLayout = findViewById(ViewIds.optionLayout);

        btnDoodle = findViewById(ViewIds.btn_doodle);

        btnMosaic = findViewById(ViewIds.btn_mosaic);

        btnPic = findViewById(ViewIds.btn_pic);

        btnText = findViewById(ViewIds.btn_text);

        btnAddPicSticker = findViewById(ViewIds.btn_addpicsticker);
        picListView = findViewById(ViewIds.pic_listview);
        btnAddPic = findViewById(ViewIds.btn_addpic);

        headOpLayout = findViewById(ViewIds.head_op_layout);
        btnUndo = findViewById(ViewIds.btn_undo);
        btnUndoImage = findViewById(ViewIds.btn_undo_image);
        btnUndoText = findViewById(ViewIds.btn_undo_text);
        btnReadd = findViewById(ViewIds.btn_readd);

        tabLayout = findViewById(ViewIds.tablayout);

        btnTextVertical = findViewById(ViewIds.btn_textVertical);
        btnTextHorizontal = findViewById(ViewIds.btn_textHorizontal);

        btnDoodleColor = findViewById(ViewIds.btn_doodleColor);
        btnDoodleLine = findViewById(ViewIds.btn_doodleLine);
        btnDoodleShape = findViewById(ViewIds.btn_doodleShape);
        btnDoodleExit = findViewById(ViewIds.btn_doodleexit);
        doodleOptionLayout = findViewById(ViewIds.doodleOptionLayout);
        doodleColors = findViewById(ViewIds.doodle_colors);
        doodleLineGroup = findViewById(ViewIds.doodleline_radiogroup);
        doodleShapeGroup = findViewById(ViewIds.doodleshape_radiogroup);

        mosaicLineGroup = findViewById(ViewIds.mosaicline_radiogroup);
        mosaicShapeGroup = findViewById(ViewIds.mosaicshape_radiogroup);

        btnPreview = findViewById(ViewIds.btn_preview);
        btnNext = findViewById(ViewIds.btn_next);

    }

    /**
     * Static, so the value is shared by all instances of this activity. The tab listener sets it
     * true only on tab 1 and only when neither line doodle nor mosaic is active.
     */
    public static boolean batchEnabled;
    /**
     * Static counter for sticker ids, starting at 1. Each picture or text sticker takes the
     * current value, and the counter then goes up by one, so stickers added later never reuse an
     * id across the mirrored pages.
     */
    public static int stickerIndex = 1;

    /**
     * With no pages loaded there is nothing to lose, so the activity just finishes. Otherwise the
     * subclass decides through onExitConfirm.
     */
    private void exitOrConfirm() {
        if (imgViews.size() == 0) {
            finish();
        } else {
            onExitConfirm();
        }
    }

    /**
     * Resets the three doodle tabs to the secondary colour, then shows the sub-panel for selectId.
     * 0 is colour, 1 is line width and 2 is shape. -1 hides the sub-panel and brings back the mode
     * bar.
     */
    private void selectDoodleOption(int selectId) {
        btnDoodleColor.setSelected(false);
        btnDoodleLine.setSelected(false);
        btnDoodleShape.setSelected(false);
        btnDoodleColor.setTextColor(getResources().getColor(ColorIds.image_colorSecondaryText));
        btnDoodleLine.setTextColor(getResources().getColor(ColorIds.image_colorSecondaryText));
        btnDoodleShape.setTextColor(getResources().getColor(ColorIds.image_colorSecondaryText));

        //显示选项h
        showDoodleOptionPanel(selectId);

        // The exit path calls toggleMode(DOODLE). Because toggleMode flips a mode that is already
        // active to NONE, leaving the doodle options while in doodle mode also turns doodle mode
        // off.
        if (selectId == -1){

            modesLayout.setVisibility(View.VISIBLE);
            btnDoodleExit.setVisibility(View.GONE);
            toggleMode(IMGMode.DOODLE);

        }else if(selectId == 0){

            modesLayout.setVisibility(View.GONE);
            btnDoodleExit.setVisibility(View.VISIBLE);
            btnDoodleColor.setSelected(true);
            btnDoodleColor.setTextColor(getResources().getColor(ColorIds.image_color_white));

        }else if(selectId == 1){

            modesLayout.setVisibility(View.GONE);
            btnDoodleExit.setVisibility(View.VISIBLE);
            btnDoodleLine.setSelected(true);
            btnDoodleLine.setTextColor(getResources().getColor(ColorIds.image_color_white));

        }else if(selectId == 2){

            modesLayout.setVisibility(View.GONE);
            btnDoodleExit.setVisibility(View.VISIBLE);
            btnDoodleShape.setSelected(true);
            btnDoodleShape.setTextColor(getResources().getColor(ColorIds.image_color_white));

        }
    }

    /**
     * Example: in DOODLE mode, a tap on the doodle button sets NONE, and a tap on the mosaic
     * button sets MOSAIC. Either way the new mode goes to every page, so all pages share one mode,
     * and the buttons are then refreshed.
     */
    private void toggleMode(IMGMode targetMode) {
        if (getCurrentView().getMode() == targetMode) {
            targetMode = IMGMode.NONE;
        }
        for (IMGView imgView : imgViews) {
            imgView.setMode(targetMode);
        }
        updateModeState();
    }

    private void addPicSticker(Bitmap bitmap){

        // The sticker goes only onto the visible page. Its copies on the other pages come through
        // onStickerAdded or onBitmapUpdated, which pass the same index.
        getCurrentView().addBitmap(stickerIndex, bitmap);

        // The index moves on only after the add call, so the sticker just placed keeps the value
        // it was given.
        stickerIndex++;

    }

    private void addTextSticker(IMGText text) {

        getCurrentView().addText(stickerIndex, text);

        stickerIndex++;
    }

    /**
     * Clears the doodle or mosaic of the visible page, depending on its mode. The button is then
     * disabled when canUndoDoodle or canUndoMosaic returns true. In the other modes nothing
     * happens.
     */
    private void undo() {
        IMGMode mode = getCurrentView().getMode();
        if (mode == IMGMode.DOODLE) {
            getCurrentView().clearDoodle();
            if(getCurrentView().canUndoDoodle()){
                disableUndo();
            }
        }else if(mode == IMGMode.MOSAIC) {
            getCurrentView().clearMosaic();
            if(getCurrentView().canUndoMosaic()){
                disableUndo();
            }
        }
    }

    /**
     * A negative index hides the whole option area. Otherwise every child is hidden and only child
     * index is shown. updateModeState uses 0 for pictures, 1 for text, 2 for doodle and 3 for
     * mosaic.
     */
    private void showOptionPanel(int index) {

        if (index < 0) {
            optionLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < optionLayout.getChildCount(); i++)
                optionLayout.getChildAt(i).setVisibility(View.GONE);
            // getChildAt returns null for an index out of range, so index must be below the child
            // count.
            optionLayout.getChildAt(index).setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same pattern as showOptionPanel, for the doodle sub-panels. Index 0 is colour, 1 is line
     * width, 2 is shape, and a negative index hides the panel.
     */
    private void showDoodleOptionPanel(int index) {

        if (index < 0) {
            doodleOptionLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < doodleOptionLayout.getChildCount(); i++)
                doodleOptionLayout.getChildAt(i).setVisibility(View.GONE);
            doodleOptionLayout.getChildAt(index).setVisibility(View.VISIBLE);
            doodleOptionLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Lists the files in picDir, newest first, keeps at most 20 of them, and binds a new
     * PicAdapter. Tapping an entry decodes that file and adds it as a sticker on the visible page.
     */
    private void loadPicList(boolean isJumpToEnd) {
        File picDirecory = new File(TextBitmaps.picDir);
        // Arrays.asList wraps the array in a fixed-size list. That list still allows the in-place
        // sort below, but not adding or removing entries.
        List<String> temppicnameList = Arrays.asList(picDirecory.list());
        //文件排序
        Collections.sort(temppicnameList, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {

                // The comparator sorts in reverse, ignoring case, and never returns 0. Example:
                // a.png, B.png and c.png end up as c.png, B.png, a.png. For the millisecond names
                // written in onActivityResult, which have the same number of digits, that puts the
                // newest file first.
                if (s1.compareToIgnoreCase(s2) < 0) {
                    return 1;
                } else {
                    return -1;
                }

            }
        });
        //只显示最新的20个
        List<String> picnameList;
        // subList gives a view of the first 20 entries. Files after those stay on disk but are not
        // shown.
        if(temppicnameList.size() > 20){
            picnameList = temppicnameList.subList(0,20);
        }else {
            picnameList = temppicnameList;
        }

        final PicAdapter picAdapter = new PicAdapter(picnameList, new PathCallback() {
            @Override
            public void onPathSelected(String path) {
                // The stream is closed by try-with-resources, and a read error is only printed. If
                // decodeStream cannot decode the file, it returns null, and that null is what
                // addPicSticker receives.
                try (FileInputStream stream = new FileInputStream(TextBitmaps.picDir + path)) {
                    Bitmap picBitmap = BitmapFactory.decodeStream(stream);
                    addPicSticker(picBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        picListView.setAdapter(picAdapter);

        // The newest file sorts to position 0, so showing a just-saved picture means scrolling to
        // the start of the list.
        if(isJumpToEnd){
            picLayoutManager.scrollToPosition(0);
        }
    }

    private void initEditor() {

        //接受传入的IMAGE_SAVE_PATH
        String imageSavePath = getIntent().getStringExtra("IMAGE_SAVE_PATH");
        // The extra replaces TextBitmaps.saveDir only when it is non-empty. Otherwise the
        // existing value stays.
        if(!TextUtils.isEmpty(imageSavePath))
            TextBitmaps.saveDir = new File(imageSavePath) + File.separator;

        //创建文件夹
        new File(TextBitmaps.picDir).mkdirs();
        // mkdirs creates any missing parent folders. It returns false when a folder already
        // exists, and that result is not checked.
        new File(TextBitmaps.saveDir).mkdirs();

        //初始化贴图
        initImagePicker();

        // The builder sets PNG output, quality 100 and a 500 by 500 maximum size for the editor
        // used on sticker pictures.
        ImageEditor.Builder builder = new ImageEditor.Builder(this)
                .format(Bitmap.CompressFormat.PNG)
                .maxWidth(500).maxHeight(500).quality(100);
        editor = builder.build();

        // Horizontal and not reversed, so position 0, the newest picture, sits at the left.
        picLayoutManager = new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false);
        picListView.setLayoutManager(picLayoutManager);
        loadPicList(false);

        //初始化
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 is single-page editing and tab 1 is batch editing.
                int index = tab.getPosition();
                if(index==0){

                    batchEnabled = false;

                }else if(index==1){

                    // Line doodles and mosaic cannot be used in batch. Selecting tab 0 again runs
                    // this listener with index 0, which sets batchEnabled back to false.
                    if (getCurrentView().getMode() == IMGMode.DOODLE
                            && getCurrentView().getDoodleMode() == DoodleMode.LINE) {

                        // onDoodleClear runs only while SharedPreferenceLess.getBoolean returns true for
                        // tipDoodleKey. The key is then written false, so the hook runs once.
                        if(SharedPreferenceLess.getBoolean(TextBitmaps.tipDoodleKey, true)){
                            onDoodleClear();
                            SharedPreferenceLess.putBoolean(TextBitmaps.tipDoodleKey,false);
                        }
                        // This runs whether or not the hook fired, so batch mode is refused every
                        // time line doodle is active.
                        tabLayout.getTabAt(0).select();

                    }else if(getCurrentView().getMode() == IMGMode.MOSAIC){

                        if(SharedPreferenceLess.getBoolean(TextBitmaps.tipMosaicKey, true)){
                            onMosaicClear();
                            SharedPreferenceLess.putBoolean(TextBitmaps.tipMosaicKey,false);
                        }
                        tabLayout.getTabAt(0).select();

                    }else{

                        // Batch is switched on only on this branch, where the mode is neither line
                        // doodle nor mosaic.
                        batchEnabled = true;

                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // All five groups share the one onCheckedChanged handler, which tells them apart by group
        // id.
        doodleColors.setOnCheckedChangeListener(this);

        doodleLineGroup.setOnCheckedChangeListener(this);

        doodleShapeGroup.setOnCheckedChangeListener(this);

        mosaicLineGroup.setOnCheckedChangeListener(this);

        mosaicShapeGroup.setOnCheckedChangeListener(this);

        btnAddPicSticker.setOnClickListener(this);

        btnAddPic.setOnClickListener(this);

        btnReadd.setOnClickListener(this);

        btnTextHorizontal.setOnClickListener(this);
        btnTextVertical.setOnClickListener(this);

        btnDoodleLine.setOnClickListener(this);
        btnDoodleColor.setOnClickListener(this);
        btnDoodleShape.setOnClickListener(this);
        btnDoodleExit.setOnClickListener(this);

        btnNext.setOnClickListener(this);
        btnPreview.setOnClickListener(this);

        btnText.setOnClickListener(this);

        btnPic.setOnClickListener(this);

        btnDoodle.setOnClickListener(this);

        btnMosaic.setOnClickListener(this);

    }

    /**
     * 主UI初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before findViews, or findViewById would find no views.
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.image_edit_activity);
        // Keeps the layout out of the status bar with a white bar and dark icons. The resize
        // keyboard mode lets the window shrink when the soft keyboard opens.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(android.R.color.white).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).statusBarDarkFont(true).init();
        findViews();
        initEditor();
    }

    /**
     * Shows the pages and the top undo and re-add bar, and hides the first add-picture button. The
     * mode buttons in onClick check the pager's visibility, so they only work after this runs.
     */
    protected void showEditor() {
        viewPager.setVisibility(View.VISIBLE);
        btnAddPic.setVisibility(View.GONE);
        headOpLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resets all four mode buttons to the primary text colour, then highlights the active mode,
     * opens its option panel and sets the undo button. The mode is read from page 0, which is
     * enough because toggleMode sets the same mode on every page.
     */
    public void updateModeState() {
        btnPic.setSelected(false);
        btnText.setSelected(false);
        btnMosaic.setSelected(false);
        btnDoodle.setSelected(false);
        btnPic.setTextColor(getResources().getColor(ColorIds.image_colorPrimaryText));
        btnText.setTextColor(getResources().getColor(ColorIds.image_colorPrimaryText));
        btnMosaic.setTextColor(getResources().getColor(ColorIds.image_colorPrimaryText));
        btnDoodle.setTextColor(getResources().getColor(ColorIds.image_colorPrimaryText));

        switch (imgViews.get(0).getMode()) {
            case TEXT:
                disableUndo();
                btnText.setSelected(true);
                btnText.setTextColor(getResources().getColor(ColorIds.image_red_app));
                showOptionPanel(1);
                break;
            case PIC:
                disableUndo();
                //显示贴图列表
                loadPicList(false);
                btnPic.setSelected(true);
                btnPic.setTextColor(getResources().getColor(ColorIds.image_red_app));
                showOptionPanel(0);
                break;
            case DOODLE:
                // Undo starts disabled for shape doodles, and also when canUndoDoodle returns
                // true. It is enabled only for line doodles when that call returns false.
                if (imgViews.get(0).getDoodleMode() != DoodleMode.LINE || getCurrentView().canUndoDoodle()){
                    disableUndo();
                }else {
                    enableUndo();
                }
                btnDoodle.setSelected(true);
                btnDoodle.setTextColor(getResources().getColor(ColorIds.image_red_app));
                showOptionPanel(2);
                break;
            case MOSAIC:
                // Same rule as for doodle, using the mosaic mode and canUndoMosaic.
                if (imgViews.get(0).getMosaicMode() != MosaicMode.LINE || getCurrentView().canUndoMosaic()){
                    disableUndo();
                }else {
                    enableUndo();
                }
                btnMosaic.setSelected(true);
                btnMosaic.setTextColor(getResources().getColor(ColorIds.image_red_app));
                showOptionPanel(3);
                break;
            // CLIP has no case here, so in that mode the buttons are only reset, and the panels
            // and undo state stay as they were.
            case NONE:
                disableUndo();
                showOptionPanel(-1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are routed first by result code, then by the request codes defined below.
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns RESULT_CODE_ITEMS. Text editing returns RESULT_OK.
        if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS) {
            if (requestCode == RESULT_MULTI_PIC) {

                // The picker returns its selection as a serializable list under
                // EXTRA_RESULT_ITEMS.
                List<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImageGridActivity.EXTRA_RESULT_ITEMS);
                List<IMGView> loaded = new ArrayList<>();

                // Loading stops at the first null item or the first image that cannot be decoded.
                // Pages loaded before that point are still used.
                for (ImageItem item : images) {
                    if(item == null){
                        break;
                    }
                    Bitmap sampledBitmap = loadSampledBitmap(item.path);
                    Bitmap bitmap = TextBitmaps.rotateIfNeeded(item.path, sampledBitmap);
                    // rotateIfNeeded receives the sampled bitmap, which is null when the file was
                    // missing. A null result here ends the loop with a toast.
                    if (bitmap == null) {
                        ToastLess.toast("图片加载失败，请重新选择");
                        break;
                    }
                    IMGView imageView = new IMGView(this);
                    imageView.setImageBitmap(bitmap);
                    imageView.setBackgroundColor(getResources().getColor(ColorIds.image_bg_image));
                    // The tag keeps the source path. The text buttons in onClick read it back with
                    // getTag().toString() to pass to IMGTextEditActivity.
                    imageView.setTag(item.path);
                    // Each page reports its sticker, text and history events to this activity,
                    // which copies them to the other pages.
                    imageView.setTouchCallback(this);
                    loaded.add(imageView);
                }

                if(loaded.size()==0){
                    return;
                }
                // The pages change only once an image has loaded, so a failed re-add keeps the old ones.
                imgViews = loaded;

                // New pages start with whatever colour, widths and doodle shape the controls show
                // now, so a re-add keeps the user's tool settings.
                for (IMGView imageView : imgViews) {
                    imageView.setPenColor(doodleColors.getCheckColor());
                    imageView.setDoodleWidth(doodleWidthFor(doodleLineGroup.getCheckedRadioButtonId()));
                    imageView.setMosaicWidth(mosaicWidthFor(mosaicLineGroup.getCheckedRadioButtonId()));
                    imageView.setDoodleMode(doodleModeFor(doodleShapeGroup.getCheckedRadioButtonId()));
                }
                // A new adapter is set on each load. Its getCount and instantiateItem read the
                // imgViews field, which was just replaced.
                viewPager.setAdapter(new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return imgViews.size();
                    }

                    @Override
                    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                        return view == object;
                    }

                    // Left empty, so pages are never removed from the container. Together with the
                    // offscreen limit of 9, that keeps up to nine pages attached with their edits.
                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {

                    }

                    @NonNull
                    @Override
                    public Object instantiateItem(@NonNull ViewGroup container, int position) {
                        // Each page is its own key object, which is why isViewFromObject compares
                        // the view with the object by identity.
                        container.addView(imgViews.get(position));
                        return imgViews.get(position);
                    }
                });

                viewPager.setOffscreenPageLimit(9);

                showEditor();

                //添加切换处理
                if(imgViews.size()>1) {
                    // The previous and next buttons are shown only when there is more than one
                    // page to move between.
                    btnPreview.setVisibility(View.VISIBLE);
                    btnNext.setVisibility(View.VISIBLE);
                }
            }else if(requestCode==RESULT_SINGLE_PIC){

                List<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImageGridActivity.EXTRA_RESULT_ITEMS);
                // Single mode with a limit of 1 is set before launch, so only the first entry is
                // read.
                ImageItem item = images.get(0);

                if (item != null) {
                    // Files that isValidImage rejects get a toast, and nothing is saved or added.
                    if(!TextBitmaps.isValidImage(item.path)){
                        ToastLess.toast("图片异常，请重新选择！");
                        return;
                    }
                    Bitmap bitmap = editor.decodeFile(new File(item.path));
                    //路径加时间戳
                    String path = System.currentTimeMillis()+".png";
                    // The sticker picture is stored as a PNG named by the current time in
                    // milliseconds. That keeps the names unique and lets loadPicList sort them
                    // newest first.
                    BitmapSaver.save(bitmap, Bitmap.CompressFormat.PNG, 100, new File(TextBitmaps.picDir+path));
                    //显示贴图列表
                    loadPicList(true);
                    //添加贴图
                    // The sticker is decoded from the saved copy, not from the picked file.
                    try (FileInputStream stream = new FileInputStream(TextBitmaps.picDir+path)) {
                        Bitmap picBitmap = BitmapFactory.decodeStream(stream);
                        addPicSticker(picBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (resultCode == RESULT_OK) {
            // A new text sticker takes the next stickerIndex. A null result adds nothing.
            if (requestCode == RESULT_ADD_TEXT) {
                IMGText text = (IMGText) data.getSerializableExtra("imgtext");
                if (text != null){
                    addTextSticker(text);
                }
            }else if (requestCode == RESULT_EDIT_TEXT) {
                IMGText text = (IMGText) data.getSerializableExtra("imgtext");
                // An edited text replaces the text on the visible page through updateText.
                getCurrentView().updateText(text);
            }
        }

    }

    /**
     * Called by exitOrConfirm when pages are loaded, so the subclass decides how leaving with
     * edits is handled.
     */
    public abstract void onExitConfirm();

    /**
     * Receives only the paths whose JPEG was written, in page order. It is called on the UI
     * thread, and only when at least one page was saved.
     */
    public abstract void onImagesSaved(List<String> paths);

    /**
     * Exports run here on the calling thread because they read the page views. Only the file
     * writing moves to a background thread, and the results come back through runOnUiThread.
     */
    private void saveImages() {

        showLoading("保存中……");

        // Holds one export per page, in page order. A page whose export is null is skipped when
        // writing.
        final List<Bitmap> bitmaps = new ArrayList<>();

        for (IMGView imgView : imgViews) {
            bitmaps.add(imgView.exportBitmap());
        }

        // A plain Thread with no handle kept, so the save cannot be cancelled once started.
        new Thread(new Runnable() {
            @Override
            public void run() {

                final List<String> savedPaths = new ArrayList<String>();

                int page = 0;
                for (Bitmap resultBitmap : bitmaps) {
                    // Files are named <millis>_<page>.jpg in saveDir, so pages saved in the same
                    // millisecond keep their own files. Null exports are skipped and get no path.
                    String path = TextBitmaps.saveDir+System.currentTimeMillis() + "_" + page++ + ".jpg";
                    if (resultBitmap != null) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(path);
                            // Only a file that was written counts as saved.
                            if (resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                                savedPaths.add(path);
                                TextBitmaps.scanFile(IMGEditBaseActivity.this, path);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The bitmap is recycled in finally, so it is freed whether compress
                            // succeeds, fails or the file cannot be opened.
                            resultBitmap.recycle();
                        }
                    }
                }

                // The subclass callbacks and the toast touch the UI, so they are posted back to
                // the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSaveFinished();
                        if(savedPaths.size()>0) {
                            onImagesSaved(savedPaths);
                        }else{
                            ToastLess.toast("保存失败，请重试!");
                        }
                    }
                });
            }

        }).start();

    }

    /**
     * Request codes for startActivityForResult. They must stay distinct, because onActivityResult
     * uses them to route each result to its branch.
     */
    private static final int RESULT_MULTI_PIC = 17;
    private static final int RESULT_SINGLE_PIC = 18;
    private static final int RESULT_ADD_TEXT = 19;
    private static final int RESULT_EDIT_TEXT = 20;


    /**
     * 按返回键处理
     */
    @Override
    public void onBackPressed() {
        // isFastClick drops rapid repeat presses, so only one exit or confirm runs.
        if (TextBitmaps.isFastClick())
            return;
        exitOrConfirm();
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each change is applied to every page, so switching pages never shows a different colour,
        // width or shape. The mosaic shape group is matched here but changes nothing.
        if (group.getId() == ViewIds.doodle_colors) {
            for (IMGView imageView : imgViews) {
                imageView.setPenColor(doodleColors.getCheckColor());
            }
        } else if (group.getId() == ViewIds.doodleline_radiogroup) {
            for (IMGView imageView : imgViews) {
                imageView.setDoodleWidth(doodleWidthFor(checkedId));
            }
        } else if (group.getId() == ViewIds.mosaicline_radiogroup) {
            for (IMGView imageView : imgViews) {
                imageView.setMosaicWidth(mosaicWidthFor(checkedId));
            }
        } else if (group.getId() == ViewIds.mosaicshape_radiogroup) {

        } else if (group.getId() == ViewIds.doodleshape_radiogroup) {
            for (IMGView imageView : imgViews) {
                imageView.setDoodleMode(doodleModeFor(checkedId));
            }
            // Choosing the line shape enables undo, and any other shape disables it.
            // updateModeState follows the same LINE rule.
            if(doodleModeFor(checkedId) == DoodleMode.LINE){
                enableUndo();
            }else {
                disableUndo();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Shares the fast-click guard with onBackPressed, so a quick double tap runs the action
        // once.
        if (TextBitmaps.isFastClick())
            return;

        int id = v.getId();

        // The mode buttons do nothing until images are loaded, which is when showEditor makes the
        // pager visible.
        if (id == ViewIds.btn_pic) {
            if (viewPager.getVisibility() == View.VISIBLE)
                toggleMode(IMGMode.PIC);
        } else if (id == ViewIds.btn_doodle) {
            if (viewPager.getVisibility() == View.VISIBLE)
                toggleMode(IMGMode.DOODLE);
        } else if (id == ViewIds.btn_text) {
            if (viewPager.getVisibility() == View.VISIBLE)
                toggleMode(IMGMode.TEXT);
        } else if (id == ViewIds.btn_mosaic) {
            if (viewPager.getVisibility() == View.VISIBLE)
                toggleMode(IMGMode.MOSAIC);
        } else if (id == ViewIds.btn_clip) {
            if (viewPager.getVisibility() == View.VISIBLE)
                toggleMode(IMGMode.CLIP);
        } else if (id == ViewIds.tv_done) {
            if (viewPager.getVisibility() == View.VISIBLE) {
                saveImages();
            } else {
                ToastLess.toast("您尚未添加图片");
            }
        } else if (id == ViewIds.tv_cancel) {
            exitOrConfirm();
        } else if (id == ViewIds.btn_addpicsticker) {
            // The picker is a shared singleton, so each launch sets its mode and limit again. This
            // one picks one sticker picture, and the add and re-add buttons pick up to nine pages.
            imagePicker.setFilterType("gif");
            imagePicker.setShowCamera(true); //显示拍照按钮
            imagePicker.setMultiMode(false);
            imagePicker.setSelectLimit(1);
            Intent intent = new Intent(this, ImageGridActivity.class);
            startActivityForResult(intent, RESULT_SINGLE_PIC);
        } else if (id == ViewIds.btn_addpic) {
            imagePicker.setFilterType("gif");
            imagePicker.setShowCamera(true); //显示拍照按钮
            imagePicker.setMultiMode(true);
            imagePicker.setSelectLimit(9);
            Intent intent = new Intent(this, ImageGridActivity.class);
            startActivityForResult(intent, RESULT_MULTI_PIC);
        } else if (id == ViewIds.btn_undo) {
            undo();
        } else if (id == ViewIds.btn_readd) {
            imagePicker.setFilterType("gif");
            imagePicker.setShowCamera(true); //显示拍照按钮
            imagePicker.setMultiMode(true);
            imagePicker.setSelectLimit(9);
            Intent intent = new Intent(this, ImageGridActivity.class);
            startActivityForResult(intent, RESULT_MULTI_PIC);
        } else if (id == ViewIds.btn_textVertical) {
            Intent intent = new Intent(this, IMGTextEditActivity.class);
            // The tag was set to the image path in onActivityResult. The result comes back as
            // RESULT_OK with request code RESULT_ADD_TEXT.
            intent.putExtra("path",getCurrentView().getTag().toString());
            intent.putExtra("isvertical",true);
            startActivityForResult(intent, RESULT_ADD_TEXT);
        } else if (id == ViewIds.btn_textHorizontal) {
            Intent intent = new Intent(this, IMGTextEditActivity.class);
            intent.putExtra("path",getCurrentView().getTag().toString());
            intent.putExtra("isvertical",false);
            startActivityForResult(intent, RESULT_ADD_TEXT);
        } else if (id == ViewIds.btn_doodleColor) {
            selectDoodleOption(0);
        } else if (id == ViewIds.btn_doodleLine) {
            selectDoodleOption(1);
        } else if (id == ViewIds.btn_doodleShape) {
            selectDoodleOption(2);
        } else if (id == ViewIds.btn_doodleexit) {
            selectDoodleOption(-1);
        } else if (id == ViewIds.btn_preview) {
            // The pager is not wrapped at the ends. On the first page a toast is shown instead of
            // moving.
            if(viewPager.getCurrentItem()==0){
                ToastLess.toast("已经是第一张了");
            }else
                viewPager.setCurrentItem(viewPager.getCurrentItem()-1,true);
        } else if (id == ViewIds.btn_next) {
            // On the last page, size minus one, a toast is shown instead of moving past the end.
            if(viewPager.getCurrentItem()==(imgViews.size()-1)){
                ToastLess.toast("已经是最后一张了");
            }else
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
        }

    }

    /**
     * Receives the file name of the tapped sticker picture, relative to picDir.
     */
    interface PathCallback {
        void onPathSelected(String path);
    }

    /**
     * Binds the file names of the sticker pictures to thumbnails loaded by Glide with centre crop.
     * On a tap it passes the name to the callback.
     */
    class PicAdapter extends RecyclerView.Adapter<PicViewHolder> {

        private List<String> paths;

        private PathCallback callback;

        PicAdapter(List<String> paths, PathCallback callback) {
            this.paths = paths;
            this.callback = callback;
        }

        @Override
        public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutIds.image_item_piclist, parent, false);
            return new PicViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final PicViewHolder holder, int position) {
            // The file is looked up by picDir plus the list entry.
            int adapterPosition = holder.getAdapterPosition();
            File file = new File(TextBitmaps.picDir+paths.get(adapterPosition));
            Glide.with(IMGEditBaseActivity.this)
                    .load(file)
                    .centerCrop()
                    .into(holder.picView);

            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // The position is read when the tap happens, not when the item was bound,
                        // so the name belongs to the item as it is placed at that moment.
                        int adapterPosition = holder.getAdapterPosition();
                        callback.onPathSelected(paths.get(adapterPosition));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }
    }

    /**
     * Keeps the row's root view and its thumbnail ImageView, which is looked up once by the
     * picview id.
     */
    class PicViewHolder extends RecyclerView.ViewHolder {

        View root;

        ImageView picView;

        PicViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            picView = itemView.findViewById(ViewIds.picview);
        }
    }

}

/*
 * Editor for a text watermark drawn over a background image: the user sets the text, its colour,
 * how often it repeats and how tightly, then gets an IMGText back as the activity result. The text
 * is rendered in two passes, because its pixel size is only known after layout. buildGrid first
 * lays out an invisible TextView and posts a task that reads its size and turns it into a shared
 * Drawable. That task then re-enters buildGrid, which tiles the Drawable over an n by n
 * GridLayout. The seek bars and colour group change rowCount, space, scale and the Drawable's
 * tint, and the background is blurred on a worker thread.
 */
package me.alnerix.imaging;

import utils.DensityUtil;
import utils.KeyboardUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.alnerix.imaging.core.IMGText;
import me.alnerix.imaging.view.IMGColorGroup;

import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.resources.TextBitmaps;

public class IMGTextEditActivity extends Activity implements View.OnClickListener {

    private ImageView cancelView;
    private TextView doneView;
    private TextView textContent;
    private LinearLayout inputLayout;
    private GridLayout gridContent;
    ImageView bgContent;
    private EditText inputText;
    private TextView sendButton;
    private SeekBar countSeekBar;
    private SeekBar spaceSeekBar;
    private IMGColorGroup colorGroup;
    private List<ImageView> gridViews;
    Bitmap bitmap;

    private float bitmapWidth = 0f;
    private float bitmapHeight = 0f;
    /**
     * Side length of the grid, so the watermark appears rowCount * rowCount times; it is always
     * count seek bar progress + 1.
     */
    private int rowCount = 1;
    /**
     * Multiplier on the fitted cell scale; 1.0 fills the cell and smaller values leave a gap
     * between copies.
     */
    private float space = 1.0f;
    private int textColor = Color.BLACK;
    /**
     * Initial text, also matched in onClick so the input box opens empty instead of showing it.
     */
    private String text = "货源共享";
    /**
     * Last fitted scale of a multi-cell grid; it goes out in the result and is left unchanged
     * while the grid has one cell.
     */
    private float scale = 1.0f;
    private boolean vertical = false;
    /**
     * One Drawable instance is shared by every grid cell, so tinting it recolours them all; null
     * means the text still has to be measured.
     */
    private Drawable textDrawable;

    /**
     * gridViews holds size * size views, so the square root recovers the side length; with 9 views
     * on a 1080 px screen, wRatio = 360. If the cell's aspect is wider than the text's, height
     * limits the fit, otherwise width does. A single cell is left unscaled.
     */
    private void applyScale(float space) {
        if (gridViews.size() > 1) {
            float wRatio = DensityUtil.getScreenWidth(this) / (float) Math.sqrt(gridViews.size());
            float hRatio = DensityUtil.dp2px(220) / (float) Math.sqrt(gridViews.size());
            if (wRatio / hRatio > bitmapWidth / bitmapHeight) {
                scale = hRatio / bitmapHeight * space;
            } else {
                scale = wRatio / bitmapWidth * space;
            }
            for (View view : gridViews) {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }

    private void applyTint(int color) {
        DrawableCompat.setTint(textDrawable, color);
        // Each view gets the drawable again and is invalidated so the new tint is drawn at once.
        for (ImageView imageView : gridViews) {
            imageView.setImageDrawable(textDrawable);
            imageView.invalidate();
        }
    }

    /**
     * Rebuilds the grid for side length size. With a ready drawable it tiles it directly;
     * otherwise, or when retint forces it, it runs the measuring pass, which ends by calling this
     * method again with rowCount.
     */
    private void buildGrid(int size, boolean retint) {
        gridContent.removeAllViews(); // 移除所有的Views
        gridViews.clear();

        gridContent.setColumnCount(size); // 设置行和列
        gridContent.setRowCount(size);

        float itemScale;
        if (size > 1) {
            float wRatio = DensityUtil.getScreenWidth(this) / (float) size;
            float hRatio = DensityUtil.dp2px(220) / (float) size;
            if (wRatio / hRatio > bitmapWidth / bitmapHeight) {
                itemScale = hRatio / bitmapHeight * space;
            } else {
                itemScale = wRatio / bitmapWidth * space;
            }
            scale = itemScale;
        } else {
            // A single copy is scaled by text length instead: up to 5 chars gives 3, 6 to 11 gives
            // 2, and 12 or more gives 1.3.
            if (text.length() <= 5) {
                itemScale = 3;
            } else if (text.length() < 12) {
                itemScale = 2;
            } else {
                itemScale = 1.3f;
            }
        }
        //强制重新生成Drawable
        if (retint) {
            textDrawable = null;
        }
        if (textDrawable != null) {
            DrawableCompat.setTint(textDrawable, textColor);
            // Cell i goes to row i / size and column i % size; for size 3, i = 5 lands at row 1,
            // column 2.
            for (int i = 0; i < size * size; i++) {
                //生成ImageView
                View convertView = LayoutInflater.from(IMGTextEditActivity.this).inflate(LayoutIds.image_item_grid2, null);
                ImageView imageView = convertView.findViewById(ViewIds.item_text);
                imageView.setImageDrawable(textDrawable);
                imageView.setScaleX(itemScale);
                imageView.setScaleY(itemScale);
                gridViews.add(imageView);

                // 添加View
                GridLayout.Spec rowSpec = GridLayout.spec(i / size, 1f);
                GridLayout.Spec columnSpec = GridLayout.spec(i % size, 1f);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
                // Zero size with weight 1f makes every row and column share the grid evenly.
                layoutParams.width = 0;
                layoutParams.height = 0;
                gridContent.addView(convertView, layoutParams);
            }
        } else {
            View convertView = LayoutInflater.from(IMGTextEditActivity.this).inflate(LayoutIds.image_item_grid, null);
            TextView textView = convertView.findViewById(ViewIds.item_text);
            textView.setTextColor(textColor);
            textView.setVisibility(View.INVISIBLE); //先不显示塞进去测量宽高
            if (vertical) {
                textView.setText(TextBitmaps.toVerticalText(text));
            } else {
                textView.setText(text);
            }
            // 添加View
            GridLayout.Spec rowSpec = GridLayout.spec(0, 1f);
            GridLayout.Spec columnSpec = GridLayout.spec(0, 1f);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
            layoutParams.width = 0;
            layoutParams.height = 0;
            gridContent.addView(convertView, layoutParams);
            // 测量宽高后重新生成Drawable
            gridContent.post(new Runnable() { //布局加载结束后再获取宽高，否则获取不到
                @Override
                public void run() {
                    bitmapWidth = textView.getWidth();
                    bitmapHeight = textView.getHeight();
                    if (vertical) {
                        // The measured size becomes the drawable's bounds, so the drawable and
                        // bitmapWidth/bitmapHeight describe the same box.
                        textDrawable = TextBitmaps.createVerticalTextDrawable(IMGTextEditActivity.this, textColor, text, DensityUtil.dp2px(10), (int) bitmapWidth, (int) bitmapHeight);
                    } else {
                        textDrawable = TextBitmaps.createTextDrawable(IMGTextEditActivity.this, textColor, text, DensityUtil.dp2px(10), (int) bitmapWidth, (int) bitmapHeight);
                    }
                    // The rebuild uses rowCount, not size, so a measuring pass started with size 1
                    // still restores the chosen grid.
                    buildGrid(rowCount, false);
                }
            });
        }
    }

    private void hideInput() {
        KeyboardUtils.hideKeyboard(this, inputText);
        inputLayout.setVisibility(View.GONE);
    }

    /**
     * The argument is not used; buildGrid reads the text field. Forcing retint makes the new text
     * be measured again.
     */
    private void refreshPreview(String text) {
        buildGrid(1, true);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(LayoutIds.image_imgtext_edit_activity);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(android.R.color.white)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .statusBarDarkFont(true)
                .init();
        bindViews();
        initData();
    }

    private void bindViews() {
        cancelView = findViewById(ViewIds.tv_cancel);
        doneView = findViewById(ViewIds.tv_done);
        gridContent = findViewById(ViewIds.grid_content);
        bgContent = findViewById(ViewIds.bg_content);
        textContent = findViewById(ViewIds.text_content);
        countSeekBar = findViewById(ViewIds.image_seekbar_count);
        spaceSeekBar = findViewById(ViewIds.image_seekbar_space);
        colorGroup = findViewById(ViewIds.cg_colors);
        inputLayout = findViewById(ViewIds.inputlayout);
        inputText = findViewById(ViewIds.inputText);
        // The custom filter runs before the 16-character limit.
        inputText.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(16)});
        sendButton = findViewById(ViewIds.sendBtn);
        cancelView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        textContent.setOnClickListener(this);
        gridContent.setOnClickListener(this);
        countSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) { //是用户主动拖动的
                    hideInput();
                    // Progress 0 gives a 1x1 grid; progress 2 gives 3x3, or 9 copies.
                    rowCount = progress + 1;
                    // A count change always rebuilds the cells, and the rebuild reapplies the
                    // current space.
                    buildGrid(rowCount, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        spaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) { //是用户主动拖动的
                    hideInput();
                    // Progress 0 keeps space 1.0; progress 30 gives 0.7, shrinking every copy to
                    // 70% of its fitted size.
                    space = 1 - progress / 100.0f;
                    applyScale(space);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // 只允许字母、数字、汉字和下划线
    InputFilter inputFilter = new InputFilter() {
        // Matches any character that is not an ASCII letter, digit, underscore or CJK unified
        // ideograph.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A single bad character makes the filter return "", which drops the whole inserted
            // chunk; pasting "ab c" inserts nothing. Returning null keeps the input as typed.
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find()) {
                return null;
            } else {
                return "";
            }
        }
    };

    private void initData() {
        gridViews = new ArrayList<>();
        String path = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(path)) {
            // The sharp image is shown at once, and BlurTask later swaps in a blurred copy.
            Bitmap decoded = BitmapFactory.decodeFile(path);
            bitmap = TextBitmaps.adjustBitmap(path, decoded);
            bgContent.setImageBitmap(bitmap);
            new Thread(new BlurTask(this, bitmap)).start();
        }
        // A previous IMGText restores an earlier edit; without one only the vertical flag is read.
        IMGText imgText = (IMGText) getIntent().getSerializableExtra("imgtext");
        if (imgText == null) {
            vertical = getIntent().getBooleanExtra("isvertical", false);
            buildGrid(1, false);
        } else {
            rowCount = imgText.getRowCount();
            // Programmatic setProgress reports fromUser as false, so the listeners do not rebuild
            // here.
            countSeekBar.setProgress(rowCount - 1);
            text = imgText.getText();
            textContent.setText(text);
            vertical = imgText.isVertical();
            textColor = imgText.getColor();
            colorGroup.setCheckColor(textColor);
            if (rowCount == 1) {
                buildGrid(1, false);
            } else {
                space = imgText.getSpace();
                // Inverse of the spaceSeekBar mapping; space 0.7 puts the bar back at 30.
                spaceSeekBar.setProgress((int) ((1 - space) * 100));
                // textDrawable is still null on this first call, so both branches measure first
                // and then rebuild at the restored rowCount.
                buildGrid(1, true);
            }
        }
        colorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing colour only retints the existing cells; it does not rebuild or
                // re-measure them.
                hideInput();
                textColor = colorGroup.getCheckColor();
                applyTint(textColor);
            }
        });
    }

    /**
     * Blurs image in place. U8_4 needs an ARGB_8888 bitmap, and ScriptIntrinsicBlur accepts radii
     * above 0 up to 25.
     */
    final void blurBitmap(Context context, Bitmap image, int progress) {
        RenderScript renderScript = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(renderScript, image);
        Allocation output = Allocation.createTyped(renderScript, input.getType());

        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blur.setInput(input);
        blur.setRadius(progress);
        blur.forEach(output);
        // Copying the output back into image is what makes the blur visible to the caller.
        output.copyTo(image);
        // Destroying the context frees its native resources.
        renderScript.destroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.tv_cancel) {
            hideInput();
            finish();
        } else if (v.getId() == ViewIds.tv_done) {
            hideInput();
            // The screen width, the 220 dp box and the measured text size go into the result, so
            // the receiver can rebuild the same layout.
            IMGText imgText = new IMGText(text, textColor, rowCount, scale, DensityUtil.getScreenWidth(this), DensityUtil.dp2px(220), vertical, space, bitmapWidth, bitmapHeight);
            Intent intent = new Intent();
            intent.putExtra("imgtext", imgText);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == ViewIds.grid_content) {
            hideInput();
        } else if (v.getId() == ViewIds.sendBtn) { //发送按钮 修改text值
            // Trimmed empty input keeps the old text, but the keyboard still closes.
            String t = inputText.getText().toString().trim();
            if (!TextUtils.isEmpty(t)) {
                text = t;
                textContent.setText(t);
                //更新预览
                refreshPreview(text);
            }
            hideInput();
        } else if (v.getId() == ViewIds.text_content) {  // 键盘编辑
            inputLayout.setVisibility(View.VISIBLE);
            KeyboardUtils.showKeyboard(this, inputText);
            // The default text is cleared so the user starts typing into an empty field.
            if (text.equalsIgnoreCase("货源共享")) {
                inputText.setText("");
            } else {
                inputText.setText(text);
            }
            inputText.requestFocus();
            // Puts the cursor after the existing text.
            inputText.setSelection(inputText.getText().toString().length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After BlurTask has run, this is the blurred copy it stored, not the decoded original.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Blurs the text editor's background off the main thread and shows it. Where RenderScript cannot
     * run, the sharp background stays.
     */
    private static class BlurTask implements Runnable {

        /**
         * The task is static and holds this explicit reference, so it reaches the activity's
         * fields and blurBitmap.
         */
        private final IMGTextEditActivity activity;
        private final Bitmap source;

        BlurTask(IMGTextEditActivity activity, Bitmap source) {
            this.activity = activity;
            this.source = source;
        }

        @Override
        public void run() {
            // Exits when there is no background bitmap to blur.
            if (source == null) {
                return;
            }
            // The mutable ARGB_8888 copy can be blurred in place while the sharp image stays on
            // screen.
            Bitmap blurred = source.copy(Bitmap.Config.ARGB_8888, true);
            try {
                activity.blurBitmap(activity, blurred, 20);
            } catch (RuntimeException | LinkageError e) {
                blurred.recycle();
                return;
            }
            // The blurred copy is stored for onDestroy to recycle, and the view is updated on the
            // UI thread because views may only change there.
            activity.bitmap = blurred;
            activity.runOnUiThread(() -> activity.bgContent.setImageBitmap(blurred));
        }
    }
}

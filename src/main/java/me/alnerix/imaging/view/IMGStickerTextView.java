/*
 * Turns an IMGText into a bitmap and shows it as the shape of a sticker view. applyText stores the
 * text, empties the content frame, sets the rendered bitmap as the shape and asks for a new
 * layout. render does all the drawing and needs only a context. The content frame comes from
 * createContentFrame, which must have run before applyText.
 */
package me.alnerix.imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.view.View;

import app.resources.TextBitmaps;
import me.alnerix.imaging.core.IMGText;
import utils.DensityUtil;

/**
 * A text stamp sticker: the text drawn in its n×n grid. A double tap opens it in the text editor.
 */
public class IMGStickerTextView extends IMGStickerShapeView {

    private FrameLayout frame;
    private IMGText text;

    public IMGStickerTextView(Context context) {
        super(context);
    }

    @Override
    public View createContentFrame(Context context) {
        // The parent's frame is cast to FrameLayout and kept so applyText can empty it.
        frame = (FrameLayout) super.createContentFrame(context);
        return frame;
    }

    public IMGText getText() {
        return text;
    }

    public void applyText(IMGText text) {
        this.text = text;
        frame.removeAllViews();
        setShape(render(getContext(), text));
        requestLayout();
    }

    @Override
    public void onDoubleTap() {
        // Only an IMGView parent can edit the text; otherwise the tap is ignored.
        if (getParent() instanceof IMGView) {
            ((IMGView) getParent()).editText(this);
        }
    }

    /** One cell scaled by its text's length, or the n×n grid over the stamp's area. */
    static Bitmap render(Context context, IMGText text) {
        int textSize = DensityUtil.dp2px(10);
        int cellWidth = Math.round(text.getCellWidth());
        int cellHeight = Math.round(text.getCellHeight());
        Drawable cell = text.isVertical()
                ? TextBitmaps.createVerticalTextDrawable(context, text.getColor(), text.getText(), textSize, cellWidth, cellHeight)
                : TextBitmaps.createTextDrawable(context, text.getColor(), text.getText(), textSize, cellWidth, cellHeight);
        int cw = cell.getIntrinsicWidth();
        int ch = cell.getIntrinsicHeight();
        int n = Math.max(1, text.getRowCount());
        float scale;
        int width;
        int height;
        if (n == 1) {
            int length = text.getText().length();
            // With one cell, the bitmap is the cell scaled by text length: up to 5 characters 3×,
            // 6 to 11 characters 2×, 12 or more 1.3×. An 80×30 cell for "Hello" gives 240×90.
            scale = length <= 5 ? 3 : length < 12 ? 2 : 1.3f;
            width = Math.round(cw * scale);
            height = Math.round(ch * scale);
        } else {
            scale = text.getScale() > 0 ? text.getScale() : 1;
            // Each side is at least n, so every cell is at least one pixel.
            width = Math.max(n, text.getAreaWidth());
            height = Math.max(n, text.getAreaHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Cells split the bitmap evenly. Each cell drawable is centred in its slot and scaled
        // about that centre, so a large scale can reach into neighbouring slots.
        float cellW = (float) width / n;
        float cellH = (float) height / n;
        for (int row = 0; row < n; row++) {
            for (int column = 0; column < n; column++) {
                canvas.save();
                canvas.translate(cellW * column + cellW / 2, cellH * row + cellH / 2);
                canvas.scale(scale, scale);
                // These centring bounds keep odd sizes exact: cw 7 gives -3 to 4, seven pixels
                // wide.
                cell.setBounds(-cw / 2, -ch / 2, cw - cw / 2, ch - ch / 2);
                cell.draw(canvas);
                canvas.restore();
            }
        }
        return bitmap;
    }
}

/*
 * Paints the image scaled to fit the view, with mosaic and doodle strokes kept in image pixels
 * over it. It also turns doodle shape drags into sticker child views placed around stored centres,
 * and flattens everything back to the image's own size on export. Free strokes are mapped through
 * unfit into image space, while shapes and stickers stay in view coordinates. In batch mode, new
 * and changed stickers are forwarded to TouchCallback. Edits from other pages are applied through
 * the public add and update methods inside mirror, so they are not reported again. Sticker indices
 * come from the shared counter IMGEditBaseActivity.stickerIndex and pair twins across pages.
 */
package me.alnerix.imaging.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.alnerix.imaging.IMGEditBaseActivity;
import me.alnerix.imaging.IMGTextEditActivity;
import me.alnerix.imaging.core.DoodleMode;
import me.alnerix.imaging.core.IMGMode;
import me.alnerix.imaging.core.IMGText;
import me.alnerix.imaging.core.MosaicMode;
import sticker.StickerItem;

/**
 * One page of the editor: the image fitted into the view, the doodle and mosaic strokes drawn over
 * it (kept in image coordinates), and the stickers placed on it as child views. In batch mode every
 * sticker edit is reported through TouchCallback, so the editor can mirror it onto the other pages.
 */
public class IMGView extends FrameLayout implements StickerListener {

    /** Edits of the visible page, for the editor to mirror onto the other pages. */
    public interface TouchCallback {
        /**
         * The corners are this page's view coordinates of the drag, so a twin can be built from
         * the same drag.
         */
        void onStickerAdded(int index, Drawable drawable, int x, int y, int endX, int endY);

        void onStickerUpdated(int index, Drawable drawable, int x, int y, int endX, int endY);

        void onTextUpdated(int index, IMGText text);

        void onStickerTouchDown(int index, MotionEvent event);

        void onStickerTouchMove(int index, MotionEvent event);

        void onStickerTextChanged(int index, IMGText text);

        /**
         * Sent with the bitmap as it was passed to addBitmap, not with this page's copy of it.
         */
        void onBitmapUpdated(int index, Bitmap bitmap);

        void onStickerRemoved(int index);

        /**
         * Called at the start of every free stroke while batch editing is on, even during a
         * mirrored edit, since that check skips batch().
         */
        void onBatchLimit();

        /**
         * Called after a free stroke joins the doodle or mosaic list, whether batch editing is on
         * or not.
         */
        void onHistoryChanged();
    }

    /**
     * Request code under which the text editor's answer returns to the hosting activity's
     * onActivityResult.
     */
    private static final int REQUEST_EDIT_TEXT = 20;
    /** Set while a mirrored edit is applied, so it is not reported again. */
    private static boolean mirroring;

    /**
     * A free-hand path in image coordinates; its width is in image pixels, divided by the fit
     * scale when the stroke began, so on screen it matches the chosen width.
     */
    private static class Stroke {
        final Path path = new Path();
        final int color;
        final float width;

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    private Bitmap image;
    /**
     * Pixelated copy of image, built lazily by mosaicImage() and dropped whenever the image is
     * replaced.
     */
    private Bitmap mosaicImage;
    /**
     * fit maps image pixels to view pixels (uniform scale, then centring); unfit is its inverse
     * and turns touches back into image pixels.
     */
    private final Matrix fit = new Matrix();
    private final Matrix unfit = new Matrix();
    private final List<Stroke> doodles = new ArrayList<>();
    private final List<Stroke> mosaics = new ArrayList<>();
    /**
     * Centre of each child in view coordinates; onLayout places children around it and
     * onViewRemoved forgets it.
     */
    private final Map<View, PointF> stickerCentres = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TouchCallback touchCallback;
    private IMGMode mode = IMGMode.NONE;
    private DoodleMode doodleMode = DoodleMode.LINE;
    private int penColor = 0xFFFF0000;
    private float doodleWidth = 20;
    private float mosaicWidth = 50;
    /**
     * Stroke in progress, drawn on top by onDraw and only added to a list on ACTION_UP or
     * ACTION_CANCEL.
     */
    private Stroke drawing;
    /**
     * Where a shape drag began, in view coordinates; null outside a shape gesture.
     */
    private PointF shapeStart;
    /**
     * Sticker of the current shape drag, null until the first move creates it.
     */
    private StickerItem shape;
    /**
     * Text sticker last opened in the text editor; updateText changes it.
     */
    private IMGStickerTextView editingText;

    public IMGView(Context context) {
        super(context);
        // A FrameLayout skips onDraw by default, and the image and strokes are painted there.
        setWillNotDraw(false);
        // Strokes are drawn as open paths with round ends and corners.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        // Dropping the pixelated copy makes the next mosaic stroke rebuild it from the new image.
        mosaicImage = null;
        requestLayout();
        invalidate();
    }

    public void setTouchCallback(TouchCallback callback) {
        this.touchCallback = callback;
    }

    public IMGMode getMode() {
        return mode;
    }

    public void setMode(IMGMode mode) {
        this.mode = mode;
    }

    public DoodleMode getDoodleMode() {
        return doodleMode;
    }

    public void setDoodleMode(DoodleMode doodleMode) {
        this.doodleMode = doodleMode;
    }

    public MosaicMode getMosaicMode() {
        return MosaicMode.LINE;
    }

    public void setPenColor(int color) {
        this.penColor = color;
    }

    public void setDoodleWidth(float width) {
        this.doodleWidth = width;
    }

    public void setMosaicWidth(float width) {
        this.mosaicWidth = width;
    }

    /** Drops the last doodle stroke. */
    public void clearDoodle() {
        // Only the newest stroke goes; on an empty list nothing happens and no redraw is
        // requested.
        if (!doodles.isEmpty()) {
            doodles.remove(doodles.size() - 1);
            invalidate();
        }
    }

    /** True when no doodle stroke is left to undo. */
    public boolean canUndoDoodle() {
        return doodles.isEmpty();
    }

    public void clearMosaic() {
        // Drops only the newest mosaic stroke; an empty list is left as it is.
        if (!mosaics.isEmpty()) {
            mosaics.remove(mosaics.size() - 1);
            invalidate();
        }
    }

    /** True when no mosaic stroke is left to undo. */
    public boolean canUndoMosaic() {
        return mosaics.isEmpty();
    }

    private boolean batch() {
        // Reporting needs batch editing on, a callback set and no mirrored edit running on any
        // page, since mirroring is static.
        return IMGEditBaseActivity.batchEnabled && touchCallback != null && !mirroring;
    }

    /** Applies an edit that another page made, without reporting it back. */
    private void mirror(Runnable edit) {
        // The flag is static, so while one page replays an edit no page reports; the finally
        // clears it even if the edit throws.
        mirroring = true;
        try {
            edit.run();
        } finally {
            mirroring = false;
        }
    }

    // ---- the image and the strokes ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Strokes need no change on resize because they are stored in image pixels; only the fit
        // is recomputed.
        updateFit();
    }

    private void updateFit() {
        fit.reset();
        if (image != null && getWidth() > 0 && getHeight() > 0) {
            // Fits the whole image in and centres it: a 2000 by 1000 image in a 1080 by 1920 view
            // gets scale min(0.54, 1.92) = 0.54, a 1080 by 540 picture, and a vertical offset of
            // (1920 - 540) / 2 = 690.
            float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
            fit.setScale(scale, scale);
            fit.postTranslate((getWidth() - image.getWidth() * scale) / 2, (getHeight() - image.getHeight() * scale) / 2);
        }
        // unfit always follows fit; without an image or a size both stay identity.
        fit.invert(unfit);
    }

    private float fitScale() {
        float[] values = new float[9];
        fit.getValues(values);
        // Horizontal and vertical scale are equal here; a zero is read as 1 so callers can divide
        // by it.
        return values[Matrix.MSCALE_X] == 0 ? 1 : values[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        canvas.save();
        // Everything drawn until restore is in image pixels.
        canvas.concat(fit);
        drawPicture(canvas);
        if (drawing != null) {
            // The unfinished stroke is drawn over the committed ones, as mosaic when the mode is
            // mosaic.
            drawStroke(canvas, drawing, mode == IMGMode.MOSAIC);
        }
        canvas.restore();
    }

    private void drawPicture(Canvas canvas) {
        canvas.drawBitmap(image, 0, 0, null);
        // Mosaic first so doodles stay on top; onDraw and exportBitmap share this, so screen and
        // export match.
        for (Stroke stroke : mosaics) {
            drawStroke(canvas, stroke, true);
        }
        for (Stroke stroke : doodles) {
            drawStroke(canvas, stroke, false);
        }
    }

    private void drawStroke(Canvas canvas, Stroke stroke, boolean mosaic) {
        paint.setStrokeWidth(stroke.width);
        paint.setColor(stroke.color);
        // A mosaic stroke paints the pixelated image through the path with a shader, so only the
        // alpha of its colour is used; the shader is cleared again because the paint is shared.
        paint.setShader(mosaic ? new BitmapShader(mosaicImage(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null);
        canvas.drawPath(stroke.path, paint);
        paint.setShader(null);
    }

    /** The image in large blocks, which a mosaic stroke uncovers. */
    private Bitmap mosaicImage() {
        if (mosaicImage == null) {
            int w = image.getWidth();
            int h = image.getHeight();
            // Shrinking by 24 and scaling back without filtering gives blocks of about 24 px, e.g.
            // 480 by 240 to 20 by 10 and back; max(1, ...) keeps images under 24 px from shrinking
            // to zero size.
            Bitmap small = Bitmap.createScaledBitmap(image, Math.max(1, w / 24), Math.max(1, h / 24), false);
            mosaicImage = Bitmap.createScaledBitmap(small, w, h, false);
        }
        return mosaicImage;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no image, or in any other mode, touches fall back to the default view handling.
        if (image == null || (mode != IMGMode.DOODLE && mode != IMGMode.MOSAIC)) {
            return super.onTouchEvent(event);
        }
        float[] point = {event.getX(), event.getY()};
        // Free strokes are recorded in image pixels; shapes below use raw view coordinates because
        // their stickers live in view space.
        unfit.mapPoints(point);
        // Mosaic is always free-hand; doodles are free-hand only in LINE mode, and any other
        // doodle mode drags a shape.
        boolean freeLine = mode == IMGMode.MOSAIC || doodleMode == DoodleMode.LINE;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (freeLine) {
                    if (IMGEditBaseActivity.batchEnabled && touchCallback != null) {
                        touchCallback.onBatchLimit();
                    }
                    // The width is divided by the fit scale: at scale 0.5, a doodle width of 20
                    // becomes 40 image pixels and shows 20 pixels wide.
                    drawing = mode == IMGMode.MOSAIC ? new Stroke(0xFF000000, mosaicWidth / fitScale())
                            : new Stroke(penColor, doodleWidth / fitScale());
                    drawing.path.moveTo(point[0], point[1]);
                } else {
                    // No shape is made until the finger moves, so a tap in shape mode adds
                    // nothing.
                    shapeStart = new PointF(event.getX(), event.getY());
                    shape = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (freeLine && drawing != null) {
                    drawing.path.lineTo(point[0], point[1]);
                } else if (shapeStart != null) {
                    // Each move rebuilds the shape sticker from the down point to the current
                    // point.
                    drawShape((int) shapeStart.x, (int) shapeStart.y, (int) event.getX(), (int) event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (freeLine && drawing != null) {
                    // The lift point ends the path before the stroke joins the list chosen by the
                    // mode.
                    drawing.path.lineTo(point[0], point[1]);
                    (mode == IMGMode.MOSAIC ? mosaics : doodles).add(drawing);
                    drawing = null;
                    if (touchCallback != null) {
                        touchCallback.onHistoryChanged();
                    }
                }
                // Ends a shape gesture; the sticker stays as the last move drew it.
                shapeStart = null;
                break;
            default:
                break;
        }
        // Every handled event requests a redraw and is consumed, so the rest of the gesture comes
        // here.
        invalidate();
        return true;
    }

    // ---- stickers ----

    /** A doodle shape drawn from (x, y) to (endX, endY): added on the first move, then updated. */
    private void drawShape(int x, int y, int endX, int endY) {
        // Built fresh on each call from the current pen colour, width and doodle mode.
        Drawable drawable = shapeDrawable();
        if (shape == null) {
            // A new index from the shared counter; later moves reuse it so twins on other pages
            // keep matching.
            int index = IMGEditBaseActivity.stickerIndex++;
            shape = addShapeSticker(index, drawable, x, y, endX, endY);
            if (batch()) {
                touchCallback.onStickerAdded(index, drawable, x, y, endX, endY);
            }
        } else {
            int index = shape.getIndex();
            // The old sticker is replaced whole rather than resized, keeping its index.
            removeView((View) shape);
            shape = addShapeSticker(index, drawable, x, y, endX, endY);
            if (batch()) {
                touchCallback.onStickerUpdated(index, drawable, x, y, endX, endY);
            }
        }
    }

    private Drawable shapeDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        // Line thickness is half the doodle width and at least 2: width 20 gives 10, width 3 gives
        // round(1.5) = 2.
        int stroke = Math.max(2, Math.round(doodleWidth / 2));
        switch (doodleMode) {
            case SHAPE1:
                drawable.setColor(penColor);
                // A 1 px wide bar whose height is the line thickness.
                drawable.setSize(1, stroke);
                break;
            case SHAPE2:
                drawable.setStroke(stroke, penColor);
                break;
            case SHAPE3:
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setStroke(stroke, penColor);
                break;
            case SHAPE4:
                drawable.setColor(penColor);
                break;
            case SHAPE5:
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setColor(penColor);
                break;
            case SHAPE6:
                // Corner radius is four times the thickness, 40 px at width 20.
                drawable.setCornerRadius(stroke * 4);
                drawable.setStroke(stroke, penColor);
                break;
            default:
                // Any other mode gets a filled rounded box.
                drawable.setCornerRadius(stroke * 4);
                drawable.setColor(penColor);
                break;
        }
        return drawable;
    }

    /** SHAPE1 is a straight line; the other shapes fill the rectangle between the two corners. */
    private StickerItem addShapeSticker(int index, Drawable drawable, int x, int y, int endX, int endY) {
        if (doodleMode == DoodleMode.SHAPE1) {
            IMGStickerLineView line = new IMGStickerLineView(getContext());
            line.addSegment(drawable, x, y, endX, endY);
            // The line sticker is centred on the midpoint of the drag.
            return place(line, index, (x + endX) / 2f, (y + endY) / 2f);
        }
        IMGStickerShapeView view = new IMGStickerShapeView(getContext());
        // Sorting the corners lets the drag go any way; + 1 keeps a drag with no movement on one
        // axis at least 1 px thick. E.g. (300, 260) to (100, 200) gives the box 100, 200, 301, 261
        // centred on (200, 230).
        view.addDrawable(drawable, Math.min(x, endX), Math.min(y, endY), Math.max(x, endX) + 1, Math.max(y, endY) + 1);
        return place(view, index, (x + endX) / 2f, (y + endY) / 2f);
    }

    private <T extends View & StickerItem> T place(T sticker, int index, float cx, float cy) {
        // The index and this view as its batch callback are set before the sticker is attached.
        sticker.setIndex(index);
        if (sticker instanceof IMGStickerLineView) {
            ((IMGStickerLineView) sticker).setBatchCallback(this);
        } else {
            ((IMGStickerShapeView) sticker).setBatchCallback(this);
        }
        // Stored before addView so the layout pass that follows centres the sticker there.
        stickerCentres.put(sticker, new PointF(cx, cy));
        addView(sticker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return sticker;
    }

    private PointF centre() {
        // Middle of the view, or 0 on an axis not yet measured.
        return new PointF(getWidth() > 0 ? getWidth() / 2f : 0, getHeight() > 0 ? getHeight() / 2f : 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Replaces FrameLayout's layout. Each child is centred on its stored point at its measured
        // size, and a child with no stored point gets the view's centre. E.g. centre (200, 230)
        // and size 201 by 61 give left round(99.5) = 100, top 200, right 301, bottom 261.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            PointF c = stickerCentres.get(child);
            if (c == null) {
                c = new PointF((right - left) / 2f, (bottom - top) / 2f);
                stickerCentres.put(child, c);
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(Math.round(c.x - w / 2f), Math.round(c.y - h / 2f), Math.round(c.x + w / 2f), Math.round(c.y + h / 2f));
        }
        // A changed frame also refits the image, as onSizeChanged does.
        if (changed) {
            updateFit();
        }
    }

    public void addStickerDrawable(int index, Drawable drawable, int x, int y, int endX, int endY) {
        // Replays a shape made on another page, under mirror, so it is not reported back.
        mirror(() -> addShapeSticker(index, drawable, x, y, endX, endY));
    }

    public void updateStickerDrawable(int index, Drawable drawable, int x, int y, int endX, int endY) {
        mirror(() -> {
            // Every sticker with that index goes before the replacement is built.
            removeSticker(index);
            addShapeSticker(index, drawable, x, y, endX, endY);
        });
    }

    /** A picture sticker; each page keeps its own copy of the bitmap. */
    public void addBitmap(int index, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        IMGStickerShapeView view = new IMGStickerShapeView(getContext());
        // The page keeps an immutable copy; a bitmap with no known config is copied as ARGB_8888.
        view.setShape(bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false));
        PointF c = centre();
        // Picture stickers start at the middle of the view.
        place(view, index, c.x, c.y);
        if (batch()) {
            // Reported with the bitmap as given, not the copy, under mirror so pages that apply it
            // stay silent.
            mirror(() -> touchCallback.onBitmapUpdated(index, bitmap));
        }
    }

    /** Adds a text stamp, or replaces the sticker of that index with it. */
    public void addText(int index, IMGText text) {
        PointF c = centre();
        // getStickers returns a new list, so removing views in the loop does not disturb the
        // iteration.
        for (StickerItem item : getStickers()) {
            if (item.getIndex() == index) {
                // Read before removeView, which clears the entry through onViewRemoved; the
                // replacement takes the old centre, and with several matches the last one wins.
                c = stickerCentres.get(item);
                removeView((View) item);
            }
        }
        IMGStickerTextView view = new IMGStickerTextView(getContext());
        view.applyText(text);
        place(view, index, c.x, c.y);
        if (batch()) {
            mirror(() -> touchCallback.onTextUpdated(index, text));
        }
    }

    /** Applies the text editor's answer to the text sticker that was opened in it. */
    public void updateText(IMGText text) {
        // Does nothing unless a sticker was opened with editText and an answer came back.
        if (editingText == null || text == null) {
            return;
        }
        editingText.applyText(text);
        if (batch()) {
            // The index is read before the lambda, so the report names the sticker that was
            // edited.
            int index = editingText.getIndex();
            mirror(() -> touchCallback.onStickerTextChanged(index, text));
        }
    }

    /** Opens the text editor on a text sticker of this page. */
    void editText(IMGStickerTextView sticker) {
        // Remembered so updateText knows which sticker to change when the answer arrives.
        editingText = sticker;
        // The context must be an Activity, since the result is requested from it.
        Intent intent = new Intent(getContext(), IMGTextEditActivity.class);
        intent.putExtra("imgtext", sticker.getText());
        // The tag goes along as text; a view with no tag sends the string "null".
        intent.putExtra("path", String.valueOf(getTag()));
        ((Activity) getContext()).startActivityForResult(intent, REQUEST_EDIT_TEXT);
    }

    public List<StickerItem> getStickers() {
        // Only children that are stickers, in drawing order, in a new list on each call.
        List<StickerItem> stickers = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof StickerItem) {
                stickers.add((StickerItem) getChildAt(i));
            }
        }
        return stickers;
    }

    private void removeSticker(int index) {
        for (StickerItem item : getStickers()) {
            if (item.getIndex() == index) {
                removeView((View) item);
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Every removal, whatever the path, drops the child's stored centre so the map keeps no
        // removed views.
        stickerCentres.remove(child);
    }

    @Override
    public void onAdjust(StickerItem sticker, MotionEvent event) {
        // Adjust gestures are not forwarded to other pages; this page only redraws.
        invalidate();
    }

    @Override
    public void onRemove(StickerItem sticker) {
        // Reported after the removal; the sticker still holds its index.
        removeView((View) sticker);
        if (batch()) {
            mirror(() -> touchCallback.onStickerRemoved(sticker.getIndex()));
        }
    }

    @Override
    public void onTouch(StickerItem sticker, MotionEvent event) {
        // Only DOWN and MOVE reach other pages, each with this page's event object; UP and CANCEL
        // are not sent.
        if (!batch()) {
            return;
        }
        int index = sticker.getIndex();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mirror(() -> touchCallback.onStickerTouchDown(index, event));
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mirror(() -> touchCallback.onStickerTouchMove(index, event));
        }
    }

    // ---- export ----

    /** The image with its strokes and stickers, at the image's own size; null when there is none. */
    public Bitmap exportBitmap() {
        if (image == null) {
            return null;
        }
        // Drawn at the image's own pixel size, without the fit.
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawPicture(canvas);
        // From here, view coordinates map into image pixels, so sticker frames measured in the
        // view land on the right spot.
        canvas.concat(unfit);
        for (StickerItem item : getStickers()) {
            View view = (View) item;
            RectF frame = item.getFrame();
            canvas.save();
            // Each sticker is turned by its view rotation about its frame centre, then drawn from
            // its frame's top-left corner.
            canvas.rotate(view.getRotation(), frame.centerX(), frame.centerY());
            canvas.translate(frame.left, frame.top);
            item.drawContent(canvas);
            canvas.restore();
        }
        return result;
    }
}

/*
 * A shape sticker: a ViewGroup holding a frame of image views, with a delete button in its
 * top-left corner and a scale handle in its bottom-right. The images are either drawables sized to
 * a bounding box or a whole bitmap. applyScale stretches the content on both axes and lays this
 * view out again around its current center, with 30 pixels of margin per side, matching the 60
 * that onMeasure adds. The border controller, gesture handler and scale helper built in initViews
 * all work on this view, and children are drawn only while the border shows. The first press on a
 * hidden sticker shows the border and claims the gesture; deletion and adjust drags are reported
 * through the batch callback when one is set.
 */
package me.alnerix.imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sticker.GestureHandler;
import sticker.ScaleTouchHelper;
import sticker.StickerItem;
import sticker.TouchDispatcher;
import sticker.VisibilityController;

import app.resources.DrawableIds;

/**
 * 图形贴纸视图
 */
public class IMGStickerShapeView extends ViewGroup
        implements StickerItem, View.OnClickListener {

    /**
     * 控制边框
     */
    private VisibilityController<IMGStickerShapeView> visibility;

    /**
     * 缩放触摸助手
     */
    private ScaleTouchHelper scaleHelper;

    /**
     * 手势处理器
     */
    private GestureHandler gestureHandler;

    /**
     * Kept from initViews so addDrawable and setShape can create image views later.
     */
    private Context context;

    /**
     * 删除按钮
     */
    private ImageView deleteAnchor;

    /**
     * 调整按钮
     */
    private ImageView adjustAnchor;

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 贴纸内容容器
     */
    private View content;

    /**
     * 内容布局
     */
    private FrameLayout contentFrame;

    /**
     * Last bitmap passed to setShape, which releaseShape recycles; only the most recent one is
     * tracked.
     */
    private Bitmap shapeBitmap;

    /**
     * 贴纸的编号
     */
    private int index = 0;

    /**
     * Per-axis content scales, returned by the getScaleX and getScaleY overrides and read by
     * scaleBy and getScale.
     */
    private float scaleX = 1;
    private float scaleY = 1;

    /**
     * Counts presses since a tap last showed the border; onTouchEvent reads it to detect a double
     * tap.
     */
    private int tapCount = 0;

    /**
     * 批量操作回调
     */
    private StickerListener batchCallback;

    private float touchSlop = 4;

    /**
     * Scratch objects reused by applyScale and onLayout to compute bounds without allocating on
     * each call.
     */
    private Matrix matrix = new Matrix();
    private RectF frameF = new RectF();
    private Rect frameRect = new Rect();


    public IMGStickerShapeView(Context context) {
        this(context, null);
    }

    public IMGStickerShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGStickerShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0f);

        // Children are created here, so other methods can rely on content and both anchors being
        // non-null.
        initViews(context);
    }

    private ViewGroup.LayoutParams getAnchorLayoutParams() {
        return new ViewGroup.LayoutParams(48, 48);
    }

    private ViewGroup.LayoutParams getContentLayoutParams() {
        return new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Also stores the frame in contentFrame, which addDrawable and setShape check before adding
     * views.
     */
    public View createContentFrame(Context context) {
        contentFrame = new FrameLayout(context);
        return contentFrame;
    }

    @Override
    public void scaleBy(float sx, float sy) {
        // Multiplies each axis by its own factor: scales 2 and 1 with factors 0.5 and 3 give 1 and
        // 3.
        applyScale(getScaleX() * sx, getScaleY() * sy);
    }

    @Override
    public void onToggleBorder() {
        toggleBorder();
    }

    @Override
    public void onGestureEvent(MotionEvent event) {
        gestureHandler.handleTouch(this, event);
    }

    @Override
    public void onAdjustTouch(MotionEvent event) {
        scaleHelper.onTouch(adjustAnchor, event);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Shifts the canvas by the content's offset inside this view, so content draws where it
        // sits here even while drawChild skips it.
        canvas.translate(content.getX(), content.getY());
        content.draw(canvas);
    }

    @Override
    public void addListener(TouchDispatcher.TouchListener listener) {
        this.visibility.addListener(listener);
    }

    @Override
    public void removeListener(TouchDispatcher.TouchListener listener) {
        this.visibility.removeListener(listener);
    }

    /**
     * Overrides View's scale getter with the stored content scale; this view's own scale property
     * is never changed.
     */
    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Must run once per instance. It adds three children in a fixed order (content, delete,
     * adjust), and a second call would add another set.
     */
    public void initViews(Context context) {
        setBackgroundColor(Color.TRANSPARENT);

        this.context = context;

        content = createContentFrame(context);
        addView(content, getContentLayoutParams());

        deleteAnchor = new ImageView(context);
        deleteAnchor.setScaleType(ImageView.ScaleType.FIT_XY);
        deleteAnchor.setImageResource(DrawableIds.image_ic_delete);
        addView(deleteAnchor, getAnchorLayoutParams());
        deleteAnchor.setOnClickListener(this);

        adjustAnchor = new ImageView(context);
        adjustAnchor.setScaleType(ImageView.ScaleType.FIT_XY);
        adjustAnchor.setImageResource(DrawableIds.image_ic_adjust);
        addView(adjustAnchor, getAnchorLayoutParams());
        // Drags on the bottom-right anchor go to the scale helper; its listener forwards each
        // event to the batch callback only when one is set.
        this.scaleHelper = new ScaleTouchHelper(this,
                adjustAnchor, new ScaleTouchHelper.ScaleListener() {
            @Override
            public void onAdjust(MotionEvent event) {
                if (batchCallback != null) {
                    batchCallback.onAdjust(IMGStickerShapeView.this, event);
                }
            }
        });

        visibility = new VisibilityController<>(this);
        gestureHandler = new GestureHandler(this);
    }

    public void releaseShape() {
        // Removes the border first, then recycles the shape bitmap unless it is null or already
        // recycled, so repeated calls do not recycle it twice.
        visibility.remove();
        if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
            shapeBitmap.recycle();
        }
    }

    public void applyScale(float sx, float sy) {
        scaleX = sx;
        scaleY = sy;
        // Only the content view is scaled; the getters report these fields instead of this view's
        // own scale.
        content.setScaleX(scaleX);
        content.setScaleY(scaleY);

        // Because + binds tighter than >>, these are the midpoints of the current bounds.
        int cl = getLeft() + getRight() >> 1;
        int ct = getTop() + getBottom() >> 1;

        // Content 100 by 40 centered at (200,100) spans 150..250 by 80..120. Scales 2 and 0.5 turn
        // that into 100..300 by 90..110, and the 30-pixel margin gives 70..330 by 60..140.
        frameF.set(cl, ct, cl, ct);
        frameF.inset(-(content.getMeasuredWidth() >> 1), -(content.getMeasuredHeight() >> 1));
        matrix.setScale(scaleX, scaleY, frameF.centerX(), frameF.centerY());
        matrix.mapRect(frameF);
        frameF.inset(-30, -30);
        frameF.round(frameRect);
        layout(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
    }

    public boolean toggleBorder() {
        return visibility.isShowing() ? visibility.dismiss() : visibility.show();
    }

    @Override
    public void onClick(View v) {
        // Only the delete anchor registers this listener; the shape is released before onRemove is
        // reported.
        if (v == deleteAnchor) {
            releaseShape();
            if (batchCallback != null) {
                batchCallback.onRemove(this);
            }
        }
    }

    /**
     * 添加Drawable
     */
    public void addDrawable(Drawable drawable,
                            int minX, int minY, int maxX, int maxY) {
        if (contentFrame != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(drawable);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image is sized to the bounding box of the two points: (10,20) and (110,70) give
            // 100 by 50. Each call stacks another image in the frame.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    maxX - minX, maxY - minY, 17);
            contentFrame.addView(imageView, layoutParams);
        }
    }

    /**
     * 设置图形
     */
    public void setShape(Bitmap bitmap) {
        if (contentFrame != null) {
            // Stored so releaseShape can recycle it; any earlier stored bitmap is simply replaced.
            shapeBitmap = bitmap;
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Wrap-content lets the image take the bitmap's own size inside the frame.
            FrameLayout.LayoutParams layoutParams = new FrameLayout
                    .LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, 17);
            contentFrame.addView(imageView, layoutParams);
        }
    }

    @Override
    public RectF getFrame() {
        return visibility.getFrame();
    }

    @Override
    public boolean show() {
        return visibility.show();
    }

    @Override
    public boolean dismiss() {
        return visibility.dismiss();
    }

    @Override
    public boolean isShowing() {
        return visibility.isShowing();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Content and anchors are drawn only while the border is showing.
        return isShowing() && super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children are measured against the incoming specs as given.
                child.measure(widthMeasureSpec, heightMeasureSpec);
                // Absolute scaled sizes keep a flipped child positive: width 80 at scale -1.5
                // counts as 120.
                maxWidth = Math.round(Math.max(maxWidth,
                        Math.abs(child.getMeasuredWidth() * child.getScaleX())));
                maxHeight = Math.round(Math.max(maxHeight,
                        Math.abs(child.getMeasuredHeight() * child.getScaleY())));
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }

        // Check against our minimum height and width
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        // Adds 60 pixels on each axis, matching the 30 per side that applyScale adds.
        setMeasuredDimension(resolveSizeAndState(maxWidth + 60,
                widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight + 60,
                        heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));

        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        frameF.set(l, t, r, b);

        int count = getChildCount();
        if (count == 0) {
            return;
        }

        // Anchors are placed in local coordinates from the bounds' width and height: delete at the
        // top-left corner and adjust at the bottom-right.
        deleteAnchor.layout(0, 0, deleteAnchor.getMeasuredWidth(),
                deleteAnchor.getMeasuredHeight());
        adjustAnchor.layout(r - l - adjustAnchor.getMeasuredWidth(),
                b - t - adjustAnchor.getMeasuredHeight(),
                r - l, b - t);

        int width = (r - l) >> 1;
        int height = (b - t) >> 1;

        int contentWidth = content.getMeasuredWidth() >> 1;
        int contentHeight = content.getMeasuredHeight() >> 1;

        // Content is centered using half sizes, so an odd measured size loses a pixel.
        content.layout(width - contentWidth,
                height - contentHeight,
                width + contentWidth,
                height + contentHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No half split here: any first press on a hidden sticker shows its border, restarts the
        // tap count and claims the gesture. While shown, interception follows ViewGroup's default.
        if (!isShowing() && event.getAction() == MotionEvent.ACTION_DOWN) {
            tapCount = 0;
            show();
            return true;
        } else {
            return isShowing() && super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture handler and the batch callback see every event before tap counting.
        boolean handle = gestureHandler.handleTouch(this, event);
        if (batchCallback != null) {
            batchCallback.onTouch(this, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tapCount++;
                break;
            case MotionEvent.ACTION_UP:
                // A double tap needs at least two presses since the border was shown, and this
                // press must be released within the tap timeout. It returns early and skips the
                // default handling.
                if (tapCount > 1 && event.getEventTime() - event.getDownTime() <
                        ViewConfiguration.getTapTimeout()) {
                    onDoubleTap();
                    return true;
                }
                break;
        }
        // The non-short-circuit | makes super.onTouchEvent run even when the gesture handler
        // already handled the event.
        return super.onTouchEvent(event) | handle;
    }

    /**
     * 双击
     */
    public void onDoubleTap() {
    }

    public void setBatchCallback(StickerListener batchCallback) {
        this.batchCallback = batchCallback;
    }

    public void setScale(float scale) {
        // Sets both axes to the same value.
        applyScale(scale, scale);
    }

    public float getScale() {
        // Reports the smaller of the two axis scales: 1.5 and 0.8 give 0.8.
        return this.scaleX > this.scaleY ? this.scaleY : this.scaleX;
    }
}

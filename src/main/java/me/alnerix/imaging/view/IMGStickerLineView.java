/*
 * A line-shaped sticker: a ViewGroup holding a horizontal strip of segment images, with a delete
 * button at its center and an adjust button on its right edge. addSegment sizes the strip from two
 * points and rotates the whole view to the segment's angle. setScale stretches only the content's
 * width and lays this view out again around its current center. Touches are split by which half of
 * the view was hit: one half runs the sticker's own gesture, border and double-tap logic, and the
 * other gets ViewGroup's default handling. The border controller, gesture handler and rotate
 * helper built in initViews all work on this view, and children are drawn only while the
 * controller reports the border as showing.
 */
package me.alnerix.imaging.view;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import sticker.GestureHandler;
import sticker.RotateTouchHelper;
import sticker.StickerItem;
import sticker.TouchDispatcher;
import sticker.VisibilityController;

import app.resources.DrawableIds;

/**
 * 线段贴纸视图
 */
public class IMGStickerLineView extends ViewGroup
        implements StickerItem, View.OnClickListener {

    /**
     * 控制边框
     */
    private VisibilityController<IMGStickerLineView> visibility;

    /**
     * 旋转触摸助手
     */
    private RotateTouchHelper rotateHelper;

    /**
     * 手势处理器
     */
    private GestureHandler gestureHandler;

    /**
     * Kept from initViews so addSegment can create new image views after construction.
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
     * 线段布局
     */
    private LinearLayout contentLayout;

    /**
     * 贴纸内容容器
     */
    private View content;

    /**
     * 贴纸的编号
     */
    private int index = 0;

    /**
     * Horizontal scale of the content only; getScaleX returns it while getScaleY stays 1, so the
     * line stretches only along its length.
     */
    private float scale = 1;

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
     * Scratch objects reused by setScale and onLayout to compute bounds without allocating on each
     * call.
     */
    private Matrix matrix = new Matrix();
    private RectF frameF = new RectF();
    private Rect frameRect = new Rect();

    public IMGStickerLineView(Context context) {
        this(context, null);
    }

    public IMGStickerLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGStickerLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0f);

        // Children are created here, so every other method can rely on content and both anchors
        // being non-null.
        initViews(context);
    }

    private ViewGroup.LayoutParams getAnchorLayoutParams() {
        // Both anchors are measured at a fixed 48 by 48 pixels.
        return new ViewGroup.LayoutParams(48, 48);
    }

    private ViewGroup.LayoutParams getContentLayoutParams() {
        return new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Also stores the strip in contentLayout, which addSegment checks before adding views.
     */
    public View createContentLayout(Context context) {
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        return contentLayout;
    }

    @Override
    public void scaleBy(float sx, float sy) {
    }

    public void zoomBy(float factor) {
        // Multiplies rather than replaces the scale: a factor of 1.5 on a scale of 2 gives 3.
        setScale(getScale() * factor);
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
        rotateHelper.onTouch(adjustAnchor, event);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Shifts the canvas by the content's offset inside this view. Content then draws where it
        // sits here, even while the border is hidden and drawChild skips it.
        canvas.translate(content.getX(), content.getY());
        content.draw(canvas);
    }

    @Override
    public void addListener(TouchDispatcher.TouchListener listener) {
        visibility.addListener(listener);
    }

    @Override
    public void removeListener(TouchDispatcher.TouchListener listener) {
        visibility.removeListener(listener);
    }

    /**
     * Overrides View's scale getter with the content scale; this view's own scale property is
     * never changed.
     */
    @Override
    public float getScaleX() {
        return scale;
    }

    @Override
    public float getScaleY() {
        return 1;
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
        this.context = context;

        setBackgroundColor(Color.TRANSPARENT);

        content = createContentLayout(context);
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
        // Drags on the adjust anchor go to the rotate helper; its listener forwards each event to
        // the batch callback only when one is set.
        rotateHelper = new RotateTouchHelper(this,
                adjustAnchor, new RotateTouchHelper.RotateListener() {
            @Override
            public void onAdjust(MotionEvent event) {
                if (batchCallback != null) {
                    batchCallback.onAdjust(IMGStickerLineView.this, event);
                }
            }
        });
        visibility = new VisibilityController<>(this);
        gestureHandler = new GestureHandler(this);
    }

    public boolean toggleBorder() {
        // Dismisses the border if shown and shows it otherwise, returning whatever the controller
        // returns.
        return visibility.isShowing() ? visibility.dismiss() : visibility.show();
    }

    public void clearBorder() {
        visibility.remove();
    }

    @Override
    public void onClick(View v) {
        // Only the delete anchor registers this listener; the border is cleared before onRemove is
        // reported.
        if (v == deleteAnchor) {
            clearBorder();
            if (batchCallback != null) {
                batchCallback.onRemove(this);
            }
        }
    }

    /**
     * 添加多边形段
     */
    public void addSegment(Drawable drawable,
                           int minX, int minY, int maxX, int maxY) {
        if (contentLayout != null) {
            ImageView segment = new ImageView(context);
            segment.setImageDrawable(drawable);
            segment.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageView reference = new ImageView(context);
            reference.setImageDrawable(drawable);
            reference.setVisibility(INVISIBLE);
            reference.setScaleType(ImageView.ScaleType.FIT_XY);

            // Segment length is the Euclidean distance between the points, truncated: (0,0) to
            // (3,4) gives 5.
            int xx = maxX - minX;
            int yy = maxY - minY;
            int length = (int) Math.sqrt(xx * xx + yy * yy);

            // One params object gives the invisible copy and the visible segment equal width and
            // weight. The strip is therefore twice the segment length, with the visible image in
            // its second half.
            LinearLayout.LayoutParams layoutParams = new LinearLayout
                    .LayoutParams(length, LayoutParams.WRAP_CONTENT, 17);
            contentLayout.addView(reference, layoutParams);
            contentLayout.addView(segment, layoutParams);
            // Rotates the whole view to the segment's angle: dx 0 and dy 10 give 90 degrees. Each
            // call replaces the previous rotation.
            setRotation((float) Math.toDegrees(Math.atan2(yy, xx)));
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

        // Each child is measured against the incoming spec plus 10000, and the same widened values
        // are used below to resolve this view's size.
        final int width = widthMeasureSpec + 10000;
        final int height = heightMeasureSpec + 10000;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(width, height);
                // Sizes use each child's drawn extent, measured size times its scale, so content
                // 100 wide at scale 2 counts as 200.
                maxWidth = Math.round(Math.max(maxWidth,
                        child.getMeasuredWidth() * child.getScaleX()));
                maxHeight = Math.round(Math.max(maxHeight,
                        child.getMeasuredHeight() * child.getScaleY()));
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }

        // Check against our minimum height and width
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        // Adds 60 pixels of width, matching the 30 per side that setScale adds; height gets no
        // extra.
        setMeasuredDimension(resolveSizeAndState(maxWidth + 60,
                width, childState),
                resolveSizeAndState(maxHeight, height, childState << MEASURED_HEIGHT_STATE_SHIFT));

        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Records the new bounds in frameF before any child is placed.
        frameF.set(l, t, r, b);

        int count = getChildCount();
        if (count == 0) {
            return;
        }

        int width = r - l;
        int height = b - t;

        // The delete anchor sits at this view's exact center, and the adjust anchor at its right
        // edge, centered vertically. For a 260 by 48 view, delete spans 106..154 and adjust spans
        // 212..260.
        deleteAnchor.layout((width - deleteAnchor.getMeasuredWidth()) / 2,
                (height - deleteAnchor.getMeasuredHeight()) / 2,
                (width + deleteAnchor.getMeasuredWidth()) / 2,
                (height + deleteAnchor.getMeasuredHeight()) / 2);
        adjustAnchor.layout(width - adjustAnchor.getMeasuredWidth(),
                (height - adjustAnchor.getMeasuredHeight()) / 2,
                width, (height + adjustAnchor.getMeasuredHeight()) / 2);

        width = width >> 1;
        height = height >> 1;

        int contentWidth = content.getMeasuredWidth() >> 1;
        int contentHeight = content.getMeasuredHeight() >> 1;

        // Content is centered using half sizes, so an odd size loses a pixel: measured width 101
        // lays out 100 wide.
        content.layout(width - contentWidth,
                height - contentHeight,
                width + contentWidth,
                height + contentHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // True only when rotation divided by 90 is exactly 0 or 3 modulo 4, as at 0 or 270
        // degrees; 45, 90, 180 and -90 all give false.
        boolean inspect = getRotation() / 90 % 4 == 0 || getRotation() / 90 % 4 == 3;
        // Because < binds tighter than ^, this is (x in left half) XOR inspect. With width 200 at
        // rotation 0, x 150 gets default handling while x 50 reaches the sticker logic below; when
        // inspect is false the halves swap.
        if (event.getX() < (getRight() - getLeft()) / 2 ^ inspect) {
            return super.onInterceptTouchEvent(event);
        } else if (!isShowing() && event.getAction() == MotionEvent.ACTION_DOWN) {
            tapCount = 0;
            show();
            return true;
        } else {
            // While shown, interception follows ViewGroup's default; while hidden, later events
            // are not intercepted.
            return isShowing() && super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same half split as in onInterceptTouchEvent; the default half skips all sticker logic.
        boolean inspect = getRotation() / 90 % 4 == 0 || getRotation() / 90 % 4 == 3;
        if (event.getX() < (getRight() - getLeft()) / 2 ^ inspect) {
            return super.onTouchEvent(event);
        }
        // The gesture handler and the batch callback see every event from the sticker half before
        // tap counting.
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
        this.scale = scale;
        this.content.setScaleX(scale);
        // Because + binds tighter than >>, this is the midpoint of the current horizontal bounds.
        int cl = getLeft() + getRight() >> 1;
        int ct = getTop() + getBottom() >> 1;

        // Builds the unscaled content rectangle around the current center, scales only its width
        // about that center, then widens it by 30 per side. Center x 200, content 100 wide and
        // scale 2 give 150..250, then 100..300, then 70..330.
        frameF.set(cl, ct, cl, ct);
        frameF.inset(-(content.getMeasuredWidth() >> 1), -(content.getMeasuredHeight() >> 1));
        matrix.setScale(this.scale, 1, frameF.centerX(), frameF.centerY());
        matrix.mapRect(frameF);
        frameF.inset(-30, -0);
        frameF.round(frameRect);
        // Places this view directly at the computed bounds.
        layout(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
    }

    public float getScale() {
        return this.scale;
    }
}

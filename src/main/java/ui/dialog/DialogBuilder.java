/*
 * Wraps a plain Dialog and inflates dlg_base in the constructor, so every setter can write
 * straight into the views instead of waiting for onCreate. Both buttons start hidden and appear
 * only when given text. A button click hands the builder itself to a ButtonCallback, which can
 * then call dismiss. show() finishes the setup: it adds the extra content container if that has
 * children, sizes the window by the gravity chosen at construction, hides empty sections and then
 * displays the dialog.
 */
package ui.dialog;

import util.DensityUtil;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.hygx.R;

public class DialogBuilder{
    private TextView titleView;
    private TextView messageView;
    private FrameLayout frameContainer;
    private LinearLayout buttonContainer;
    private TextView leftButtonView;
    private TextView rightButtonView;
    private LinearLayout dialogLayout;


    private Context context;
    private Dialog dialog;
    /**
     * This is the window gravity applied in show(). Gravity.BOTTOM produces a full-width sheet,
     * and any other value gives a fixed 280 dp width.
     */
    private int gravity;
    /**
     * These text fields mirror what the setters received, so show() can check again which sections
     * are empty.
     */
    private CharSequence titleText = null;
    private CharSequence messageText = null;
    private CharSequence leftButtonText = null;
    private CharSequence rightButtonText = null;
    /**
     * A vertical holder for extra views. show() attaches it to the frame container only if it has
     * at least one child.
     */
    private LinearLayout contentContainer;
    /**
     * Set to this in the constructor, and passed to callbacks by invokeCallback.
     */
    private DialogBuilder self;

    public DialogBuilder(Context context){
        this(context, Gravity.CENTER);
    }



    /**
     * Creates the dialog at once with the MaterialDesignDialog style and looks up every view. The
     * layout must contain each id used here, or later calls on the null view will throw.
     */
    public DialogBuilder(Context context, int gravity) {
        this.context = context;
        this.gravity = gravity;
        this.dialog = new Dialog(context, R.style.MaterialDesignDialog);
        this.dialog.setContentView(R.layout.dlg_base);
        this.titleView = this.dialog.findViewById(R.id.dlg_title);
        this.messageView = this.dialog.findViewById(R.id.dlg_content);
        this.frameContainer = this.dialog.findViewById(R.id.dlg_container);
        this.buttonContainer = this.dialog.findViewById(R.id.ll_button_container);
        this.leftButtonView = this.dialog.findViewById(R.id.dlg_left_btn);
        this.rightButtonView = this.dialog.findViewById(R.id.dlg_right_btn);
        this.dialogLayout = this.dialog.findViewById(R.id.dlg_layout);

        // Both buttons start hidden. In this class, only setRightButtonStyled makes one visible
        // again.
        this.leftButtonView.setVisibility(View.GONE);
        this.rightButtonView.setVisibility(View.GONE);

        this.contentContainer = new LinearLayout(context);
        this.contentContainer.setOrientation(LinearLayout.VERTICAL);
        this.self = this;
    }
    /**
     * The clicked view is not passed on, so callbacks receive only the builder.
     */
    private void invokeCallback(ButtonCallback b, View v) {
        b.onAction(self);
    }


    public DialogBuilder setTitle(CharSequence text){
        this.titleText = text;
        // An empty title hides the view, and a non-empty one makes it visible again. A later call
        // can therefore restore a title that was hidden earlier.
        if(TextUtils.isEmpty(text)){
            this.titleView.setVisibility(View.GONE);
        }else{
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(text);
        }
        return this;
    }


    public DialogBuilder setCancelable(boolean cancelable){
        this.dialog.setCancelable(cancelable);
        return this;
    }


    public DialogBuilder setMessage(CharSequence text){
        this.messageText = text;
        if(TextUtils.isEmpty(text)) {
            this.messageView.setVisibility(View.GONE);
        }else{
            this.messageView.setVisibility(View.VISIBLE);
            // Alignment depends on character count, not on rendered lines. For example, "Saved" (5
            // characters) is centered, while a 20-character sentence is left-aligned even if it
            // fits on one line.
            if(text.length()<=12){
                this.messageView.setGravity(Gravity.CENTER);
            }else{
                this.messageView.setGravity(Gravity.LEFT);
            }
            this.messageView.setText(text);
        }
        return this;
    }







    public void dismiss() {
        this.dialog.dismiss();
    }

    public DialogBuilder setRightButtonStyled(CharSequence text, int btnRes, ButtonCallback callback) {
        this.rightButtonText = text;

        if(TextUtils.isEmpty(text)){
            this.rightButtonView.setVisibility(View.GONE);
        }else{
            this.rightButtonView.setVisibility(View.VISIBLE);
            this.rightButtonView.setText(text);

            // Only a positive resource id replaces the background. setRightButton passes -1, so
            // the layout's background stays.
            if(btnRes>0){
                this.rightButtonView.setBackgroundResource(btnRes);
            }
            // With a null callback the button is shown but gets no click listener, and a click
            // does not dismiss the dialog by itself.
            if(callback!=null){
                this.rightButtonView.setOnClickListener((View v) -> {
                    invokeCallback(callback,v);
                });
            }


        }
        return this;

    }

    public DialogBuilder setRightButton(CharSequence text, ButtonCallback callback) {
        return setRightButtonStyled(text,-1,callback);
    }

    public void show() {
        // The extra container is centered in the frame, using full width (-1) and wrapped height
        // (-2).
        if (contentContainer.getChildCount() > 0) {
            this.frameContainer.addView(
                    this.contentContainer,
                    new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER)
            );
        }

        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For Gravity.BOTTOM, the window and the root layout both take the full width (-1 is
        // MATCH_PARENT), and the root gets an opaque white background (-1 as an ARGB colour). For
        // any other gravity, the width is 280 dp converted to pixels by DensityUtil.dp2px.
        params.gravity = this.gravity;
        if (this.gravity != Gravity.BOTTOM) {
            params.width = DensityUtil.dp2px(280.0F);
        } else {
            params.width = -1;
            this.dialogLayout.setBackgroundColor(-1);
            this.dialogLayout.getLayoutParams().width = -1;
        }
        // -2 is WRAP_CONTENT, so the window height follows the content.
        params.height = -2;
        window.setAttributes(params);
        if(TextUtils.isEmpty(titleText)){
            this.titleView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(messageText)) {
            this.messageView.setVisibility(View.GONE);
        }
        // The button row stays visible only if at least one button text was set before show().
        if (TextUtils.isEmpty(leftButtonText) && TextUtils.isEmpty(rightButtonText)) {
            this.buttonContainer.setVisibility(View.GONE);
        }
        this.dialog.show();



    }


    /**
     * The handler receives the builder, so it can dismiss the dialog or change it further.
     */
    public interface ButtonCallback{
        void onAction(DialogBuilder dialogBuilder);
    }
}

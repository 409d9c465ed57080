/*
 * Shows a modal dialog built from the dlg_base layout, with an optional title, message, custom
 * view and up to two buttons. Callers chain the setters, which only store text and listeners in
 * fields, and then show the dialog. onCreate, which Dialog runs when its window is first created,
 * reads those fields once, hides every empty section and binds the rest. Because of that order,
 * setter calls made after the first show do not reach views that are already bound. Subclasses can
 * override onCustomViewInflated to wire up a custom layout.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.hygx.R;

public class CommonDialog extends Dialog {
    /**
     * Button colours and backgrounds are applied in onCreate only when their value is above zero.
     * The colours default to 0 and the backgrounds to -1, so unless a positive value is set, the
     * layout's own styling stays.
     */
    private int leftTextColor;


    private TextView titleView;
    private TextView contentView;

    private CharSequence title = null;
    private CharSequence content = null;
    /**
     * -1 means there is no custom view. Any other value is inflated into the container in
     * onCreate.
     */
    private int customLayoutId = -1;
    /**
     * When true, onCreate gives the message view a movement method so links in its text respond to
     * taps.
     */
    private boolean linkEnabled = false;
    private View.OnClickListener leftClickListener;
    private int leftBackgroundRes = -1;
    private int rightTextColor;
    private int rightBackgroundRes = -1;
    private CharSequence rightText = null;
    private LinearLayout buttonContainer;
    private FrameLayout container;
    private View.OnClickListener rightClickListener;
    private TextView leftButton;
    private CharSequence leftText = null;
    private TextView rightButton;


    public CommonDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
    }


    /**
     * The message is shown only if it is non-empty when onCreate runs. This setter returns this so
     * calls can be chained.
     */
    public CommonDialog setContent(CharSequence charSequence) {
        this.content = charSequence;
        return this;
    }


    public CommonDialog setLeftButton(CharSequence charSequence, View.OnClickListener onClickListener) {
        this.leftText = charSequence;
        this.leftClickListener = onClickListener;
        return this;
    }

    public CommonDialog setTitleText(CharSequence charSequenc) {
        this.title = charSequenc;
        return this;
    }

    public CommonDialog setRightButton(CharSequence charSequence, View.OnClickListener onClickListener) {
        this.rightText = charSequence;
        this.rightClickListener = onClickListener;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_base);
        this.titleView = findViewById(R.id.dlg_title);
        if(TextUtils.isEmpty(title)){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setText(title);
        }

        this.contentView = findViewById(R.id.dlg_content);
        if(TextUtils.isEmpty(content)){
            contentView.setVisibility(View.GONE);
        }else{
            this.contentView.setText(content);
            // The line count is only known after layout, so the gravity is chosen in a posted
            // runnable. A message that wraps to two or more lines is left-aligned, and a single
            // line stays centered.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    if(contentView.getLineCount()>1){
                        contentView.setGravity(Gravity.LEFT);
                    }else{
                        contentView.setGravity(Gravity.CENTER);
                    }

                }
            });
        }

        this.container = findViewById(R.id.dlg_container);
        if(customLayoutId==-1){
            container.setVisibility(View.GONE);
        }else{
            // The layout is inflated with no parent and then added, so its root layout params from
            // XML are not resolved against the container. The hook runs after addView, so a
            // subclass sees the view already attached.
            View customView=LayoutInflater.from(getContext()).inflate(customLayoutId,null);
            container.addView(customView);
            onCustomViewInflated(customView);
        }
        this.buttonContainer = findViewById(R.id.ll_button_container);
        // The whole button row is hidden only when both texts are empty. If just one text is set,
        // only the other button is hidden below.
        if(TextUtils.isEmpty(leftText)&&TextUtils.isEmpty(rightText)){
            buttonContainer.setVisibility(View.GONE);
        }
        this.leftButton = findViewById(R.id.dlg_left_btn);
        if(TextUtils.isEmpty(leftText)){
            leftButton.setVisibility(View.GONE);
        }else{
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
            if(leftTextColor>0){
                leftButton.setTextColor(leftTextColor);
            }
            if(leftBackgroundRes>0){
                leftButton.setBackgroundResource(leftBackgroundRes);
            }
            // Without a listener the button is still shown, but tapping it does nothing. Tapping a
            // button never dismisses the dialog on its own.
            if(leftClickListener!=null){
                leftButton.setOnClickListener(leftClickListener);
            }
        }

        this.rightButton = findViewById(R.id.dlg_right_btn);
        if(TextUtils.isEmpty(rightText)){
            rightButton.setVisibility(View.GONE);
        }else{
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
            if(rightTextColor>0){
                rightButton.setTextColor(rightTextColor);
            }
            if(rightBackgroundRes>0){
                rightButton.setBackgroundResource(rightBackgroundRes);
            }
            if(rightClickListener!=null){
                rightButton.setOnClickListener(rightClickListener);
            }
        }

        // This runs after the content checks, so it is applied even when the message view was
        // hidden.
        if(linkEnabled){
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * An empty hook that onCreate calls right after the custom layout is added. It is not called
     * when customLayoutId is -1.
     */
    public void onCustomViewInflated(View customView) {

    }
}

/*
 * Base screen that places each subclass layout inside a shared frame with a custom toolbar, then
 * binds views, styles the status bar and prepares a loading dialog. onCreate fixes the order: the
 * frame is set as content, the subclass layout is inflated into its center area, initToolbar runs,
 * ButterKnife binds, and initData runs last, once the dialog exists. The title, image and loading
 * methods act on the views and the dialog created there, so they must be called after onCreate's
 * setup. onDestroy dismisses the dialog and releases the bindings.
 */
package com.miribex.hygx.ui.base;

import app.ui.LoadingDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bridanix.library.analytics.util.MobClickUtils;
import com.miribex.hygx.R;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;

public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;

    private Toolbar toolbar;

    private RelativeLayout titleBar;

    private ImageView headImg;

    private ImageView leftImg, rightImg, titleImg;

    private TextView titleText, rightText;

    private LoadingDialog loadingDialog;

    private LinearLayout centerLayout = null;

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * The layout is inflated with a null parent, so the child root's own layout params are dropped
     * and replaced with MATCH_PARENT in both directions.
     */
    private void setupCenterLayout() {
        View view = LayoutInflater.from(this).inflate(getLayoutId(), null);
        centerLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setSupportActionBar(toolbar);
        // Hides the action bar's built-in title so that only the custom title text shows.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        // By default the left image closes the screen, and setLeftImage or setLeftClickListener
        // can replace this listener.
        leftImg.setOnClickListener(this::onBackClick);
        initToolbar();
    }

    private void initViews() {
        setContentView(R.layout.activity_base);
        centerLayout = findViewById(R.id.layout_center);
        toolbar = findViewById(R.id.toolbar);
        titleBar = findViewById(R.id.rl_title);
        titleText = findViewById(R.id.toolbar_title);
        titleImg = findViewById(R.id.img_title);
        headImg = findViewById(R.id.img_head);
        leftImg = findViewById(R.id.leftImg);
        rightImg = findViewById(R.id.rightImg);
        rightText = findViewById(R.id.rightText);
        // Clears anything the frame layout puts in the center area, so only the subclass layout
        // ends up there.
        centerLayout.removeAllViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupCenterLayout();
        // Binding must come after setupCenterLayout, because the subclass views are only in the
        // hierarchy once they have been inflated into the center area.
        unbinder = ButterKnife.bind(this);
        immersionBar();
        createLoadingDialog();
        // This runs after createLoadingDialog, so initData may call showLoading, but initToolbar
        // runs earlier and must not.
        initData();
    }

    protected abstract void initData();

    private void immersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .statusBarDarkFont(true)
                .init();
    }

    private void createLoadingDialog() {
        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setMessage(getString(R.string.loading));
        builder.setShowMessage(true);
        loadingDialog = builder.create();
    }

    private void onBackClick(View view) {
        finish();
    }

    public void setToolbarVisible(boolean visible) {
        if (toolbar == null) return;

        if (visible) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    @Override
    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    /**
     * The image and listener change only when visible is VISIBLE; for INVISIBLE or GONE the view
     * is just hidden and keeps its old image and listener.
     */
    public void setLeftImage(int idRes, int visible, View.OnClickListener listener) {
        if (visible == View.VISIBLE) {
            leftImg.setImageResource(idRes);
            leftImg.setOnClickListener(listener);
        }
        leftImg.setVisibility(visible);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftImg.setOnClickListener(listener);
        leftImg.setVisibility(View.VISIBLE);
    }

    public void setRightImage(int idRes, int visible, View.OnClickListener listener) {
        if (visible == View.VISIBLE) {
            rightImg.setImageResource(idRes);
            rightImg.setOnClickListener(listener);
        }
        rightImg.setVisibility(visible);
    }

    /**
     * Asking to show while the dialog is already shown does nothing, so repeated calls keep a
     * single dialog, and each new show resets the message to the default loading text.
     */
    public void showLoading(boolean show) {
        loadingDialog.setCancelable(false);
        if (show && !loadingDialog.isShowing()) {
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.show();
        } else if (!show) {
            loadingDialog.dismiss();
        }
    }

    public void showLoadingWithText(String text) {
        loadingDialog.setCancelable(false);
        // If the dialog is already showing, only the message is swapped, so the text can be
        // updated while work continues.
        if (!loadingDialog.isShowing()) {
            loadingDialog.showWithMessage(text);
        } else {
            loadingDialog.setMessage(text);
        }
    }


    public abstract void initToolbar();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the window goes away, and then the ButterKnife bindings
        // are released.
        if (null != loadingDialog && loadingDialog.isShowing()) loadingDialog.dismiss();
        if (null != unbinder) unbinder.unbind();
    }


    public void onDataReceived(String tag, HashMap data) {
        MobClickUtils.onEvent(tag, data);
    }


    public void onMessageReceived(String message) {
        // The message itself is used as the event id, with no attribute map.
        MobClickUtils.onEvent(message, null);
    }
}

/*
 * Runs the image editor of the base class. Leaving asks first in a dialog, and the saved image
 * paths go to the Flutter bridge before the screen closes.
 */
package com.miribex.hygx.ui.activity;

import java.util.List;

import flutter.bridge.MethodChannelPlugin;
import me.alnerix.imaging.IMGEditBaseActivity;
import ui.dialog.CommonDialog;

/**
 * The app's image editor: asks before leaving with pages open, and hands the saved images to Dart.
 */
public class ImageEditActivity extends IMGEditBaseActivity {

    @Override
    public void onExitConfirm() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleText("提示")
                .setContent("编辑的图片还未保存，确定要退出吗？")
                .setLeftButton("取消", v -> dialog.dismiss())
                .setRightButton("退出", v -> {
                    dialog.dismiss();
                    // Only the right button leaves the screen; the left one just closes the
                    // dialog.
                    finish();
                })
                .show();
    }

    @Override
    public void onImagesSaved(List<String> paths) {
        // The paths are handed over before finish, so they are sent even though the screen then
        // closes.
        MethodChannelPlugin.notifyImagesSaved(paths);
        finish();
    }
}

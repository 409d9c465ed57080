/*
 * Shows a tip dialog built from data fetched by TipHelper, gated by a ShowStrategy. Each entry
 * point checks strategy.isShowDialog first, then loads a TipModel, or a TipModel2 for the 2
 * variants, through a callback. If the model has an image URL, Glide downloads the image to a file
 * and the file path is stored on the model before the dialog appears. strategy.showed is called
 * only after a dialog is actually shown, so a null context or model, or a failed download, leaves
 * the strategy unmarked. The overloads without a strategy pass a new EveryTimeShowStrategy.
 */
package com.bridanix.library.commonui;


import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bridanix.library.base.iml.Callback2;
import com.bridanix.library.commonui.tip.EveryTimeShowStrategy;
import com.bridanix.library.commonui.tip.ShowStrategy;
import com.bridanix.library.commonui.tip.TipDialog;
import com.bridanix.library.commonui.tip.TipDialog2;
import com.bridanix.library.commonui.tip.TipHelper;
import com.bridanix.library.commonui.tip.TipModel;
import com.bridanix.library.commonui.tip.TipModel2;

import java.io.File;

@Keep
public class CommonUi {
    /**
     * 显示图片弹窗
     */
    private static void showDialog(Context context, TipModel model, Callback2<Integer,String> callback2){
        TipDialog tipDialog = new TipDialog(context, model, callback2);
        tipDialog.show();
    }

    private static void showDialog2(Context context, TipModel2 model, Callback2<Integer,String> callback2){
        TipDialog2 tipDialog = new TipDialog2(context, model, callback2);
        tipDialog.show();
    }

    /**
     * 展示各种类型的弹窗，使用每次都显示的策略
     */
    @Keep
    public static void showTipDlg(Context context,Callback2<Integer,String> callback2) {
        // Each call builds a fresh EveryTimeShowStrategy instance and delegates to the strategy
        // overload.
        showTipDlg(context, new EveryTimeShowStrategy(),callback2);
    }

    @Keep
    public static void showTipDlg2(Context context,Callback2<Integer,String> callback2) {
        showTipDlg2(context, new EveryTimeShowStrategy(),callback2);
    }

    /**
     * 展示各种类型的弹窗，使用某种展示策略
     */
    @Keep
    public static void showTipDlg(Context context, ShowStrategy strategy,Callback2<Integer,String> callback2) {
        // The gate is checked before any data or image loading, so a refusing strategy costs no
        // network or download work.
        if (!strategy.isShowDialog()) {
            return;
        }

        TipHelper.loadData(tipModel -> {
            // context is checked inside the callback, after loading finishes. A null model ends
            // the flow without a dialog and without calling showed.
            if (context != null && tipModel != null) {
                if (!TextUtils.isEmpty(tipModel.getImg())) {
                    // downloadOnly fetches the image into a local file, and the dialog receives
                    // that file's path through setBitmapPath instead of the URL.
                    Glide.with(context).downloadOnly().load(tipModel.getImg()).listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide. No dialog is shown
                            // and the strategy is not told one was, so a later call can try again
                            // if the strategy allows it.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            tipModel.setBitmapPath(resource.getAbsolutePath());
                            showDialog(context, tipModel,callback2);
                            // showed follows show here, the same order as in the branch without an
                            // image.
                            strategy.showed();
                            return false;
                        }
                    }).submit();

                } else {
                    showDialog(context, tipModel,callback2);
                    strategy.showed();
                }
            }
        });
    }

    @Keep
    public static void showTipDlg2(Context context, ShowStrategy strategy,Callback2<Integer,String> callback2) {
        // Same flow as showTipDlg, but it uses loadData2, TipModel2 and TipDialog2.
        if (!strategy.isShowDialog()) {
            return;
        }

        TipHelper.loadData2(tipModel -> {
            if (context != null && tipModel != null) {
                if (!TextUtils.isEmpty(tipModel.getImg())) {
                    Glide.with(context).downloadOnly().load(tipModel.getImg()).listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            tipModel.setBitmapPath(resource.getAbsolutePath());
                            showDialog2(context, tipModel,callback2);
                            strategy.showed();
                            return false;
                        }
                    }).submit();

                } else {
                    showDialog2(context, tipModel,callback2);
                    strategy.showed();
                }
            }
        });
    }

}

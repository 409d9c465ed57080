package com.miribex.hygx.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.miribex.hygx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.dlg_base;
        }

        @Override
        public void initView2() {
            setTitleText("标题");
        }

        @Override
        protected void initData() {
        }
    }

    @Test
    public void frameShowsTitleAndLoadingDialogShowsAndHides() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals("标题", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());

        screen.showLoadingWithText("登录中...");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("登录中...", ((TextView) loading.findViewById(R.id.tipTextView)).getText().toString());
        screen.showLoading(false);
        assertFalse(loading.isShowing());

        screen.findViewById(R.id.leftImg).performClick();
        assertTrue(screen.isFinishing());
    }
}

/*
 * Exercises the membership purchase screen that the openVip channel call opens: plans and prices
 * from the server, the Alipay and WeChat pay buttons, and the unpaid, missing-app, paid, guest and
 * back cases. setUp records how many orders the server already holds, so each test counts only the
 * orders it causes. tearDown puts Pay back to answering unpaid, so a test that switched it to paid
 * cannot affect the next one. logIn has to run before open for the screen to see a signed-in user.
 */
package com.miribex.hygx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.permissionui.UserSession;

import com.bridanix.library.base.net.api.Api;
import com.bridanix.library.pay.Pay;
import com.miribex.hygx.AppHost;
import com.miribex.hygx.Channels;
import com.miribex.hygx.R;
import com.miribex.hygx.bean.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MemberV2ActivityTest {

    private StandInServer server;
    private AppHost host;
    private Channels dart;
    private MemberV2Activity screen;
    /**
     * Orders from earlier tests stay on the server, so tests compare differences from this count.
     */
    private int countBefore;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.forApp();
        host = new AppHost(null);
        host.start();
        dart = new Channels();
        countBefore = server.orders.size();
    }

    @After
    public void tearDown() {
        Pay.answerPaid(false);
    }

    private void open() {
        Channels.call(host, Channels.NATIVE, "openVip", Map.of("from", "tool"));
        screen = (MemberV2Activity) host.top();
        // The tests read screen texts only after two Dart events have arrived, which they take as
        // the screen having loaded.
        assertTrue(host.waitUntil(() -> dart.events.size() >= 2, 5000));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void logIn() {
        logIn("U7");
    }

    /** A signed-in user, and the app's common parameters taken anew, as after a login. */
    private void logIn(String uid) {
        UserModel user = new UserModel();
        user.uid = uid;
        user.nickname = "小明";
        UserSession.setUser(RuntimeEnvironment.getApplication(), user);
        Api.postCommonParams();
    }

    @Test
    public void showsTheServersPlansAndTheUsersStatus() {
        open();
        RecyclerView plans = screen.findViewById(R.id.rv_vip);
        // A guest sees all three plans, and the first is preselected: tv_type and the Alipay price
        // both show it.
        assertEquals(3, plans.getAdapter().getItemCount());
        assertEquals("游客(未登录)", text(R.id.tv_name));
        assertEquals("年会员", text(R.id.tv_type));
        assertEquals("支付宝支付\n￥198.0", text(R.id.tv_zfb));

        // Position 2 is the third row; selecting it updates the plan type and both pay buttons'
        // prices.
        host.item(plans, 2).performClick();
        assertEquals("月会员", text(R.id.tv_type));
        assertEquals("微信支付\n￥30.0", text(R.id.tv_wx));
    }

    @Test
    public void unpaidAnswerShowsTheFailureAndLeavesTheScreenUsable() {
        logIn();
        open();
        host.click(R.id.tv_zfb);
        assertTrue(host.waitUntil(() -> "支付失败，请重试！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // An unpaid answer still leaves exactly one new order and closes the loading dialog; a tap
        // on tv_wx afterwards makes a second order.
        assertEquals(1, server.orders.size() - countBefore);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        host.click(R.id.tv_wx);
        assertTrue(host.waitUntil(() -> server.orders.size() - countBefore == 2, 5000));
    }


    @Test
    public void missingPaymentAppLeavesTheScreenUsable() {
        // Deleting the Alipay package makes the screen refuse before it creates any order, so only
        // the WeChat tap counts and the difference is 1.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.eg.android.AlipayGphone");
        logIn();
        open();
        host.click(R.id.tv_zfb);
        assertEquals("请先安装支付宝客户端！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        host.click(R.id.tv_wx);
        assertTrue(host.waitUntil(() -> server.orders.size() - countBefore == 1, 5000));
    }

    @Test
    public void paidOrderMakesTheUserAMemberOfThePlanAndClosesTheScreen() {
        logIn("U8");
        open();
        host.item(screen.findViewById(R.id.rv_vip), 2).performClick();
        // The current size is the index of the next event, so get(events) below reads the first
        // event this payment raises.
        int events = dart.events.size();
        Pay.answerPaid(true);
        host.click(R.id.tv_zfb);
        assertTrue(host.waitUntil(screen::isFinishing, 5000));
        assertEquals("vipUpdated", dart.events.get(events));
        Map<?, ?> vip = (Map<?, ?>) dart.eventArguments.get(events);
        assertEquals(1, vip.get("IsVip"));
        assertEquals(1, vip.get("vipType"));
        // mfday is in seconds: the month plan at row 2 gives 30 × 86400 = 2,592,000.
        assertEquals(30L * 24 * 3600, ((Number) vip.get("mfday")).longValue());
    }

    @Test
    public void vipStatusAndPlansAtOrAboveTheCurrentLevel() {
        logIn();
        // U7 is given 3 × 86400 − 60 = 259,140 seconds left, which the screen shows as 3 days; the
        // finally clears this so later tests see a non-member.
        server.setVip("U7", 2, 1, 3 * 24 * 3600 - 60);
        try {
            open();
            assertTrue(host.waitUntil(() -> dart.events.size() >= 2 && "季会员".equals(text(R.id.tv_vip_level)), 5000));
            assertEquals("VIP剩余时间3天", text(R.id.tv_mfday));
            RecyclerView plans = screen.findViewById(R.id.rv_vip);
            // Only two plans remain, those at or above the current level, and the first of them is
            // preselected.
            assertEquals(2, plans.getAdapter().getItemCount());
            assertEquals("年会员", text(R.id.tv_type));
        } finally {
            server.setVip("U7", 0, 0, 0);
        }
    }

    @Test
    public void guestIsSentToLoginBeforePaying() {
        open();
        host.click(R.id.tv_zfb);
        // A guest who taps pay is taken to LoginActivity, and no order reaches the server.
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals(countBefore, server.orders.size());
    }

    @Test
    public void backWithoutVipAsksBeforeLeaving() {
        open();
        // Back on a non-member opens a dialog instead of finishing; only its left button leaves
        // the screen.
        host.back();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());
        dialog.findViewById(R.id.dlg_left_btn).performClick();
        assertTrue(screen.isFinishing());
    }
}

/*
 * Drives the login, registration, password reset and WeChat login screens through AppHost against
 * StandInServer, then checks what UserSession holds and which events reach the Dart side. setUp
 * gives every test a new server, host and Channels recorder, and opens the login screen through
 * the native channel, so each test starts on LoginActivity. The helpers act on whatever screen is
 * on top, so they only work in screen order: openPhoneLogin, then login or register.
 */
package com.miribex.hygx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.permissionui.UserSession;

import com.miribex.hygx.AppHost;
import com.miribex.hygx.Channels;
import com.miribex.hygx.R;
import com.miribex.hygx.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer server;
    private AppHost host;
    private Channels dart;
    /**
     * The Robolectric application is the context UserSession is read from, so isLoggedIn sees what
     * the screens saved.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.forApp();
        host = new AppHost(null);
        host.start();
        // Collects what the app sends toward Dart; events and eventArguments are parallel lists,
        // so an event's name and its argument map share one index.
        dart = new Channels();
        Channels.call(host, Channels.NATIVE, "openLogin", null);
        assertTrue(host.top() instanceof LoginActivity);
    }

    private void openPhoneLogin() {
        // The agreement tick iv_xy_select has to come before rl_phone, or phone login does not
        // open, as agreementMustBeTickedBeforeEitherLogin shows.
        host.click(R.id.iv_xy_select);
        host.click(R.id.rl_phone);
        assertTrue(host.top() instanceof LoginPhoneActivity);
    }

    private void login(String phone, String password) {
        host.type(R.id.et_phone, phone);
        host.type(R.id.et_password, password);
        // Only fills in and submits; the answer comes back asynchronously, so each caller waits in
        // its own way.
        host.click(R.id.tv_login);
    }

    @Test
    public void phoneLoginSavesTheUserAndTellsDart() throws Exception {
        server.addAccount("13900000001", "secret123");
        openPhoneLogin();
        login("13900000001", "secret123");

        // Polls for up to 5000 ms, with vipUpdated and MainActivity as the signs the login
        // finished; userUpdated must come first, at index 0, ahead of vipUpdated.
        assertTrue(host.waitUntil(() -> dart.events.contains("vipUpdated") && host.top() instanceof MainActivity, 5000));
        assertEquals("userUpdated", dart.events.get(0));
        assertTrue(dart.events.indexOf("userUpdated") < dart.events.indexOf("vipUpdated"));
        assertEquals("13900000001", ((Map<?, ?>) dart.eventArguments.get(0)).get("moblie"));
        assertTrue(UserSession.isLoggedIn(context));
    }

    @Test
    public void wrongPasswordIsShownAndSavesNothing() throws Exception {
        server.addAccount("13900000002", "secret123");
        openPhoneLogin();
        login("13900000002", "wrong");
        // A fixed 500 ms wait, because a refused login raises no event that waitUntil could watch
        // for.
        host.waitFor(500);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("用户名或密码错误"));
        assertFalse(UserSession.isLoggedIn(context));
        assertTrue(host.top() instanceof LoginPhoneActivity);
    }

    private void register(String phone, String password) {
        openPhoneLogin();
        host.click(R.id.tv_regist);
        assertTrue(host.top() instanceof RegistActivity);
        host.type(R.id.et_phone, phone);
        host.click(R.id.tv_auth);
        // smsCodes keys are phone plus "/" plus a number; registration uses /0 and the reset flow
        // below uses /2, so this key shows the server issued a code for registration.
        assertTrue(host.waitUntil(() -> server.smsCodes.containsKey(phone + "/0"), 5000));
        host.type(R.id.et_password, password);
        host.type(R.id.et_password_confirm, password);
    }

    @Test
    public void registrationWithTheIssuedCodeLogsIn() {
        register("13900000003", "secret123");
        host.type(R.id.et_auth, server.smsCodes.get("13900000003/0"));
        host.click(R.id.tv_regist);

        assertTrue(host.waitUntil(() -> UserSession.isLoggedIn(context) && host.top() instanceof MainActivity, 5000));
        assertTrue(host.waitUntil(() -> dart.events.contains("vipUpdated"), 5000));
    }

    @Test
    public void registrationWithAWrongCodeIsRefused() {
        register("13900000004", "secret123");
        // Picks a code that cannot match the issued one: 000000, or 111111 when the issued code
        // happens to be 000000.
        host.type(R.id.et_auth, "000000".equals(server.smsCodes.get("13900000004/0")) ? "111111" : "000000");
        host.click(R.id.tv_regist);
        host.waitFor(500);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.isLoggedIn(context));
    }

    @Test
    public void passwordResetThenLoginWithTheNewPassword() throws Exception {
        server.addAccount("13900000005", "oldpass1");
        openPhoneLogin();
        host.click(R.id.tv_forget);
        assertTrue(host.top() instanceof EditPasswordActivity);
        host.type(R.id.et_phone, "13900000005");
        host.click(R.id.tv_auth);
        assertTrue(host.waitUntil(() -> server.smsCodes.containsKey("13900000005/2"), 5000));
        host.type(R.id.et_auth, server.smsCodes.get("13900000005/2"));
        host.type(R.id.et_password, "newpass1");
        host.type(R.id.et_password_confirm, "newpass1");
        host.click(R.id.tv_submit);
        // Submitting the reset closes its screen and brings phone login back to the top, which is
        // where login types.
        assertTrue(host.waitUntil(() -> host.top() instanceof LoginPhoneActivity, 5000));

        login("13900000005", "newpass1");
        assertTrue(host.waitUntil(() -> dart.events.contains("vipUpdated") && UserSession.isLoggedIn(context), 5000));
    }

    @Test
    public void weChatLoginFromTheButtonSavesTheUser() {
        host.click(R.id.iv_xy_select);
        host.click(R.id.rl_wechat);

        // The WeChat path gets 30000 ms, six times the other waits; the saved uid is then compared
        // with a fixed value.
        assertTrue(host.waitUntil(() -> dart.events.contains("vipUpdated") && host.top() instanceof MainActivity, 30000));
        assertEquals("unionid_wx1001", UserSession.getUser(context).uid);
        assertEquals("userUpdated", dart.events.get(0));
    }

    @Test
    public void agreementMustBeTickedBeforeEitherLogin() {
        // Without the tick, rl_phone only shows the agreement toast, and rl_wechat still leaves
        // LoginActivity on top after 300 ms.
        host.click(R.id.rl_phone);
        assertEquals("请同意用户协议和隐私政策后登录！", ShadowToast.getTextOfLatestToast());
        host.click(R.id.rl_wechat);
        host.waitFor(300);
        assertTrue(host.top() instanceof LoginActivity);
        assertFalse(UserSession.isLoggedIn(context));
    }
}

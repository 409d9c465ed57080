/*
 * Tests the real-name screen end to end. Each test opens AuthActivity from Dart with openRealName,
 * fills in a name and an id number and submits. It then checks the Dart events, toasts, dialogs
 * and the submissions StandInServer recorded. In these tests, server.realNameMode 1 goes from name
 * and id straight to success, while 2 goes through the camera rationale and a face check. The
 * count of recorded submissions is taken before each test, so checks compare against that count
 * rather than zero.
 */
package com.miribex.hygx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.liveness.FaceCheckCallback;
import app.liveness.FaceCheckManager;
import app.liveness.LivenessFrameCache;
import app.permissionui.UserSession;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sinowell.ui.SNLivenessManager;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    /**
     * The server accepts this id in these tests, unlike the id in
     * idNumberOfTheWrongFormIsRefusedByTheServer.
     */
    private static final String ID_NUMBER = "11010519491231002X";

    private StandInServer server;
    private AppHost host;
    private Channels dart;
    private int recorded;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.forApp();
        recorded = server.realNames.size();
        host = new AppHost(null);
        host.start();
        // Created after start, so its hook records every event the app sends to Dart from here on.
        dart = new Channels();
        UserModel user = new UserModel();
        user.uid = "U9";
        // The user is stored after start, because start clears the session.
        UserSession.setUser(RuntimeEnvironment.getApplication(), user);
    }

    @After
    public void tearDown() {
        // Puts the mode back to 1, so a test that set 2 does not leave it for the next test.
        server.realNameMode = 1;
    }

    /**
     * With verifyPassed false, submitting shows a payment dialog instead of sending anything, as
     * unpaidVerificationSubmitsNothing checks.
     */
    private void open(boolean verifyPassed) {
        Channels.call(host, Channels.NATIVE, "openRealName", Map.of("verifyPassed", verifyPassed));
        assertTrue(host.top() instanceof AuthActivity);
        // Waits up to 5 seconds for the latest dialog to close before the form is used.
        assertTrue(host.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    private void submit(String name, String id) {
        host.type(R.id.et_auth_name, name);
        host.type(R.id.et_auth_id, id);
        // click settles, so a refusal the screen shows itself is already toasted when submit
        // returns.
        host.click(R.id.btn_submit);
    }

    @Test
    public void nameAndIdVerificationEndsInRealNameSuccess() {
        open(true);
        submit("张三", ID_NUMBER);
        assertTrue(host.waitUntil(() -> dart.events.contains("realNameSuccess"), 5000));
        // Besides the event sent to Dart, the stored user is marked valid with 1.
        assertEquals(1, UserSession.getUser(RuntimeEnvironment.getApplication()).IsValidateUser);
        assertEquals(recorded + 1, server.realNames.size());
    }

    @Test
    public void unpaidVerificationSubmitsNothing() {
        open(false);
        submit("张三", ID_NUMBER);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        pay.findViewById(R.id.tv_pay).performClick();
        // The toast is asserted again below, so this wait only gives the payment attempt time to
        // fail.
        host.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(recorded, server.realNames.size());
        assertFalse(dart.events.contains("realNameSuccess"));
    }

    @Test
    public void facePathWithCameraAllowedSubmitsTheFrame() {
        server.realNameMode = 2;
        open(true);
        submit("李四", ID_NUMBER);
        Dialog rationale = ShadowDialog.getLatestDialog();
        // The right button agrees to the rationale, and AppHost then allows the camera, since
        // allowPermissions stays true.
        rationale.findViewById(R.id.dlg_right_btn).performClick();
        assertTrue(host.waitUntil(() -> dart.events.contains("realNameSuccess"), 30000));
        // The last record has face set to true, which shows the frame was sent with the
        // submission.
        assertEquals(true, server.realNames.get(server.realNames.size() - 1).get("face"));
    }

    @Test
    public void failedDetectionIsShownAndCanBeTriedAgain() {
        server.realNameMode = 2;
        // Makes the next detection fail with code 1008. The screen then shows the tip text and a
        // retry button in its latest dialog.
        SNLivenessManager.nextErrorCode = 1008;
        open(true);
        submit("李四", ID_NUMBER);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right_btn).performClick();
        ArrayList<View> tip = new ArrayList<>();
        assertTrue(host.waitUntil(() -> {
            // tip only grows across checks, so once a matching view is found, the list stays
            // non-empty.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(tip, "请保持人脸在取景框内",
                    View.FIND_VIEWS_WITH_TEXT);
            return ShadowDialog.getLatestDialog().isShowing() && !tip.isEmpty();
        }, 10000));
        assertEquals(recorded, server.realNames.size());
        ArrayList<View> retry = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(retry, "重试", View.FIND_VIEWS_WITH_TEXT);
        // Retrying runs the detection again, and this time it passes.
        retry.get(0).performClick();
        assertTrue(host.waitUntil(() -> dart.events.contains("realNameSuccess"), 30000));
    }

    /**
     * Records each callback in order: "image" or "no image" for onImage and the error text for
     * onError, so a test can compare the whole sequence.
     */
    private static FaceCheckCallback recordInto(List<String> outcomes) {
        return new FaceCheckCallback() {
            @Override
            public void onImage(byte[] originImage) {
                outcomes.add(originImage != null ? "image" : "no image");
            }

            @Override
            public void onError(String error) {
                outcomes.add(error);
            }
        };
    }

    @Test
    public void checksStartedDuringARunLeaveItsResultToItsCaller() throws Exception {
        server.realNameMode = 2;
        open(true);
        AuthActivity screen = (AuthActivity) host.top();
        // Granted directly, because these checks start without going through the screen's
        // rationale.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Read from the screen's private fields, so the checks use the same credentials as the
        // screen.
        String apiId = ReflectionHelpers.getField(screen, "apiId");
        String apiSecret = ReflectionHelpers.getField(screen, "apiSecret");
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        FaceCheckManager.getInstance().startFaceCheck(screen, apiId, apiSecret, recordInto(first));
        // before the token: a second caller
        FaceCheckManager.getInstance().startFaceCheck(screen, apiId, apiSecret, recordInto(second));
        File frames = new File((String) ReflectionHelpers.getStaticField(LivenessFrameCache.class, "cachePath"));
        // Frames left by earlier runs are cleared, so the first file that appears comes from this
        // check.
        LivenessFrameCache.clearDirectory(frames.getPath());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time and sleeps 5 ms when idle, until a frame file
        // appears or 2000 rounds pass. Single tasks let the loop stop right after detection,
        // before the upload completes.
        for (int waited = 0; (frames.list() == null || frames.list().length == 0) && waited < 10000; waited += 5) {
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }
        // the detection passed and its upload is under way: a second caller again
        FaceCheckManager.getInstance().startFaceCheck(screen, apiId, apiSecret, recordInto(second));
        assertTrue(host.waitUntil(() -> !first.isEmpty(), 10000));
        // The extra half second and settle give a late answer to the second caller time to show
        // up.
        host.waitFor(500);
        host.settle();
        assertEquals(List.of("image"), first);
        assertTrue(second.isEmpty());
    }

    private boolean anyDialogShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    @Test
    public void refusingTheRationaleLeavesNoLoadingDialog() {
        server.realNameMode = 2;
        open(true);
        submit("李四", ID_NUMBER);
        // The left button refuses the rationale.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_left_btn).performClick();
        host.settle();
        // No dialog at all may be left showing, loading dialogs included.
        assertFalse(anyDialogShowing());
        assertEquals("实名需要获取相机权限,请同意后重试!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedCameraLeavesNoLoadingDialogAndPointsToTheSettings() {
        server.realNameMode = 2;
        // Makes AppHost deny the camera request.
        host.allowPermissions = false;
        open(true);
        submit("李四", ID_NUMBER);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right_btn).performClick();
        // the permission library asks from its own thread and screen
        assertTrue(host.waitUntil(() -> "实名需要获取相机权限,请同意后重试!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        assertEquals("权限提示", ((TextView) settings.findViewById(R.id.dlg_title)).getText().toString());
        // The left button closes the settings prompt, after which no dialog is showing.
        settings.findViewById(R.id.dlg_left_btn).performClick();
        assertFalse(anyDialogShowing());
        assertEquals(recorded, server.realNames.size());
    }

    @Test
    public void emptyNameOrIdIsRefusedOnTheScreen() {
        open(true);
        submit("", ID_NUMBER);
        // The empty name is refused first; the empty id is refused only once the name is filled
        // in.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        submit("张三", "");
        assertEquals("请输入18位身份证号码", ShadowToast.getTextOfLatestToast());
        assertEquals(recorded, server.realNames.size());
    }

    @Test
    public void idNumberOfTheWrongFormIsRefusedByTheServer() {
        open(true);
        // Differs from ID_NUMBER only in the last character. The screen lets it through and the
        // server refuses it, so the test waits for the toast.
        submit("张三", "110105194912310021");
        assertTrue(host.waitUntil(() -> "认证失败，请确认信息后重试!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(dart.events.contains("realNameSuccess"));
    }
}

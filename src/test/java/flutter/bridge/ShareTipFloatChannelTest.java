/*
 * Checks several native channel calls. Sharing and launching a mini program go out to WeChat, and
 * WeChatApp.received captures them as Bundles. The tip dialog and the date-range picker complete a
 * Channels.Answer only when one of their buttons is tapped. The file also checks that analytics
 * events get posted to the server and that the notch height is answered. setUp clears
 * WeChatApp.received because it is static and would otherwise still hold bundles from earlier
 * tests.
 */
package flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bridanix.library.analytics.MobClickPoster;
import com.bridanix.library.analytics.util.MobClickUtils;
import com.miribex.hygx.AppHost;
import com.miribex.hygx.Channels;
import com.miribex.hygx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;
import standin.wechat.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class ShareTipFloatChannelTest {

    private static final long DAY = 24L * 3600 * 1000;

    private StandInServer server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.forApp();
        host = new AppHost(null);
        host.start();
        WeChatApp.received.clear();
    }

    @Test
    public void shareGoodsHandsWeChatAMiniProgramWithTitleAndThumbnail() {
        Map<String, Object> args = new HashMap<>();
        args.put("title", "好货");
        args.put("desc", "新品上架");
        // The icon is served by the server named in the app.server system property, so the
        // thumbnail is downloaded from there.
        args.put("iconUrl", System.getProperty("app.server") + "/files/icon.png");
        args.put("sharePath", "pages/goods?id=7");
        Channels.call(host, Channels.NATIVE, "shareGoods", args);
        assertTrue(host.waitUntil(() -> WeChatApp.received.stream().anyMatch(b -> b.containsKey("_wxobject_title")), 5000));
        // Several bundles may arrive; the share message is the one that carries _wxobject_title.
        Bundle message = WeChatApp.received.stream().filter(b -> b.containsKey("_wxobject_title")).findFirst().get();
        assertEquals("好货", message.getString("_wxobject_title"));
        assertEquals("新品上架", message.getString("_wxobject_description"));
        byte[] thumb = message.getByteArray("_wxobject_thumbdata");
        // The thumbnail must be non-empty and no more than 32 × 1024 = 32,768 bytes.
        assertTrue(thumb.length > 0 && thumb.length <= 32 * 1024);
    }

    @Test
    public void launchMiniProgramAsksWeChatForTheProgramAndItsPage() {
        Channels.call(host, Channels.NATIVE, "launchMiniProgram", null);
        // The launch is recognised by a bundle whose selectionArgs contain both the program id and
        // its page.
        assertTrue(host.waitUntil(() -> WeChatApp.received.stream().anyMatch(b -> b.containsKey("selectionArgs")
                && List.of(b.getStringArray("selectionArgs")).containsAll(List.of("YOUR_MINI_PROGRAM_ID", "/pages/index/index"))), 5000));
    }

    @Test
    public void tipDialogShowsTheServersTipAndAnswersTheChoice() {
        // call returns an Answer at once; answered stays false until a dialog button fills in
        // value.
        Channels.Answer answer = Channels.call(host, Channels.NATIVE, "showTipDialog", Map.of("kind", 1));
        assertTrue(host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_title);
        assertEquals("新功能上线", title.getText().toString());
        assertFalse(answer.answered);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_ok).performClick();
        // The ok button answers code 1 with a route as msg; the cancel button in the second dialog
        // answers code 0 with its own label.
        assertEquals(Map.of("code", 1, "msg", "hygx://image/editor"), answer.value);

        answer = Channels.call(host, Channels.NATIVE, "showTipDialog", Map.of("kind", 2));
        Channels.Answer second = answer;
        assertTrue(host.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_cancel).performClick();
        assertEquals(Map.of("code", 0, "msg", "暂不"), second.value);
    }

    @Test
    public void posterUploadsQueuedEventsToTheServer() {
        MobClickUtils.onEvent("memberactivity_pay_click", Map.of("payType", "wx"));
        // flush sends the queued events straight away; the second wait shows the local queue
        // empties once they are uploaded.
        MobClickPoster.flush();
        assertTrue(host.waitUntil(() -> server.events.stream()
                .anyMatch(e -> "memberactivity_pay_click".equals(e.getString("event"))), 5000));
        assertTrue(host.waitUntil(() -> MobClickUtils.getMobList().isEmpty(), 5000));
    }

    private View window(int id) {
        for (View root : host.roots()) {
            if (root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        // Every window root is searched because the pickers show in their own window; null means
        // no window holds the id, which is how a test below sees that the picker has closed.
        return null;
    }

    @Test
    public void pickDateRangeAnswersTheRangeAndRefusesAStartAfterTheEnd() {
        long start = 1765843200000L;
        Channels.Answer answer = Channels.call(host, Channels.NATIVE, "pickDateRange", Map.of("start", start, "end", start + DAY));
        ViewGroup startPicker = (ViewGroup) window(R.id.start_dateTimePicker);
        Calendar given = Calendar.getInstance();
        given.setTimeInMillis(start);
        // Children 0 and 2 of the start picker hold the year and the day, and must match the given
        // start as Calendar reads it in the default time zone.
        assertEquals(given.get(Calendar.YEAR), ((NumberPicker) startPicker.getChildAt(0)).getValue());
        assertEquals(given.get(Calendar.DAY_OF_MONTH), ((NumberPicker) startPicker.getChildAt(2)).getValue());
        window(R.id.tx_confirm).performClick();
        host.settle();
        // Confirm answers type 3 with start and end unchanged, then the picker's window is gone.
        assertEquals(Map.of("type", 3, "start", start, "end", start + DAY), answer.value);
        assertEquals(null, window(R.id.tx_confirm));

        // When start is after end, confirm leaves the answer open and shows a message in the
        // window; im_qx then closes it.
        answer = Channels.call(host, Channels.NATIVE, "pickDateRange", Map.of("start", start + DAY, "end", start));
        window(R.id.tx_confirm).performClick();
        host.settle();
        assertFalse(answer.answered);
        assertEquals("开始时间必须小于结束时间", ((TextView) window(R.id.tx_message)).getText().toString());
        window(R.id.im_qx).performClick();
    }

    @Test
    public void notchHeightIsAnswered() {
        // This call answers synchronously, with 0 in this environment.
        assertEquals(0, Channels.call(host, Channels.NATIVE, "getNotchHeight", null).value);
    }
}

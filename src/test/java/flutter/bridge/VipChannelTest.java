/*
 * Calls the VIP channel methods through Channels.await, which returns the app's answer to the
 * call, and checks them against StandInServer. The areas covered are plan refresh and its cache,
 * error answers, the trial counts kept by FuncParamsHelper, usage reports with retries, button
 * type lists and image download. server.failNext(path, n) makes the next n requests to that path
 * fail; a test that leaves failures pending resets the count to 0.
 */
package flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bridanix.library.floatwindow.db.FuncParamsHelper;
import com.miribex.hygx.AppHost;
import com.miribex.hygx.Channels;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VipChannelTest {

    private StandInServer server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.forApp();
        host = new AppHost(null);
        host.start();
    }

    @Test
    public void refreshVipAnswersTheServersPlansAndCachesThem() {
        Object vip = Channels.await(host, "refreshVip", null);
        List<?> prices = (List<?>) ((Map<?, ?>) vip).get("prices");
        assertEquals(3, prices.size());
        assertEquals(3, ((Map<?, ?>) prices.get(2)).get("type"));
        // getVip answers a map equal to the one refreshVip fetched.
        assertEquals(vip, Channels.await(host, "getVip", null));
    }

    @Test
    public void failingServerGivesTheCallerAnError() {
        server.failNext("/free/user/basicUserInfoYK", 1);
        // A failure comes back as the string "error:<code>:<message>", here with code 500.
        assertEquals("error:500:服务器繁忙，请稍后再试", Channels.await(host, "refreshVip", null));
    }

    @Test
    public void consumeTrialLowersTheCountAndReportsTheUse() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Integer> before = new HashMap<>(server.usage);
        // funcId 150 starts with 2 trials; consuming 2 leaves 0, and canUse turns from true to
        // false.
        FuncParamsHelper.putFuncTrialCount(context, 150, 2);
        assertEquals(true, Channels.await(host, "canUse", Map.of("funcId", 150)));

        Channels.await(host, "consumeTrial", Map.of("funcId", 150, "times", 2));
        assertEquals(0, FuncParamsHelper.getFuncTrialCount(context, 150, 0));
        assertEquals(false, Channels.await(host, "canUse", Map.of("funcId", 150)));
        // 150 is reported as button type 155
        assertTrue(host.waitUntil(() -> server.usage.entrySet().stream().anyMatch(use -> use.getKey().endsWith("/155")
                && use.getValue() - before.getOrDefault(use.getKey(), 0) == 2), 5000));
    }

    @Test
    public void usageReportIsSentThreeTimesAtMost() {
        // With two failures the third attempt records funcId 7; with three failures nothing for
        // funcId 8 arrives within 1000 ms.
        server.failNext("/free/funUse/save/count", 2);
        Channels.await(host, "consumeTrial", Map.of("funcId", 7, "times", 1));
        assertTrue(host.waitUntil(() -> server.usage.keySet().stream().anyMatch(k -> k.endsWith("/7")), 5000));

        server.failNext("/free/funUse/save/count", 3);
        Channels.await(host, "consumeTrial", Map.of("funcId", 8, "times", 1));
        host.waitFor(1000);
        assertFalse(server.usage.keySet().stream().anyMatch(k -> k.endsWith("/8")));
        // Clears any failures still pending so they do not reach later tests.
        server.failNext("/free/funUse/save/count", 0);
    }

    @Test
    public void getButtonTypesDropsWhatTheServerHidesOrTheDefaults() {
        Channels.await(host, "refreshVip", null);
        // With nothing hidden, showtype 0 answers an empty list and showtype 1 answers five types.
        assertEquals(List.of(), Channels.await(host, "getButtonTypes", Map.of("showtype", 0)));
        assertEquals(List.of(14, 9, 15, 17, 16), Channels.await(host, "getButtonTypes", Map.of("showtype", 1)));

        server.hiddenButtons.add(9);
        try {
            // refreshVip must run again for the app to see the hidden button; 9 then drops from
            // showtype 1, and showtype 0 answers its own list.
            Channels.await(host, "refreshVip", null);
            assertEquals(List.of(2, 13, 19, 30), Channels.await(host, "getButtonTypes", Map.of("showtype", 0)));
            assertEquals(List.of(14, 15, 17, 16), Channels.await(host, "getButtonTypes", Map.of("showtype", 1)));
        } finally {
            server.hiddenButtons.clear();
        }
    }

    @Test
    public void downloadImageWritesTheFile() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images");
        Object path = Channels.await(host, "downloadImage",
                Map.of("url", System.getProperty("app.server") + "/files/icon.png", "dir", dir.getPath()));
        // The answer is the path of the written file inside dir, and its bytes must equal the
        // server's icon.png.
        assertTrue(((String) path).startsWith(dir.getPath()));
        assertTrue(Arrays.equals(server.files.get("icon.png"), Files.readAllBytes(new File((String) path).toPath())));
    }
}

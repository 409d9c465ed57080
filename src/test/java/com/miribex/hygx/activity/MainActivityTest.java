/*
 * Tests MainActivity through AppHost and Channels. They check that start registers the native and
 * upgrade channels, and that installAPk hands an installer intent for a cached file to another
 * app. They check that a permission request is answered only by a result with its own request
 * code. They also check that an extra MainActivity that is not the task root finishes and answers
 * no channel call.
 */
package com.miribex.hygx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miribex.hygx.AppHost;
import com.miribex.hygx.Channels;
import com.miribex.hygx.MyApp;

import io.flutter.embedding.android.FlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startRegistersBothChannels() {
        AppHost host = new AppHost(null);
        MainActivity main = host.start();
        assertEquals(MyApp.getInstance(), main.getApplication());

        Object cacheDir = Channels.call(host, "flutter_upgrade_apk", "getCacheDir", null).value;
        assertEquals(main.getCacheDir().getAbsolutePath(), cacheDir);
        // A file that does not exist gives false rather than an error.
        assertEquals(Boolean.FALSE, Channels.call(host, "flutter_upgrade_apk", "installAPk",
                Collections.singletonMap("filePath", new File(main.getCacheDir(), "missing.apk").getPath())).value);
        // An unknown method on the native channel is reported as notImplemented, which Answer
        // turns into that string.
        assertEquals("notImplemented", Channels.call(host, Channels.NATIVE, "noSuchMethod", null).value);
    }

    @Test
    public void installApkOpensTheInstallerForAFileInTheCache() throws Exception {
        AppHost host = new AppHost(null);
        MainActivity main = host.start();
        File apk = new File(main.getCacheDir(), "update.apk");
        java.nio.file.Files.write(apk.toPath(), new byte[]{1, 2, 3});
        assertEquals(Boolean.TRUE, Channels.call(host, "flutter_upgrade_apk", "installAPk",
                Collections.singletonMap("filePath", apk.getPath())).value);
        // No activity of the app resolves the installer intent, so AppHost puts it in handedOn as
        // the first entry.
        Intent installer = host.handedOn.get(0);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The apk is offered through a content URI of the app's upgrade provider, not as a file
        // path.
        assertEquals("content://com.miribex.hygx.FlutterUpgradeProvider/cache/update.apk", installer.getData().toString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void requestPermissionsAnswersOnlyItsOwnRequest() {
        AppHost host = new AppHost(null);
        MainActivity main = host.start();
        Map<String, Object> camera = Map.of("permissions", List.of(android.Manifest.permission.CAMERA));
        host.allowPermissions = false;
        // With permissions refused, the answer after AppHost answers the dialog is false.
        assertEquals(false, Channels.await(host, "requestPermissions", camera));

        host.allowPermissions = true;
        Channels.Answer answer = new Channels.Answer();
        host.dartExecutor().call(Channels.NATIVE, "requestPermissions", camera, answer);
        // A result with code 42 leaves the answer empty, so it is not the request's own code. Only
        // the settle that follows, where AppHost answers with the request's code, completes it.
        main.onRequestPermissionsResult(42, new String[]{android.Manifest.permission.CAMERA}, new int[]{0});
        assertFalse(answer.answered);
        host.settle();
        assertEquals(true, answer.value);
    }

    @Test
    public void extraInstanceFinishesAndKeepsNoChannel() {
        ActivityController<MainActivity> extra = Robolectric.buildActivity(MainActivity.class);
        // Set before setup, so the activity's creation already sees that it is not the task root.
        shadowOf(extra.get()).setIsTaskRoot(false);
        extra.setup();
        assertTrue(extra.get().isFinishing());
        Channels.Answer answer = new Channels.Answer();
        // A false return shows that no handler was left on the native channel.
        assertFalse(((FlutterActivity) extra.get()).getFlutterEngine().getDartExecutor()
                .call(Channels.NATIVE, "getUser", null, answer));
    }
}

package com.miribex.hygx;

import android.graphics.Bitmap;

import io.flutter.embedding.engine.dart.DartScript;

import standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The app's start under Robolectric: MyApp and MainActivity come up as on a device, then the Dart-side
 * stand-in plays the script named by the system property app.script. Run by Start, not by Surefire.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    static volatile boolean started;

    @Test
    public void run() throws Exception {
        started = true;
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("app.script")), StandardCharsets.UTF_8);
        AppHost host = new AppHost(System.out) {
            @Override
            public void shot(android.view.View root, java.io.File file) {
                if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
                    System.out.println("shot skipped: native graphics did not load on this machine");
                    return;
                }
                super.shot(root, file);
            }
        };
        StandInServer.forApp();
        host.start();
        System.out.println("screen MainActivity (Flutter)");
        new DartScript(host, System.out).run(lines);
    }
}

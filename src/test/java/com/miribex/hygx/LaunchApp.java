/*
 * Runs a whole app session as one JUnit test. It marks the run as started, opens the script named
 * by app.script, and starts the app through an AppHost that prints to standard output. It then
 * hands the script's lines to DartScript. StandInServer.forApp runs before start, so the server is
 * set up before MainActivity is created.
 */
package com.miribex.hygx;

import android.graphics.Bitmap;

import io.flutter.embedding.engine.dart.DartScript;

import standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start under Robolectric: MyApp and MainActivity come up as on a device, then the Dart-side
 * stand-in plays the script named by the system property app.script. Run by Start, not by Surefire.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void run() throws Exception {
        // a system property, since Start reads it outside Robolectric's class loader
        System.setProperty("app.started", "true");
        String script = System.getProperty("app.script");
        // "-" reads the script from standard input, line by line, as it is typed.
        BufferedReader lines = "-".equals(script) ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(Paths.get(script), StandardCharsets.UTF_8);
        // This host overrides only shot. Every other step behaves like a plain AppHost that prints
        // its events.
        AppHost host = new AppHost(System.out) {
            @Override
            public void shot(android.view.View root, java.io.File file) {
                // Screenshots are taken only in NATIVE graphics mode. In any other mode the step
                // is reported as skipped and the script goes on.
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

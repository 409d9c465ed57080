/*
 * Launches LaunchApp through JUnitCore with the system properties it reads: the script path, a
 * free local port as app.server, and the graphics mode. NATIVE graphics are requested only when
 * the script may take screenshots. If that run fails before the app started, it runs once more in
 * LEGACY mode.
 */
package com.miribex.hygx;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app: mvn -q test-compile exec:java@start -Dapp.script=script.txt
 * Screenshots need Robolectric's native graphics; where they don't load, the script runs without them.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        String script = args.length > 0 ? args[0] : System.getProperty("app.script");
        if (script == null) {
            System.err.println("usage: mvn -q test-compile exec:java@start -Dapp.script=<script file>");
            System.exit(2);
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("app.script", script);
        // Port 0 makes the system pick a free port. The socket is closed at once so the port is
        // free again.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("app.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        // Standard input cannot be read ahead, so "-" always counts as needing shots. A file needs
        // them when, after optional whitespace, a line starts with the word shot followed by
        // whitespace, as in "tap x\n  shot a.png".
        boolean shots = "-".equals(script)
                || new String(Files.readAllBytes(Paths.get(script)), StandardCharsets.UTF_8).matches("(?s)(.*\\n)?\\s*shot\\s.*");
        System.setProperty("robolectric.graphicsMode", shots ? "NATIVE" : "LEGACY");
        Result result = new JUnitCore().run(LaunchApp.class);
        // LaunchApp sets app.started as its test begins, so a failure with it still unset means
        // the test never reached its body.
        if (!result.wasSuccessful() && shots && System.getProperty("app.started") == null) {
            // native graphics did not load on this machine: run without them
            System.setProperty("robolectric.graphicsMode", "LEGACY");
            result = new JUnitCore().run(LaunchApp.class);
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 on success, 1 on failure, and 2 for a missing script.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

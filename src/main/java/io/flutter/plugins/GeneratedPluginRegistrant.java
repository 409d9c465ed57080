/*
 * Adds the APK installer plugin to an engine's plugin registry. It must be called for each engine
 * before Dart uses that plugin.
 */
package io.flutter.plugins;

import androidx.annotation.NonNull;

import app.upgrade.ApkInstallerPlugin;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with an engine.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new ApkInstallerPlugin());
    }
}

/*
 * Hosts the Flutter UI. On each engine setup it registers the generated plugins and then the app's
 * method-channel plugin, and it forwards permission results to that plugin; the other overrides
 * only call the superclass.
 */
package com.miribex.hygx.activity;

import flutter.bridge.MethodChannelPlugin;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import org.jetbrains.annotations.NotNull;

public class MainActivity extends FlutterActivity {

    @Override
    public void configureFlutterEngine(@NonNull @NotNull FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        // Runs after the generated plugins are attached, and the plugin is given this activity
        // along with the engine.
        MethodChannelPlugin.register(this, flutterEngine);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only one instance of the task root is kept
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass passes the result to plugins attached through the embedding, while the
        // app plugin is told separately through its static handler.
        MethodChannelPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

/*
 * Stand-in for the Flutter engine: no Dart VM runs; its DartExecutor is an in-process messenger
 * that the Dart-side stand-in (DartExecutor.dartSide) talks through.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {

    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Plugins plugins;

    public FlutterEngine(Context context) {
        this.context = context;
        this.plugins = new Plugins();
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void destroy() {
        plugins.removeAll();
    }

    /** The engine's plugin registry: adding a plugin attaches it to this engine. */
    public class Plugins {
        private final List<FlutterPlugin> attached = new ArrayList<>();
        private final FlutterPlugin.FlutterPluginBinding binding =
                new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor);

        public void add(FlutterPlugin plugin) {
            // A plugin added twice is attached twice here. Flutter's registry ignores a plugin
            // whose class is already added.
            attached.add(plugin);
            plugin.onAttachedToEngine(binding);
        }

        public void removeAll() {
            for (FlutterPlugin plugin : attached) {
                plugin.onDetachedFromEngine(binding);
            }
            attached.clear();
        }
    }
}

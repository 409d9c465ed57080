/*
 * Stand-in for the app's Dart side (the Dart screens are not part of this project): plays a script of
 * input lines against the running app and prints every reply, every native → Dart event and what the
 * screens show. Screens themselves are driven by the host (Robolectric here) through Host.
 *
 *   call [channel:]<method> [json object of arguments]   (channel defaults to com.miribex.hygx/native)
 *   click <view id name> · type <view id name> <text> · swipe <x1> <y1> <x2> <y2> · back · wait <ms>
 *   shot <file.png> · dump · push <file on this machine> <path on the device's external storage>
 * $SERVER in a line stands for the server stand-in's address (the app.server property).
 */
package io.flutter.embedding.engine.dart;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the script a line at a time, swaps in $SERVER, runs the command, then lets the host settle
 * and sleeps a second before the next line, so each command sees the screens the previous one
 * left. Calls go to the host's DartExecutor with a Result that prints the answer. Native-to-Dart
 * events reach the hook the constructor puts in the static DartExecutor.dartSide, which replaces
 * any earlier hook, so only the last DartScript built prints them.
 */
public class DartScript {

    public static final String DEFAULT_CHANNEL = "com.miribex.hygx/native";
    private static final long STEP_MS = 1000;

    /** What the host (the Android runtime) does for the script. */
    public interface Host {
        DartExecutor dartExecutor();

        /** Visible window roots, the top one first. */
        List<View> roots();

        /** Runs the main looper, brings up started screens and closes finished ones. */
        void settle();

        /** Lets background work and the main looper run for ms. */
        void waitFor(long ms);

        void back();

        void shot(View root, File file);
    }

    private final Host host;
    private final PrintStream out;

    public DartScript(Host host, PrintStream out) {
        this.host = host;
        this.out = out;
        DartExecutor.dartSide = (channel, method, arguments) ->
                out.println("event " + shortChannel(channel) + method + " " + format(arguments));
    }

    public void run(BufferedReader lines) throws Exception {
        for (String raw = lines.readLine(); raw != null; raw = lines.readLine()) {
            String line = raw.trim().replace("$SERVER", String.valueOf(System.getProperty("app.server")));
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            String[] parts = line.split("\\s+", 2);
            String rest = parts.length > 1 ? parts[1] : "";
            switch (parts[0]) {
                case "call":
                    call(rest);
                    break;
                case "click":
                    View view = find(rest);
                    if (view != null) {
                        view.performClick();
                    }
                    break;
                case "type":
                    String[] typed = rest.split("\\s+", 2);
                    View field = find(typed[0]);
                    if (field instanceof TextView) {
                        ((TextView) field).setText(typed.length > 1 ? typed[1] : "");
                    }
                    break;
                case "swipe":
                    swipe(rest.split("\\s+"));
                    break;
                case "back":
                    host.back();
                    break;
                case "wait":
                    host.waitFor(Long.parseLong(rest));
                    break;
                case "shot":
                    host.shot(host.roots().get(0), new File(rest));
                    break;
                case "dump":
                    for (View root : host.roots()) {
                        dump(root, "");
                    }
                    break;
                case "push":
                    push(rest.split("\\s+", 2));
                    break;
                default:
                    out.println("unknown command: " + parts[0]);
            }
            host.settle();
            // A person's step takes a moment: the clock moves on, so taps are not taken as double taps.
            SystemClock.sleep(STEP_MS);
        }
    }

    private void call(String rest) throws JSONException {
        String[] parts = rest.split("\\s+", 2);
        String channel = DEFAULT_CHANNEL;
        String method = parts[0];
        int colon = method.lastIndexOf(':');
        if (colon > 0) {
            channel = method.substring(0, colon);
            method = method.substring(colon + 1);
        }
        // Only a JSON object is taken as arguments; toJava turns it into HashMaps, Lists and null
        // for JSONObject.NULL, the plain Java values Flutter's standard codec would hand a
        // handler.
        Object arguments = parts.length > 1 ? toJava(new JSONObject(parts[1])) : null;
        final String name = shortChannel(channel) + method;
        boolean handled = host.dartExecutor().call(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                out.println("reply " + name + " " + format(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                out.println("error " + name + " " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                out.println("notImplemented " + name);
            }
        });
        if (!handled) {
            out.println("no handler on channel " + channel);
        }
    }

    private static String shortChannel(String channel) {
        return DEFAULT_CHANNEL.equals(channel) ? "" : channel + ":";
    }

    private View find(String idName) {
        for (View root : host.roots()) {
            // getIdentifier gives 0 for an unknown name, so the search moves on to the next root;
            // the first root holding the id wins.
            int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        out.println("no view " + idName);
        return null;
    }

    private void swipe(String[] xy) {
        View root = host.roots().get(0);
        float x1 = Float.parseFloat(xy[0]), y1 = Float.parseFloat(xy[1]);
        float x2 = Float.parseFloat(xy[2]), y2 = Float.parseFloat(xy[3]);
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart, then the up at 220 ms: a swipe from 0,0 to 100,0 moves
            // through x 10, 20 … 100.
            float x = x1 + (x2 - x1) * i / 10, y = y1 + (y2 - y1) * i / 10;
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private void push(String[] paths) throws IOException {
        File from = new File(paths[0]);
        File to = new File(Environment.getExternalStorageDirectory(), paths[1]);
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.COPY_ATTRIBUTES);
        to.setLastModified(from.lastModified());
        out.println("pushed " + to.getAbsolutePath());
    }

    /** The visible texts of a window, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName())
                .append(" @").append(at[0]).append(',').append(at[1]).append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static Object toJava(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = ((JSONObject) json).keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    public static String format(Object value) {
        return JSON.toJSONString(value);
    }
}

/*
 * Runs the app's activities under Robolectric as a small activity stack. start launches
 * MainActivity, and each settle drains the main looper, then brings up started screens, closes
 * finished ones and answers permission requests until a whole round changes nothing. A screen
 * started for this app is built with its intent and pushed on top, while an intent that no
 * activity of the app resolves goes to handedOn. A finished screen is popped, its result goes to
 * its caller's onActivityResult, and the screen below is resumed. The DartScript.Host methods let
 * a script look at and drive whatever windows are showing. start must run first, since top and
 * dartExecutor read the stack it fills.
 */
package com.miribex.hygx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceInfo;
import app.permissionui.AppUtil;
import app.permissionui.UserSession;
import app.permissionui.VipTrialManager;

import com.miribex.hygx.activity.MainActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.dart.DartScript;

import standin.wechat.WeChatApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app's host under Robolectric: starts MainActivity, brings up the screens that the app starts
 * with startActivity/startActivityForResult, closes finished ones and hands their results back.
 */
public class AppHost implements DartScript.Host {

    /**
     * One entry of the stack: the controller that runs the screen, the activity on top when it was
     * started, and its request code. The bottom entry has no caller and code -1.
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /**
     * Screens from bottom to top. Index 0 is the MainActivity pushed by start, and closeFinished
     * never removes it.
     */
    private final List<Screen> stack = new ArrayList<>();
    /** The intents that went to other apps (no screen of this app answers them). */
    public final List<Intent> handedOn = new ArrayList<>();
    /** How the user answers the system's permission dialog. */
    public boolean allowPermissions = true;
    /**
     * Requests already answered, compared by identity, so a request that Robolectric still reports
     * as the last one is not answered again on a later settle round.
     */
    private final Set<Object> answeredPermissions = Collections.newSetFromMap(new IdentityHashMap<>());
    private final PrintStream out;
    /**
     * How many toasts had been shown when settle last printed one, so each new count is printed
     * once.
     */
    private int toasts;

    public AppHost(PrintStream out) {
        this.out = out;
    }

    /**
     * Resets the device and the app's static state and installs the packages the app looks for. It
     * then builds MainActivity through create, start and resume and settles, so anything started
     * at launch is already on the stack when the caller gets the activity.
     */
    public MainActivity start() {
        // The device's ANDROID_ID, which Android also answers for the old Settings.System key.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4086");
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4086");
        // A new process: no user or VIP state is cached yet, and no tap was seen (Robolectric's clock
        // starts anew for each test, statics do not).
        UserSession.clearUser(RuntimeEnvironment.getApplication());
        VipTrialManager.setVip(null);
        ReflectionHelpers.setStaticField(AppUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(DeviceInfo.class, "sInstance", null);
        // The WeChatApp package is installed and its provider is registered under its authority,
        // so the app's queries to that authority get answers.
        installApp(WeChatApp.PACKAGE);
        Robolectric.setupContentProvider(WeChatApp.Provider.class, WeChatApp.Provider.AUTHORITY);
        installApp("com.eg.android.AlipayGphone");
        // Mounted external storage, so code that checks the storage state finds it usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        stack.add(new Screen(main, null, -1));
        // Settling here handles anything MainActivity started or asked for during launch before
        // the activity is returned.
        settle();
        return main.get();
    }

    /** Installs another app on the device. */
    public static void installApp(String packageName) {
        // Only the package name, its application info and one signature are set. The record lists
        // no activities.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.signatures = new Signature[]{new Signature("0102")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Throws if start was never called, because get(-1) on an empty list fails.
     */
    public Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    @Override
    public DartExecutor dartExecutor() {
        // Always the engine of the bottom screen, which must be a FlutterActivity. Screens pushed
        // above it do not change where Dart calls go.
        return ((FlutterActivity) stack.get(0).controller.get()).getFlutterEngine().getDartExecutor();
    }

    @Override
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.isShown()) {
                // Each shown root is put at the front, so the list comes out reversed. Window
                // names [a, b] give roots [b, a].
                roots.add(0, root);
            }
        }
        return roots;
    }

    @Override
    public void settle() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            // The non-short-circuit | runs all three helpers every round. With ||, closing screens
            // and answering permissions would wait whenever a screen was brought up.
            changed = bringUpStarted() | closeFinished() | answerPermissions();
        }
        // Only the newest toast text is printed, even if several appeared since the last settle;
        // the count still moves past all of them.
        if (out != null && ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Takes at most one started intent per call and returns whether it handled one. settle's loop
     * calls again for the rest.
     */
    private boolean bringUpStarted() {
        ShadowActivity.IntentForResult started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
        if (started == null) {
            return false;
        }
        // Robolectric records every start in both of its lists. Removing it from the plain list
        // too keeps the two lists in step.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent intent = started.intent;
        // An intent that WeChatApp.handle claims is answered there and never becomes a screen or
        // reaches handedOn.
        if (WeChatApp.handle(RuntimeEnvironment.getApplication(), intent)) {
            return true;
        }
        Class<? extends Activity> type = activityClass(intent);
        if (type == null) {
            handedOn.add(intent);
            if (out != null) {
                out.println("intent " + intent);
            }
            return true;
        }
        // The caller is read before the push, so it is the screen that was on top. That screen is
        // paused but not stopped.
        Activity caller = top();
        stack.get(stack.size() - 1).controller.pause();
        // setup runs the new activity through create, start and resume with the started intent, so
        // its onCreate can read the intent's extras.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // A plain startActivity is recorded with request code -1, which closeFinished takes to
        // mean no result is delivered.
        stack.add(new Screen(controller, caller, started.requestCode));
        if (out != null) {
            out.println("screen " + type.getSimpleName() + " " + DartScript.texts(controller.get().getWindow().getDecorView()));
        }
        return true;
    }

    /** Answers the permission dialog of the top screen as the user would. */
    private boolean answerPermissions() {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // No request, or the same one again, means nothing to do, and settle does not count it as
        // a change.
        if (request == null || !answeredPermissions.add(request)) {
            return false;
        }
        // A new int array is all zeros and PERMISSION_GRANTED is 0, so an allowed request needs no
        // filling.
        int[] results = new int[request.requestedPermissions.length];
        if (allowPermissions) {
            // The application records the grant or the denial too, so later permission checks
            // agree with the answer the screen receives.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        if (out != null) {
            out.println("permission " + Arrays.toString(request.requestedPermissions) + (allowPermissions ? " allowed" : " denied"));
        }
        // as Android's own dispatch does: the next request may come
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // The result goes to the top activity with the request's own code and permissions, the
        // same way the system dispatches a dialog answer.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        try {
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0);
            return (Class<? extends Activity>) Class.forName(info.name);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
    }

    private boolean closeFinished() {
        // Searches from the top down and stops at index 1, so MainActivity is never closed here.
        // Only the first finishing screen found is closed; settle's loop calls again for any
        // others.
        for (int i = stack.size() - 1; i > 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            stack.remove(i);
            // The screen is taken off the stack and then run through pause, stop and destroy, as a
            // finished activity is when it goes away.
            screen.controller.pause().stop().destroy();
            if (out != null) {
                out.println("closed " + activity.getClass().getSimpleName());
            }
            // A result is sent only when the screen was started for one (code 0 or more) and its
            // caller is not finishing. Example: a screen started with code 7 that called
            // setResult(RESULT_OK) and finish reaches its caller's onActivityResult with 7 and
            // RESULT_OK.
            if (screen.requestCode >= 0 && !screen.caller.isFinishing()) {
                ShadowActivity result = shadowOf(activity);
                shadowOf(screen.caller).callOnActivityResult(screen.requestCode, result.getResultCode(), result.getResultIntent());
            }
            // After the removal, i equals the size only if the closed screen was on top. Example:
            // with three screens, closing index 2 leaves size 2, so index 1 resumes. Closing a
            // lower screen leaves the top one running.
            if (i == stack.size()) {
                stack.get(i - 1).controller.resume();
            }
            return true;
        }
        return false;
    }

    @Override
    public void waitFor(long ms) {
        // Waits ms of wall time in 50 ms steps, moving the looper clock by the same step, drawing
        // a frame and settling each time. A 120 ms wait takes three steps, or 150 ms. The real
        // sleep gives background threads time to run. An interrupt ends the wait early and keeps
        // the thread's interrupt flag set.
        for (long waited = 0; waited < ms; waited += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            drawFrame();
            settle();
        }
    }

    /** Lets the app run until the condition holds; false after timeoutMs. */
    public boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        // Checks after each settle, with one waitFor(50) between checks. A timeout of 0 skips the
        // loop and makes only the final check, with no settle.
        for (long waited = 0; waited < timeoutMs; waited += 50) {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            waitFor(50);
        }
        // One last check after the time is up, so a condition that came true during the final wait
        // still counts.
        return condition.getAsBoolean();
    }

    /** Types into and clicks the views of the top screen, by id, then lets the app settle. */
    public void type(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
    }

    /**
     * Throws if the top screen has no view with this id, since tap then gets null.
     */
    public void click(int id) {
        tap(top().findViewById(id));
    }

    /**
     * Clicks and settles, then moves Robolectric's clock a second forward and settles again, so
     * work the click scheduled within that second also runs.
     */
    public void tap(View view) {
        view.performClick();
        settle();
        // the next tap comes later than a double tap
        android.os.SystemClock.sleep(1000);
        settle();
    }

    /** Draws the visible windows as the screen would, which runs scroll animations on. */
    private void drawFrame() {
        for (View root : roots()) {
            // A root that has not been laid out has zero size, and a bitmap cannot be created with
            // zero width or height, so such roots are skipped.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    @Override
    public void back() {
        top().onBackPressed();
        settle();
    }

    /** Lays the view out on a phone's 1080x1920 screen. */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The row or cell at position of a list, laid out as on a phone. */
    public View item(RecyclerView list, int position) {
        layOut(list);
        // Laying out first makes holders exist for the rows that fit. A position that has no
        // holder after this layout gives null here and throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Override
    public void shot(View root, File file) {
        // Only a root with no width is laid out first; a root that is already laid out is drawn at
        // its own size.
        if (root.getWidth() == 0) {
            layOut(root);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            out.println("shot " + file.getAbsolutePath() + " " + root.getWidth() + "x" + root.getHeight());
        } catch (IOException e) {
            // A failed write is printed, and the script carries on.
            out.println("shot failed: " + e);
        }
    }
}

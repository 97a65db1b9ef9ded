package com.draroren.loulilouwai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.Backend;

/**
 * Drives the app under Robolectric the way Android would: the manifest's launcher activity, then each
 * activity the app starts, against the backend stand-in on 127.0.0.1.
 */
public final class AppDriver {
    private static Backend backend;
    private static Object backendApp;
    /** The screens started in this test and not destroyed. */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    private AppDriver() {
    }

    /**
     * The backend stand-in of the running test, with the app's hosts pointed at it: each test (each has its own
     * Application) starts from a stand-in of its own, so what one test stores reaches no other. Each Robolectric
     * sandbox (one per graphics mode) holds its own AppDriver, so the setting is pointed at this one on every call.
     */
    public static synchronized Backend backend() {
        if (backend == null || backendApp != RuntimeEnvironment.getApplication()) {
            if (backend != null) {
                backend.stop();
            }
            // The test before ended its process: a reply still on the way (a version check) reaches none of its screens.
            if (backendApp instanceof LoulilouwaiApplication) {
                dropRequests((LoulilouwaiApplication) backendApp);
            }
            // The test before ended its process, and with it the SMS handlers its screens registered with the SDK.
            try {
                java.lang.reflect.Field handlers = cn.smssdk.SMSSDK.class.getDeclaredField("handlers");
                handlers.setAccessible(true);
                ((List<?>) handlers.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            started.clear();
            backend = new Backend();
            try {
                backend.start();
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            backendApp = RuntimeEnvironment.getApplication();
        }
        System.setProperty(LoulilouwaiApplication.BACKEND_PROPERTY, backend.getBaseUrl());
        return backend;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity from the manifest, created, started and resumed. */
    public static Activity launch() throws Exception {
        Context context = context();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Ends the test's requests as the end of its process would: a reply still on the way is delivered to none of its
     * screens, neither now nor while the next test sets up on the same main looper.
     */
    public static void dropRequests() {
        dropRequests(LoulilouwaiApplication.getInstance());
    }

    private static void dropRequests(LoulilouwaiApplication app) {
        com.android.volley.RequestQueue requests = app.getRequestQueue();
        requests.cancelAll(request -> true);
        requests.stop();
    }

    /** Destroys a screen that has finished, as Android does, so that what it registered (an SMS handler) lets go. */
    public static void destroy(Activity finished) {
        for (ActivityController<? extends Activity> screen : new ArrayList<>(started)) {
            if (screen.get() == finished) {
                started.remove(screen);
                screen.close();
            }
        }
    }

    /** The demo user of stubs/server/data.json. */
    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    /** From the launcher to the login screen of a fresh install. */
    public static Activity launchToLogin() throws Exception {
        backend();
        Activity splash = launch();
        advance(2500);
        return follow(splash);
    }

    /** Logs in on the login screen with the given account; returns the screen the app opens next. */
    public static Activity login(Activity login, String account, String password) throws Exception {
        ((EditText) login.findViewById(R.id.login_ed_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_ed_pswd)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
        return follow(login);
    }

    /** From the launcher, logged in as the demo user: the main screen. */
    public static Activity loginAsDemo() throws Exception {
        return login(launchToLogin(), DEMO_PHONE, DEMO_PASSWORD);
    }

    /** Clicks a view of the activity and follows the activity it starts. */
    public static Activity click(Activity activity, int viewId) throws Exception {
        activity.findViewById(viewId).performClick();
        idle();
        return follow(activity);
    }

    /** The last toast's text, or null. */
    public static String lastToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a bottom tab of the main screen and returns the view of the fragment it shows. */
    public static View tab(Activity main, int tabId) {
        main.findViewById(tabId).performClick();
        idle();
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no fragment shown for the tab");
    }

    /** The last code the SMS stand-in "sent" to the phone (it writes it to the log). */
    public static String smsCode(String phone) {
        String code = null;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.contains(" " + phone + ": ")) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** Follows the activity that {@code from} started last, or fails when there is none. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return start(next);
    }

    /** Hands the result the finished {@code child} set back to {@code parent}, which started it for a result. */
    public static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper's clock run for the given time (animations, delayed posts). */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds: replies from the stand-in arrive on other threads. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached in " + timeoutMillis + " ms");
        }
    }

    /** Waits until the activity shows the text. */
    public static void waitForText(Activity activity, String text) throws InterruptedException {
        waitFor(() -> texts(activity).stream().anyMatch(t -> t.contains(text)), 10000);
    }

    /** The texts the activity shows on its visible views. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Clicks the list row that shows the text, as a finger would. */
    public static void clickRow(Activity activity, String text) {
        View row = shown(activity.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The shown text view with the text under view, or null. */
    private static View shown(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws the activity's window into a PNG under target/screens. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 480;
        int height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}

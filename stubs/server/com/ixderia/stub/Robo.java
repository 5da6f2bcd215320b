/*
 * Drives Robolectric activities by view id name for the start command and the tests, sharing one
 * lazily started StubServer that the JVM's proxy and trust-store properties point at. Waiting
 * polls a condition while advancing the main looper in 10 ms steps alongside real time, and fails
 * after 10 seconds; clicks and finished waits idle the looper so that posted work runs. A newly
 * requested activity is taken from the application's started intents first, then from the given
 * activity's, and is built fully; screen text is gathered depth-first from visible views, with the
 * hint used when a text view is empty.
 */
package com.ixderia.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as a user would: shared by the start command and the tests.
 */
public class Robo {

    private static StubServer sServer;

    /** The replacement server for this JVM, started once, with the JVM pointed at it. */
    public static synchronized StubServer server() {
        if (sServer == null) {
            try {
                sServer = new StubServer().start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            sServer.useAsProxy();
        }
        return sServer;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // the main looper's clock moves with real time, so delayed posts come due
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets queued work and network replies run for a moment. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitFor("settle", () -> System.currentTimeMillis() > end);
    }

    /** Starts, as a full activity, the next activity that the given one asked for (waiting for it). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent[] started = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(), () -> {
            started[0] = Shadows.shadowOf(from.getApplication()).getNextStartedActivity();
            if (started[0] == null) {
                started[0] = Shadows.shadowOf(from).getNextStartedActivity();
            }
            return started[0] != null;
        });
        Intent intent = started[0];
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return activity.getWindow().getDecorView().findViewById(id);
    }

    public static View find(android.app.Dialog dialog, String idName) {
        if (dialog == null || dialog.getWindow() == null) {
            return null;
        }
        View root = dialog.getWindow().getDecorView();
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    public static void type(Activity activity, String idName, String text) {
        ((EditText) find(activity, idName)).setText(text);
    }

    public static void click(Activity activity, String idName) {
        View view = find(activity, idName);
        if (view == null) {
            throw new AssertionError("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every view of this type on the screen. */
    public static <V extends View> java.util.List<V> all(Activity activity, Class<V> type) {
        java.util.List<V> found = new java.util.ArrayList<>();
        java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<>();
        queue.add(activity.getWindow().getDecorView());
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (type.isInstance(view)) {
                found.add(type.cast(view));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    queue.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return found;
    }

    /** The texts the screen shows, one line. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return activity.getClass().getSimpleName() + ": " + sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                sb.append('[').append(text.toString().replace('\n', ' ')).append("] ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}

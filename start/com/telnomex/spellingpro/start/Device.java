package com.telnomex.spellingpro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The system's part under Robolectric: starts each activity and service the app asks for, keeps
 * one back stack, answers permission requests, and runs the main looper. It does nothing the
 * Android system would not do. The start uses it, and so do the tests.
 */
public class Device {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final IdentityHashMap<Object, Boolean> answered = new IdentityHashMap<>();
    private final PrintStream out;
    /** Intents for other apps' screens, in the order they were started. */
    public final List<Intent> elsewhere = new ArrayList<>();
    /** The user's answer to a permission request. */
    public boolean allowPermissions = true;

    /** out, when not null, gets each screen's visible texts as the screen comes up. */
    public Device(PrintStream out) {
        this.out = out;
    }

    /** Starts the activity as the launcher or another app would. */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        step();
        show(controller.get());
        return controller.get();
    }

    /** The activity in front, or null. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** One turn of the system: the main looper, then the requests the app made meanwhile. */
    @SuppressWarnings("unchecked")
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
            if (request != null && answered.put(request, true) == null) {
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = allowPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                if (allowPermissions) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                }
                controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService((Class<? extends Service>) load(service), service).create().startCommand(0, 1);
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                // Another app's screen (a chooser, the store, the permission prompt answered
                // above): kept for whoever looks.
                elsewhere.add(next);
            } else {
                launch((Class<? extends Activity>) load(next), next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                stack.remove(i);
                if (i < stack.size()) {
                    controller.destroy();
                } else {
                    controller.pause().stop().destroy();
                    if (!stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                        show(top());
                    }
                }
            }
        }
    }

    /** Runs the system until the condition holds, or fails after the timeout. */
    public void waitUntil(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until an activity of that class is in front and satisfies the condition. */
    public <T extends Activity> T waitFor(Class<T> cls, long timeoutMillis, Predicate<T> ready) {
        waitUntil(cls.getSimpleName(), timeoutMillis, () -> cls.isInstance(top()) && ready.test(cls.cast(top())));
        return cls.cast(top());
    }

    private Class<?> load(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Prints the screen's shown texts, one a line, under its name. */
    public void show(Activity activity) {
        if (out != null) {
            out.println("== " + activity.getClass().getSimpleName());
            for (String text : texts(activity.getWindow().getDecorView())) {
                out.println("   " + text);
            }
        }
    }

    /** The non-empty texts of the shown TextViews (buttons and fields too) below the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

package com.garlero.riseliving.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * What the phone does around the app: the launcher starts the manifest's MAIN/LAUNCHER activity, a started activity
 * is created and shown, and time passes on the main thread while the stand-in servers answer.
 */
public final class Phone {

    private Phone() {
    }

    /** Starts the activity of the intent (created, started, resumed and shown). */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name its component; an implicit intent has none, and this line then
        // throws a NullPointerException.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and makes the window visible, so the
        // views are laid out on return.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The launcher's tap on the app icon. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = ApplicationProvider.getApplicationContext();
        // getLaunchIntentForPackage returns null when the manifest has no MAIN/LAUNCHER activity,
        // and open then throws.
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** The activity that the given one started last, or null. */
    public static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next one,
        // in the order they were started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the main thread run (for up to ten seconds) until the condition holds; false if it never did. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the ten seconds, plus the time the looper's work takes.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Lets the given time pass on the main thread. */
    public static void pass(long millis) throws InterruptedException {
        // Time passes in 50 ms steps, rounded up: pass(120) sleeps 150 ms. pass(0) only idles the
        // looper once.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

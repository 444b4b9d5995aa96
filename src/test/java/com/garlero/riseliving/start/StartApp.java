/*
 * Starts the back end and then the app as a launcher would, for a new install, a stored resident
 * session and a stored staff session, and records each screen reached. show lets the main looper
 * run, clears view animations, walks the visible view tree to print and save its text, then draws
 * the window's decor view into a PNG under target/start/. Sessions go into StandInApp's static
 * fields before the first launch, since the application is created lazily on first use.
 */
package com.garlero.riseliving.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.AppServer;

/**
 * The start command (README, "Start the app"): starts the stand-in back end, then the app as a phone's launcher would
 * (the Application, then the manifest's MAIN/LAUNCHER activity and the screens it opens): on a new install, then with a
 * resident's stored session, then with a staff member's. Each screen's visible text is printed and its picture saved
 * under target/start/ (Robolectric's native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Relative to the working directory of the test run; show creates it on demand, and each
     * screen name overwrites its earlier files.
     */
    private static final File OUT = new File("target/start");

    private AppServer server;

    @Before
    public void startServers() throws IOException {
        server = new AppServer().start();
        server.auth.addProperty("p1", "Harbor View", false, null);
        server.auth.addUser("u1", "alex@harbor.example", "secret1", "Alex", "Morgan", 4, "p1");
        server.auth.addUser("u2", "sam@harbor.example", "secret2", "Sam", "Lee", 3, "p1");
        StandInApp.newInstall(server);
        // Printed so the run's output shows which base URL the app was pointed at.
        System.out.println("App back end (stand-in): " + server.baseUrl());
    }

    @After
    public void stopServers() {
        server.stop();
    }

    @Test
    public void loggedOut() throws Exception {
        // With no session the launcher's first started screen is Welcome; 3 s pass so its start-up
        // work settles before the capture.
        Activity launcher = Phone.launch();
        Activity welcome = Phone.open(Phone.started(launcher));
        Phone.pass(3000);
        show("logged-out-1-welcome", welcome);
    }

    @Test
    public void loggedInResident() throws Exception {
        StandInApp.session = server.signIn("u1", 60 * 60 * 1000L);
        StandInApp.userType = "4";
        StandInApp.userName = "Alex Morgan";

        Activity launcher = Phone.launch();
        Activity hello = Phone.open(Phone.started(launcher));
        // Hello is captured after 300 ms, while it still shows, before it finishes and moves on.
        Phone.pass(300);
        show("resident-1-hello", hello);
        // The result is not asserted here; if Hello never finishes, Phone.started returns null and
        // Phone.open throws on it.
        Phone.waitFor(hello::isFinishing);
        Activity host = Phone.open(Phone.started(hello));
        Phone.pass(1000);
        show("resident-2-host", host);
    }

    @Test
    public void loggedInStaff() throws Exception {
        StandInApp.session = server.signIn("u2", 60 * 60 * 1000L);
        StandInApp.userType = "3";
        StandInApp.userName = "Sam Lee";

        Activity hello = Phone.open(Phone.started(Phone.launch()));
        Phone.waitFor(hello::isFinishing);
        Activity host = Phone.open(Phone.started(hello));
        Phone.pass(1000);
        show("staff-1-host", host);
    }

    /** Prints the screen's visible text and saves its picture. */
    private static void show(String name, Activity activity) throws IOException, InterruptedException {
        View decor = activity.getWindow().getDecorView();
        // Another 1.5 s runs the main looper so that answers arriving on other threads reach the
        // views before they are read.
        Phone.pass(1500);
        // Cleared after time has passed, so fade-ins are captured at their end state and not as
        // the animation left them.
        endViewAnimations(decor);
        StringBuilder text = new StringBuilder();
        collectText(decor, text);
        System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ") ===");
        System.out.print(text);
        OUT.mkdirs();
        try (OutputStream txt = new FileOutputStream(new File(OUT, name + ".txt"))) {
            txt.write(text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // Sized from the decor's layout; with the w360dp-h640dp-xhdpi qualifiers (2 px per dp)
        // this is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(OUT, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + png.getAbsolutePath() + ")");
    }

    /**
     * The view animations (fade-ins) that have had their time end as they would on a phone: Robolectric draws no frames,
     * so they never see their time pass.
     */
    private static void endViewAnimations(View view) {
        if (view.getAnimation() != null) {
            view.clearAnimation();
        }
        // Recurses into every child, so fade-ins on nested views are ended too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endViewAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collectText(View view, StringBuilder text) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // An empty field prints its hint in brackets, e.g. a hint "Email" prints "[Email]";
        // without this branch, the TextView branch below would print nothing for an empty
        // EditText.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0 && ((EditText) view).getHint() != null) {
            text.append("[").append(((EditText) view).getHint()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        // Children come after their parent, in child order, so the text follows a depth-first walk
        // of the tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}

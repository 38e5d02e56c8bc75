/*
 * Drives the real app start under Robolectric with native graphics and reports its first screen.
 * The class hook starts BackendServer and puts its base URL in the runjy.server system property
 * before the application is used. launch() then resolves the launcher intent and follows finishing
 * activities to the one that stays. It pumps the main looper, prints visible texts through
 * print(), and writes a PNG into the build folder.
 */
package com.dradatro.runjy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import server.BackendServer;

/**
 * The app's start, for a person to watch (not a test: the normal test run skips it). It starts the
 * backend stand-in on port 8090 (or -Drunjy.port), points the app at it through runjy.server, launches
 * the launcher activity of the manifest under Robolectric as the system would, follows the activities
 * it starts, and prints what the first screen shows: its visible texts, and a PNG screenshot.
 *
 * mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    private static BackendServer server;

    /** Before the application is made, so that it finds the stand-in from its onCreate on. */
    @BeforeClass
    public static void startServer() {
        // Integer.getInteger falls back to 8090 when the property is absent or not a number.
        server = BackendServer.start(Integer.getInteger("runjy.port", 8090));
        System.setProperty("runjy.server", server.baseUrl());
        System.out.println("backend stand-in: " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher activity's component explicitly, which start()
        // needs in order to load its class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(intent);
        // A finishing activity that started another, such as a splash, is passed through. peek
        // looks without consuming, while get consumes the intent that is then launched. The loop
        // stops at the first activity that stays, or at a finishing one that started nothing.
        while (activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null) {
            activity = start(shadowOf(activity).getNextStartedActivity());
        }
        // lets the screen's requests answer
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("first screen: " + activity.getClass().getSimpleName());
        print(screen);
        File png = new File(buildDir(), "runjy-first-screen.png");
        // The bitmap takes the decor view's laid-out size; a width or height of zero makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + png.getPath());
    }

    /**
     * The intent must carry a component. setup() takes the activity through create, start and
     * resume, and the idle runs what those posted.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Each text on the screen, a line each, in layout order; texts scrolled out of sight are left out. */
    private static void print(View view) {
        // isShown needs this view and all its ancestors visible, and getGlobalVisibleRect is false
        // when the view is clipped wholly away. Returning here skips the whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    /** The build folder: the one that holds the test classes (target/ unless -Dbuild.dir says otherwise). */
    private static File buildDir() throws Exception {
        // E.g. target/test-classes/robolectric.properties gives target after two getParentFile
        // calls. Turning the URI into a File needs the resource to be a plain file, not a jar
        // entry.
        File properties = new File(AppLauncher.class.getResource("/robolectric.properties").toURI());
        return properties.getParentFile().getParentFile();
    }
}

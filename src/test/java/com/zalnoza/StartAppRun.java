package com.zalnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * The start command (not a test: its name keeps it out of the default run). Starts the stand-in server, launches the
 * manifest's launcher activity under Robolectric and follows the app into MainActivity2 the way a first-time user
 * does (guide pages, permissions granted, version check, the one-second splash), printing the texts of each screen
 * it passes and saving a PNG of it under target/screens/ (or -Dscreens.dir=...):
 * mvn -B -ntp test -Dtest=StartAppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppRun {

    private final File dir = new File(System.getProperty("screens.dir", "target/screens"));
    private int shots;

    @Test
    public void run() throws Exception {
        AppTesting.reset();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launcher);
        Activity welcome = open(launcher);
        show(welcome, "welcome");

        // first run: the guide pages, then a tap on the last one asks for the permissions
        ViewPager guide = (ViewPager) welcome.findViewById(R.id.viewPager);
        for (int i = 1; i < guide.getAdapter().getCount(); i++) {
            guide.setCurrentItem(i);
            settle(200);
        }
        show(welcome, "welcome-last-guide-page");
        for (int i = 0; i < guide.getChildCount(); i++) {
            if (guide.getChildAt(i).hasOnClickListeners()) {
                guide.getChildAt(i).performClick();
            }
        }
        System.out.println("granted " + Arrays.toString(shadowOf(welcome).getLastRequestedPermission().requestedPermissions));
        AppTesting.answerPermissions(welcome, true);

        Activity launch = open(AppTesting.nextScreen(welcome));
        show(launch, "launch");
        AppTesting.waitFor(() -> ShadowDialog.getLatestDialog() != null || peek(launch));
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "launch-update-dialog");
            // an optional update is skipped, a forced one ends the run as it ends the app
            ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
            AppTesting.waitFor(() -> peek(launch) || launch.isFinishing());
        }

        Activity main = open(AppTesting.nextScreen(launch));
        assertEquals("com.quatavo.MainActivity2", main.getClass().getName());
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            settle(1500);
            show(main, "main-tab-" + ((RadioButton) tabs.getChildAt(i)).getText());
        }
    }

    private static boolean peek(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null;
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        assertNotNull("no next screen", intent);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(1500);
        return activity;
    }

    /** Lets the main Looper run (server answers, layout, short timers) for about ms milliseconds. */
    private static void settle(int ms) throws Exception {
        for (int i = 0; i < ms / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private void show(Activity activity, String name) throws Exception {
        show(activity.getWindow().getDecorView(), name);
    }

    /** Draws root (laid out at its size) into the next PNG and prints the texts on screen. */
    private void show(View root, String name) throws Exception {
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shots, name));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + png.getPath());
        System.out.println("   " + AppTesting.texts(root, true).trim().replace("\n", " | "));
    }
}

package com.zalnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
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
        grantRequested(welcome);

        Activity launch = open(next(welcome));
        show(launch, "launch");
        AppTesting.waitFor(Duration.ofMillis(100), () -> ShadowDialog.getLatestDialog() != null || peek(launch));
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "launch-update-dialog");
            // an optional update is skipped, a forced one ends the run as it ends the app
            ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
            AppTesting.waitFor(Duration.ofMillis(100), () -> peek(launch) || launch.isFinishing());
        }

        Activity main = open(next(launch));
        assertEquals("com.quatavo.MainActivity2", main.getClass().getName());
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            settle(1500);
            show(main, "main-tab-" + ((RadioButton) tabs.getChildAt(i)).getText());
        }
    }

    /** Grants what the activity last asked for, answering as the system's permission screen does. */
    private static void grantRequested(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        System.out.println("granted " + Arrays.toString(request.requestedPermissions));
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)));
    }

    private static boolean peek(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null;
    }

    /** The next screen the activity started (skipping the permission screens Robolectric records). */
    private static Intent next(Activity activity) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " opened no screen");
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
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

    private void show(View root, String name) throws Exception {
        String file = String.format("%02d-%s", ++shots, name);
        File png = AppTesting.png(root, dir, file);
        System.out.println("== " + file + " (" + png.getPath() + ")");
        System.out.println("   " + String.join(" | ", AppTesting.texts(root)));
    }
}

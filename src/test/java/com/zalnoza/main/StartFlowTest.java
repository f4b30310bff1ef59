/*
 * Follows the start screens under Robolectric: WelcomActivity shows a four-page guide on first run
 * and asks for permissions, LaunchActivity shows the app's version and compares it with the
 * server's, and MainActivity2 follows. answerPermissions answers the pending permission request
 * and returns its request code; granting them all marks isAppUsed in the config preferences and
 * starts LaunchActivity, while a refusal closes the screen with nothing started. On launch an
 * equal version goes straight on, version 0.9 gets an update dialog that can be skipped or
 * confirmed, 0.8 gets one whose cancel closes the app, and no network gets a dialog that closes
 * it.
 */
package com.zalnoza.main;

import static com.zalnoza.AppTesting.answerPermissions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quatavo.MainActivity2;
import com.zalnoza.AppTesting;
import com.zalnoza.R;
import com.zalnoza.update.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The start chain: WelcomActivity (guide, permissions) -> LaunchActivity (version check) -> MainActivity2. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Set in setUp before each test and shared by the helpers below.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        AppTesting.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** The class of the next screen the activity started, or null. */
    private static String nextScreen(android.app.Activity activity) {
        Intent intent = AppTesting.nextScreen(activity);
        // The next started intent from AppTesting, reduced to its class name, or null when nothing
        // was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private boolean isAppUsed() {
        return app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isAppUsed", false);
    }

    /** Starts LaunchActivity and runs it until it opens the next screen or shows a dialog. */
    private LaunchActivity launch() throws Exception {
        // Draining the application's queue of started activities keeps a screen started earlier in
        // the test from satisfying the peek below.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // forget what earlier screens started
        }
        final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The label shows the package's versionName, so it follows whatever setVersion wrote.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                ((TextView) launch.findViewById(R.id.tv)).getText().toString());
        // The version check is a request: either an update dialog appears or the next screen is
        // started.
        AppTesting.waitFor(() -> ShadowDialog.getLatestDialog() != null
                || shadowOf(launch).peekNextStartedActivity() != null);
        return launch;
    }

    private void setVersion(String versionName) throws Exception {
        // Changes the versionName that the app's package info reports, which LaunchActivity then
        // compares with the server's 1.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    @Test
    public void firstRunShowsGuideThenAsksAndStartsTheApp() throws Exception {
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // The guide asks for nothing before its last page is reached.
        assertNull(shadowOf(welcome).getLastRequestedPermission());
        pager.setCurrentItem(3);
        // Idling lets the page change settle before the last page's view is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        welcome.list.get(3).performClick();
        // The last guide page makes one request, which is granted here.
        assertEquals(10086, answerPermissions(welcome, true));
        assertTrue(isAppUsed());
        assertTrue(welcome.isFinishing());
        assertEquals(LaunchActivity.class.getName(), nextScreen(welcome));

        // the server's version is this one: no dialog, MainActivity2 one second later
        LaunchActivity launch = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity2.class.getName(), nextScreen(launch));
        assertTrue(launch.isFinishing());
        // The launch also leaves the region database file on the device.
        assertTrue(app.getDatabasePath("region.db").exists());
    }

    @Test
    public void buttonAsksEachPermissionInTurn() throws Exception {
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        welcome.findViewById(R.id.btn).performClick();
        // The button asks six times in turn, with codes 10001 to 10006, and each answer granted
        // leads to the next request.
        for (int code = 10001; code <= 10006; code++) {
            assertEquals(code, answerPermissions(welcome, true));
        }
        assertTrue(isAppUsed());
        assertEquals(LaunchActivity.class.getName(), nextScreen(welcome));

        // a denied step ends the chain there
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        welcome.findViewById(R.id.btn).performClick();
        answerPermissions(welcome, false);
        assertTrue(welcome.isFinishing());
        assertNull(nextScreen(welcome));
    }

    @Test
    public void laterRunAsksAtOnceAndStopsWhenRefused() throws Exception {
        // With isAppUsed already set, the guide is skipped and the request is made as soon as the
        // screen is created.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isAppUsed", true).commit();
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        assertEquals(10086, answerPermissions(welcome, false));
        assertTrue(welcome.isFinishing());
        assertNull(nextScreen(welcome));
    }

    @Test
    public void optionalUpdateCanBeSkippedOrDownloaded() throws Exception {
        // 0.9 is below the server's 1.0, which gives the update dialog that can be cancelled.
        setVersion("0.9");
        LaunchActivity launch = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.0版本更新", ((TextView) dialog.findViewById(R.id.tv)).getText().toString());
        dialog.findViewById(R.id.tvCancel).performClick();
        assertTrue(!dialog.isShowing());
        // Cancelling still leads on to MainActivity2 once the launch continues.
        AppTesting.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        assertEquals(MainActivity2.class.getName(), nextScreen(launch));

        // confirming starts the download of down_url and goes on
        LaunchActivity second = launch();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvConfirm).performClick();
        // Confirming starts DownloadService with the server's down_url as the url extra.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("https://api.app.example/static/app-release.apk", download.getStringExtra("url"));
        AppTesting.waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);

        // The service is run by hand from the recorded intent; it writes the file into the
        // external files directory and stops itself when done.
        DownloadService service = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1).get();
        File apk = new File(app.getExternalFilesDir(null), "app-release.apk");
        AppTesting.waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("stand-in update package", new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void forcedUpdateCannotBeSkipped() throws Exception {
        // 0.8 gets the update that cannot be skipped: cancel closes the launch screen.
        setVersion("0.8");
        LaunchActivity launch = launch();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvCancel).performClick();
        // Running two seconds of delayed work lets the closing take place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(launch.isFinishing());
        assertNull(nextScreen(launch));
    }

    @Test
    public void offlineAsksToConnectAndCloses() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the launch screen does not check versions but shows its dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The dialog is already there after setup, so no waiting is needed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("请联网!", shadowOf(dialog).getTitle().toString());
        // The positive button closes the launch screen without starting any other screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launch.isFinishing());
        assertNull(nextScreen(launch));
    }
}

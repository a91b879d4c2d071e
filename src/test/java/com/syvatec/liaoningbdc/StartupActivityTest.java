/*
 * Checks StartupActivity's first-run flow. It covers a full-screen agreement dialog that back
 * cannot dismiss, and declining it, which finishes every registered page and asks again next time.
 * Agreeing requests PERMISSIONS, or skips the request when all are held, then copies Version.txt,
 * conf and privacy files under the app root and opens MainActivity. Later launches, marked by the
 * SP_IS_FIRST_ENTER_APP preference, skip the dialog and copy again only when the root is missing
 * or Version.txt differs.
 */
package com.syvatec.liaoningbdc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvatec.tools.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
    private final File root = new File(FinalConstDef.APP_ROOT_PATH);

    @Before
    public void freshInstall() throws IOException {
        // FinalConstDef keeps the first test's storage path, so its folder is emptied here.
        Path path = Paths.get(FinalConstDef.APP_ROOT_PATH);
        if (Files.exists(path)) {
            try (Stream<Path> files = Files.walk(path)) {
                // Reverse path order deletes children before their folders, because File.delete
                // fails on a non-empty directory; the root itself goes too, so every launch starts
                // as a fresh install.
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    private static StartupActivity launch() {
        return Robolectric.buildActivity(StartupActivity.class).setup().get();
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(root, name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * A launch counts as done when MainActivity was started, the startup page is finishing and the
     * first-run flag has been cleared.
     */
    private static void assertOpensMainPage(StartupActivity activity) {
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(activity.isFirstEnterApp());
    }

    @Test
    public void firstLaunchShowsAgreementThatBackCannotClose() {
        StartupActivity activity = launch();
        // FLAG_FULLSCREEN is one bit among the window's flags, hence the mask.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String content = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(content.startsWith("尊敬的用户") && content.contains("1.服务条款的确认和接受"));
        assertEquals("不同意", ((TextView) dialog.findViewById(R.id.tv_cancel)).getText().toString());
        assertEquals("同意", ((TextView) dialog.findViewById(R.id.tv_agree)).getText().toString());

        // Back must neither dismiss the dialog nor finish the page, so the user has to press one
        // of the two buttons.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void declineExitsAndAsksAgainNextLaunch() {
        // A second registered activity shows that declining finishes every page registered with
        // MyApplication, not only this one.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        ((MyApplication) RuntimeEnvironment.getApplication()).registerActivity(other);
        StartupActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(activity.isFirstEnterApp());
        assertTrue(activity.isFinishing());
        assertTrue(other.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The first-run flag stays set after declining, so the next launch shows a new agreement
        // dialog.
        launch();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreeAsksForPermissionsAndTheAnswerStartsTheApp() throws IOException {
        StartupActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(StartupActivity.PERMISSIONS, request.requestedPermissions);
        assertFalse(activity.isFinishing());

        // Every permission is answered as denied, yet the files are still copied and the main page
        // opens, so a denial does not block startup.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        // The copied Version.txt keeps its trailing newline, and config.xml and privacy.txt land
        // in their subfolders.
        assertEquals("1\n", read("Version.txt"));
        assertTrue(new File(root, "conf/config.xml").isFile());
        assertTrue(new File(root, "privacy/privacy.txt").isFile());
        assertOpensMainPage(activity);
    }

    @Test
    public void agreeWithPermissionsHeldStartsAtOnce() {
        // With all PERMISSIONS already granted, agreeing requests nothing and goes straight on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartupActivity.PERMISSIONS);
        StartupActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertOpensMainPage(activity);
    }

    @Test
    public void laterLaunchCopiesOnlyWhenRootMissingOrVersionDiffers() throws IOException {
        // Writing false under the first-run key in its preferences file makes this a later launch
        // with no dialog.
        SPUtils.putValue(RuntimeEnvironment.getApplication(), "SP_IS_FIRST_ENTER_APP", "SP_IS_FIRST_ENTER_APP", false);
        StartupActivity activity = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertOpensMainPage(activity);
        String conf = read("conf/config.xml");

        // While Version.txt matches, a relaunch must leave an edited config.xml alone, so nothing
        // is copied again.
        Files.write(new File(root, "conf/config.xml").toPath(), "changed".getBytes());
        assertOpensMainPage(launch());
        assertEquals("changed", read("conf/config.xml"));

        // Setting Version.txt to 0 makes the versions differ, so the next launch copies config.xml
        // and Version.txt from the assets again.
        Files.write(new File(root, "Version.txt").toPath(), "0".getBytes());
        assertOpensMainPage(launch());
        assertEquals(conf, read("conf/config.xml"));
        assertEquals("1\n", read("Version.txt"));
    }
}

/*
 * Walks the app's chain of activities under Robolectric: each intent is built and run up to
 * visible, its visible views are dumped as text, and whatever intent that activity started decides
 * whether the loop goes on.
 */
package com.syvatec.liaoningbdc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would (README: the start command), not part of the test run: it
 * launches the manifest's launcher activity through its lifecycle, follows the activities it
 * starts, and prints the texts that each window and a showing dialog hold.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Starts from the launcher intent that the package manager resolves from the manifest; a
        // null here means no launcher activity and nothing is printed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, post-create, resume and visible, so anything the activity
            // starts or shows during startup has already been recorded.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("== " + cls.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView());
            // The latest dialog may come from any activity so far, so only one that is still
            // showing is printed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
            // Taking the next started intent consumes it; an activity that started nothing gives
            // null and ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // WebView is itself a ViewGroup, so it must be checked first, or its children would be
        // walked instead of its URL being printed.
        if (view instanceof WebView) {
            System.out.println("[WebView " + ((WebView) view).getUrl() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Runs the app's real start path once for a person to read rather than to assert on. It serves a
 * zip holding one resource file from a local server and launches whatever activity the manifest
 * names as the launcher. It prints that activity's view tree, then waits until it starts an
 * activity by class and reports the downloaded paths and the preload path. Starts that name only
 * an action are printed and skipped.
 */
package com.bratenex.tok;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The start command (see README): starts the launcher activity under Robolectric with its download
 * pointed at a local server, and prints the screen and the activity started next. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.clearGameFiles();
        try (TestSupport.ZipServer server = new TestSupport.ZipServer(
                Collections.singletonMap("resource/default.res.json", "{}"))) {
            // The package manager resolves the manifest's launcher activity, and the update extras
            // point the download at the local server as version 1.0.0.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.bratenex.tok")
                    .putExtra("versionUrl", server.url()).putExtra("version", "1.0.0");
            Class<? extends Activity> launcher =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            System.out.println("Started " + launcher.getSimpleName() + ", its screen:");
            print(activity.getWindow().getDecorView(), "  ");

            Intent next;
            do {
                // Peeking does not consume the intent, so the intent taken next is the one the
                // wait saw.
                TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
                next = shadowOf(activity).getNextStartedActivity();
                // An intent with no component names only an action, so it is printed and the wait
                // goes on.
                if (next.getComponent() == null) {
                    System.out.println("Asked " + next.getAction() + " " + next.getExtras());
                }
            } while (next.getComponent() == null);
            System.out.println("Downloaded " + server.paths + " and started " + next.getComponent().getClassName()
                    + " with preloadPath " + next.getStringExtra("preloadPath"));
        }
    }

    private static void print(View view, String indent) {
        // A view without an id prints none, and any other view shows its resource entry name.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only departures from visible and enabled are printed.
        String state = (view.getVisibility() == View.VISIBLE ? "" : " hidden") + (view.isEnabled() ? "" : " disabled");
        System.out.println(indent + view.getClass().getSimpleName() + id + text + state);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

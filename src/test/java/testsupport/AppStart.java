/*
 * Launches the app's launcher activity under Robolectric against the in-process stub bank server
 * and prints the visible text of its screen. start() first resets the server and the app statics,
 * then resolves the launcher class from the manifest's launch intent and builds the activity. It
 * then waits until the address label has text, and walks the window's view tree with print.
 */
package testsupport;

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

/**
 * The app's start in its host (README): the stub bank server starts on this machine, Robolectric
 * launches the manifest's launcher activity, and what the screen shows is printed.
 * Not a test of its own (its name is outside Surefire's test patterns): run it with
 * mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fath.mobilebank");
        // The class comes from the manifest's launcher entry, so the activity shown follows the
        // manifest rather than a name fixed here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist for the lookups below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        TextView address = activity.findViewById(com.fath.mobilebank.R.id.lblAddress);
        // The label may still be empty right after setup; waitFor idles the main looper until its
        // text is non-empty, or fails after 10 s, so the printout shows the filled screen.
        StubServer.waitFor(() -> address.getText().length() > 0);
        System.out.println("== " + launcher.getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk: an invisible view returns before the recursion, so its whole subtree is
     * skipped; an empty text view prints its hint in parentheses instead.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            // A view without an id (View.NO_ID) has no entry name to look up, so it prints an
            // empty name.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            TextView text = (TextView) view;
            System.out.println(view.getClass().getSimpleName() + " " + id + ": "
                    + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}

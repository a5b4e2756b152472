/*
 * Robolectric tests that drive the help screen through its own views while StubServer answers its
 * requests. Each test calls start() to build and resume the activity and drain the main looper;
 * the other helpers read what the screen shows, tap cards and reach into the open
 * BasicDialogFragment. Time spent in help is seeded and read back through the app's shared
 * preferences, so one test can check that the count survives a fresh start. Private fields are
 * read by reflection where the screen shows a value only by drawing it or keeps it in a handler.
 */
package com.valdelix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fath.mobilebank.R;
import com.valdelix.components.StarView;
import com.valdelix.fragment.BasicDialogFragment;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import testsupport.StubServer;

/**
 * Runs on the JVM against Robolectric's Android framework, with the main looper driven by hand
 * through idle() and idleFor().
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    /**
     * Both fields are set only by start(), so every test must call it before using a helper that
     * reads the activity.
     */
    private ActivityController<HelpActivity> controller;
    private HelpActivity activity;

    @Before
    public void setUp() {
        // StubServer runs for every test and is stopped in tearDown, so requests the screen sends
        // while starting are answered.
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.finish();
    }

    private void start() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views are laid out before the assertions run.
        controller = Robolectric.buildActivity(HelpActivity.class).setup();
        activity = controller.get();
        // Runs the work the activity posted while starting, such as adapters and labels filled
        // from a Runnable, before any test looks at them.
        idle();
    }

    /** The share of star n that is filled (StarView shows it only by drawing). */
    private int star(int n) {
        // The id is looked up by name because the star views are numbered in the layout; n counts
        // from 1, as in star(1) and star(2).
        StarView star = activity.findViewById(activity.getResources().getIdentifier("star_view_" + n, "id", activity.getPackageName()));
        // Renaming StarView's private field "value" breaks this helper, because that field is the
        // only place the filled share can be read.
        return ReflectionHelpers.getField(star, "value");
    }

    private static void idle() {
        // Runs only the main-looper tasks already due; delayed ones such as the time ticker wait
        // until a test advances the clock with idleFor().
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapCard(int position) {
        RecyclerView cards = activity.findViewById(R.id.recyclerView);
        // getChildAt uses on-screen child order, which matches adapter position here because all
        // four cards fit and none are scrolled away.
        cards.getChildAt(position).performClick();
        idle();
    }

    private BasicDialogFragment dialog() {
        // Returns null when no dialog is open, which cardsOpenTheirDialogOnlyOnce uses to prove
        // the grey card opens nothing.
        return (BasicDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BasicDialogFragment.TAG);
    }

    /** The open dialog's content view, after checking that the dialog shows the title. */
    private View content(int title) {
        ArrayList<View> titles = new ArrayList<>();
        // Searches the dialog window's whole view tree for the title text, and the next line
        // requires exactly one match, so a missing or doubled title fails the test.
        dialog().getDialog().getWindow().getDecorView().findViewsWithText(titles,
                activity.getString(title), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());
        // The dialog hosts its content as its first child fragment; callers cast that view to the
        // ListView or RecyclerView the card should show.
        return dialog().getChildFragmentManager().getFragments().get(0).getView();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheServicesAsCardsWithTheDisabledOneGrey() {
        start();
        RecyclerView cards = activity.findViewById(R.id.recyclerView);
        // Four service cards; position 2 is the films service, which is disabled.
        assertEquals(4, cards.getChildCount());
        CardView films = (CardView) cards.getChildAt(2);
        assertEquals(activity.getString(R.string.help_service_films),
                ((TextView) films.findViewById(R.id.lblServiceTitle)).getText().toString());
        // A disabled card gets the gray_20 background and an enabled one, such as position 0,
        // stays white.
        assertEquals(activity.getColor(R.color.gray_20), films.getCardBackgroundColor().getDefaultColor());
        assertEquals(activity.getColor(R.color.white),
                ((CardView) cards.getChildAt(0)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void cardsOpenTheirDialogOnlyOnce() {
        start();
        tapCard(2);
        // The grey card ignores taps, so no fragment with the dialog tag exists.
        assertNull(dialog());

        tapCard(0);
        ListView notes = (ListView) content(R.string.help_service_simple_notes);
        assertEquals(3, notes.getAdapter().getCount());
        tapCard(1);
        // Tapping another card while a dialog is open adds nothing: the manager still holds only
        // the first dialog.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        dialog().dismiss();
        // Idling lets the dismissal go through before the next tap; otherwise dialog() could still
        // return the old dialog.
        idle();

        tapCard(1);
        RecyclerView links = (RecyclerView) content(R.string.help_service_transfer);
        assertEquals(3, links.getAdapter().getItemCount());
        dialog().dismiss();
        idle();

        tapCard(3);
        RecyclerView releases = (RecyclerView) content(R.string.help_service_release_notes);
        // Release notes come from StubServer on another thread, so the test polls until the list
        // has an adapter.
        StubServer.waitFor(() -> releases.getAdapter() != null);
        assertEquals(2, releases.getAdapter().getItemCount());
    }

    @Test
    public void dialogTimeAndTutorialsShowWhenItClosesAndTheTimeIsKept() {
        // commit() writes synchronously, so the 600 seconds are stored before the activity reads
        // them: 600 s shows as 00:10:00.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.fath.mobilebank", Context.MODE_PRIVATE).edit()
                .putLong("time_spent", 600).commit();
        start();
        assertEquals("00:10:00", text(R.id.lbl_help_time));

        tapCard(0);
        // Three seconds pass with the dialog open; after it closes the label reads 600 + 3 = 603
        // s, that is 00:10:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        dialog().dismiss();
        idle();
        assertEquals("00:10:03", text(R.id.lbl_help_time));
        assertEquals("1", text(R.id.lbl_tutorial_count));
        // One tutorial, 10 points: half of the first star.
        assertEquals(50, star(1));
        assertEquals(0, star(2));

        // The count stopped with the dialog; the time is read back on the next start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Destroying the screen and building a new one shows that 603 is what was saved; the two
        // seconds after the dialog closed were not counted.
        controller.pause().stop().destroy();
        start();
        assertEquals("00:10:03", text(R.id.lbl_help_time));
        // The same tutorials and time give the same stars on the new start.
        assertEquals(50, star(1));
        assertEquals(0, star(2));
    }

    @Test
    public void leavingWithAHelpDialogOpenStopsTheTimeCount() {
        start();
        tapCard(0);
        controller.pause().stop().destroy();
        // The handler and its timeTicker Runnable are private; no pending ticker after destroy
        // means the count stopped even though a dialog was still open.
        Handler handler = ReflectionHelpers.getField(activity, "handler");
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(activity, "timeTicker")));
    }

    @Test
    public void backButtonTogglesTheDrawerAndBackClosesItBeforeLeaving() {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View backButton = activity.findViewById(R.id.action_back);
        // Each tap of the toolbar back button flips the drawer, first open and then closed.
        backButton.performClick();
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        backButton.performClick();
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // With the drawer open, the first system back only closes it and the activity stays; the
        // second back finishes it.
        backButton.performClick();
        settle();
        activity.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Draws frames for a second, as the screen would, so the drawer's slide runs to its end. */
    private void settle() {
        // A 1×1 bitmap is enough for draw() to run; each draw lets the drawer step its slide, and
        // 10 rounds of 100 ms make one second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }
}

/*
 * Robolectric tests of the athletics screen's three tabs: schedules, recent scores and rosters,
 * each opening a detail activity. A tall screen qualifier lets all tabs lay out enough rows for
 * the checked texts to exist. inDays builds the dates the detail screens show relative to today,
 * and spinner finds a tab's category spinner among the content's child fragments. The final test
 * uses HangingNetwork to hold a request open while the choice changes or the activity pauses. It
 * then expects the last choice's list to win.
 */
package com.NortaNix.campuslife;

import static com.NortaNix.campuslife.CampusLifeHost.idle;
import static com.NortaNix.campuslife.CampusLifeHost.openRow;
import static com.NortaNix.campuslife.CampusLifeHost.tap;
import static com.NortaNix.campuslife.CampusLifeHost.waitForText;
import static com.NortaNix.campuslife.CampusLifeHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.NortaNix.AppHost;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.athletics.AthleticsRosters;
import com.NortaNix.athletics.AthleticsSchedules;
import com.NortaNix.campuslife.CampusLifeHost.HangingNetwork;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/** Athletics: the schedules, recent scores and rosters tabs and their detail screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AthleticsTest {
    /**
     * Game dates are relative to today, so the expected date is built the same way. For example,
     * inDays(3) is the date three days ahead, written in "MMMM d, yyyy" form.
     */
    private static String inDays(int days) {
        return CampusLifeHost.inDays(days, "MMMM d, yyyy");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The spinner of the athletics tab of the given class. */
    private static Spinner spinner(MainActivity main, Class<?> tab) {
        // The tabs are child fragments of the current content. The first one of the requested
        // class supplies the spinner.
        for (Fragment fragment : main.getCurrentContent().getChildFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.category_spinner);
            }
        }
        // Fails the test with the tab's name when no such tab exists.
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    @Test
    public void schedulesScoresAndRostersOpenTheirDetails() throws Exception {
        MainActivity main = openRow(R.string.athletics);
        waitForText(main, "Lakeside State");
        waitForText(main, "Football vs Coastal Tech");
        waitForText(main, "Jordan Avery");
        // the rows came after the window was shown; on Android they too learn that they are visible
        ReflectionHelpers.callInstanceMethod(main.getWindow().getDecorView(), "dispatchVisibilityAggregated",
                ClassParameter.from(boolean.class, true));
        // The opponent's logo is a sibling of its name, so it is found through the name view's
        // parent.
        SimpleDraweeView logo = ((View) CampusLifeHost.find(main, "River College").getParent()).findViewById(R.id.logo);
        // The wait confirms the image actually loaded, not just that the view exists.
        waitUntil("the opponent's logo", () -> logo.getHierarchy().hasImage());

        tap(main, "River College");
        Activity game = AppHost.start(shadowOf(main).getNextStartedActivity());
        assertEquals(inDays(3) + " 7:00 PM", text(game, R.id.date));
        // A game three days ahead has no score yet, so the score field reads Upcoming.
        assertEquals("Upcoming", text(game, R.id.score));

        tap(main, "Football vs Coastal Tech");
        Activity score = AppHost.start(shadowOf(main).getNextStartedActivity());
        // A game ten days back shows its final score, its result and a location built from two
        // lines.
        assertEquals(inDays(-10) + " 11:00 AM", text(score, R.id.date));
        assertEquals("Mobile, Ala.\nHarbor Bowl", text(score, R.id.location));
        assertEquals("24 - 21", text(score, R.id.score));
        assertEquals("Win", text(score, R.id.result));
        // For this game the opponent's logo area is hidden.
        assertFalse(shown(score, R.id.opponent_logo_wrapper));
        score.findViewById(R.id.recap_link).performClick();
        // The recap link starts an activity whose data is the recap page address.
        assertEquals("https://athletics.example/recap.aspx?id=203", shadowOf(score).getNextStartedActivity().getDataString());

        tap(main, "Jordan Avery");
        Activity player = AppHost.start(shadowOf(main).getNextStartedActivity());
        // Height is shown in feet and inches.
        assertEquals("5'11\"", text(player, R.id.height));
        assertEquals("Junior", text(player, R.id.class_year));
        // For this player the high school row is hidden.
        assertFalse(shown(player, R.id.high_school_row));
        assertEquals("Started all 56 games last season.\n\nLed the team with 21 stolen bases.", text(player, R.id.bio));
        // The link menu item on the player screen opens the player's roster page.
        shadowOf(player).clickMenuItem(R.id.action_link);
        assertEquals("https://athletics.example/roster.aspx?rp_id=5101", shadowOf(player).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPlayerFromTheRostersShowsTheirPortrait() throws Exception {
        MainActivity main = openRow(R.string.athletics);
        waitForText(main, "Jordan Avery");
        tap(main, "Jordan Avery");
        Activity player = AppHost.start(shadowOf(main).getNextStartedActivity());
        SimpleDraweeView portrait = player.findViewById(R.id.portrait);
        waitUntil("the portrait", () -> portrait.getHierarchy().hasImage());
    }

    @Test
    public void recentScoresStopAtTheFirstGameNotYetPlayed() throws Exception {
        MainActivity main = openRow(R.string.athletics);
        List<String> texts = waitForText(main, "Women's Basketball vs Lakeside State");
        // Score and result share one view, joined by a line break. A game with no result shows
        // "No" and "Result" on two lines.
        assertTrue(texts.contains("71 - 58\nWin"));
        assertTrue(texts.contains("No\nResult"));
        // A game after the first unplayed one is not listed, which the test's name calls stopping
        // at that game.
        assertFalse(texts.contains("Men's Basketball vs River College"));
    }

    @Test
    public void scheduleAndRosterChoicesAndTheirEmptyAnswers() throws Exception {
        MainActivity main = openRow(R.string.athletics);
        waitForText(main, "Jordan Avery");

        // Schedule index 3 is another sport, where the game checked earlier appears as a loss.
        spinner(main, AthleticsSchedules.class).setSelection(3);
        List<String> texts = waitForText(main, "Coastal Tech");
        assertTrue(texts.contains("Loss"));
        assertFalse(texts.contains("Hill Valley College"));
        tap(main, "Coastal Tech");
        Activity game = AppHost.start(shadowOf(main).getNextStartedActivity());
        assertEquals("24 - 21", text(game, R.id.score));

        // Index 5 gets an empty answer, which the app reports with a toast instead of a list.
        spinner(main, AthleticsSchedules.class).setSelection(5);
        waitUntil("the empty schedule's toast",
                () -> "Unable to retrieve schedule at this time".equals(ShadowToast.getTextOfLatestToast()));

        texts = AppHost.texts(main);
        // The roster tab still shows its list, with positions such as RHP.
        assertTrue(texts.contains("RHP"));
        tap(main, "Sam Whitaker");
        Activity player = AppHost.start(shadowOf(main).getNextStartedActivity());
        // A player without number, height or weight has those rows hidden, while position and bio
        // still show.
        assertFalse(shown(player, R.id.number));
        assertFalse(shown(player, R.id.height_row));
        assertFalse(shown(player, R.id.weight_row));
        assertEquals("Outfielder", text(player, R.id.position));
        assertEquals("Joins the team as a walk-on.", text(player, R.id.bio));

        // Roster index 3 gets an empty answer and its own toast.
        spinner(main, AthleticsRosters.class).setSelection(3);
        waitUntil("the empty roster's toast",
                () -> "Unable to retrieve roster at this time".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aChoiceOrAPauseWhileAListLoadsEndsWithTheChosenList() throws Exception {
        ActivityController<? extends Activity> app = AppHost.launchController(null);
        MainActivity main = openRow((MainActivity) app.get(), R.string.athletics);
        waitForText(main, "Lakeside State");
        waitForText(main, "Football vs Coastal Tech");
        waitForText(main, "Jordan Avery");

        // another team is chosen while the first choice's roster is on its way
        try (HangingNetwork network = new HangingNetwork()) {
            spinner(main, AthleticsRosters.class).setSelection(1);
            // Waiting for the football request makes sure that fetch is in flight before the
            // choice changes.
            network.waitForRequest("roster_xml.aspx?path=football");
            spinner(main, AthleticsRosters.class).setSelection(8);
            idle();
        }
        // Once the held answers are released, the list must show the roster of index 8, not the
        // held football roster.
        waitForText(main, "Taylor Brooks");

        try (HangingNetwork network = new HangingNetwork()) {
            spinner(main, AthleticsSchedules.class).setSelection(3);
            network.waitForRequest("calendar.rss?path=football");
            // The schedules tab gets the same check: index 10's schedule must replace the held
            // football one.
            spinner(main, AthleticsSchedules.class).setSelection(10);
            idle();
        }
        waitForText(main, "Coastal Tech");

        // the screen is left and taken up again while a roster is on its way
        try (HangingNetwork network = new HangingNetwork()) {
            spinner(main, AthleticsRosters.class).setSelection(0);
            network.waitForRequest("roster_xml.aspx?path=baseball");
            // Pausing and resuming while the roster request hangs must still end with the roster
            // chosen before the pause.
            app.pause().resume();
            idle();
        }
        waitForText(main, "Jordan Avery");
    }
}

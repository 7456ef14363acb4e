/*
 * Opens Fraternity & Sorority Life from the drawer and checks the events feed and organisation
 * list it loads, the pages their rows open, and that loading still finishes across a pause and
 * resume. Expected event dates are built relative to today with inDays, so they match whatever day
 * the test runs.
 */
package com.NortaNix.campuslife;

import static com.NortaNix.campuslife.CampusLifeHost.openRow;
import static com.NortaNix.campuslife.CampusLifeHost.tap;
import static com.NortaNix.campuslife.CampusLifeHost.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.TextView;

import com.NortaNix.AppHost;
import com.NortaNix.MainActivity;
import com.NortaNix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Fraternity & Sorority Life: the events feed and the organisations from the synced table. */
@RunWith(RobolectricTestRunner.class)
public class GreekLifeTest {
    /**
     * Month/day/year with no leading zeros; the pattern must match how the screen prints event
     * dates, or containsAll fails.
     */
    private static String inDays(int days) {
        return CampusLifeHost.inDays(days, "M/d/yyyy");
    }

    @Test
    public void eventsAndOrganisationsOpenTheirPages() throws Exception {
        MainActivity main = openRow(R.string.fsl);
        List<String> texts = waitForText(main, "Greek Week Kickoff");
        // An event running past midnight shows both its start and end dates, while an event with
        // no time shows only its date.
        assertTrue(texts.containsAll(Arrays.asList(
                inDays(3) + " 6:00PM to 8:00PM",
                "Chapter Presidents Lunch", inDays(5) + " 12:30PM to 1:30PM",
                "Winter Formal", inDays(9) + " 8:00PM to " + inDays(10) + " 1:00AM",
                "Spring Recruitment Registration Opens", inDays(14))));
        tap(main, "Winter Formal");
        assertEquals("https://events.example/calendar/event?eid=fsl1004", shadowOf(main).getNextStartedActivity().getDataString());

        texts = waitForText(main, "Gamma Delta");
        assertTrue(texts.containsAll(Arrays.asList("Alpha Beta", "Interfraternity Council", "Panhellenic Council")));
        tap(main, "Gamma Delta");
        // Tapping an organisation shows a dialog, taken here as the latest one shown, whose type,
        // details and website button are checked.
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Sorority", ((TextView) details.findViewById(R.id.type)).getText().toString());
        assertEquals("Sisterhood and community service.", ((TextView) details.findViewById(R.id.details)).getText().toString());
        details.findViewById(R.id.websiteButton).performClick();
        assertEquals("https://campus.example/fsl/gamma-delta", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void listsStillLoadingWhenTheScreenPausesLoadOnResume() throws Exception {
        ActivityController<? extends Activity> controller = AppHost.launchController(null);
        // the background work the screen starts waits until the screen has paused and resumed
        List<Runnable> held = new ArrayList<>();
        // While the executor is overridden, each AsyncTask the screen submits is added to held
        // instead of running, so nothing loads before the pause and resume.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        MainActivity main = openRow((MainActivity) controller.get(), R.string.fsl);
        controller.pause().resume();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The default executor is restored first, and the held tasks then run on the real pool, so
        // their work ends only after the screen has resumed.
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        waitForText(main, "Greek Week Kickoff");
        waitForText(main, "Gamma Delta");
    }
}

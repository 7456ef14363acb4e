/*
 * Checks the Recreation screen built from the app's synced tables: its hours and quick links, its
 * map and social menu actions, and the fee chart. It also checks how the screen behaves when the
 * rec building is missing or the fragment has no container. Menu actions are fired through the
 * activity shadow and judged by the next started intent, or by a toast when nothing should start.
 */
package com.NortaNix.campuslife;

import static com.NortaNix.campuslife.CampusLifeHost.launch;
import static com.NortaNix.campuslife.CampusLifeHost.openRow;
import static com.NortaNix.campuslife.CampusLifeHost.tap;
import static com.NortaNix.campuslife.CampusLifeHost.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.NortaNix.AppHost;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.RecFeeChartActivity;
import com.NortaNix.map.util.MapPoint;
import com.NortaNix.recreation.Recreation;
import com.NortaNix.util.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Recreation: hours and links from the synced tables, its menu, and the fee chart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RecreationTest {
    @Test
    public void hoursLinksMenuAndFeeChart() throws Exception {
        MainActivity main = openRow(R.string.recreation);
        List<String> texts = waitForText(main, "Pool Schedule");
        assertTrue(texts.containsAll(Arrays.asList("Hours", "Recreation Center", "Mon-Fri 6am-11pm; Sat-Sun 10am-9pm",
                "Additional/Holiday hours", "Quick Links", "Group Fitness Schedule")));

        tap(main, "Pool Schedule");
        assertEquals("https://campus.example/rec/pool.pdf", shadowOf(main).getNextStartedActivity().getDataString());

        // The map action opens FragmentActivity with the Map target and puts the rec building
        // first in the points array of the args bundle.
        shadowOf(main).clickMenuItem(R.id.action_map_it);
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals("Map", map.getStringExtra("FragmentActivity.target"));
        MapPoint point = (MapPoint) map.getBundleExtra("FragmentActivity.argsBundle").getParcelableArray("com.NortaNix.map.points")[0];
        // in millionths of a degree, as the table keeps it and the map reads it
        assertEquals(35851000, point.getLatitude(), 1e-3);

        shadowOf(main).clickMenuItem(R.id.action_rec_instagram);
        assertEquals("https://instagram.com/sampleschoolgym/", shadowOf(main).getNextStartedActivity().getDataString());

        // The fee chart is its own activity and is started directly here, not from the Recreation
        // screen.
        Activity fees = AppHost.start(new Intent(main, RecFeeChartActivity.class));
        assertTrue(AppHost.texts(fees).containsAll(Arrays.asList("Faculty/Staff", "$90.00", "$170.00", "$240.00", "Alumni")));
    }

    @Test
    public void withoutTheRecBuildingTheScreenSaysSo() throws Exception {
        MainActivity main = launch();
        DBAdapter db = new DBAdapter(main);
        db.open();
        // Clearing the buildings table before the screen opens removes the rec building, so the
        // hours card falls back to a placeholder row.
        db.clearBuildings();
        db.close();

        openRow(main, R.string.recreation);
        assertTrue(waitForText(main, "Recreation Center").contains("No building information"));
        // The placeholder row still takes taps and opens an alert dialog.
        tap(main, "No building information");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        shadowOf(main).clickMenuItem(R.id.action_map_it);
        assertEquals("Unable to map this location", ShadowToast.getTextOfLatestToast());
        // With no building to map, the action shows a toast and starts nothing, so the queue of
        // started activities is empty.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withoutAContainerTheMenuStillMapsTheRecCenter() throws Exception {
        MainActivity main = launch();
        // Added with no container, the fragment has no view, yet its map action must still start
        // the Map target.
        main.getSupportFragmentManager().beginTransaction().add(new Recreation(), "rec").commitNow();
        shadowOf(main).clickMenuItem(R.id.action_map_it);
        assertEquals("Map", shadowOf(main).getNextStartedActivity().getStringExtra("FragmentActivity.target"));
    }
}

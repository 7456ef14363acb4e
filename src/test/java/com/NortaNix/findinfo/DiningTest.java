/*
 * Drives the Dining screen in Robolectric as a user would. FindInfo opens it from the navigation
 * drawer and waits for the list's rows. The tests then read the visible texts, click one place's
 * Specials and Map It buttons, and inspect the intents the activity recorded. The second test
 * keeps the activity's controller so it can recreate the activity, as a rotation does, and check
 * that the list comes back.
 */
package com.NortaNix.findinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.NortaNix.AppHost;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.map.util.MapPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The Dining list, opened from its drawer row, with each place's specials and Map It. */
@RunWith(RobolectricTestRunner.class)
public class DiningTest {
    @Test
    public void listedWithSpecialsAndMapped() throws Exception {
        MainActivity main = FindInfo.openDrawerRow(R.string.dining);
        ListView list = main.findViewById(R.id.diningList);
        FindInfo.waitForRows(list);
        assertEquals("Dining", main.getSupportActionBar().getTitle());
        // textsFrom drops every text before the first "Union Food Court", and subList(0, 8) keeps
        // the four texts of each of the first two places (name, description, Specials, Map It), so
        // any later rows don't affect the check.
        assertEquals(Arrays.asList("Union Food Court", "Grill, pizza and salads.", "Specials", "Map It",
                "Library Cafe", "Coffee, pastries and sandwiches.", "Specials", "Map It"),
                FindInfo.textsFrom(main, "Union Food Court").subList(0, 8));

        // the rows follow the list's header
        View cafe = list.getChildAt(2);
        // Child 2 is Library Cafe: child 0 is the header and child 1 is Union Food Court.
        cafe.findViewById(R.id.dining_specials).performClick();
        // AppHost.start runs the activity from the intent that main recorded, so the specials
        // screen's own texts can be read.
        Activity specials = AppHost.start(shadowOf(main).getNextStartedActivity());
        assertEquals(Arrays.asList("Mon-Thu 7:30am-9pm", "Pumpkin latte"),
                FindInfo.textsFrom(specials, "Mon-Thu 7:30am-9pm"));

        cafe.findViewById(R.id.dining_mapIt).performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so this reads the Map It
        // intent and not the specials one from above.
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals("Map", map.getStringExtra("FragmentActivity.target"));
        Bundle args = map.getBundleExtra("FragmentActivity.argsBundle");
        assertEquals("Dining", args.getString("com.NortaNix.map.source"));
        // The map screen receives an array of MapPoint parcelables, and only the first one is
        // checked; for the cafe, the snippet is the building's full name and the abbreviation is
        // LIB.
        MapPoint point = (MapPoint) args.getParcelableArray("com.NortaNix.map.points")[0];
        assertEquals("Library Cafe", point.getTitle());
        assertEquals("University Library", point.getSnippet());
        assertEquals("LIB", point.getBuildingAbbrev());
    }

    @Test
    public void theListStaysWhenTheScreenTurns() throws Exception {
        // The controller is kept so that recreate() below can tear down and rebuild the same
        // activity.
        ActivityController<? extends Activity> controller = AppHost.launchController(null);
        FindInfo.tapDrawerRow((MainActivity) controller.get(), R.string.dining);
        FindInfo.waitForRows(controller.get().findViewById(R.id.diningList));

        controller.recreate();
        ListView list = controller.get().findViewById(R.id.diningList);
        FindInfo.waitForRows(list);
        // The ListView's adapter counts header views too, so 3 means the header plus the two
        // places, with none lost or doubled by recreation.
        assertEquals(3, list.getAdapter().getCount());
    }
}

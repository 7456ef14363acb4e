/*
 * Exercises the Buildings directory: the list loaded from its drawer row, the search box filter, a
 * building's detail activity, and its link and map actions. FindInfo helpers open the row, wait
 * for rows and lay the list out again after each filter change. Rows are clicked by position, and
 * the queued intent is started with AppHost.start to get the detail screen. Map actions are judged
 * by the intent's target and args bundle, whose source string tells which control started the map.
 */
package com.NortaNix.findinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.NortaNix.AppHost;
import com.NortaNix.BuildingInfoActivity;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.map.util.MapPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The Buildings directory, opened from its drawer row, and a building's details. */
@RunWith(RobolectricTestRunner.class)
public class BuildingsTest {
    /** Searches the directory and opens the one building found. */
    private static Activity openBuilding(String search) throws Exception {
        // Each call opens a new main activity, so searches here do not depend on an earlier test's
        // filter.
        MainActivity main = FindInfo.openDrawerRow(R.string.buildings);
        ListView list = main.findViewById(R.id.listView);
        FindInfo.waitForRows(list);
        ((EditText) main.findViewById(R.id.searchBox)).setText(search);
        // The list is laid out again after the text change, so the filtered rows exist as child
        // views before getChildAt(0) reads them.
        FindInfo.layOut(list);
        // The search must leave exactly one row, or the assertion fails before any click.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        return AppHost.start(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void searchedOpenedLinkedAndMapped() throws Exception {
        MainActivity main = FindInfo.openDrawerRow(R.string.buildings);
        ListView list = main.findViewById(R.id.listView);
        FindInfo.waitForRows(list);
        assertEquals("Buildings", main.getSupportActionBar().getTitle());
        // The first twelve texts are six abbreviation and name pairs, in abbreviation order from
        // BAS to SCI.
        assertEquals(Arrays.asList("BAS", "Business and Aerospace Building", "KUC", "Student Union",
                "LIB", "University Library", "PS", "Parking Services", "REC", "Recreation Center",
                "SCI", "Science Building"), FindInfo.textsFrom(main, "BAS").subList(0, 12));

        // the search matches abbreviations and names, ignoring case
        ((EditText) main.findViewById(R.id.searchBox)).setText("library");
        FindInfo.layOut(list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity building = AppHost.start(shadowOf(main).getNextStartedActivity());
        // Detail texts come in screen order: name, abbreviation, address, description, hours and
        // links; a part with no data drops out, as the Parking Services test shows.
        assertEquals(Arrays.asList("University Library", "LIB", "1611 Alumni Dr", "Description",
                "Books, study rooms and computer labs.", "University Library", "Mon-Thu 7am-1am", "Links",
                "Library hours", "https://library.university.example/hours"),
                FindInfo.textsFrom(building, "University Library"));

        // Clicking the link row's root opens the link's address with ACTION_VIEW.
        building.findViewById(R.id.layout_root).performClick();
        Intent link = shadowOf(building).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://library.university.example/hours", link.getDataString());

        // another building's screen, opened while this one stays, leaves this one mapping its own
        ((EditText) main.findViewById(R.id.searchBox)).setText("KUC");
        FindInfo.layOut(list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHost.start(shadowOf(main).getNextStartedActivity());

        building.findViewById(R.id.buildingMapIt).performClick();
        Intent map = shadowOf(building).getNextStartedActivity();
        assertEquals("Map", map.getStringExtra("FragmentActivity.target"));
        Bundle args = map.getBundleExtra("FragmentActivity.argsBundle");
        // The source reads "Buildings" for the map button and "Buildings, Menu" for the menu
        // action, so the two paths can be told apart.
        assertEquals("Buildings", args.getString("com.NortaNix.map.source"));
        MapPoint point = (MapPoint) args.getParcelableArray("com.NortaNix.map.points")[0];
        assertEquals("University Library", point.getTitle());
        assertEquals("LIB", point.getBuildingAbbrev());
        // Coordinates travel as strings in the intent extras, so each map point value must equal
        // the parsed string exactly, with zero tolerance.
        assertEquals(Double.parseDouble(building.getIntent().getStringExtra(BuildingInfoActivity.LATITUDE_EXTRA)),
                point.getLatitude(), 0);
        assertEquals(Double.parseDouble(building.getIntent().getStringExtra(BuildingInfoActivity.LONGITUDE_EXTRA)),
                point.getLongitude(), 0);

        shadowOf(building).clickMenuItem(R.id.action_map_it);
        map = shadowOf(building).getNextStartedActivity();
        assertEquals("Buildings, Menu", map.getBundleExtra("FragmentActivity.argsBundle").getString("com.NortaNix.map.source"));
    }

    @Test
    public void buildingWithoutCoordinatesHoursOrLinks() throws Exception {
        Activity building = openBuilding("PS");
        assertEquals(Arrays.asList("Parking Services", "PS", "Description", "Permits and citations.",
                "Parking and Transportation"), FindInfo.textsFrom(building, "Parking Services"));
        // With no hours and no links, those whole rows are hidden with GONE rather than left
        // empty.
        assertEquals(View.GONE, building.findViewById(R.id.hours_row).getVisibility());
        assertEquals(View.GONE, building.findViewById(R.id.links_layout).getVisibility());

        building.findViewById(R.id.buildingMapIt).performClick();
        // Without coordinates, the map button shows a toast and the menu action starts no
        // activity.
        assertEquals("Unable to map this building", ShadowToast.getTextOfLatestToast());
        shadowOf(building).clickMenuItem(R.id.action_map_it);
        assertNull(shadowOf(building).getNextStartedActivity());
    }
}

/*
 * Robolectric tests of the campus map and its settings screen. Each test launches the main
 * activity through AppHost, reaches screens through drawer rows or started intents, and gets the
 * GoogleMap through mapOf. Map settings live in the default SharedPreferences, written either by
 * tapping settings rows or directly by the test. The map picks up changes after leaveAndReturn
 * pauses and resumes the main activity. The building list, bus positions and ADA overlay arrive
 * off the main thread, so helpers alternate short sleeps with looper idles until the map catches
 * up.
 */
package com.NortaNix.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.AppHost;
import com.NortaNix.FragmentActivity;
import com.NortaNix.MainActivity;
import com.NortaNix.MapSettingsActivity;
import com.NortaNix.R;
import com.NortaNix.fragments.util.MenuItem;
import com.NortaNix.util.MTSUMobile;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The campus map and its settings screen, against the stand-in feeds. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * These are the two opaque line colours the ADA overlay test expects.
     */
    private static final int PURPLE = Color.argb(255, 204, 100, 255);
    private static final int ORANGE = Color.argb(255, 255, 153, 0);

    /** Launches the app, keeping the main screen's controller to pause and resume it. */
    @SuppressWarnings("unchecked")
    private static ActivityController<MainActivity> launch() throws Exception {
        // The cast only narrows the wildcard type AppHost returns. The tests need the controller
        // to pause, stop and resume the main screen.
        return (ActivityController<MainActivity>) AppHost.launchController(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the drawer row with that title and returns the screen it shows. */
    private static Fragment drawerRow(MainActivity main, int title) {
        ListView rows = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        for (int i = 0; i < rows.getCount(); i++) {
            // Titles are string resource ids, so == compares ints. Every matching row is clicked,
            // not just the first.
            if (((MenuItem) rows.getAdapter().getItem(i)).getText() == title) {
                // A null view still reaches the list's item click listener along with the
                // position.
                rows.performItemClick(null, i, i);
            }
        }
        idle();
        return main.getCurrentContent();
    }

    /** The map a MapFragment draws on. */
    private static GoogleMap mapOf(Fragment mapFragment) {
        // A one-slot array lets the lambda hand the map out. The callback may run later, so idling
        // comes before map[0] is read; map[0] stays null if the callback never runs.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapFragment.getChildFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        return map[0];
    }

    /** Leaves the main screen for another activity and comes back to it. */
    private static void leaveAndReturn(ActivityController<MainActivity> main) {
        // Pausing and stopping, then restarting and resuming, is the pass the tests rely on to
        // make the map apply changed settings.
        main.pause().stop();
        main.restart().resume();
        idle();
    }

    /** Scrolls the settings list to the row with that label and taps it. */
    private static void tapSetting(Activity settings, String label) {
        RecyclerView rows = settings.findViewById(R.id.recycler);
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            // Scrolling first makes the row's view holder exist, since rows not laid out have none
            // to find.
            rows.scrollToPosition(position);
            idle();
            View row = rows.findViewHolderForAdapterPosition(position).itemView;
            if (label.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Running past the last row without a match fails with the missing label named.
        throw new AssertionError("no setting " + label);
    }

    /** Answers the app's pending location request as the system's permission dialog does. */
    private static void answerLocation(Activity main, int result) {
        Intent request;
        // Other intents started for a result are discarded until the permission request comes up.
        do {
            request = shadowOf(main).getNextStartedActivityForResult().intent;
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction()));
        // The answer carries the extras the platform's permission dialog returns: names and
        // results in matching order, here one fine-location entry.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // receiveResult hands the answer to the activity as the dialog's return would. The idle
        // lets the map react to it.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, answer);
        idle();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static List<Marker> titled(GoogleMap map, String title) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                found.add(marker);
            }
        }
        return found;
    }

    /** Lets the bus poll posted for the next second run, and its answer reach the map. */
    private static void nextPoll() throws Exception {
        // Moving the looper clock one second runs the poll posted for then. The sleeps between
        // idles give the answer time to arrive off the main thread and be drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        for (int i = 0; i < 4; i++) {
            Thread.sleep(150);
            idle();
        }
    }

    /** Waits (with a limit) until the map holds that many polylines. */
    private static void waitForPolylines(GoogleMap map, int count) throws Exception {
        // The wait allows up to 50 rounds of 100 ms, about five seconds. The assertion then
        // reports the actual count if it never matched.
        for (int i = 0; i < 50 && map.getPolylines().size() != count; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(count, map.getPolylines().size());
    }


    @Test
    public void buildingMapItShowsItsMarkerAndCampusCentreReturns() throws Exception {
        MainActivity main = launch().get();
        Fragment buildings = drawerRow(main, R.string.buildings);
        ListView list = buildings.getView().getRootView().findViewById(R.id.listView);
        // The building list fills asynchronously, so the test allows up to about five seconds for
        // it.
        for (int i = 0; i < 50 && list.getCount() == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        int row = 0;
        // Each item is a String array whose first entry is the building abbreviation.
        while (!((String[]) list.getAdapter().getItem(row))[0].equals("KUC")) {
            row++;
        }
        list.performItemClick(null, row, row);
        // Robolectric records started activities instead of running them, so the info screen is
        // started here from the recorded intent.
        Activity info = AppHost.start(shadowOf(main).getNextStartedActivity());
        info.findViewById(R.id.buildingMapIt).performClick();

        Intent opened = shadowOf(info).getNextStartedActivity();
        assertEquals("Map", opened.getStringExtra(FragmentActivity.EXTRA_TARGET_FRAGMENT));
        FragmentActivity mapScreen = (FragmentActivity) AppHost.start(opened);
        Fragment mapFragment = mapScreen.getSupportFragmentManager().findFragmentById(R.id.fragment);
        GoogleMap map = mapOf(mapFragment);

        Marker union = titled(map, "Student Union").get(0);
        assertEquals("KUC", union.getSnippet());
        assertEquals(new LatLng(35.8493, -86.368), union.getPosition());
        // Opening the map from a building centres the camera on that building's marker.
        assertEquals(new LatLng(35.8493, -86.368), map.getCameraPosition().target);

        shadowOf(mapScreen).clickMenuItem(R.id.action_campus_center);
        // The campus-centre action returns the camera to the target a fresh map screen opens on,
        // at zoom 14.
        assertEquals(new LatLng(35.847182, -86.361868), map.getCameraPosition().target);
        assertEquals(14, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void settingsSwitchesChangeWhatTheMapShows() throws Exception {
        ActivityController<MainActivity> main = launch();
        GoogleMap map = mapOf(drawerRow(main.get(), R.string.map));
        assertEquals(new LatLng(35.847182, -86.361868), map.getCameraPosition().target);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        // With no map preferences set, nothing is drawn.
        assertTrue(map.getPolygons().isEmpty() && map.getPolylines().isEmpty() && map.getMarkers().isEmpty());

        shadowOf(main.get()).clickMenuItem(R.id.action_settings);
        Activity settings = AppHost.start(shadowOf(main.get()).getNextStartedActivity());
        assertTrue(settings instanceof MapSettingsActivity);
        // the synced tables: routes red and blue (the ADA-only route gets no switch), lots green, blue, white
        assertTrue(AppHost.texts(settings).containsAll(Arrays.asList("Map Type", "Satellite view",
                "Accessible (ADA) routes", "Bus Tracking", "red route", "blue route", "Parking")));
        // Each tap flips one switch and writes its key: mapSatellite, route-red and lot-green.
        // lot-blue stays unset.
        tapSetting(settings, "Satellite view");
        tapSetting(settings, "red route");
        tapSetting(settings, "green lots");
        assertTrue(prefs().getBoolean("mapSatellite", false));
        assertTrue(prefs().getBoolean("route-red", false));
        assertTrue(prefs().getBoolean("lot-green", false));
        assertFalse(prefs().getBoolean("lot-blue", false));
        // The Up button finishes the settings screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());

        leaveAndReturn(main);
        // Satellite view is applied as the hybrid map type.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        Polygon lot = map.getPolygons().get(0);
        assertEquals(1, map.getPolygons().size());
        // Lots and routes are drawn at alpha 125 over their table colour.
        assertEquals(Color.argb(125, 0x2E, 0x7D, 0x32), lot.getFillColor());
        assertEquals(4, lot.getPoints().size());
        Polyline route = map.getPolylines().get(0);
        assertEquals(1, map.getPolylines().size());
        assertEquals(Color.argb(125, 0xC6, 0x28, 0x28), route.getColor());
        assertEquals(Arrays.asList(new LatLng(35.8482, -86.3655), new LatLng(35.8479, -86.3668)), route.getPoints());
        // The red route's two stops are drawn as markers titled "red stop".
        assertEquals(2, titled(map, "red stop").size());
    }

    @Test
    public void liveBusesOfTheDrawnRoutesMoveLeaveAndComeBack() throws Exception {
        prefs().edit().putBoolean("route-red", true).putBoolean("lot-blue", true).apply();
        ActivityController<MainActivity> main = launch();
        GoogleMap map = mapOf(drawerRow(main.get(), R.string.map));
        // A lot switched on before launch is drawn when the map first loads, with no
        // leaveAndReturn needed.
        assertEquals(1, map.getPolygons().size());

        // bus 12 drives the red route, 14 the blue one (not drawn); between rounds the feed
        // answers "No locations in memory"
        Set<LatLng> seen = new HashSet<>();
        boolean gone = false;
        boolean back = false;
        // The loop runs 20 one-second polls. In each, bus 12 may show at most once, and bus 14
        // from the undrawn route may not show at all. gone is set by a gap after some sighting,
        // and back only by a sighting after such a gap.
        for (int poll = 0; poll < 20; poll++) {
            nextPoll();
            List<Marker> bus = titled(map, "12");
            assertTrue(bus.size() <= 1);
            assertTrue(titled(map, "14").isEmpty());
            if (!bus.isEmpty()) {
                assertEquals(R.drawable.bus_icon_red, bus.get(0).getIcon().getResourceId());
                seen.add(bus.get(0).getPosition());
                // back copies gone, so it turns true once the bus reappears after a gap; later
                // rounds cannot turn gone false again.
                back = gone;
            } else if (!seen.isEmpty()) {
                gone = true;
            }
        }
        // At least three distinct positions show the marker moved between polls.
        assertTrue(seen.size() >= 3);
        assertTrue(gone && back);

        // switched off: the route's line, stops and buses leave, polling stops, and the lot goes
        prefs().edit().putBoolean("route-red", false).putBoolean("lot-blue", false).apply();
        leaveAndReturn(main);
        // Two polls give any late update the chance to land before the map is checked empty.
        nextPoll();
        nextPoll();
        assertTrue(map.getPolylines().isEmpty());
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(map.getPolygons().isEmpty());
    }

    @Test
    public void locationPermissionIsExplainedOnceAndShowsTheUserWhenGranted() throws Exception {
        ActivityController<MainActivity> main = launch();
        GoogleMap map = mapOf(drawerRow(main.get(), R.string.map));
        assertFalse(map.isMyLocationEnabled());

        // the first refusal explains why, and "Yes" asks again
        answerLocation(main.get(), PackageManager.PERMISSION_DENIED);
        // The first denial shows the explanation dialog and records location_permission_requested.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location Permission", shadowOf(dialog).getTitle());
        assertTrue(prefs().getBoolean("location_permission_requested", false));
        // Tapping Yes sends a new permission request, which the next answerLocation consumes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // a later refusal says nothing
        answerLocation(main.get(), PackageManager.PERMISSION_DENIED);
        // Identity with the earlier dialog shows that no new dialog was built.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == dialog);

        // asked again on the next visit and granted: the user's position shows
        leaveAndReturn(main);
        // The grant is recorded on the app's shadow before the answer arrives, so a permission
        // check agrees with the result fed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answerLocation(main.get(), PackageManager.PERMISSION_GRANTED);
        assertTrue(map.isMyLocationEnabled());
        assertFalse(prefs().getBoolean("location_permission_requested", true));
    }

    @Test
    public void adaOverlayIsStoredDrawnKeptOfflineAndSwitchedOff() throws Exception {
        prefs().edit().putBoolean("mapAdaRoutes", true).apply();
        ActivityController<MainActivity> main = launch();
        GoogleMap map = mapOf(drawerRow(main.get(), R.string.map));
        // The overlay is two lines of three points each, one purple and one orange.
        waitForPolylines(map, 2);
        Set<Integer> colours = new HashSet<>();
        for (Polyline line : map.getPolylines()) {
            colours.add(line.getColor());
            assertEquals(3, line.getPoints().size());
        }
        assertEquals(new HashSet<>(Arrays.asList(PURPLE, ORANGE)), colours);
        // The overlay is also kept in local tables: two routes, six path rows and two points,
        // which the offline step draws from.
        assertEquals(2, MTSUMobile.getSession().getAdaRouteDao().count());
        assertEquals(6, MTSUMobile.getSession().getAdaPathDao().count());
        assertEquals(2, MTSUMobile.getSession().getAdaPointDao().count());

        // offline, a new map screen says so and draws the stored overlay
        drawerRow(main.get(), R.string.home);
        // Inside withoutNetwork the fetch fails with a toast, yet both lines are still drawn from
        // the stored tables.
        AppHost.withoutNetwork(() -> {
            GoogleMap offline = mapOf(drawerRow(main.get(), R.string.map));
            waitForPolylines(offline, 2);
            assertEquals("Failed to load ADA info", ShadowToast.getTextOfLatestToast());
        });
        // The map screen now showing is the one built offline, so map is fetched again from the
        // current content.
        map = mapOf(main.get().getCurrentContent());

        // switched off in the settings, the lines leave the map
        prefs().edit().putBoolean("mapAdaRoutes", false).apply();
        leaveAndReturn(main);
        // With mapAdaRoutes off, the pass through leaveAndReturn removes both lines.
        assertTrue(map.getPolylines().isEmpty());
    }
}

/*
 * Robolectric tests of the app's start, the main screen's content switching, the drawer, the
 * single-screen FragmentActivity host and push handling. Launches go through AppHost, which runs
 * the splash screen until it starts the next activity. The tests then drive the main looper by
 * hand, so that posted fragment switches finish before anything is checked. Push tests call
 * PushNotificationService.onMessageReceived directly. They then read the stored text from the
 * "Push Notifications" preferences and the notification the manager shows.
 */
package com.NortaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.NortaNix.alert.AlertPage;
import com.NortaNix.athletics.AthleticsMain;
import com.NortaNix.buildings.Buildings;
import com.NortaNix.calendar.CalendarFragment;
import com.NortaNix.courses.CourseLookup;
import com.NortaNix.courses.CourseMain;
import com.NortaNix.courses.SchedulerResults;
import com.NortaNix.customs.AboutCustoms;
import com.NortaNix.customs.CustomsChecklist;
import com.NortaNix.customs.CustomsFaqs;
import com.NortaNix.customs.CustomsMain;
import com.NortaNix.customs.CustomsSessionsFragment;
import com.NortaNix.dining.Dining;
import com.NortaNix.fragments.BaseWebviewFragment;
import com.NortaNix.greeklife.GreekMain;
import com.NortaNix.home.Home;
import com.NortaNix.map.MapFragment;
import com.NortaNix.numbers.Numbers;
import com.NortaNix.recreation.Recreation;
import com.NortaNix.login.LogIn;
import com.NortaNix.settings.CreditsFragment;
import com.NortaNix.settings.SettingsFragment;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The start, the main shell, the drawer, the single-screen host and push. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * The application under test, so the preferences and system services read here are the same
     * ones the app writes to.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. commit writes synchronously, so the flag is stored before the launch
     * reads it.
     */
    @Before
    public void drawerAlreadyLearned() {
        // as for a user who has opened the drawer before: it starts closed
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("navigation_drawer_learned", true).commit();
    }

    /**
     * Runs every task already due on the main looper without moving its clock forward. Drawer
     * clicks and switchContent post work that the assertions need to have finished.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast assumes the launch landed on MainActivity, which the first test also asserts.
     */
    private static Fragment content(Activity main) {
        return ((MainActivity) main).getCurrentContent();
    }

    @Test
    public void launchSyncsThenLandsOnHome() throws Exception {
        Activity main = AppHost.launch(null);

        assertTrue(main instanceof MainActivity);
        assertTrue(content(main) instanceof Home);
        // A clean launch shows no toast, unlike the launch without a server below, and starts
        // nothing after the main screen.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // the splash screen's 15 s fallback went with it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void launchWithoutServerSaysSoAndGoesOn() throws Exception {
        Activity[] main = new Activity[1];
        // A lambda cannot assign a local variable, so the one-element array carries the launched
        // activity out of the step.
        AppHost.withoutNetwork(() -> main[0] = AppHost.launch(null));
        // withoutNetwork sends every connection to a port where nothing listens. The launch still
        // reaches Home, and the toast reports the failed check.
        assertEquals("Unable to contact server to check for updates", ShadowToast.getTextOfLatestToast());
        assertTrue(content(main[0]) instanceof Home);
    }

    @Test
    public void launchFromAPushOpensTheAlertsOnce() throws Exception {
        Intent push = new Intent();
        push.putExtra("information", "Campus closed at noon");
        // launchController copies these extras into the launcher intent, as if the app were opened
        // from a notification. The controller is kept so the life cycle can be replayed later.
        ActivityController<? extends Activity> controller = AppHost.launchController(push);
        Activity main = controller.get();

        assertEquals("Campus closed at noon", context.getSharedPreferences("Push Notifications", Context.MODE_PRIVATE)
                .getString("information", null));
        // The alerts open as their own FragmentActivity with TARGET_ALERTS, not as the main
        // screen's content.
        Intent alerts = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), alerts.getComponent().getClassName());
        assertEquals(FragmentActivity.TARGET_ALERTS, alerts.getStringExtra(FragmentActivity.EXTRA_TARGET_FRAGMENT));

        // back from the alerts screen, the main screen stays
        controller.pause().stop().restart().resume();
        // getNextStartedActivity removes each intent it returns, so null here means resuming
        // started nothing new and the alerts open once.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backReturnsHomeThenExitsOnASecondPress() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch(null);
        // Moves off Home first; idle lets the fragment transaction run before Back is pressed.
        main.switchContent(new Buildings());
        idle();

        // From another section, the first Back switches to Home instead of leaving the activity.
        main.onBackPressed();
        idle();
        assertTrue(content(main) instanceof Home);

        // On Home, the first Back only warns with a toast; the next press, with the clock not
        // advanced, finishes the activity.
        main.onBackPressed();
        assertEquals("Press back again to exit MTSU Mobile", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachDrawerRowOpensItsSection() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch(null);
        ListView drawer = main.findViewById(R.id.navigation_drawer);
        Map<Integer, Class<?>> rows = new HashMap<>();
        // Maps a row position to the fragment class it must show. A HashMap gives no set order, so
        // each row is checked no matter which section it is switched from.
        rows.put(1, AlertPage.class);
        // nobody is logged in: My Classes asks for the login first
        rows.put(2, LogIn.class);
        rows.put(3, SettingsFragment.class);
        rows.put(5, MapFragment.class);
        rows.put(6, Buildings.class);
        rows.put(7, Numbers.class);
        rows.put(8, Dining.class);
        rows.put(9, CourseMain.class);
        rows.put(11, CalendarFragment.class);
        rows.put(12, BaseWebviewFragment.class);
        rows.put(13, Recreation.class);
        rows.put(14, AthleticsMain.class);
        rows.put(15, GreekMain.class);
        rows.put(16, CustomsMain.class);
        rows.put(0, Home.class);
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            // The row index is passed as both position and id, with a null view, so the drawer's
            // click handling must not need the row's view.
            drawer.performItemClick(null, row.getKey(), row.getKey());
            idle();
            assertEquals("row " + row.getKey(), row.getValue(), content(main).getClass());
        }
        // Clicks the news row again and reads the address its web fragment loads.
        assertEquals("https://mtsunews.com/", fragmentOfRow(main, drawer, 12).getURL());
    }

    @Test
    public void mapAlertsAndCustomsTitleTheToolbar() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch(null);
        ListView drawer = main.findViewById(R.id.navigation_drawer);
        // LinkedHashMap keeps this order, so each title is checked right after a switch from the
        // section before it.
        Map<Integer, String> rows = new LinkedHashMap<>();
        rows.put(6, "Buildings");
        rows.put(5, "Map");
        rows.put(1, "Alerts");
        rows.put(16, "Customs");
        for (Map.Entry<Integer, String> row : rows.entrySet()) {
            drawer.performItemClick(null, row.getKey(), row.getKey());
            idle();
            assertEquals(row.getValue(), main.getSupportActionBar().getTitle());
        }
    }

    /**
     * Clicks a row and returns the shown content; the cast throws ClassCastException if that row
     * shows anything but a BaseWebviewFragment.
     */
    private static BaseWebviewFragment fragmentOfRow(MainActivity main, ListView drawer, int row) {
        drawer.performItemClick(null, row, row);
        idle();
        return (BaseWebviewFragment) content(main);
    }

    @Test
    public void eachFragmentActivityTargetShowsItsScreen() throws Exception {
        Map<String, Class<?>> targets = new HashMap<>();
        // Each target constant must put exactly this fragment class into R.id.fragment.
        targets.put(FragmentActivity.TARGET_CUSTOMS, CustomsMain.class);
        targets.put(FragmentActivity.TARGET_CUSTOMS_CHECKLIST, CustomsChecklist.class);
        targets.put(FragmentActivity.TARGET_CUSTOMS_FAQS, CustomsFaqs.class);
        targets.put(FragmentActivity.TARGET_ABOUT_CUSTOMS, AboutCustoms.class);
        targets.put(FragmentActivity.TARGET_MAP, MapFragment.class);
        targets.put(FragmentActivity.TARGET_ALERTS, AlertPage.class);
        targets.put(FragmentActivity.TARGET_RESOURCES, Numbers.class);
        targets.put(FragmentActivity.TARGET_SCHEDULER_RESULTS, SchedulerResults.class);
        targets.put(FragmentActivity.TARGET_COURSE_LOOKUP, CourseLookup.class);
        targets.put(FragmentActivity.TARGET_SESSIONS, CustomsSessionsFragment.class);
        targets.put(FragmentActivity.TARGET_CREDITS_PAGE, CreditsFragment.class);
        for (Map.Entry<String, Class<?>> target : targets.entrySet()) {
            Intent intent = new Intent(context, FragmentActivity.class);
            intent.putExtra(FragmentActivity.EXTRA_TARGET_FRAGMENT, target.getKey());
            // Only SchedulerResults needs arguments; the other targets start with the target extra
            // alone.
            if (target.getValue() == SchedulerResults.class) {
                // the planner hands its results over: here, no schedule fits
                Bundle results = new Bundle();
                results.putString("SCHEDULEJSON", "{}");
                results.putString("SCHEDULEJSONARRAY", "[]");
                results.putString("termCode", "202680");
                intent.putExtra(FragmentActivity.EXTRA_ARGS_BUNDLE, results);
            }
            // Each target gets a new FragmentActivity taken through its full start-up. The key
            // names the failing target in the assertion messages.
            FragmentActivity host = (FragmentActivity) AppHost.start(intent);
            Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.fragment);
            assertNotNull(target.getKey(), shown);
            assertEquals(target.getKey(), target.getValue(), shown.getClass());
        }
    }

    @Test
    public void aPushIsStoredAndShownAndOpensTheAlerts() {
        // setupService creates the service and runs its onCreate; the message is then handed over
        // the way Firebase would deliver it.
        PushNotificationService service = Robolectric.setupService(PushNotificationService.class);
        Map<String, String> data = new HashMap<>();
        data.put("information", "Snow day");
        // This message has both a data part and a notification part, so it is stored and shown.
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Campus alert", "Classes cancelled")));

        assertEquals("Snow day", context.getSharedPreferences("Push Notifications", Context.MODE_PRIVATE)
                .getString("information", null));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 327 is the id the test expects the service to post its notification under.
        Notification shown = shadowOf(manager).getNotification(327);
        assertEquals("Campus alert", shadowOf(shown).getContentTitle().toString());
        // The content intent carries a stack of intents: the first opens the main screen and the
        // second opens the alerts target.
        Intent[] opened = shadowOf(shown.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(FragmentActivity.TARGET_ALERTS, opened[1].getStringExtra(FragmentActivity.EXTRA_TARGET_FRAGMENT));
    }

    @Test
    public void aDataOnlyPushIsIgnored() {
        PushNotificationService service = Robolectric.setupService(PushNotificationService.class);
        Map<String, String> data = new HashMap<>();
        data.put("information", "silent");
        // A null notification part makes this a data-only message.
        service.onMessageReceived(new RemoteMessage(data, null));

        assertNull(context.getSharedPreferences("Push Notifications", Context.MODE_PRIVATE)
                .getString("information", null));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification was posted at all, and nothing was stored, as the assertion above shows.
        assertEquals(0, shadowOf(manager).size());
    }
}

/*
 * Robolectric tests of the alerts screen, which shows the latest notification fetched from the API
 * above the campus alert. The first test posts a system notification and sets the "alert" flag
 * before opening the row. It then checks that the screen shows both texts, links the notification,
 * cancels every notification, clears the flag, and keeps a single copy of the page through a stop
 * and restart. The second test opens the row with no network and expects the connection message in
 * place of the notification.
 */
package com.NortaNix.campuslife;

import static com.NortaNix.campuslife.CampusLifeHost.launch;
import static com.NortaNix.campuslife.CampusLifeHost.openRow;
import static com.NortaNix.campuslife.CampusLifeHost.waitForText;
import static com.NortaNix.campuslife.CampusLifeHost.waitUntil;
import static com.NortaNix.AppHost.withoutNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.NortaNix.AppHost;
import com.NortaNix.MainActivity;
import com.NortaNix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The alerts screen: the latest notification from the API and the campus alert channel. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    /**
     * The expected notification text is compared after trimming, since the view may hold
     * surrounding whitespace.
     */
    private static final String NOTIFICATION = "Spring registration opens Monday. See the registration page for your time slot.";

    @Test
    public void alertsShowTheNotificationAndTheCampusAlertAndClearNotifications() throws Exception {
        // The controller is kept so the test can later drive the pause, stop and restart lifecycle
        // itself.
        ActivityController<? extends Activity> controller = AppHost.launchController(null);
        MainActivity main = (MainActivity) controller.get();
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // A posted notification gives the screen something to cancel, which the test checks below.
        notifications.notify(1, new Notification.Builder(main, "alerts").setContentTitle("Campus alert").build());
        // commit writes the flag before the row is opened, so the screen reads true.
        main.getSharedPreferences("Push Notifications", Context.MODE_PRIVATE).edit().putBoolean("alert", true).commit();

        openRow(main, R.string.alerts);
        List<String> texts = waitForText(main, "Weather Advisory: Campus Closing at 3 PM");
        assertTrue(texts.contains("Because of icy roads, campus closes at 3 PM today. Evening classes are cancelled. "
                + "Check your campus email for updates."));
        waitUntil("the notification", () -> AppHost.texts(main).stream().anyMatch(t -> t.trim().equals(NOTIFICATION)));

        Spanned body = (Spanned) ((TextView) main.findViewById(R.id.alert_data_container)
                .findViewById(R.id.notificationTextView)).getText();
        // The notification text carries a link span; its first span must point to the registration
        // page.
        assertEquals("https://campus.example/registration/", body.getSpans(0, body.length(), URLSpan.class)[0].getURL());
        // Opening the screen cancels every posted notification.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // The default passed here is true, so the check fails if the key was removed instead of
        // set to false.
        assertFalse(main.getSharedPreferences("Push Notifications", Context.MODE_PRIVATE).getBoolean("alert", true));

        // back on the page after another app covered it, the page shows once
        controller.pause().stop().restart().start().resume();
        waitForText(main, "Weather Advisory: Campus Closing at 3 PM");
        // The container must still hold one child, so a repeated start must not add the page a
        // second time.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.alert_data_container)).getChildCount());
    }

    @Test
    public void withoutAnAnswerTheNotificationPartSaysSo() throws Exception {
        MainActivity main = launch();
        // Both the opening and the wait stay inside the block, so the fetch fails while no server
        // can answer.
        withoutNetwork(() -> {
            openRow(main, R.string.alerts);
            waitForText(main, "There is an issue getting the latest notification. Please make sure you are connected to the internet.");
        });
    }
}

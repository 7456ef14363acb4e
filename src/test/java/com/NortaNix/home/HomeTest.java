/*
 * Robolectric tests of the Home screen. Each test launches Home through HomeApp, then checks one
 * of three things: the card list, read back through cards; the options menu's outgoing intents; or
 * the alerts card, driven by taps. The saved-card test writes its file before launching, because
 * Home reads the card list when it starts. The alert test waits for the alert container to show
 * before reading any text, since the alert is filled in after launch.
 */
package com.NortaNix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home's card list, its social links and the Campus Alerts card. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The cards Home lists, by layout name, top to bottom. */
    static List<String> cards(Activity activity) {
        // Each adapter view type is a layout resource id, so resolving it to its entry name gives
        // readable card names. A missing list view or adapter here throws NullPointerException
        // rather than failing an assertion.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.list)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            names.add(activity.getResources().getResourceEntryName(adapter.getItemViewType(position)));
        }
        return names;
    }

    @Test
    public void homeShowsTheDefaultCardsBetweenBrandingAndCustomize() throws Exception {
        // The expected list fixes branding first and customize last, with the preset cards between
        // them. Any change to the default preset or its order must be mirrored here.
        Activity home = HomeApp.launch().get();

        assertEquals(Arrays.asList("widget_branding", "widget_alerts", "widget_quick_links",
                "widget_student_schedule", "widget_weather", "widget_upcoming_dates", "widget_to_do",
                "widget_numbers", "widget_recent_games", "widget_customize_home"), cards(home));
    }

    @Test
    public void savedCardFileWinsOverThePreset() throws Exception {
        // The file goes into the app's private files before launch so Home finds it on start.
        // MODE_PRIVATE replaces anything already there.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("widgets_custom", Context.MODE_PRIVATE)) {
            // widget_traffic: a card this version does not have
            out.write("' my cards\nwidget_weather:true\nwidget_numbers:false\nwidget_traffic:true\nwidget_to_do\n".getBytes());
        }

        Activity home = HomeApp.launch().get();

        // Traced from the file: the quoted first line adds no card, weather:true is kept,
        // numbers:false is dropped, the unknown traffic card is dropped, and to_do with no flag is
        // kept. Branding, alerts and customize still frame the saved cards.
        assertEquals(Arrays.asList("widget_branding", "widget_alerts", "widget_weather", "widget_to_do",
                "widget_customize_home"), cards(home));
    }

    @Test
    public void menuOpensTheSocialPages() throws Exception {
        Activity home = HomeApp.launch().get();

        // Each click must report the item as handled. getNextStartedActivity takes intents off a
        // queue in order, so each check reads the intent its own click started.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_facebook));
        assertEquals("fb://profile/100000000000", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_instagram));
        Intent instagram = shadowOf(home).getNextStartedActivity();
        assertEquals("https://www.instagram.com/_u/exampleuniversity", instagram.getDataString());
        // Setting a package pins this intent to one app rather than to any handler of the URL.
        assertEquals("com.instagram.android", instagram.getPackage());
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_twitter));
        assertEquals("twitter://user?screen_name=ExampleUniversity", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_youtube));
        Intent youtube = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("https://www.youtube.com/user/exampleuniversitynews", youtube.getDataString());
    }

    @Test
    public void alertCardShowsTheCurrentAlertAndOpensItsText() throws Exception {
        Activity home = HomeApp.launch().get();
        View card = HomeApp.card(home, R.layout.widget_alerts);
        TextView title = card.findViewById(R.id.alert_title);
        View description = card.findViewById(R.id.alert_desc);

        // The container turns visible only once the alert has loaded, so the text checks below
        // wait on it.
        HomeApp.waitFor("the alert", () -> card.findViewById(R.id.alerts_container).getVisibility() == View.VISIBLE);
        assertEquals("Weather Advisory: Campus Closing at 3 PM", title.getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.alert_date)).getText().length() > 0);
        assertEquals(View.GONE, description.getVisibility());

        // Each tap on the title toggles the description, so the second tap returns it to GONE.
        title.performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        assertTrue(((TextView) description).getText().toString().startsWith("Because of icy roads"));
        title.performClick();
        assertEquals(View.GONE, description.getVisibility());
    }
}

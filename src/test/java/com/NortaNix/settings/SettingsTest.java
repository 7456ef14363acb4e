/*
 * Drives the running app from its drawer into Settings, picks options in the single-choice dialogs
 * each row opens, and checks both the rows' shown summaries and the shared preferences that other
 * screens read. openSettings is the common entry and returns the settings list that the AppScreens
 * helpers search and tap. The second test follows the Credits row into a newly started activity,
 * scrolls its list and toggles one card's picture.
 */
package com.NortaNix.settings;

import static com.NortaNix.settings.AppScreens.choose;
import static com.NortaNix.settings.AppScreens.drawerRow;
import static com.NortaNix.settings.AppScreens.row;
import static com.NortaNix.settings.AppScreens.tapRow;
import static com.NortaNix.settings.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.AppHost;
import com.NortaNix.FragmentActivity;
import com.NortaNix.MainActivity;
import com.NortaNix.MapSettingsActivity;
import com.NortaNix.R;
import com.NortaNix.mail.Mail;
import com.NortaNix.widgets.WeatherWidgetHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Settings and Credits, opened from the drawer of the running app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Opens Settings through the drawer and asserts both the current content and the action bar
     * title, so a drawer tap that landed on another row fails here rather than later in a row
     * search; the returned list is main's R.id.recycler, which is the settings list only after
     * that switch.
     */
    static RecyclerView openSettings(Activity main) {
        drawerRow(main, R.string.settings);
        assertTrue(((MainActivity) main).getCurrentContent() instanceof SettingsFragment);
        assertEquals("Settings", ((MainActivity) main).getSupportActionBar().getTitle().toString());
        return main.findViewById(R.id.recycler);
    }

    @Test
    public void eachRowChangesTheSettingItsScreenFollows() throws Exception {
        Activity main = AppHost.launch(null);
        // The default shared preferences are read back after the dialogs to see what each choice
        // stored.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(main);
        RecyclerView settings = openSettings(main);

        // Each tapRow must come right before its choose, because choose acts on the latest dialog
        // shown.
        tapRow(settings, "Weather units");
        choose(WeatherWidgetHolder.CELSIUS);
        tapRow(settings, "Upcoming Dates calendar");
        choose(3);
        tapRow(settings, "Today's Schedule shows");
        choose(1);
        tapRow(settings, "Mail inbox");
        choose(1);
        // The summaries of the four rows now show the labels of the chosen options.
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList(
                "Celsius", "Athletics", "All of today's classes", "Faculty and staff (Outlook Web App)")));
        // what the Upcoming Dates and Today's Schedule cards read
        assertEquals(3, sp.getInt("calendarFeedPref", 0));
        // The stored value is the option's index itself: choose(1) stores schedulePref 1, and
        // choose(3) earlier stored calendarFeedPref 3.
        assertEquals(1, sp.getInt("schedulePref", 0));

        // the weather card on Home now reads in Celsius
        drawerRow(main, R.string.home);
        // The weather text is checked through waitFor rather than once, and only as a substring,
        // so the temperature itself is not checked.
        waitFor(() -> AppHost.texts(main).stream().anyMatch(t -> t.contains("°C on Campus")), "°C on the weather card");

        // and the mail screen opens the faculty inbox
        ((MainActivity) main).switchContent(new Mail());
        // Idling the main looper lets the content switch finish, so the WebView exists and has
        // loaded before its last URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        // This is the address opened for the inbox option picked with choose(1) on the Mail inbox
        // row.
        assertEquals("https://owa.campus.example/owa/auth/logon.aspx",
                shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());

        // coming back, the rows show the stored choices
        settings = openSettings(main);
        // The reopened list rebuilds its summaries from the stored choices.
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("Celsius", "Athletics")));
        // Map settings starts a separate activity; only the started intent's target class is
        // checked, and that activity is not run.
        tapRow(settings, "Map settings");
        assertEquals(MapSettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creditsRowOpensTheCreditsWhoseCardsTogglePictures() throws Exception {
        // The Credits row starts FragmentActivity with an extra naming the credits page, which
        // AppHost.start then runs.
        Activity main = AppHost.launch(null);
        tapRow(openSettings(main), "Credits");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentActivity.TARGET_CREDITS_PAGE, intent.getStringExtra(FragmentActivity.EXTRA_TARGET_FRAGMENT));
        Activity credits = AppHost.start(intent);
        assertEquals("Credits", credits.getTitle().toString());
        assertTrue(AppHost.texts(credits).containsAll(Arrays.asList("About", "Developers", "Avery Stone", "iOS Developer")));

        RecyclerView list = credits.findViewById(R.id.recycler);
        // Scrolling to the last item and idling binds the rows near the end, so the text starting
        // with Apache is among the shown texts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.texts(credits).stream().anyMatch(t -> t.startsWith("Apache")));

        // a developer's card shows the second picture when tapped, the first when tapped again
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // After scrolling back to the top, position 3 is bound; findViewHolderForAdapterPosition
        // returns null for an unbound row.
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(3);
        ImageView picture = card.itemView.findViewById(R.id.picture);
        // getCreatedFromResId tells which drawable resource the picture holds; each click swaps it
        // at once, with no idling needed.
        assertEquals(R.drawable.kate, shadowOf(picture.getDrawable()).getCreatedFromResId());
        card.itemView.performClick();
        assertEquals(R.drawable.kate2, shadowOf(picture.getDrawable()).getCreatedFromResId());
        card.itemView.performClick();
        assertEquals(R.drawable.kate, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}

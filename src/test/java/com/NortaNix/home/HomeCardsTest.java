/*
 * Tests the Home cards that load data or start other apps. Each test launches Home through
 * HomeApp, scrolls to a card by its layout and, for cards that fill in the background, waits on a
 * loading view or a child count before comparing texts. Preferences are written straight to the
 * default SharedPreferences, and HomeApp.returnTo brings Home back to the front so the cards read
 * them again. Expected dates are computed from today by day, since the loaded data is dated
 * relative to today. The default ProxySelector is saved when the instance is built and put back
 * after every test.
 */
package com.NortaNix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.AppHost;
import com.NortaNix.R;
import com.NortaNix.util.ChangedAnswer;
import com.NortaNix.widgets.WeatherWidgetHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ProxySelector;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The Home cards that read the campus servers or open other apps: Quick Links, Campus
 * Weather, Campus Numbers, Upcoming Dates and Recent Game.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {
    /**
     * Captured when the test instance is built, before any test changes it, so restoreNetwork can
     * put it back.
     */
    private final ProxySelector network = ProxySelector.getDefault();

    @After
    public void restoreNetwork() {
        ProxySelector.setDefault(network);
    }

    private static void setPreference(String key, int value) {
        // commit writes synchronously, so the value is in place before Home is launched or
        // resumed.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(key, value).commit();
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** The texts of a card's rows, each row's texts joined by " | ". */
    private static List<String> rows(ViewGroup list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                // The separator goes only before the second and later texts, giving rows such as
                // "University Police | 555-010-0001".
                row.append(row.length() == 0 ? "" : " | ").append(text(list.getChildAt(i), id));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private static String day(int daysFromToday, String pattern) {
        Calendar day = Calendar.getInstance();
        // Adding with DAY_OF_YEAR rolls over month and year ends.
        day.add(Calendar.DAY_OF_YEAR, daysFromToday);
        // Locale.US keeps month names in English whatever the default locale is.
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    /** Taps the quick link with the label and returns what it started. */
    private static Intent tapQuickLink(Activity home, String label) {
        RecyclerView links = HomeApp.card(home, R.layout.widget_quick_links).findViewById(R.id.recycler);
        for (int position = 0; position < links.getAdapter().getItemCount(); position++) {
            // Each link is scrolled into view through HomeApp.item before its label is read.
            View link = HomeApp.item(links, position);
            if (text(link, R.id.label).equals(label)) {
                link.performClick();
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no quick link " + label);
    }

    @Test
    public void quickLinksOpenTheSitesAndCustoms() throws Exception {
        Activity home = HomeApp.launch().get();

        Intent d2l = tapQuickLink(home, "D2L");
        assertEquals(Intent.ACTION_VIEW, d2l.getAction());
        assertEquals("https://elearn.university.example/d2l/lp/auth/saml/login", d2l.getDataString());
        Intent customs = tapQuickLink(home, "CUSTOMS");
        // CUSTOMS opens the app's own FragmentActivity aimed at Customs, not a browser.
        assertEquals("com.NortaNix.FragmentActivity", customs.getComponent().getClassName());
        assertEquals("Customs", customs.getStringExtra("FragmentActivity.target"));
    }

    @Test
    public void mailLinkFollowsTheInboxSetting() throws Exception {
        ActivityController<? extends Activity> home = HomeApp.launch();
        assertEquals("https://portal.office.com", tapQuickLink(home.get(), "Mail").getDataString());

        // Setting mailInboxPref to 1 changes where the Mail link goes once Home is resumed.
        setPreference("mailInboxPref", 1);
        HomeApp.returnTo(home);
        assertEquals("https://owa.university.example/owa/auth/logon.aspx", tapQuickLink(home.get(), "Mail").getDataString());
    }

    @Test
    public void weatherCardShowsCampusWeather() throws Exception {
        Activity home = HomeApp.launch().get();
        View card = HomeApp.card(home, R.layout.widget_weather);

        // The loading wheel stops being VISIBLE when the load ends, whether or not it succeeded.
        HomeApp.waitFor("the weather", () -> card.findViewById(R.id.loading_wheel).getVisibility() != View.VISIBLE);
        assertEquals("75°F on Campus", text(card, R.id.cur_temp));
        assertEquals("Partly cloudy until this evening.", text(card, R.id.forecast_string));
        assertEquals(Arrays.asList("82°", "58°", "7mph", "29%"), Arrays.asList(text(card, R.id.high_temp),
                text(card, R.id.low_temp), text(card, R.id.wind_string), text(card, R.id.rain_chance_string)));
        // Only the start is compared, because the update time follows the date and varies.
        assertTrue(text(card, R.id.info).startsWith("Weather from the campus weather feed\nLast updated: "
                + day(0, "MM/d/yyyy")));
    }

    @Test
    public void weatherInCelsiusIsRounded() throws Exception {
        setPreference("weatherTempUnits", WeatherWidgetHolder.CELSIUS);
        Activity home = HomeApp.launch().get();
        View card = HomeApp.card(home, R.layout.widget_weather);

        HomeApp.waitFor("the weather", () -> card.findViewById(R.id.loading_wheel).getVisibility() != View.VISIBLE);
        // 75 F is 23.9 C, 82 F 27.8 C, 58 F 14.4 C
        assertEquals("24°C on Campus", text(card, R.id.cur_temp));
        // High and low round the same way, 27.8 to 28 and 14.4 to 14, and show no unit letter.
        assertEquals("28°", text(card, R.id.high_temp));
        assertEquals("14°", text(card, R.id.low_temp));
    }

    @Test
    public void numbersCardDialsAfterConfirming() throws Exception {
        Activity home = HomeApp.launch().get();
        ViewGroup numbers = HomeApp.card(home, R.layout.widget_numbers).findViewById(R.id.content_wrapper);

        assertEquals(Arrays.asList("University Police | 555-010-0001", "Disability & Access Center | 555-010-0002",
                "ITD Help Desk | 555-010-0003", "Student Services | 555-010-0004"),
                rows(numbers, R.id.contact_name, R.id.contact_number));
        // Child 2 is ITD Help Desk; its phone icon asks first and dials only after OK is pressed.
        numbers.getChildAt(2).findViewById(R.id.image_phone).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Call ITD Help Desk?", ((TextView) confirm.findViewById(R.id.text)).getText().toString());
        confirm.findViewById(R.id.Ok).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-010-0003", dial.getDataString());
    }

    @Test
    public void upcomingDatesCardListsTheNextFourEvents() throws Exception {
        Activity home = HomeApp.launch().get();
        View card = HomeApp.card(home, R.layout.widget_upcoming_dates);
        ViewGroup dates = card.findViewById(R.id.upcoming_dates_list);

        HomeApp.waitFor("the dates", () -> dates.getChildCount() > 0);
        String format = "MMMM d, yyyy";
        // Four events, 1, 3, 5 and 8 days ahead, each dated in the card's "MMMM d, yyyy" form.
        assertEquals(Arrays.asList(day(1, format) + " | Winter Choir Concert", day(3, format) + " | Study Break Pancake Night",
                day(5, format) + " | C++ Coding Workshop", day(8, format) + " | Movie Night: Classic Comedies"),
                rows(dates, R.id.date, R.id.desc));
    }

    @Test
    public void feedSettingChoosesTheCalendarAndAnEmptyOneSaysSo() throws Exception {
        ActivityController<? extends Activity> home = HomeApp.launch();
        View card = HomeApp.card(home.get(), R.layout.widget_upcoming_dates);
        ViewGroup dates = card.findViewById(R.id.upcoming_dates_list);
        HomeApp.waitFor("the dates", () -> dates.getChildCount() == 4);

        // Student Dates/Deadlines: only what is still to come
        setPreference("calendarFeedPref", 1);
        HomeApp.returnTo(home);
        // Waiting for exactly 2 also shows that the four earlier rows were replaced, not appended
        // to.
        HomeApp.waitFor("the deadlines", () -> dates.getChildCount() == 2);
        assertEquals(Arrays.asList("Last Day to Drop Fall Classes", "Commencement"), rows(dates, R.id.desc));

        // Agriculture: nothing on the calendar
        setPreference("calendarFeedPref", 5);
        HomeApp.returnTo(home);
        // Calendar 5 yields no events, so the default message becomes visible and no rows remain.
        HomeApp.waitFor("the empty calendar", () -> card.findViewById(R.id.default_message).getVisibility() == View.VISIBLE);
        assertEquals(0, dates.getChildCount());
        assertEquals("No upcoming dates.", text(card, R.id.default_message));
    }

    @Test
    public void recentGameCardShowsTheLastResult() throws Exception {
        ActivityController<? extends Activity> controller = HomeApp.launch();
        Activity home = controller.get();
        View card = HomeApp.card(home, R.layout.widget_recent_games);

        HomeApp.waitFor("the game", () -> card.findViewById(R.id.recent_games_container).getVisibility() == View.VISIBLE);
        ViewGroup games = card.findViewById(R.id.recent_games_content);
        assertEquals(View.GONE, games.findViewById(R.id.no_recent_games).getVisibility());
        // The card's content holds two children, and the game row is child 1.
        assertEquals(2, games.getChildCount());
        View game = games.getChildAt(1);
        assertEquals("Women's Basketball vs Lakeside State", text(game, R.id.title));
        // The score and the W/L letter are on two lines.
        assertEquals("71 - 58\nW", text(game, R.id.result));
        assertEquals("Campus, Tenn.", text(game, R.id.location));
        Spanned date = (Spanned) ((TextView) game.findViewById(R.id.date)).getText();
        assertEquals(day(-2, "MMM d, yyyy"), date.toString());
        // Exactly one StyleSpan is set on the date text.
        assertEquals(1, date.getSpans(0, date.length(), StyleSpan.class).length);

        // back on Home the card shows the game once
        HomeApp.returnTo(controller);
        // Still two children after Home resumes, so reloading does not add a second game row.
        assertEquals(2, ((ViewGroup) HomeApp.card(home, R.layout.widget_recent_games).findViewById(R.id.recent_games_content)).getChildCount());
    }

    @Test
    public void beforeTheFirstResultTheGameCardSaysThereIsNone() throws Exception {
        // The block runs while ChangedAnswer.during holds this answer for the scores path: a
        // single Football game three days ahead, with no result yet.
        ChangedAnswer.during("/services/scores.aspx", "<scores><game><sport>Football</sport><date>"
                + day(3, "M/d/yyyy hh:mm:ss a") + "</date><opponent>Lakeside State</opponent></game></scores>", () -> {
            Activity home = HomeApp.launch().get();
            View card = HomeApp.card(home, R.layout.widget_recent_games);

            HomeApp.waitFor("the games", () -> card.findViewById(R.id.recent_games_container).getVisibility() == View.VISIBLE);
            ViewGroup games = card.findViewById(R.id.recent_games_content);
            // One child only, the no-recent-games message, since the only game is still in the
            // future.
            assertEquals(1, games.getChildCount());
            assertEquals("No recent games.", text(games, R.id.no_recent_games));
        });
    }

    @Test
    public void withNoServerTheCardsShowNoStaleData() throws Exception {
        // restoreNetwork resets the default ProxySelector after this test, even if it fails.
        AppHost.withoutNetwork(this::cardsWithoutServer);
    }

    private void cardsWithoutServer() throws Exception {
        Activity home = HomeApp.launch().get();

        View weather = HomeApp.card(home, R.layout.widget_weather);
        HomeApp.waitFor("the weather", () -> weather.findViewById(R.id.loading_wheel).getVisibility() != View.VISIBLE);
        // Dashes and an error line appear instead of values left from an earlier load.
        assertEquals("--°F on Campus", text(weather, R.id.cur_temp));
        assertEquals("Unable to load weather data currently.", text(weather, R.id.forecast_string));
        View dates = HomeApp.card(home, R.layout.widget_upcoming_dates);
        HomeApp.waitFor("the dates", () -> dates.findViewById(R.id.default_message).getVisibility() == View.VISIBLE);
        // With nothing loaded, Recent Game hides its container and the alerts card hides itself
        // entirely.
        assertEquals(View.GONE, HomeApp.card(home, R.layout.widget_recent_games).findViewById(R.id.recent_games_container).getVisibility());
        assertEquals(View.GONE, HomeApp.card(home, R.layout.widget_alerts).getVisibility());
    }
}

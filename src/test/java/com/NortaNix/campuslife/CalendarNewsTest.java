/*
 * Robolectric tests of the calendar feed and the news feed, each of which opens an item in
 * EventActivity. The calendar tests cover the default category, switching categories, an empty
 * category's toast and the exam schedule menu. The news tests check that the drawer row loads the
 * web site and that the News fragment, set with switchContent, lists stories. The last two tests
 * use HangingNetwork to hold a fetch while the category changes, the activity pauses or a refresh
 * runs, and expect the final choice or the tapped story to win.
 */
package com.NortaNix.campuslife;

import static com.NortaNix.campuslife.CampusLifeHost.idle;
import static com.NortaNix.campuslife.CampusLifeHost.openRow;
import static com.NortaNix.campuslife.CampusLifeHost.tap;
import static com.NortaNix.campuslife.CampusLifeHost.touch;
import static com.NortaNix.campuslife.CampusLifeHost.waitForText;
import static com.NortaNix.campuslife.CampusLifeHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NortaNix.AppHost;
import com.NortaNix.EventActivity;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.campuslife.CampusLifeHost.HangingNetwork;
import com.NortaNix.events.News;
import com.NortaNix.settings.AppScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The calendar feed and the news, each opening an event or story in EventActivity. */
@RunWith(RobolectricTestRunner.class)
public class CalendarNewsTest {
    /**
     * Event dates are relative to today, so the expected date text is built the same way, in "MMMM
     * d, yyyy" form.
     */
    private static String inDays(int days) {
        return CampusLifeHost.inDays(days, "MMMM d, yyyy");
    }

    @Test
    public void calendarEventOpensInEventActivity() throws Exception {
        MainActivity main = openRow(R.string.calendar);
        List<String> texts = waitForText(main, "Winter Choir Concert");
        // The default feed lists its category heading and its own events; the titles checked as
        // absent are not part of it.
        assertTrue(texts.containsAll(Arrays.asList("Categories", "Student Activities/Events", "C++ Coding Workshop")));
        assertFalse(texts.contains("Last Day to Drop Fall Classes"));
        assertFalse(texts.contains("Fall Craft Fair"));

        tap(main, "Winter Choir Concert");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent carries the event page address under this extra, and EventActivity is started
        // from it.
        assertEquals("https://events.example/calendar/winter-choir-concert", intent.getStringExtra("com.NortaNix.EventLink"));
        Activity event = AppHost.start(intent);
        assertTrue(event instanceof EventActivity);
        // Texts 1 to 3 are the title, the date and the body. The body keeps two line breaks after
        // each paragraph.
        assertEquals(Arrays.asList("Winter Choir Concert", inDays(1),
                "The University Choir sings seasonal music.\n\nFree for students; 50% off for guests.\n\n"),
                AppHost.texts(event).subList(1, 4));
    }

    @Test
    public void categoriesChangeTheFeedAndAnEmptyOneSaysSo() throws Exception {
        MainActivity main = openRow(R.string.calendar);
        waitForText(main, "Winter Choir Concert");
        Spinner categories = main.findViewById(R.id.category_spinner);

        categories.setSelection(1);
        // Category 1 swaps in its own events and drops the default feed's.
        List<String> texts = waitForText(main, "Last Day to Drop Fall Classes");
        assertTrue(texts.contains("Commencement"));
        assertFalse(texts.contains("Winter Choir Concert"));

        categories.setSelection(5);
        // Category 5 gets an empty answer, which the app reports with a toast.
        waitUntil("the empty feed's toast",
                () -> "Unable to retrieve feed at this time".equals(ShadowToast.getTextOfLatestToast()));
        // The previous category's events are cleared rather than left on screen under the new
        // choice.
        assertFalse(AppHost.texts(main).contains("Commencement"));

        // The exam schedule items start a plain view intent for a web page.
        shadowOf(main).clickMenuItem(R.id.action_spring_schedule);
        Intent exams = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, exams.getAction());
        assertEquals("http://campus.example/registration/spring-exams.php", exams.getDataString());
    }

    @Test
    public void theToolbarMenuOffersTheExamSchedules() throws Exception {
        MainActivity main = openRow(R.string.calendar);
        // The drawer is closed and idle runs, so the toolbar shows the calendar's menu items.
        AppScreens.closeDrawer(main);
        CampusLifeHost.idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.app_toolbar)).getMenu();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i).getTitle().toString());
        }
        // The menu holds exactly the three exam schedules, in this order.
        assertEquals(Arrays.asList(main.getString(R.string.calendar_fall_exams),
                main.getString(R.string.calendar_spring_exams), main.getString(R.string.calendar_summer_exams)), items);
    }

    @Test
    public void newsRowIsTheWebSiteAndTheFeedOpensStories() throws Exception {
        MainActivity main = openRow(R.string.news);
        WebView site = main.findViewById(R.id.webview);
        // The News row itself only loads the news site in a WebView; the story feed is reached
        // through switchContent.
        assertEquals("https://mtsunews.com/", shadowOf(site).getLastLoadedUrl());

        main.switchContent(new News());
        CampusLifeHost.idle();
        List<String> texts = waitForText(main, "Robotics Team Wins Regional Title");
        assertTrue(texts.containsAll(Arrays.asList("Library Extends Hours for Finals", inDays(-3))));

        // The third row in the recycler is the story opened below.
        touch(main.findViewById(R.id.recycler), 2);
        Activity story = AppHost.start(shadowOf(main).getNextStartedActivity());
        assertEquals(Arrays.asList("Bookstore Holiday Sale", inDays(-3), "Save 50% on campus apparel through Friday.\n\n"),
                AppHost.texts(story).subList(1, 4));
    }

    @Test
    public void aCategoryChosenOrAPauseWhileTheFeedLoadsEndsWithTheChosenFeed() throws Exception {
        ActivityController<? extends Activity> app = AppHost.launchController(null);
        MainActivity main = openRow((MainActivity) app.get(), R.string.calendar);
        waitForText(main, "Winter Choir Concert");
        Spinner categories = main.findViewById(R.id.category_spinner);

        // another category is chosen while the first choice's feed is on its way
        try (HangingNetwork network = new HangingNetwork()) {
            // The request for category 1's feed is held until the block closes, so category 2 is
            // chosen while it is still pending.
            categories.setSelection(1);
            network.waitForRequest("mixin=8490");
            categories.setSelection(2);
            idle();
        }
        // Once the held answer is released, the feed must show category 2's events, not category
        // 1's.
        waitForText(main, "Winter Choir Concert");

        // the screen is left and taken up again while a feed is on its way
        try (HangingNetwork network = new HangingNetwork()) {
            categories.setSelection(1);
            network.waitForRequest("mixin=8490");
            // Pausing and resuming while category 1's request hangs must still end with that
            // category's feed.
            app.pause().resume();
            idle();
        }
        waitForText(main, "Last Day to Drop Fall Classes");
    }

    @Test
    public void newsLoadsAfterAPauseAndATapDuringARefreshOpensTheStoryTapped() throws Exception {
        ActivityController<? extends Activity> app = AppHost.launchController(null);
        MainActivity main = openRow((MainActivity) app.get(), R.string.news);

        // the screen is left and taken up again while the first fetch is on its way
        try (HangingNetwork network = new HangingNetwork()) {
            // The News fragment's first fetch is held while the activity pauses and resumes, and
            // the feed must still load afterwards.
            main.switchContent(new News());
            idle();
            app.pause().resume();
            idle();
        }
        waitForText(main, "Robotics Team Wins Regional Title");

        // a story is tapped while a pull to refresh fetches the feed again
        try (HangingNetwork network = new HangingNetwork()) {
            // The listener is read from a private field by reflection, so a refresh can start
            // without a swipe gesture.
            SwipeRefreshLayout.OnRefreshListener pull =
                    ReflectionHelpers.getField(main.findViewById(R.id.swipe_layout), "mListener");
            pull.onRefresh();
            // The tap lands while the refresh request is held, and the story started must be the
            // one tapped.
            touch(main.findViewById(R.id.recycler), 2);
        }
        Activity story = AppHost.start(shadowOf(main).getNextStartedActivity());
        assertEquals("Bookstore Holiday Sale", AppHost.texts(story).get(1));
    }
}

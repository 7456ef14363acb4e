/*
 * Drives the course screens through their UI as a user would, under Robolectric: each test
 * launches the app, opens Course Lookup from the drawer, and then works its Lookup, Planner or
 * Favorites tab. Subjects are picked in the spinner, and the test waits until the recycler shows
 * an expected course, because data arrives asynchronously. Taps that open a screen only record an
 * intent, which the test takes with getNextStartedActivity and brings up with AppHost.start.
 * Planner results are fed back by hand with receiveResult. The favorites file in app storage is
 * state shared between screens, so tests check its presence as well as what is shown.
 */
package com.NortaNix.academics;

import static com.NortaNix.academics.AcademicsHost.content;
import static com.NortaNix.academics.AcademicsHost.idle;
import static com.NortaNix.academics.AcademicsHost.openDrawerRow;
import static com.NortaNix.academics.AcademicsHost.page;
import static com.NortaNix.academics.AcademicsHost.tap;
import static com.NortaNix.academics.AcademicsHost.texts;
import static com.NortaNix.academics.AcademicsHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.NortaNix.AppHost;
import com.NortaNix.FragmentActivity;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.SectionActivity;
import com.NortaNix.courses.CourseFavorites;
import com.NortaNix.courses.CourseLookup;
import com.NortaNix.courses.CourseMain;
import com.NortaNix.courses.CoursePlanner;
import com.NortaNix.courses.util.Course;
import com.NortaNix.courses.util.CourseHandler;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Course Lookup, Favorites and the Planner against the stand-in services. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    /**
     * The assertion makes a wrong drawer row fail here, not later inside page(content(...)).
     */
    private static MainActivity openCourseLookup() throws Exception {
        MainActivity activity = AcademicsHost.launch();
        openDrawerRow(activity, R.string.course_lookup);
        assertTrue(content(activity) instanceof CourseMain);
        return activity;
    }

    /**
     * Every list screen here keeps its rows in a RecyclerView with id recycler; the fragment must
     * already have a view.
     */
    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler);
    }

    /** Picks a subject in a lookup screen and waits for its courses. */
    private static RecyclerView lookUp(View lookup, String subject, String firstCourse) throws Exception {
        // The spinner fills asynchronously, so its count must be above zero before the scan. The
        // loop never breaks, so the last matching entry wins; if there is no match, nothing is
        // selected.
        Spinner subjects = lookup.findViewById(R.id.subject_spinner);
        waitFor("the subjects", () -> subjects.getCount() > 0);
        for (int i = 0; i < subjects.getCount(); i++) {
            if (subjects.getItemAtPosition(i).equals(subject)) {
                subjects.setSelection(i);
            }
        }
        RecyclerView courses = lookup.findViewById(R.id.recycler);
        // The wait is on a course text, not on a row count, because the list may still hold the
        // previous subject's courses (for example MATH before ENGL).
        waitFor(subject + " courses", () -> texts(courses).contains(firstCourse));
        return courses;
    }

    /** The row on screen that shows text. */
    private static View row(RecyclerView list, String text) {
        // Only attached children are searched, so a row scrolled off screen is not found; callers
        // scroll to it first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Looks up CSCI 1170 in the Lookup tab and opens its sections. */
    private static Activity openSections(MainActivity activity) throws Exception {
        RecyclerView courses = lookUp(page(content(activity), CourseLookup.class).getView(), "CSCI", "1170");
        // Each course card yields two texts, number then title, so two cards give four entries;
        // position 0 is the CSCI 1170 card.
        assertEquals(Arrays.asList("1170", "Computer Science I", "3080", "Discrete Structures"), texts(courses));
        tap(courses, 0);
        // Under Robolectric startActivity does not start anything: the intent is recorded, popped
        // here, and started by AppHost.start.
        Intent sections = shadowOf(activity).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), sections.getComponent().getClassName());
        return AppHost.start(sections);
    }

    @Test
    public void lookupShowsSectionsFavouriteAndDescription() throws Exception {
        MainActivity activity = openCourseLookup();
        Activity sections = openSections(activity);

        assertEquals("CSCI 1170 Sections", sections.getTitle().toString());
        RecyclerView list = sections.findViewById(R.id.recycler);
        // subList(0, 9) pins the first nine texts in drawn order and ignores anything the row
        // draws after them.
        assertEquals(Arrays.asList("CSCI-1170-001", "80101", "Computer Science I", "Ada Lovelace", "SCI 350",
                "MWF 08:00 AM-08:50 AM", "LEC", "Seats available", "2"), texts(list.getChildAt(0)).subList(0, 9));
        assertTrue(texts(list.getChildAt(1)).containsAll(Arrays.asList("80102", "Grace Hopper", "TR 09:40 AM-11:05 AM")));

        // After the click, the star is found again and checked through the drawable resource it
        // was created from. The saved file is the favorite's persistence.
        row(list, "80101").findViewById(R.id.favorite).performClick();
        idle();
        assertEquals(R.drawable.ic_star_blue_24dp,
                shadowOf(((ImageButton) row(list, "80101").findViewById(R.id.favorite)).getDrawable()).getCreatedFromResId());
        assertTrue(sections.getFileStreamPath("favorites").exists());

        // The info action loads the description asynchronously, so the test waits for a dialog.
        // Its message is the credits line, a blank line, then the description.
        shadowOf(sections).clickMenuItem(R.id.action_info);
        waitFor("the description", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog description = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Course Description", shadowOf(description).getTitle());
        assertEquals("Credits: 4\n\nAn introduction to problem solving and programming: data types, control "
                + "structures, functions and arrays.", shadowOf(description).getMessage());
    }

    @Test
    public void coursesGroupTheirSectionsAndMissingDetailsShowAsUnavailable() throws Exception {
        MainActivity activity = openCourseLookup();
        View lookup = page(content(activity), CourseLookup.class).getView();
        // three Calculus sections, one course card
        assertEquals(Arrays.asList("1910", "Calculus I"), texts(lookUp(lookup, "MATH", "1910")));

        // an online course: its campus under the card, no place or time, no catalog entry
        RecyclerView courses = lookUp(lookup, "ENGL", "1020");
        // The online course adds its campus text, Online, under its card, making five texts for
        // two cards.
        assertEquals(Arrays.asList("1010", "Expository Writing", "1020", "Research and Argumentative Writing", "Online"),
                texts(courses));
        // Positions count cards, not texts, so 1 is the 1020 card.
        tap(courses, 1);
        Activity sections = AppHost.start(shadowOf(activity).getNextStartedActivity());
        List<String> section = texts(sections.findViewById(R.id.recycler));
        // The missing place and time both show as N/A.
        assertEquals(Arrays.asList("ENGL-1020-W01", "80302", "Research and Argumentative Writing", "Jane Austen",
                "N/A", "N/A", "ONLN"), section.subList(0, 7));

        shadowOf(sections).clickMenuItem(R.id.action_info);
        waitFor("the description", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Unknown credits and a missing catalog entry fall back to N/A and the unavailable text.
        assertEquals("Credits: N/A\n\nCourse description unavailable",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void lookupOpensOnTheTermItIsGiven() throws Exception {
        MainActivity activity = AcademicsHost.launch();
        Bundle args = new Bundle();
        args.putInt(CourseLookup.EXTRA_SELECTED_TERM, 1);
        args.putBoolean(CourseLookup.EXTRA_CAN_SELECT_TERM, true);
        // FragmentActivity shows the fragment named in its target extra and passes it the bundle.
        // The term index 1 must then be selected in the semester spinner instead of the default.
        Activity lookup = AppHost.start(new Intent(activity, FragmentActivity.class)
                .putExtra("FragmentActivity.target", "CourseLookup").putExtra("FragmentActivity.argsBundle", args));
        // Here the lookup is a whole activity, not a tab, so its decor view is searched.
        RecyclerView courses = lookUp(lookup.getWindow().getDecorView(), "CSCI", "2170");
        assertEquals("Spring 2027", ((Spinner) lookup.findViewById(R.id.semester_spinner)).getSelectedItem());
        assertEquals(Arrays.asList("2170", "Computer Science II"), texts(courses));
    }

    /** One section of a course list as the lookup service sends it. */
    private static String section(String crn, String course, String start, String end) {
        // The days, time, building and room hold "-". The dates are passed in raw so that the
        // handler's date parsing can be exercised.
        return "<crn CRN=\"" + crn + "\"><campus>Middle Tennessee State, Main</campus><course>" + course
                + "</course><title>Special Topics</title><credit>3</credit><meetDays>-</meetDays><meetTime>-</meetTime>"
                + "<building>-</building><room>-</room><type>IND</type><instructor>Staff</instructor><startDate>" + start
                + "</startDate><endDate>" + end + "</endDate><numberEnrolled>0</numberEnrolled>"
                + "<numberAvailable>5</numberAvailable><maxEnrolled>5</maxEnrolled></crn>";
    }

    /** Whether the fragment's task in field is absent or has ended. */
    private static boolean ended(Fragment fragment, String field) {
        // The task is read from a private field by reflection. A task that was never started
        // (null) counts as ended.
        AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(fragment, field);
        return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
    }

    @Test
    public void sectionsWithoutACourseNumberOrDatesStillList() throws Exception {
        MainActivity activity = openCourseLookup();
        CourseLookup lookup = page(content(activity), CourseLookup.class);
        lookUp(lookup.getView(), "CSCI", "1170");
        // The host tells a spinner's listener of a choice twice (at once and again at layout), so
        // the lookup's own fetches are let to end before the list below is handed to it.
        waitFor("the lookup's fetches", () -> ended(lookup, "subjectDataTask") && ended(lookup, "courseDataTask"));

        // a section without a course ("-" there), dates left empty, months not in capitals
        LinkedHashMap<String, ArrayList<Course>> courses = new CourseHandler().getCoursesList(new BufferedReader(
                new StringReader("<classSchedule>" + section("80901", "-", "", "") + section("80902", "CSCI-4700-001",
                        "24-Aug-26", "11-dec-26") + "</classSchedule>")));
        // A course of "-" is keyed "N/A", and CSCI-4700-001 is keyed by its number, 4700. The
        // LinkedHashMap keeps the order in which the sections came.
        assertEquals(Arrays.asList("N/A", "4700"), new ArrayList<>(courses.keySet()));
        // An empty date stays empty. "24-Aug-26" becomes "8/24", and "11-dec-26" becomes "12/11",
        // so a lowercase month is accepted.
        assertEquals("", courses.get("N/A").get(0).getStartDate());
        assertEquals("8/24", courses.get("4700").get(0).getStartDate());
        assertEquals("12/11", courses.get("4700").get(0).getEndDate());

        // the lookup lists both, as when its course task delivers them, and opens either
        lookup.onGetCourseDataComplete(courses);
        idle();
        RecyclerView list = list(lookup);
        // The screen lists the 4700 card before N/A, the reverse of the map's order.
        assertEquals(Arrays.asList("4700", "Special Topics", "N/A", "Special Topics"), texts(list));
        // Position 1 is the N/A card, and its sections screen takes N/A for its title.
        tap(list, 1);
        Activity sections = AppHost.start(shadowOf(activity).getNextStartedActivity());
        assertEquals("N/A Sections", sections.getTitle().toString());
        assertTrue(texts(sections.findViewById(R.id.recycler)).contains("80901"));
    }

    @Test
    public void favoritesListsSavedSectionsAndForgetsThem() throws Exception {
        MainActivity activity = openCourseLookup();
        Activity sections = openSections(activity);
        RecyclerView list = sections.findViewById(R.id.recycler);
        // 80102 is the second section of CSCI 1170.
        row(list, "80102").findViewById(R.id.favorite).performClick();

        // back in the app, Course Lookup opened again shows the saved section under Favorites
        openDrawerRow(activity, R.string.home);
        openDrawerRow(activity, R.string.course_lookup);
        ((ViewPager) content(activity).getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        CourseFavorites favorites = page(content(activity), CourseFavorites.class);
        RecyclerView saved = list(favorites);
        assertEquals(1, saved.getAdapter().getItemCount());
        assertTrue(texts(saved).containsAll(Arrays.asList("CSCI-1170-002", "80102", "Grace Hopper")));

        // Removing the only saved section empties the list, shows the empty message and deletes
        // the file rather than leaving it empty.
        row(saved, "80102").findViewById(R.id.favorite).performClick();
        idle();
        assertEquals(0, saved.getAdapter().getItemCount());
        assertTrue(texts(favorites.getView()).contains("No favorites saved."));
        assertFalse(activity.getFileStreamPath("favorites").exists());
    }

    /** Adds a course to the planner through its Add courses row and the lookup it opens. */
    private static void addCourse(MainActivity activity, CoursePlanner planner, String subject, String course) throws Exception {
        // The Add courses row starts a lookup for a result. The test plays both ends: it starts
        // the lookup, taps a course, and delivers the result back itself.
        row(list(planner), "Add courses").performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("CourseLookup", request.getStringExtra("FragmentActivity.target"));
        Activity lookup = AppHost.start(request);
        // The lookup opened from the planner shows the planner's term as a label.
        assertTrue(texts(lookup.findViewById(R.id.semester_label)).contains("Fall 2026"));
        RecyclerView courses = lookUp(lookup.getWindow().getDecorView(), subject, course);
        // indexOf(course) / 2 turns a text index into a card position, because each card starts
        // with two texts. For example, "3080" at text 2 is card 1.
        tap(courses, texts(courses).indexOf(course) / 2);
        // In this mode a tapped course ends the lookup with a result instead of opening its
        // sections.
        assertTrue(lookup.isFinishing());
        shadowOf(activity).receiveResult(request, shadowOf(lookup).getResultCode(), shadowOf(lookup).getResultIntent());
        idle();
    }

    private static CoursePlanner openPlanner(MainActivity activity) throws Exception {
        ((ViewPager) content(activity).getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        CoursePlanner planner = page(content(activity), CoursePlanner.class);
        waitFor("the terms", () -> texts(list(planner)).contains("Fall 2026"));
        return planner;
    }

    @Test
    public void plannerShowsClashFreeWeeksAndOpensASection() throws Exception {
        MainActivity activity = openCourseLookup();
        CoursePlanner planner = openPlanner(activity);
        addCourse(activity, planner, "CSCI", "1170");
        addCourse(activity, planner, "MATH", "1910");
        assertTrue(texts(list(planner)).containsAll(Arrays.asList("CSCI 1170", "MATH 1910")));

        planner.getView().findViewById(R.id.fab).performClick();
        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity to take
        // next.
        waitFor("the results", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals("SchedulerResults", results.getStringExtra("FragmentActivity.target"));
        FragmentActivity weeks = (FragmentActivity) AppHost.start(results);

        // three weeks without clashes (the evening section is off the main campus)
        ViewPager pages = weeks.findViewById(R.id.scheduler_viewpager);
        // One pager page per week.
        assertEquals(3, pages.getAdapter().getCount());
        idle();
        ViewGroup calendar = weeks.findViewById(R.id.time_rows_outer_wrapper);
        List<String> blocks = texts(calendar);
        // Blocks are counted by their course label on the calendar being shown.
        assertEquals(6, blocks.stream().filter(text -> text.equals("CSCI 1170") || text.equals("MATH 1910")).count());

        // The loop keeps the last child showing CSCI 1170. If none shows it, block stays null and
        // the click below throws.
        View block = null;
        for (int i = 0; i < calendar.getChildCount(); i++) {
            if (texts(calendar.getChildAt(i)).contains("CSCI 1170")) {
                block = calendar.getChildAt(i);
            }
        }
        block.performClick();
        Intent section = shadowOf(weeks).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), section.getComponent().getClassName());
        // The extra names the section that the block belongs to, here the -001 section.
        assertEquals("CSCI-1170-001", section.getStringExtra("com.NortaNix.SectionKey"));
    }

    @Test
    public void plannerShowsItsChoicesAgainWhenTheScreenTurns() throws Exception {
        // A controller is needed for recreate, which destroys the activity and builds a new one,
        // as turning the screen does.
        ActivityController<? extends Activity> controller = AppHost.launchController(null);
        openDrawerRow((MainActivity) controller.get(), R.string.course_lookup);
        CoursePlanner planner = openPlanner((MainActivity) controller.get());
        // Scrolling to position 8 attaches the lunch-break row so row() can find it.
        list(planner).scrollToPosition(8);
        idle();
        row(list(planner), "Prefer Lunch Break?").performClick();

        controller.recreate();
        idle();
        // After recreate, controller.get() returns the new activity, and the planner is looked up
        // again in it. The checkbox is checked only if the choice was kept across recreation.
        CoursePlanner turned = page(content((MainActivity) controller.get()), CoursePlanner.class);
        list(turned).scrollToPosition(8);
        idle();
        assertTrue(((CheckBox) row(list(turned), "Prefer Lunch Break?").findViewById(R.id.value)).isChecked());
    }

    @Test
    public void plannerNeedsACourseAndReportsWhenNothingFits() throws Exception {
        MainActivity activity = openCourseLookup();
        CoursePlanner planner = openPlanner(activity);

        // With no courses the button only shows a toast, at once, so no wait is needed.
        planner.getView().findViewById(R.id.fab).performClick();
        assertEquals("Please add at least one course.", ShadowToast.getTextOfLatestToast());

        // the only sections of these two courses meet at the same time
        addCourse(activity, planner, "ENGL", "1010");
        addCourse(activity, planner, "CSCI", "3080");
        planner.getView().findViewById(R.id.fab).performClick();
        // Schedule building is asynchronous, so the test waits on the toast's opening word.
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast().startsWith("Unfortunately"));
        assertEquals("Unfortunately, there are no schedules with the currently selected fields. Please try again.",
                ShadowToast.getTextOfLatestToast());
        // When nothing fits, no results screen is requested.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}

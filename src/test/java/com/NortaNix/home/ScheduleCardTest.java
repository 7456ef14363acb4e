/*
 * Robolectric tests of the schedule card on Home. saveSchedule writes the saved-schedule file
 * before launch, HomeApp brings up the card, and classes reads the card's rows back as "time |
 * title | place" strings. Days are chosen through DAY_BUTTONS by Calendar day number, and showDay
 * waits until the rows match, because the card folds away and back when the day changes. The tests
 * then check three things: the map intent a row builds, the hiding of finished classes under the
 * schedulePref preference, and removal of the schedule through a confirm dialog.
 */
package com.NortaNix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.login.LogIn;
import com.NortaNix.map.util.MapPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The Today's Schedule card: the saved schedule by day, mapped from the Buildings table. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleCardTest {
    /**
     * This array is indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for
     * Saturday, so slot 0 is filler. For example, Calendar.MONDAY, which is 2, picks mondayButton.
     */
    private static final int[] DAY_BUTTONS = {0, R.id.sundayButton, R.id.mondayButton, R.id.tuesdayButton,
            R.id.wednesdayButton, R.id.thursdayButton, R.id.fridayButton, R.id.saturdayButton};

    /** Saves a schedule as My Classes does: title|building room|days|time|dates a line. */
    private static void saveSchedule(String... lines) throws Exception {
        // Each call replaces the whole file, since MODE_PRIVATE does not append.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("saved_schedule", Context.MODE_PRIVATE)) {
            for (String line : lines) {
                // The same term range is appended to every line, so callers pass only the first
                // four fields.
                out.write((line + "|01/20/2027-05/05/2027\n").getBytes());
            }
        }
    }

    /** The classes the card lists: time | title | place. */
    private static List<String> classes(View card) {
        // Only rows currently laid out as children are read; the schedules here are a few classes
        // long.
        ViewGroup list = card.findViewById(R.id.recycler);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.schedule_event_time)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.section_title)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.location)).getText());
        }
        return rows;
    }

    /** Taps a day's button and waits for the card to fold away and come back with that day. */
    private static void showDay(View card, int day, List<String> expected) throws Exception {
        card.findViewById(DAY_BUTTONS[day]).performClick();
        // Comparing the whole list, rather than a count, keeps the wait going until the chosen
        // day's rows have replaced the previous ones.
        HomeApp.waitFor("the day's classes " + expected, () -> classes(card).equals(expected));
    }

    @Test
    public void scheduleCardListsADaysClassesAndMapsThem() throws Exception {
        // The classes meet M W F, M W and T R. Monday and Wednesday therefore each list the first
        // two classes in time order, and neither lists the third.
        saveSchedule("CSCI 1170-001 Computer Science I|SCI 1006|M W F|9:10 AM - 10:05 AM",
                "MATH 1910-003 Calculus I|BAS 2001|M W|1:00 PM - 2:25 PM",
                "ENGL 1010-010 Expository Writing|PAC 101|T R|11:20 AM - 12:45 PM");
        Activity home = HomeApp.launch().get();
        View card = HomeApp.card(home, R.layout.widget_student_schedule);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Monday and Wednesday hold the same two classes, so either day gives the expected list.
        // Wednesday is used only when today is Monday, so the tapped day is never today.
        int day = today == Calendar.MONDAY ? Calendar.WEDNESDAY : Calendar.MONDAY;

        showDay(card, day, Arrays.asList("9:10 AM - 10:05 AM | CSCI 1170-001 Computer Science I | SCI 1006",
                "1:00 PM - 2:25 PM | MATH 1910-003 Calculus I | BAS 2001"));

        ((ViewGroup) card.findViewById(R.id.recycler)).getChildAt(1).findViewById(R.id.mapit_button).performClick();
        // Row 1 is the calculus class, so the map intent must carry BAS as the building and the
        // course title as the point's title.
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals("Map", map.getStringExtra("FragmentActivity.target"));
        Bundle args = map.getBundleExtra("FragmentActivity.argsBundle");
        // The bundle needs a class loader that knows MapPoint before its parcelables can be read
        // back.
        args.setClassLoader(MapPoint.class.getClassLoader());
        MapPoint point = (MapPoint) args.getParcelableArray("com.NortaNix.map.points")[0];
        assertEquals("BAS", point.getBuildingAbbrev());
        assertEquals("MATH 1910-003 Calculus I", point.getTitle());
        assertEquals("Schedule, Home", args.getString("com.NortaNix.map.source"));
    }

    @Test
    public void todayHidesFinishedClassesUnlessAllAreAskedFor() throws Exception {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_WEEK);
        // the schedule has no Sunday letter, and the 12 o'clock hour after midnight reads as noon
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // 62 minutes is 1:02 AM, so two minutes earlier is still past the 12 o'clock hour. 23 * 60
        // + 57 is 11:57 PM, so two minutes later is still before midnight.
        assumeTrue(today != Calendar.SUNDAY && minute >= 62 && minute < 23 * 60 + 57);
        // The string is indexed by day number minus one, so Monday (2) gives M, Thursday (5) gives
        // R and Saturday (7) gives S. The dash fills the Sunday slot that the assumption rules
        // out.
        String letter = "-MTWRFS".substring(today - 1, today);
        SimpleDateFormat time = new SimpleDateFormat("h:mm a", Locale.US);
        Calendar earlier = (Calendar) now.clone();
        earlier.add(Calendar.MINUTE, -2);
        Calendar later = (Calendar) now.clone();
        later.add(Calendar.MINUTE, 2);
        // Each class starts and ends on the same minute, so the finished class ended two minutes
        // ago and the upcoming ones have not begun.
        String finished = time.format(earlier.getTime()) + " - " + time.format(earlier.getTime());
        String upcoming = time.format(later.getTime()) + " - " + time.format(later.getTime());
        saveSchedule("HIST 2010-002 Survey of History|KUC 210|" + letter + "|" + finished,
                "BIOL 1110-004 General Biology|SCI 1100|" + letter + "|" + upcoming,
                "ENGL 1010-010 Expository Writing|PAC 101|" + letter + "|" + upcoming);
        ActivityController<? extends Activity> home = HomeApp.launch();
        View card = HomeApp.card(home.get(), R.layout.widget_student_schedule);

        // Before schedulePref is set, the card lists only today's classes that are not over, so
        // only the two upcoming ones show.
        assertEquals(Arrays.asList(upcoming + " | BIOL 1110-004 General Biology | SCI 1100",
                upcoming + " | ENGL 1010-010 Expository Writing | PAC 101"), classes(card));
        // a building the Buildings table does not know cannot be mapped
        ((ViewGroup) card.findViewById(R.id.recycler)).getChildAt(1).findViewById(R.id.mapit_button).performClick();
        assertEquals("Unable to map course", ShadowToast.getTextOfLatestToast());

        // commit writes the preference synchronously, so it is in place before Home comes back. A
        // value of 1 makes the card list the finished class as well.
        PreferenceManager.getDefaultSharedPreferences(home.get()).edit().putInt("schedulePref", 1).commit();
        HomeApp.returnTo(home);
        // The card is looked up again after returning, because the card's views may have been
        // rebuilt. The finished class comes first, having the earliest time.
        View shown = HomeApp.card(home.get(), R.layout.widget_student_schedule);
        assertEquals(3, classes(shown).size());
        assertEquals(finished + " | HIST 2010-002 Survey of History | KUC 210", classes(shown).get(0));
    }

    @Test
    public void removingTheScheduleLeavesALinkToMyClasses() throws Exception {
        // The class meets Monday through Saturday, so on those days the card has content whatever
        // the date.
        saveSchedule("CSCI 1170-001 Computer Science I|SCI 1006|M T W R F S|9:10 AM - 10:05 AM");
        Activity home = HomeApp.launch().get();
        View card = HomeApp.card(home, R.layout.widget_student_schedule);

        card.findViewById(R.id.remove_schedule_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Remove your saved schedule from the home screen?",
                ((TextView) confirm.findViewById(R.id.text)).getText().toString());
        // Confirming deletes the file and switches the same card view to its no-schedule wrapper.
        // That is why the card found earlier is checked.
        confirm.findViewById(R.id.Ok).performClick();
        assertFalse(home.getFileStreamPath("saved_schedule").exists());
        View noSchedule = card.findViewById(R.id.schedule_no_content_wrapper);
        assertEquals(View.VISIBLE, noSchedule.getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.schedule_content_wrapper).getVisibility());

        // My Classes, which first asks a signed-out user to sign in
        noSchedule.performClick();
        HomeApp.waitFor("My Classes", () -> ((MainActivity) home).getCurrentContent() instanceof LogIn);
    }
}

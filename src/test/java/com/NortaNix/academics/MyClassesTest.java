/*
 * Robolectric tests that drive the main activity through the My Classes drawer row: logging in,
 * the schedule list, the attendance confirmation dialogs, saving, mapping, logging out and the
 * progress reports. Login and schedule fetches run on the shared AsyncTask pool, so every check
 * polls with waitFor instead of asserting right away. The @Before clears authorization so each
 * test starts logged out. The @After waits for the pool to drain and then clears authorization
 * again, so a late fetch cannot leave a login for the next test. openMyClasses and dialogTitled
 * are the shared steps: the first logs in and waits for schedule rows, and the second finds a
 * showing dialog by its title.
 */
package com.NortaNix.academics;

import static com.NortaNix.academics.AcademicsHost.content;
import static com.NortaNix.academics.AcademicsHost.logIn;
import static com.NortaNix.academics.AcademicsHost.openDrawerRow;
import static com.NortaNix.academics.AcademicsHost.page;
import static com.NortaNix.academics.AcademicsHost.rowTexts;
import static com.NortaNix.academics.AcademicsHost.tap;
import static com.NortaNix.academics.AcademicsHost.texts;
import static com.NortaNix.academics.AcademicsHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.NortaNix.AppHost;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.login.LogIn;
import com.NortaNix.login.util.Authorization;
import com.NortaNix.map.util.MapPoint;
import com.NortaNix.schedule.ClassInfo;
import com.NortaNix.schedule.GradesFragment;
import com.NortaNix.schedule.ScheduleFragment;
import com.NortaNix.schedule.ScheduleMain;
import com.NortaNix.util.MTSUMobile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, My Classes and the progress reports against the stand-in services. */
@RunWith(RobolectricTestRunner.class)
public class MyClassesTest {
    /**
     * The tests share one JVM: a schedule fetch still running when a test ends would hand its
     * login to the next test. Each test lets its background work finish.
     */
    @After
    public void finishBackgroundWork() throws Exception {
        // The cast relies on the platform building AsyncTask.THREAD_POOL_EXECUTOR as a
        // ThreadPoolExecutor. Only that type exposes the active count and queue read below.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both conditions are needed. A queued task that has not started leaves the active count
        // at zero, and a running task has already left the queue, so either check alone could pass
        // while work remains.
        waitFor("the background work", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // Clearing only after the pool is idle means no finishing fetch can store a login after
        // the clear.
        MTSUMobile.clearAuthorization();
    }

    /** Each test starts as a fresh process does: nobody logged in. */
    @Before
    public void loggedOut() {
        // Authorization is reached through static calls, so it outlives a single activity and must
        // be reset for each test in the shared JVM.
        MTSUMobile.clearAuthorization();
    }

    @Test
    public void logInFromMyClassesOpensTheSchedule() throws Exception {
        MainActivity activity = AcademicsHost.launch();
        openDrawerRow(activity, R.string.my_classes);
        // With nobody logged in, the My Classes row shows the LogIn content rather than the
        // schedule.
        assertTrue(content(activity) instanceof LogIn);

        // The last argument is the remember-me choice. Here it is true, which is why the
        // preferences below hold remember_user and the name, and why the next login screen comes
        // prefilled.
        logIn(activity, "jraider", "true blue+1", true);
        // ScheduleMain can be the content before its rows are bound, so the wait also requires a
        // class title to be on screen.
        waitFor("the schedule", () -> content(activity) instanceof ScheduleMain
                && texts(content(activity).getView()).contains("Computer Science I"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("remember_user", false));
        assertEquals("jraider", prefs.getString("pipeline_name", ""));

        // the remembered name is filled in on the next login screen
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        // idle runs the work the logout posted, so the content swap to LogIn has happened before
        // it is checked.
        AcademicsHost.idle();
        assertTrue(content(activity) instanceof LogIn);
        // The username comes back from pipeline_name, and the box is ticked from remember_user.
        assertEquals("jraider", ((EditText) activity.findViewById(R.id.username)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.remember_me)).isChecked());
    }

    @Test
    public void refusedAndExpiredLoginsStayOnTheLoginScreen() throws Exception {
        MainActivity activity = AcademicsHost.launch();
        openDrawerRow(activity, R.string.my_classes);

        // A wrong password produces the refusal toast and clears the password field, so the user
        // must type it again.
        logIn(activity, "jraider", "wrong", false);
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Username or Password.\nPlease re-enter.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.password)).getText().toString());

        ShadowToast.reset();
        // Empty fields get the same refusal text as a wrong password.
        logIn(activity, "", "", false);
        waitFor("the refusal of empty fields", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Username or Password.\nPlease re-enter.", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // This account is answered with the session-expiry message instead of a refusal. The app
        // shows that message, yet it stays on the login screen.
        logIn(activity, "tgray", "old pass", false);
        waitFor("the expiry", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your session has timed out.\nPlease re-enter your credentials.", ShadowToast.getTextOfLatestToast());

        // no server to answer
        ShadowToast.reset();
        // The wait sits inside the block so the failure toast appears while no server can answer.
        AppHost.withoutNetwork(() -> {
            logIn(activity, "jraider", "true blue+1", false);
            waitFor("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
        });
        assertEquals("Unable to log in", ShadowToast.getTextOfLatestToast());

        assertTrue(content(activity) instanceof LogIn);
        // All four attempts used remember-me false and none succeeded, so no username may have
        // been stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("pipeline_name"));
    }

    /** Logs in from the My Classes row and waits for the first term's schedule. */
    private static ScheduleFragment openMyClasses(MainActivity activity, String name, String password) throws Exception {
        openDrawerRow(activity, R.string.my_classes);
        logIn(activity, name, password, false);
        // The condition checks three levels in order: ScheduleMain is the content, its
        // ScheduleFragment page has a view, and that view's recycler adapter holds rows. Checking
        // the view before reading the recycler avoids a null view while the page is still being
        // created.
        waitFor("the schedule", () -> content(activity) instanceof ScheduleMain
                && page(content(activity), ScheduleFragment.class).getView() != null
                && ((RecyclerView) page(content(activity), ScheduleFragment.class).getView().findViewById(R.id.recycler))
                        .getAdapter().getItemCount() > 0);
        // The page is looked up again instead of being captured in the lambda, which could only
        // capture effectively final locals.
        return page(content(activity), ScheduleFragment.class);
    }

    /** The showing dialog with that title, the newest first (a schedule reload may show another). */
    private static AlertDialog dialogTitled(String title) throws Exception {
        // A one-element array carries the match out of the lambda, since the lambda cannot assign
        // a local variable.
        AlertDialog[] found = new AlertDialog[1];
        waitFor("the dialog " + title, () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Walking from the end of the shown list tries the newest dialog first. When a
            // schedule reload shows a second dialog with the same title, the fresh one is the one
            // answered.
            for (int i = shown.size() - 1; i >= 0; i--) {
                // Dismissed dialogs stay in the shown list, so isShowing filters them out.
                // String.valueOf turns a null title into text, so equals never sees null.
                if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()
                        && title.equals(String.valueOf(shadowOf((AlertDialog) shown.get(i)).getTitle()))) {
                    found[0] = (AlertDialog) shown.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String message(AlertDialog dialog) {
        // String.valueOf turns the CharSequence into a String for equals and startsWith, and turns
        // a missing message into text instead of null.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void myClassesShowsConfirmsSavesMapsAndLogsOut() throws Exception {
        MainActivity activity = AcademicsHost.launch();
        ScheduleFragment schedule = openMyClasses(activity, "jraider", "true blue+1");
        RecyclerView classes = schedule.getView().findViewById(R.id.recycler);

        // classes by day, each day in order of start time; online classes last
        List<String> rows = rowTexts(classes);
        // The Map it entries are dropped so the list holds only day headers and class fields. Each
        // class gives title, time, building and room; the lab gives TBA in place of building and
        // room; the online class gives only its title.
        rows.removeIf("Map it"::equals);
        assertEquals(Arrays.asList(
                "Monday", "Computer Science I", "08:00 AM-08:50 AM", "SCI", "350",
                "Calculus I", "10:20 AM-11:15 AM", "BAS", "206",
                "Tuesday", "Expository Writing", "09:40 AM-11:05 AM", "LIB", "210",
                "Wednesday", "Computer Science I", "08:00 AM-08:50 AM", "SCI", "350",
                "Calculus I", "10:20 AM-11:15 AM", "BAS", "206",
                "Thursday", "Expository Writing", "09:40 AM-11:05 AM", "LIB", "210",
                "Friday", "Computer Science I", "08:00 AM-08:50 AM", "SCI", "350",
                "Calculus I", "10:20 AM-11:15 AM", "BAS", "206",
                "Saturday", "General Biology I Lab", "08:00 AM-09:50 AM", "TBA",
                "General Biology I", "10:00 AM-11:50 AM", "KUC", "305",
                "Online", "Research and Argumentative Writing"), rows);

        // before the drop date the app asks for the enrollment confirmation by itself
        AlertDialog ask = dialogTitled("Attention!");
        // The app shows this prompt on its own after the schedule loads, with no tap from the
        // test.
        assertEquals("You need to confirm attendance for Fall 2026! Will you be attending?", message(ask));
        // While the term is unanswered, the schedule page also carries a banner asking for
        // confirmation.
        assertTrue(texts(schedule.getView()).contains("You need to confirm your attendance"));
        // The positive button means attending. The app answers with a confirmation dialog whose
        // number begins with C, and the banner text changes.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog confirmed = dialogTitled("Enrollment Confirmed");
        assertTrue(message(confirmed).startsWith("Your Fall 2026 enrollment is confirmed.\nYour confirmation number is:\nC"));
        confirmed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(texts(schedule.getView()).contains("Your enrollment is confirmed"));

        // a class opens its details
        tap(classes, 1);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassInfo.class.getName(), info.getComponent().getClassName());
        // The captured intent is started as a real activity so its views can be read.
        List<String> shown = AppHost.texts(AppHost.start(info));
        assertTrue(shown.containsAll(Arrays.asList("Computer Science I", "CSCI 1170-001", "Ada Lovelace",
                "M W F", "08:00 AM-08:50 AM", "SCI", "350", "08/24/2026-12/11/2026")));

        // Save writes the schedule the home card reads
        shadowOf(activity).clickMenuItem(R.id.action_save);
        List<String> saved = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(activity.openFileInput("saved_schedule")))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                saved.add(line);
            }
        }
        // The file holds six lines, one per course rather than one per meeting: three
        // Monday/Wednesday/Friday repeats collapse into one line each. Fields are separated by |:
        // title, building and room, days, time, date span.
        assertEquals(6, saved.size());
        // The first saved line is not the first class shown on screen, so the file has its own
        // order.
        assertEquals("Calculus I|BAS 206|M W F|10:20 AM-11:15 AM|08/24/2026-12/11/2026", saved.get(0));

        // Map it plots the classes whose building is known
        shadowOf(activity).clickMenuItem(R.id.action_map_it);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals("Map", map.getStringExtra("FragmentActivity.target"));
        Bundle args = map.getBundleExtra("FragmentActivity.argsBundle");
        List<String> buildings = new ArrayList<>();
        for (Parcelable point : args.getParcelableArray("com.NortaNix.map.points")) {
            buildings.add(((MapPoint) point).getBuildingAbbrev());
        }
        // Only four buildings appear: the TBA lab and the online class have no known building and
        // are left out. Each building appears once even when its class meets on several days.
        assertEquals(Arrays.asList("BAS", "SCI", "LIB", "KUC"), buildings);

        // Logout returns to the login screen
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        AcademicsHost.idle();
        assertTrue(content(activity) instanceof LogIn);
        // After logout the stored token reads as empty.
        assertEquals("", String.valueOf(MTSUMobile.getAuthToken()));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void theConfirmationPromptShowsOnAPhoneInAnotherLanguage() throws Exception {
        MainActivity activity = AcademicsHost.launch();
        ScheduleFragment schedule = openMyClasses(activity, "jraider", "true blue+1");
        // Under a French device locale the test expects the same English prompt and banner. The
        // prompt must therefore appear, and match, whatever the device language.
        assertEquals("You need to confirm attendance for Fall 2026! Will you be attending?", message(dialogTitled("Attention!")));
        assertTrue(texts(schedule.getView()).contains("You need to confirm your attendance"));
    }

    @Test
    public void anotherTermWithoutClassesShowsTheEmptyMessage() throws Exception {
        MainActivity activity = AcademicsHost.launch();
        ScheduleFragment schedule = openMyClasses(activity, "jraider", "true blue+1");
        // The neutral button closes the prompt without answering, so the term spinner can be used.
        dialogTitled("Attention!").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        ((Spinner) schedule.getView().findViewById(R.id.semester_spinner)).setSelection(1);
        waitFor("the empty term", () -> texts(schedule.getView()).contains("No classes are available for the selected semester."));
        // The empty message comes with an adapter holding zero rows, not with the previous term's
        // rows left in place.
        assertEquals(0, ((RecyclerView) schedule.getView().findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void decliningAttendanceIsRecordedAndCanBeUndoneBeforeTheDropDate() throws Exception {
        MainActivity activity = AcademicsHost.launch();
        ScheduleFragment schedule = openMyClasses(activity, "bmoore", "lightning2");

        // The negative button does not decline at once. It opens a second dialog, and only its
        // positive button records the decline.
        dialogTitled("Attention!").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        dialogTitled("Decline Attendance").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog declined = dialogTitled("Enrollment Declined");
        assertTrue(message(declined).startsWith("You have declined attending Fall 2026."));
        assertTrue(message(declined).contains("You can change your confirmation status through the mobile app until the drop date"));
        assertTrue(texts(schedule.getView()).contains("You have declined attendance"));

        // The neutral button on the declined dialog reopens the Attention prompt. Answering it
        // positively then confirms, so a decline can be reversed before the drop date.
        declined.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        dialogTitled("Attention!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogTitled("Enrollment Confirmed");
    }

    @Test
    public void aTimedOutSessionSendsMyClassesBackToTheLogin() throws Exception {
        MainActivity activity = AcademicsHost.launch();
        // a token the server no longer knows, as after a long pause
        MTSUMobile.setAuthorization(new Authorization("True", "0123456789abcdef".toCharArray(), null));

        openDrawerRow(activity, R.string.my_classes);
        // Opening the row starts a schedule fetch, and its expiry answer replaces the content with
        // LogIn.
        waitFor("the login screen", () -> content(activity) instanceof LogIn);
        assertEquals("Your session has timed out.\nPlease re-enter your credentials.", ShadowToast.getTextOfLatestToast());
        // The expiry also empties the stored token, so the next attempt needs fresh credentials.
        assertEquals("", String.valueOf(MTSUMobile.getAuthToken()));
    }

    @Test
    public void progressReportsListEachCoursesReports() throws Exception {
        MainActivity activity = AcademicsHost.launch();
        openMyClasses(activity, "jraider", "true blue+1");
        ((ViewPager) content(activity).getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        GradesFragment grades = page(content(activity), GradesFragment.class);

        waitFor("the reports", () -> texts(grades.getView()).contains("CSCI 1170-001 Computer Science I"));
        RecyclerView reports = grades.getView().findViewById(R.id.recycler);
        // Only rows that have views are read, so this list covers just the first course and its
        // two reports. A report without a comment has no comment line.
        assertEquals(Arrays.asList(
                "CSCI 1170-001 Computer Science I",
                "Progress report", "B", "Ada Lovelace 09/21/2026", "Good start; finish the lab write-ups.",
                "Progress report", "A-", "Ada Lovelace 10/19/2026"), texts(reports));
        // Scrolling to position 3 brings the second course into view, and idle lets the layout
        // bind it so its texts can be read.
        reports.scrollToPosition(3);
        AcademicsHost.idle();
        // For a final grade, the label also appears in front of the instructor line, unlike a
        // progress report.
        assertTrue(texts(reports).containsAll(Arrays.asList("MATH 1910-002 Calculus I",
                "Final grade", "C+", "Final grade Carl Gauss 12/14/2026", "Come to the tutoring lab.")));

        ((Spinner) grades.getView().findViewById(R.id.semester_spinner)).setSelection(1);
        waitFor("the empty term", () -> texts(grades.getView()).contains("No progress reports are available for the selected semester."));
    }
}

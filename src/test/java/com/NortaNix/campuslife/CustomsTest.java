/*
 * Drives the Customs screens as a user would and checks what they show and which activities or
 * links they start. Each test reaches a screen either through the drawer row via
 * CampusLifeHost.openRow or by starting FragmentActivity with a target extra. It then taps rows by
 * their visible text and reads the intent each tap queued through the Robolectric activity shadow.
 * The h2000dp qualifier gives a tall screen, so long lists lay out more rows at once and tap can
 * find them by text. withServerError moves the Customs data file aside for one step so that step
 * meets a download failure, then puts the file back.
 */
package com.NortaNix.campuslife;

import static com.NortaNix.campuslife.CampusLifeHost.find;
import static com.NortaNix.campuslife.CampusLifeHost.launch;
import static com.NortaNix.campuslife.CampusLifeHost.openRow;
import static com.NortaNix.campuslife.CampusLifeHost.tap;
import static com.NortaNix.campuslife.CampusLifeHost.waitForText;
import static com.NortaNix.campuslife.CampusLifeHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.NortaNix.AppHost;
import com.NortaNix.FragmentActivity;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.customs.CustomsMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/** Customs: the home screen's links and tools, its guides, and sessions, countries, schedule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CustomsTest {
    /**
     * Reads which fragment a FragmentActivity intent asks for; getStringExtra returns null when
     * the intent has no such extra.
     */
    private static String target(Intent intent) {
        return intent.getStringExtra(FragmentActivity.EXTRA_TARGET_FRAGMENT);
    }

    /** The check box of the checklist row labelled item. */
    private static CheckBox box(Activity checklist, String item) {
        // Goes from the label's text view up to its direct parent row and looks for R.id.value
        // there, so this only works while the label sits directly inside the row that holds the
        // box.
        return ((View) find(checklist, item).getParent()).findViewById(R.id.value);
    }

    /**
     * Runs step while the stand-in cannot read its Customs data, so that it answers every Customs
     * request with an error status, and waits for the toast that says so.
     */
    private static void withServerError(String toast, AppHost.Step step) throws Exception {
        // The path is relative, so it resolves against the directory the tests run from.
        Path data = Paths.get("stubs/server/data/customs/customs.xml");
        Path away = data.resolveSibling("customs.xml.away");
        // Files.move throws if the data file is already gone or the .away file already exists, and
        // then the step never runs.
        Files.move(data, away);
        try {
            step.run();
            // Only the latest toast is compared, so the step must leave the expected toast as the
            // most recent one.
            waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restoring in finally puts the data back even when the step or the wait throws, so
            // later tests read Customs data again.
            Files.move(away, data);
        }
    }

    @Test
    public void customsHomeOpensItsLinksAndTools() throws Exception {
        MainActivity main = openRow(R.string.title_mt_customs);
        List<String> texts = waitForText(main, "Presentations");
        assertTrue(texts.containsAll(Arrays.asList("Quick Links", "General Schedule", "PipelineMT", "Tools", "Map", "Resources")));

        tap(main, "Guest Agenda");
        assertEquals("https://university.example/customs/documents/guest-agenda.pdf",
                shadowOf(main).getNextStartedActivity().getDataString());
        // Each getNextStartedActivity call takes the oldest queued intent off the queue, so every
        // tap here is followed by exactly one check.
        tap(main, "FAQs");
        assertEquals("https://university.example/customs/faq.php", shadowOf(main).getNextStartedActivity().getDataString());
        tap(main, "Map");
        // Map and Resources open inside FragmentActivity, so their fragment targets are compared
        // rather than a data address; Resources leads to the Numbers target.
        assertEquals("Map", target(shadowOf(main).getNextStartedActivity()));
        tap(main, "Resources");
        assertEquals("Numbers", target(shadowOf(main).getNextStartedActivity()));

        shadowOf(main).clickMenuItem(R.id.action_customs_email);
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, and the
        // scheme-specific part of its mailto data is the address alone.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("orientation@university.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void withoutAContainerTheHomeStillStarts() throws Exception {
        MainActivity main = launch();
        // The fragment is added with no container, so it gets no view parent; the test passes if
        // it still reaches the resumed state without throwing.
        CustomsMain customs = new CustomsMain();
        main.getSupportFragmentManager().beginTransaction().add(customs, "customs").commitNow();
        assertTrue(customs.isResumed());
    }

    @Test
    public void withoutABrowserTheGuidesOpenInTheApp() throws Exception {
        MainActivity main = openRow(R.string.title_mt_customs);
        waitForText(main, "Presentations");
        // With checkActivities(true), starting an intent that no activity resolves throws, so the
        // guides must open in an activity of the app rather than in a browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        tap(main, "About");
        Activity about = AppHost.start(shadowOf(main).getNextStartedActivity());
        assertEquals("About Customs", about.getTitle().toString());
        assertTrue(((TextView) about.findViewById(R.id.customs_about_textView)).getText().toString().startsWith("Customs is"));

        tap(main, "FAQs");
        Activity faqs = AppHost.start(shadowOf(main).getNextStartedActivity());
        String answer = "Yes. Every new student attends a Customs session before the first term begins.";
        // Tapping the question toggles its answer: hidden at first, shown after one tap, hidden
        // again after the second.
        assertFalse(AppHost.texts(faqs).contains(answer));
        tap(faqs, "Do I have to attend Customs?");
        assertTrue(AppHost.texts(faqs).contains(answer));
        tap(faqs, "Do I have to attend Customs?");
        assertFalse(AppHost.texts(faqs).contains(answer));

        tap(main, "Checklist");
        Intent checklist = shadowOf(main).getNextStartedActivity();
        assertEquals("CustomsChecklist", target(checklist));
        Activity list = AppHost.start(checklist);
        box(list, "Send your final transcripts").performClick();
        // Starting the same intent again builds a fresh activity, so the ticked box surviving
        // shows its state was stored, not just kept in the old view.
        list = AppHost.start(checklist);
        assertTrue(box(list, "Send your final transcripts").isChecked());
        // The unticked row staying unticked shows the stored state belongs to each item
        // separately.
        assertFalse(box(list, "Accept your offer of admission").isChecked());
    }

    @Test
    public void sessionsLeadToCountriesAndTheirSchedule() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra(FragmentActivity.EXTRA_TARGET_FRAGMENT, FragmentActivity.TARGET_SESSIONS);
        Activity sessions = AppHost.start(intent);
        // Waiting for one session's row only shows the list has arrived; the tap then picks a
        // different session.
        waitForText(sessions, "2027-06-17 - 2027-06-18");
        tap(sessions, "2027-06-03 - 2027-06-04");
        List<String> texts = waitForText(sessions, "Brazil");
        assertTrue(texts.containsAll(Arrays.asList("Canada", "Japan")));
        tap(sessions, "Brazil");
        texts = waitForText(sessions, "Check-in and Welcome");
        assertTrue(texts.containsAll(Arrays.asList("Student Union Ballroom", "2027-06-03", "8:00 AM",
                "Advising Session", "Library 201", "Class Registration", "2027-06-04")));
        assertFalse(texts.contains("Student Union Theater"));
        // Counts texts shaped like a clock time, such as 8:00 AM, so exactly three schedule
        // entries must show for this session and country.
        assertEquals(3, texts.stream().filter(t -> t.matches("\\d+:\\d+ [AP]M")).count());
    }

    @Test
    public void serverErrorsAtEachLevelAreReported() throws Exception {
        // Fails each download level in turn (sessions, then countries, then schedule) and checks
        // the matching toast, reloading the level above with the data present before moving down.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra(FragmentActivity.EXTRA_TARGET_FRAGMENT, FragmentActivity.TARGET_SESSIONS);
        withServerError("Problem downloading Sessions", () -> AppHost.start(intent));

        Activity sessions = AppHost.start(intent);
        waitForText(sessions, "2027-06-03 - 2027-06-04");
        // Tapping the session starts the countries download while the data is away.
        withServerError("Problem downloading Countries", () -> tap(sessions, "2027-06-03 - 2027-06-04"));
        tap(sessions, "2027-06-03 - 2027-06-04");
        waitForText(sessions, "Brazil");
        withServerError("Problem downloading Schedule", () -> tap(sessions, "Brazil"));
        // After the schedule download fails, the countries list is still on screen, so an error at
        // one level leaves the level above in place.
        assertTrue(AppHost.texts(sessions).containsAll(Arrays.asList("Brazil", "Canada", "Japan")));
    }
}

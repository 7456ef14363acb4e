/*
 * Tests the People search and a person's detail screen. openPeople launches the app, switches
 * MainActivity's content to a new People fragment and stores the activity and list in fields that
 * search and openPerson read, so each test calls it first. search types a query, presses search
 * and waits until a new toast appears or the first row's name contains the query's first word.
 * openPerson clicks a result row and starts the detail activity from the intent the click
 * recorded. The tests then press the detail screen's phone, mail, location and add-contact actions
 * and check the intents they start.
 */
package com.NortaNix.findinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.NortaNix.AppHost;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.datamodels.Person;
import com.NortaNix.map.util.MapPoint;
import com.NortaNix.home.Home;
import com.NortaNix.people.People;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The people search (opened with MainActivity.switchContent) and a person's details. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    /**
     * Set by openPeople and read by search and openPerson; JUnit builds a fresh instance for each
     * test, so these never carry over between tests.
     */
    private MainActivity main;
    private ListView list;

    private void openPeople() throws Exception {
        main = (MainActivity) AppHost.launch(null);
        main.switchContent(new People());
        // Idling the main looper lets the fragment switch complete, so the list view exists when
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list = main.findViewById(R.id.listView);
    }

    /** Searches the stand-in directory and waits for its answer: rows or a toast. */
    private void search(String name) throws Exception {
        // Counting toasts before the search lets the wait notice a new toast even when its text is
        // the same as an earlier one.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) main.findViewById(R.id.searchBox)).setText(name);
        main.findViewById(R.id.search).performClick();
        // Only the first word is compared with the first row's lower-cased name: for "casey lin"
        // the wait looks for "casey".
        String word = name.split(" ")[0];
        // Checking the first row's name, not just whether there are any rows, keeps the wait from
        // ending on the previous search's results, as when
        // officesByBuildingAloneAndWithoutCoordinates searches a second time.
        FindInfo.waitFor("the search " + name, () -> ShadowToast.shownToastCount() > toasts
                || list.getAdapter().getCount() > 0
                && ((Person) list.getAdapter().getItem(0)).getName().toLowerCase().contains(word));
        FindInfo.layOut(list);
    }

    /** Opens the details of the search's result at the given row. */
    private Activity openPerson(int row) throws Exception {
        // performItemClick needs a laid-out child view, which the layOut call at the end of search
        // provides.
        list.performItemClick(list.getChildAt(row), row, row);
        return AppHost.start(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void searchedOpenedCalledMailedMappedAndAdded() throws Exception {
        openPeople();
        search("avery");
        // The surname brings back both Averys, Jordan first, so row 1 below is Morgan.
        assertEquals(Arrays.asList("Jordan Avery", "Morgan Avery"), FindInfo.textsFrom(main, "Jordan Avery").subList(0, 2));

        Activity person = openPerson(1);
        assertEquals(Arrays.asList("Morgan Avery", "Professor", "Computer Science", "morgan.avery@university.example",
                "6155552901", "48", "SCI 214"), FindInfo.textsFrom(person, "Morgan Avery"));
        SimpleDraweeView portrait = person.findViewById(R.id.portrait);
        // The portrait arrives in the background, so the test waits for the drawee hierarchy to
        // hold an image instead of checking at once.
        FindInfo.waitFor("the portrait", () -> portrait.getHierarchy().hasImage());

        person.findViewById(R.id.image_phone).performClick();
        Intent call = shadowOf(person).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:6155552901", call.getDataString());

        person.findViewById(R.id.image_mail).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser intent does, so
        // the mailto intent is read from there.
        Intent mail = shadowOf(person).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // For a mailto URI, the scheme-specific part is the bare address.
        assertEquals("morgan.avery@university.example", mail.getData().getSchemeSpecificPart());

        person.findViewById(R.id.image_location).performClick();
        Intent map = shadowOf(person).getNextStartedActivity();
        assertEquals("Map", map.getStringExtra("FragmentActivity.target"));
        Bundle args = map.getBundleExtra("FragmentActivity.argsBundle");
        assertEquals("People", args.getString("com.NortaNix.map.source"));
        MapPoint point = (MapPoint) args.getParcelableArray("com.NortaNix.map.points")[0];
        assertEquals("Morgan Avery", point.getTitle());
        assertEquals("SCI 214", point.getSnippet());
        // Here the office "SCI 214" is the snippet and SCI, its building, is the abbreviation.
        assertEquals("SCI", point.getBuildingAbbrev());

        // clickMenuItem fires the options item as if it were tapped, without opening the menu.
        shadowOf(person).clickMenuItem(R.id.action_add_contact);
        Intent contact = shadowOf(person).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals("Morgan Avery", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("6155552901", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("morgan.avery@university.example", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("Computer Science", contact.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        // The contact insert puts the department in COMPANY and the title in JOB_TITLE.
        assertEquals("Professor", contact.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE));
    }

    @Test
    public void emptyTooBroadAndUnmatchedSearches() throws Exception {
        openPeople();
        // An empty query brings the too-many-results toast instead of a list.
        search("");
        assertEquals("Too many results; try being more specific", ShadowToast.getTextOfLatestToast());
        search("zzz");
        assertEquals("Your search returned no results", ShadowToast.getTextOfLatestToast());
        // The unmatched search shows its toast and leaves no rows.
        assertEquals(0, list.getAdapter().getCount());

        // an answer that comes once the screen is left tells nothing
        int toasts = ShadowToast.shownToastCount();
        // The box still holds "zzz"; this click sends that search again, and the content moves to
        // Home before the answer comes back.
        main.findViewById(R.id.search).performClick();
        main.switchContent(new Home());
        // Ten rounds of a 150 ms sleep plus an idle give the background answer about 1.5 s of real
        // time to post to the main looper; the toast count must not change.
        for (int step = 0; step < 10; step++) {
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void studentsShowNoOfficeAndAreAddedWithTheirEmailOnly() throws Exception {
        openPeople();
        // "jordan" matches only Jordan Avery, so row 0 is that student.
        search("jordan");
        Activity person = openPerson(0);
        assertEquals(Arrays.asList("Jordan Avery", "Student", "Biology", "jordan.avery@students.university.example"),
                FindInfo.textsFrom(person, "Jordan Avery"));
        // For this student the portrait, phone and office rows are all GONE, and the detail texts
        // end at the email.
        assertEquals(View.GONE, person.findViewById(R.id.portrait_wrapper).getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.phone_row).getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.location_row).getVisibility());

        shadowOf(person).clickMenuItem(R.id.action_add_contact);
        Intent contact = shadowOf(person).getNextStartedActivity();
        assertEquals("jordan.avery@students.university.example", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        // With -1 as the default, the check fails if the EMAIL_TYPE extra is missing; it must be
        // TYPE_OTHER.
        assertEquals(ContactsContract.CommonDataKinds.Email.TYPE_OTHER,
                contact.getIntExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, -1));
        // A student's contact has no PHONE extra at all, not even an empty one.
        assertFalse(contact.hasExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void officesByBuildingAloneAndWithoutCoordinates() throws Exception {
        openPeople();
        // an office given by its building alone is mapped under the building's name
        search("casey lin");
        Activity person = openPerson(0);
        // The location shows only the building abbreviation, with no room.
        assertEquals("LIB", ((TextView) person.findViewById(R.id.location)).getText().toString());
        person.findViewById(R.id.image_location).performClick();
        MapPoint point = (MapPoint) shadowOf(person).getNextStartedActivity()
                .getBundleExtra("FragmentActivity.argsBundle").getParcelableArray("com.NortaNix.map.points")[0];
        assertEquals("LIB", point.getSnippet());

        // an office in a building the table has no coordinates for
        search("riley");
        person = openPerson(0);
        person.findViewById(R.id.image_location).performClick();
        // No intent is started when the building has no coordinates; a toast says why instead.
        assertNull(shadowOf(person).getNextStartedActivity());
        assertEquals("Unable to locate this person's office", ShadowToast.getTextOfLatestToast());
    }
}

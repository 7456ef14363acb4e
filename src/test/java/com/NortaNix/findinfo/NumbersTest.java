package com.NortaNix.findinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.NortaNix.AppHost;
import com.NortaNix.MainActivity;
import com.NortaNix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The Numbers directory, opened from its drawer row, with the synced Numbers table. */
@RunWith(RobolectricTestRunner.class)
public class NumbersTest {
    @Test
    public void groupedByDepartmentSearchedAndDialled() throws Exception {
        // Exercises the Numbers directory. The synced entries are listed under department headers,
        // a search box filters them, and clicking a row dials. Each test opens the screen through
        // FindInfo and waits for the rows. After setting search text, it calls FindInfo.layOut so
        // the ListView rebuilds its child views before they are read. Adapter counts here are
        // phone entries, each row carrying its department header when it starts a group: the full
        // list has 6 entries, "park" leaves 1 and "services" leaves 3.
        MainActivity main = FindInfo.openDrawerRow(R.string.numbers);
        ListView list = main.findViewById(R.id.listView);
        FindInfo.waitForRows(list);

        assertEquals("Numbers", main.getSupportActionBar().getTitle());
        // Departments come in order and each header appears once, before its entries; each entry's
        // name is followed by its number.
        assertEquals(Arrays.asList(
                "Academics", "Advising Center", "6155552339", "Registrar", "6155552600",
                "Emergency", "Campus Police", "6155552424", "Health Services", "6155552737",
                "Student Services", "Dining Services", "6155552663", "Parking Services", "6155552452"),
                FindInfo.textsFrom(main, "Academics").subList(0, 15));

        ((EditText) main.findViewById(R.id.searchBox)).setText("park");
        // Setting the text filters the adapter; layOut then idles the main looper and lays the
        // list out again so its child views match the filtered items.
        FindInfo.layOut(list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Student Services", "Parking Services", "6155552452"),
                FindInfo.textsFrom(main, "Student Services").subList(0, 3));

        // Child 0 is the Parking Services row, whose header is drawn inside the same row, so the
        // click dials that entry's number.
        list.getChildAt(0).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:6155552452", dial.getData().toString());
    }

    @Test
    public void searchMatchesDepartmentOrNameIgnoringCase() throws Exception {
        MainActivity main = FindInfo.openDrawerRow(R.string.numbers);
        ListView list = main.findViewById(R.id.listView);
        FindInfo.waitForRows(list);
        EditText search = main.findViewById(R.id.searchBox);

        // a department: its whole group, under one header
        search.setText("ACADEMICS");
        FindInfo.layOut(list);
        // Upper case still matches: "ACADEMICS" matches the department, so both of its entries
        // stay even though neither name contains the word.
        assertEquals(Arrays.asList("Academics", "Advising Center", "6155552339", "Registrar", "6155552600"),
                FindInfo.textsFrom(main, "Academics").subList(0, 5));

        // names across departments: each keeps its own header
        search.setText("services");
        FindInfo.layOut(list);
        // Three entries: Health Services by its name, and Dining and Parking Services, which match
        // both by name and by their department.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Emergency", "Health Services", "6155552737", "Student Services",
                "Dining Services", "6155552663", "Parking Services", "6155552452"),
                FindInfo.textsFrom(main, "Emergency").subList(0, 8));

        search.setText("nothing like this");
        FindInfo.layOut(list);
        // A search with no match leaves the adapter empty rather than falling back to all entries.
        assertEquals(0, list.getAdapter().getCount());

        search.setText("");
        FindInfo.layOut(list);
        // Clearing the text restores all six entries.
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void comingBackAfterAFruitlessSearchListsEachEntryOnce() throws Exception {
        ActivityController<? extends Activity> controller = AppHost.launchController(null);
        MainActivity main = FindInfo.tapDrawerRow((MainActivity) controller.get(), R.string.numbers);
        ListView list = main.findViewById(R.id.listView);
        FindInfo.waitForRows(list);
        EditText search = main.findViewById(R.id.searchBox);
        search.setText("nothing like this");

        // The unmatched search text stays in the box while the activity goes through pause, stop,
        // restart and resume, as when the user leaves and comes back.
        controller.pause().stop().restart().resume();
        FindInfo.waitForRows(list);
        // Six entries means each entry appears once: not 0 from a stale filter, and not a second
        // copy added by the reload.
        assertEquals(6, list.getAdapter().getCount());
        search.setText("park");
        // A new search still narrows the reloaded list to one entry; only the adapter count is
        // read here, so no layout is needed.
        assertEquals(1, list.getAdapter().getCount());
    }
}

/*
 * Robolectric tests of the To Do card and its note screen. add types a title into the card and
 * taps its add button. stored reads the list file back as a serialized TreeMap keyed by Long.
 * openNote follows a row's info button to the note activity it starts. The file is the state Home
 * and the note screen share: tests compare card rows against it and see note edits in it once the
 * note screen pauses. One test cuts the file short to check that a note does not write over a list
 * it cannot read.
 */
package com.NortaNix.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.NortaNix.R;
import com.NortaNix.widgets.util.ToDoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeMap;

/** The To Do card and its note screen, ToDoActivity. */
@RunWith(RobolectricTestRunner.class)
public class ToDoTest {

    /** The to-do list as the app keeps it. */
    @SuppressWarnings("unchecked")
    private static TreeMap<Long, ToDoItem> stored(Activity activity) throws Exception {
        // Reads the whole map in one go. A missing or truncated file makes this throw, so call it
        // only after a successful add.
        try (ObjectInputStream in = new ObjectInputStream(activity.openFileInput("user_to_do"))) {
            // The cast is unchecked: only the object's class is tested at runtime, not its key or
            // value types.
            return (TreeMap<Long, ToDoItem>) in.readObject();
        }
    }

    private static void add(View card, String title) {
        ((EditText) card.findViewById(R.id.title)).setText(title);
        // A blank title is refused with a toast instead of being added, as the title test shows.
        card.findViewById(R.id.add_item).performClick();
    }

    /** Taps a to-do row's info button and opens the note screen it asks for. */
    private static ActivityController<? extends Activity> openNote(Activity home, View row) throws Exception {
        row.findViewById(R.id.info_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Checking the class name fails fast if the info button started some other screen.
        assertEquals("com.NortaNix.ToDoActivity", intent.getComponent().getClassName());
        return HomeApp.start(intent);
    }

    @Test
    public void toDoItemsAreAddedGivenANoteAndTickedOff() throws Exception {
        ActivityController<? extends Activity> home = HomeApp.launch();
        View card = HomeApp.card(home.get(), R.layout.widget_to_do);
        ViewGroup items = card.findViewById(R.id.content_wrapper);

        // The padded title is stored and shown trimmed, and the field is emptied after a
        // successful add.
        add(card, "  Buy lab goggles ");
        assertEquals(1, items.getChildCount());
        assertEquals("Buy lab goggles", ((TextView) items.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        assertEquals("", ((EditText) card.findViewById(R.id.title)).getText().toString());
        // firstEntry is the entry with the smallest Long key; with a single item, that is the
        // item.
        assertEquals("Buy lab goggles", stored(home.get()).firstEntry().getValue().getTitle());

        ActivityController<? extends Activity> note = openNote(home.get(), items.getChildAt(0));
        assertEquals("Buy lab goggles", ((TextView) note.get().findViewById(R.id.title)).getText().toString());
        // The counter shows characters left out of 120. "For Tuesday's chemistry lab" is 27
        // characters, leaving 93.
        assertEquals("[120]", ((TextView) note.get().findViewById(R.id.length_note)).getText().toString());
        ((EditText) note.get().findViewById(R.id.note)).setText("For Tuesday's chemistry lab");
        assertEquals("[93]", ((TextView) note.get().findViewById(R.id.length_note)).getText().toString());
        // Pausing, stopping and destroying the note screen saves the note. returnTo then brings
        // Home back, and its card is rebuilt from the file.
        note.pause().stop().destroy();
        HomeApp.returnTo(home);
        assertEquals("For Tuesday's chemistry lab", stored(home.get()).firstEntry().getValue().getNote());
        View shown = HomeApp.card(home.get(), R.layout.widget_to_do);
        ViewGroup rows = shown.findViewById(R.id.content_wrapper);
        assertEquals(1, rows.getChildCount());

        rows.getChildAt(0).findViewById(R.id.remove_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Remove this item from your to-do list?", ((TextView) confirm.findViewById(R.id.text)).getText().toString());
        // Removing the last row hides the container. It leaves an empty map in the file rather
        // than deleting the file, since stored can still read it.
        confirm.findViewById(R.id.Ok).performClick();
        assertEquals(0, rows.getChildCount());
        assertEquals(View.GONE, rows.getVisibility());
        assertTrue(stored(home.get()).isEmpty());
    }

    @Test
    public void aNoteNeverWritesOverAListItCannotRead() throws Exception {
        Activity home = HomeApp.launch().get();
        View card = HomeApp.card(home, R.layout.widget_to_do);
        add(card, "Buy lab goggles");
        add(card, "Return library books");
        // Row 0 is opened before the file is damaged, so the note screen is already running when
        // the cut happens.
        ActivityController<? extends Activity> note = openNote(home, ((ViewGroup) card.findViewById(R.id.content_wrapper)).getChildAt(0));

        // the list's file is cut short, as a write that was cut off leaves it
        Path file = home.getFileStreamPath("user_to_do").toPath();
        // Keeping half the bytes leaves a stream that ObjectInputStream cannot finish reading.
        byte[] cut = Arrays.copyOf(Files.readAllBytes(file), (int) Files.size(file) / 2);
        Files.write(file, cut);
        ((EditText) note.get().findViewById(R.id.note)).setText("Safety glasses will not do");
        // Pausing is when a note is saved. The file must match the cut bytes exactly, so any write
        // at all, even of a rebuilt list, fails here.
        note.pause();
        assertArrayEquals(cut, Files.readAllBytes(file));
    }

    @Test
    public void toDoNeedsATitleAndKeepsNotesShort() throws Exception {
        Activity home = HomeApp.launch().get();
        View card = HomeApp.card(home, R.layout.widget_to_do);

        add(card, "   ");
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        // The blank title was refused before anything was written, so no list file exists yet.
        assertFalse(home.getFileStreamPath("user_to_do").exists());

        add(card, "Register for spring classes");
        // Titles are cut to 20 characters. "Register for spring classes" keeps its first 20, which
        // end in the space after "spring".
        assertEquals("Register for spring ", stored(home).firstEntry().getValue().getTitle());
        ActivityController<? extends Activity> note = openNote(home, ((ViewGroup) card.findViewById(R.id.content_wrapper)).getChildAt(0));
        TextView counter = note.get().findViewById(R.id.length_note);
        StringBuilder text = new StringBuilder();
        // "Advising hold. " is 15 characters, so the loop stops after seven copies, at exactly
        // 105.
        while (text.length() < 105) {
            text.append("Advising hold. ");
        }
        ((EditText) note.get().findViewById(R.id.note)).setText(text.substring(0, 105));
        // 105 characters leave 15 of 120, and at that count the counter is drawn in alert_red.
        assertEquals("[15]", counter.getText().toString());
        assertEquals(ContextCompat.getColor(home, R.color.alert_red), counter.getCurrentTextColor());
        ((EditText) note.get().findViewById(R.id.note)).setText(text.append(text).substring(0, 130));
        assertEquals("[-10]", counter.getText().toString());
        note.pause();
        // On pause the stored note is cut to its first 120 characters.
        assertEquals(text.substring(0, 120), stored(home).firstEntry().getValue().getNote());
    }
}

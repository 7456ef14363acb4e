/*
 * Tests the Customize Home screen, which lists Home's cards as rows, each with a title and an
 * on/off switch. openCustomize clicks the customize card on Home and starts the activity its
 * intent names. drag feeds the RecyclerView a press, a long-press pause, twenty moves and a
 * release, so the list's own drag handling moves a row. rows reads back each shown row's title and
 * switch state. The first test reorders and switches cards, confirms, then checks the saved
 * widgets_custom file and Home's cards; the second writes that file before launch and checks the
 * rows offered.
 */
package com.NortaNix.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Customize Home: cards reordered by dragging, switched on and off, kept and shown on Home. */
@RunWith(RobolectricTestRunner.class)
public class CustomizeHomeTest {

    /**
     * The target class is checked before starting, so a click that opened some other screen fails
     * here.
     */
    private static ActivityController<? extends Activity> openCustomize(Activity home) throws Exception {
        HomeApp.card(home, R.layout.widget_customize_home).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("com.NortaNix.CustomizeHomeActivity", intent.getComponent().getClassName());
        return HomeApp.start(intent);
    }

    /** Each row as "title on" or "title off", top to bottom. */
    private static List<String> rows(Activity customize) {
        RecyclerView list = customize.findViewById(R.id.recycler);
        List<String> rows = new ArrayList<>();
        // Child views are read, not the adapter, so the result is what is shown, in on-screen
        // order.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + " "
                    + (((SwitchCompat) row.findViewById(R.id.enabled)).isChecked() ? "on" : "off"));
        }
        return rows;
    }

    private static void touch(RecyclerView list, int action, float x, float y, long downTime) {
        // Every event carries the gesture's downTime, so DOWN, the MOVEs and UP reach the list as
        // one gesture.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        // 20 ms of idle time after each event lets the list process it and move the dragged row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Presses and holds a row, then drags it up, as a finger does, until its top is just above
     * the top of the row it is to take the place of.
     */
    private static void drag(RecyclerView list, int from, int to) {
        // Pending layout and animations settle before the row positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.getChildAt(from);
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger moves by the distance between the two rows' tops, less 2 px: if row 5's top
        // is 500, its height 60 and row 1's top 100, then y is 530 and target is 530 + 100 - 500 -
        // 2 = 128, which ends the dragged row's top at 98.
        float target = y + list.getChildAt(to).getTop() - row.getTop() - 2;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y, down);
        // Holding for the long-press timeout plus 100 ms starts the drag before any movement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Twenty equal steps: at step 10 the finger is halfway, at y + (target - y) / 2.
        for (int step = 1; step <= 20; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + (target - y) * step / 20, down);
        }
        touch(list, MotionEvent.ACTION_UP, x, target, down);
        // A second of idle time lets the drop settle before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void customizedCardsAreSavedAndShownOnHome() throws Exception {
        ActivityController<? extends Activity> home = HomeApp.launch();
        ActivityController<? extends Activity> customize = openCustomize(home.get());
        RecyclerView list = customize.get().findViewById(R.id.recycler);
        assertEquals(Arrays.asList("Quick Links on", "Today's Schedule on", "Campus Weather on", "Upcoming Dates on",
                "To Do List on", "Campus Numbers on", "Recent Game on"), rows(customize.get()));

        // Clicking row 2 switches Campus Weather off.
        list.getChildAt(2).performClick();
        // Dragging row 5, Campus Numbers, to row 1 puts it second and shifts Today's Schedule
        // through To Do List down by one.
        drag(list, 5, 1);
        assertEquals(Arrays.asList("Quick Links on", "Campus Numbers on", "Today's Schedule on", "Campus Weather off",
                "Upcoming Dates on", "To Do List on", "Recent Game on"), rows(customize.get()));

        // the check mark confirms and goes up to Home (the system then closes the screen)
        Toolbar toolbar = customize.get().findViewById(R.id.app_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // String.valueOf turns a missing description into "null", which never matches
            // "Confirm", so only the confirm button is clicked.
            if ("Confirm".contentEquals(String.valueOf(toolbar.getChildAt(i).getContentDescription()))) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The test takes the screen through pause, stop and destroy itself, doing the system's
        // part in closing it, before the file is read.
        customize.pause().stop().destroy();
        // The file holds one "name:enabled" line per card in the new order, each ending in a
        // newline, with weather false.
        assertEquals("widget_quick_links:true\nwidget_numbers:true\nwidget_student_schedule:true\nwidget_weather:false\n"
                + "widget_upcoming_dates:true\nwidget_to_do:true\nwidget_recent_games:true\n",
                new String(Files.readAllBytes(home.get().getFileStreamPath("widgets_custom").toPath()), StandardCharsets.UTF_8));
        HomeApp.returnTo(home);
        // Around the saved cards, Home shows branding and alerts first and the customize card
        // last, and it leaves out the switched-off weather card.
        assertEquals(Arrays.asList("widget_branding", "widget_alerts", "widget_quick_links", "widget_numbers",
                "widget_student_schedule", "widget_upcoming_dates", "widget_to_do", "widget_recent_games",
                "widget_customize_home"), HomeTest.cards(home.get()));
    }

    @Test
    public void cardsMissingFromTheSavedListAreOfferedSwitchedOff() throws Exception {
        // The file is written before launch, so Home and Customize Home read this list from the
        // start.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("widgets_custom", Context.MODE_PRIVATE)) {
            // widget_traffic: a card this version does not have
            out.write("widget_weather:true\nwidget_traffic:true\nwidget_to_do:true\n".getBytes());
        }
        Activity home = HomeApp.launch().get();

        // The saved cards come first, in their saved order and state, and widget_traffic is
        // dropped; the other cards shown follow, switched off.
        assertEquals(Arrays.asList("Campus Weather on", "To Do List on", "Quick Links off", "Today's Schedule off",
                "Campus Numbers off", "Upcoming Dates off"), rows(openCustomize(home).get()));
    }
}

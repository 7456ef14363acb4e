package com.NortaNix.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.AppHost;
import com.NortaNix.R;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The home tests' way into the app: the launcher intent as in AppHost, but keeping each
 * activity's controller so a test can leave a screen and come back to Home as a user does.
 */
class HomeApp {
    /** Launches the app and returns the controller of the screen it lands on (Home). */
    static ActivityController<? extends Activity> launch() throws Exception {
        return AppHost.launchController(null);
    }

    /** Starts the activity an intent names, through its whole start-up. */
    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        return AppHost.startController(intent);
    }

    /** Brings Home's screen to the front again after another screen covered it. */
    static void returnTo(ActivityController<? extends Activity> home) {
        home.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls Home's card list to the card made from a layout and returns its view. */
    static View card(Activity activity, int layout) {
        RecyclerView list = activity.findViewById(R.id.list);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            if (list.getAdapter().getItemViewType(position) == layout) {
                return item(list, position);
            }
        }
        throw new AssertionError("Home shows no card " + activity.getResources().getResourceEntryName(layout));
    }

    /** Scrolls a list to a position and returns the view shown there, once laid out. */
    static View item(RecyclerView list, int position) {
        for (int frame = 0; frame < 20; frame++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                return holder.itemView;
            }
        }
        throw new AssertionError("nothing shown at position " + position);
    }

    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        AppHost.waitFor(what, condition::getAsBoolean);
    }

}

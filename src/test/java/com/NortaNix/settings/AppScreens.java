package com.NortaNix.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.AppHost;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.fragments.util.MenuItem;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** What a user does on these screens: a drawer row, a settings row, a dialog option. */
public class AppScreens {

    /** Taps the drawer row that names the string resource. */
    public static void drawerRow(Activity activity, int text) {
        ListView drawer = (ListView) ((MainActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer).getView();
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((MenuItem) drawer.getItemAtPosition(i)).getText() == text) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                closeDrawer(activity);
                return;
            }
        }
        throw new AssertionError("no drawer row " + activity.getString(text));
    }

    /**
     * Closes the drawer, which the first start leaves open, as a user would before using the
     * screen. Its slide needs drawn frames, which the host does not draw, so it ends at once.
     */
    public static void closeDrawer(Activity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout))
                .closeDrawer(activity.findViewById(R.id.navigation_drawer), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to the row whose text view R.id.text shows the text, and returns it. */
    public static RecyclerView.ViewHolder row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView label = row.itemView.findViewById(R.id.text);
            if (label != null && text.contentEquals(label.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Scrolls the list to the row showing the text and taps it. */
    public static void tapRow(RecyclerView list, String text) {
        row(list, text).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an option of the single-choice dialog the last tap opened. */
    public static void choose(int option) {
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition, String what) throws Exception {
        AppHost.waitFor(what, condition::getAsBoolean);
    }
}

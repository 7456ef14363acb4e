package com.NortaNix.findinfo;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.NortaNix.AppHost;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.fragments.util.MenuItem;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Opens the find-info screens as a user does, and waits for what they load in the background. */
class FindInfo {
    /** Launches the app and taps the drawer row with the given text. */
    static MainActivity openDrawerRow(int textId) throws Exception {
        return tapDrawerRow((MainActivity) AppHost.launch(null), textId);
    }

    static MainActivity tapDrawerRow(MainActivity main, int textId) {
        ListView rows = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((MenuItem) rows.getAdapter().getItem(i)).getText() == textId) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                // the drawer's closing slide, which Robolectric does not animate, ends at once
                ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
                shadowOf(Looper.getMainLooper()).idle();
                return main;
            }
        }
        fail("no drawer row " + main.getString(textId));
        return null;
    }

    /** Waits until the list shows at least one row, then lays it out so that its rows exist. */
    static void waitForRows(ListView list) throws Exception {
        waitFor("the list's rows", () -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount());
        layOut(list);
    }

    static void layOut(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
    }

    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        AppHost.waitFor(what, condition::getAsBoolean);
    }

    /** The visible texts of the screen, from the first one equal to start on. */
    static List<String> textsFrom(Activity activity, String start) {
        List<String> texts = AppHost.texts(activity);
        int from = texts.indexOf(start);
        assertTrue(start + " not shown in " + texts, from >= 0);
        return texts.subList(from, texts.size());
    }
}

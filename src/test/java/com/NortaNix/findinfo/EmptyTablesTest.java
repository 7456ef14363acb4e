/*
 * Checks that the Numbers, Buildings and Dining screens each show the no-data dialog when their
 * synced table is empty. After launch, the test empties all three tables through DBAdapter. Then,
 * for each drawer row, it records the newest dialog, taps the row, waits until a different dialog
 * is the latest, checks that dialog's message and dismisses it.
 */
package com.NortaNix.findinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.NortaNix.AppHost;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.util.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Numbers, Buildings and Dining read synced tables; an empty one shows the no-data dialog. */
@RunWith(RobolectricTestRunner.class)
public class EmptyTablesTest {
    @Test
    public void emptyTablesShowTheNoDataDialog() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch(null);
        DBAdapter db = new DBAdapter(main);
        db.open();
        // The tables are cleared after launch but before any of the three screens is opened, so
        // each screen reads its table empty.
        db.clearNumbers();
        db.clearBuildings();
        db.clearDiningLocations();
        db.close();

        for (int screen : new int[]{R.string.numbers, R.string.buildings, R.string.dining}) {
            // The wait below compares by identity with this dialog, so it ends only when a dialog
            // shown after this tap appears, not on the one the previous screen left.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            FindInfo.tapDrawerRow(main, screen);
            FindInfo.waitFor("the no-data dialog on " + main.getString(screen),
                    () -> ShadowAlertDialog.getLatestAlertDialog() != before);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.no_data_message), shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
        }
    }
}

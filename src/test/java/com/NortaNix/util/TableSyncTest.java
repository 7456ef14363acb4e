/*
 * Runs DBAdapter's UpdateTablesTask and checks what each table holds afterwards. Each test gets a
 * freshly opened adapter from open and has it closed by close. The sync helper runs one task,
 * waits for it, drains the main looper and reports wasSuccessful. Tests set the stored Numbers
 * revision to 2 so that the next sync fetches that table again, then vary the server's answer with
 * ChangedAnswer or AppHost.withoutNetwork.
 */
package com.NortaNix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.NortaNix.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** The start-up table sync against the stand-in campus-data server. */
@RunWith(RobolectricTestRunner.class)
public class TableSyncTest {
    private DBAdapter db;

    @Before
    public void open() {
        db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * The 30 second limit makes a hung task fail the test with a timeout; idling afterwards runs
     * whatever the task posted to the main thread before wasSuccessful is read.
     */
    private boolean sync() throws Exception {
        DBAdapter.UpdateTablesTask task = db.new UpdateTablesTask(null);
        task.execute();
        task.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return task.wasSuccessful;
    }

    /**
     * Closes the cursor after counting, so each query in an assertion releases it.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void firstRunFillsEveryTable() throws Exception {
        // On the first sync every table starts empty, so each one is fetched.
        assertTrue(sync());

        assertEquals(3, count(db.getAllBuildingLinks()));
        assertEquals(6, count(db.getAllBuildings()));
        assertEquals(2, count(db.getAllDiningLocations()));
        assertEquals(3, count(db.getAllFinalExamLinks()));
        assertEquals(3, count(db.getAllGreekOrganizations()));
        assertEquals(12, count(db.getAllLotPoints()));
        assertEquals(3, count(db.getAllLots()));
        assertEquals(6, count(db.getAllNumbers()));
        assertEquals(9, count(db.getAllRoutePoints()));
        assertEquals(3, count(db.getAllRoutes()));
        assertEquals(2, count(db.getAllTerms()));
        assertEquals(2, count(db.getAllAdaPoints()));
        assertEquals(3, count(db.getAllAdaRoutePoints()));
        assertEquals(2, count(db.getAllFacilityLinks()));
        // the fee chart, which follows the facility hours, must not clear them
        assertEquals(3, count(db.getAllFacilityHours()));
        assertEquals(2, count(db.getAllFeeCharts()));
    }

    @Test
    public void emptyBuildingFieldsAreStoredEmpty() throws Exception {
        sync();
        Cursor c = db.getBuilding("PS");
        assertTrue(c.moveToFirst());
        assertEquals("Parking Services", c.getString(1));
        // Empty fields come back as an empty string, not null; the REC building shows the same
        // columns filled.
        assertEquals("", c.getString(5));
        assertEquals("", c.getString(8));
        c.close();

        c = db.getBuilding("REC");
        assertTrue(c.moveToFirst());
        assertEquals("35851000", c.getString(5));
        assertEquals("2100 Raider Dr", c.getString(8));
        c.close();
    }

    @Test
    public void aNewerRevisionRefetchesOnlyThatTable() throws Exception {
        sync();
        // With both tables cleared, only Numbers is refilled, with 6 rows, while Buildings stays
        // at 0, so a table whose stored revision is left alone is not fetched again.
        db.clearNumbers();
        db.clearBuildings();
        db.updateRevision("Numbers", 2);

        assertTrue(sync());

        assertEquals(6, count(db.getAllNumbers()));
        assertEquals(0, count(db.getAllBuildings()));
    }

    @Test
    public void aTableThatFailsToParseIsKeptAsItWas() throws Exception {
        sync();
        db.updateRevision("Numbers", 2);
        // the new Numbers table has a row whose id is empty
        ChangedAnswer.during("/mobile/xml/tables/table.php", "<Tables><Numbers>"
                + "<Number><id>1</id><assoc>Emergency</assoc><name>Campus Police</name><number>6155552424</number></Number>"
                + "<Number><id></id><assoc>Emergency</assoc><name>Health Services</name><number>6155552737</number></Number>"
                + "</Numbers></Tables>", this::sync);

        // Still 6 rows rather than the 2 in the new answer: the row with an empty id makes the
        // table fail, and the earlier rows stay.
        assertEquals(6, count(db.getAllNumbers()));
    }

    @Test
    public void noAnswerReportsFailureAndKeepsTheTables() throws Exception {
        sync();
        db.updateRevision("Numbers", 2);
        // the server gives no answer
        AppHost.withoutNetwork(() -> assertFalse(sync()));
        assertEquals(6, count(db.getAllNumbers()));
        assertEquals(6, count(db.getAllBuildings()));
    }
}

/*
 * Keeps a local SQLite copy of campus data tables and refreshes it from a server when the server's
 * revision numbers are newer. DatabaseHelper creates all 17 tables and seeds Revisions with -1 for
 * every data table in revisionInitList. UpdateTablesTask reads the server revisions through
 * XMLtoDatabaseParser, compares them with the local Revisions rows, and hands the outdated table
 * names back to the parser together with this adapter. The adapter's insert, clear and transaction
 * methods are what receive the downloaded rows. The getAll methods open the shared db handle
 * lazily and return cursors that screens read with the column index constants.
 */
package com.NortaNix.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * One adapter owns one helper and one database handle in db. The background task and UI callers
 * share that handle, and none of the methods synchronize.
 */
public class DBAdapter {
    // Revision table
    public static final int REVISIONS_COLUMN_ID = 0;
    /**
     * In each group the column index constants equal the position of that column in the projection
     * array of the table's getAll query. Cursor getters rely on that, so reordering either the
     * constants or the projection breaks every reader.
     */
    public static final int REVISIONS_COLUMN_NAME = 1;
    public static final int REVISIONS_COLUMN_NUMBER = 2;
    /**
     * Holds one row per data table, keyed by name, with the revision number last stored locally.
     * onCreate seeds it and UpdateTablesTask reads it to decide which tables to download.
     */
    public static final String REVISIONS_TABLE_CREATE =
            "create table if not exists Revisions (id INTEGER PRIMARY KEY NOT NULL, name TEXT NOT NULL, number INTEGER NOT NULL);";

    //BuildingLinks Table
    public final static String BUILDING_LINKS_TABLE_URL = "http://mobileapps.university.example/CampusMobile/xml/tables/BuildingLinks.xml";
    /**
     * These indexes also fit the cursor from getBuildingLink, which uses the same projection as
     * getAllBuildingLinks.
     */
    public static final int BUILDING_LINKS_COLUMN_ID = 0;
    public static final int BUILDING_LINKS_COLUMN_ABBR = 1;
    public static final int BUILDING_LINKS_COLUMN_DESCRIPTION = 2;
    public static final int BUILDING_LINKS_COLUMN_LINK = 3;
    private static final String BUILDING_LINKS_TABLE_CREATE =
            "create table if not exists BuildingLinks (id INTEGER PRIMARY KEY NOT NULL, abbr TEXT NOT NULL, description TEXT NOT NULL, link TEXT);";

    //Buildings Table
    public final static String BUILDINGS_TABLE_URL = "http://mobileapps.university.example/CampusMobile/xml/tables/Buildings.xml";
    public static final int BUILDINGS_COLUMN_ID = 0;
    public static final int BUILDINGS_COLUMN_TITLE = 1;
    public static final int BUILDINGS_COLUMN_ABBR = 2;
    public static final int BUILDINGS_COLUMN_DEPARTMENT = 3;
    public static final int BUILDINGS_COLUMN_DESCRIPTION = 4;
    public static final int BUILDINGS_COLUMN_LAT = 5;
    public static final int BUILDINGS_COLUMN_LON = 6;
    public static final int BUILDINGS_COLUMN_HOURS = 7;
    public static final int BUILDINGS_COLUMN_ADDRESS = 8;
    /**
     * Only id and abbr are NOT NULL. lat and lon are TEXT, so coordinates come back as strings
     * that callers must parse.
     */
    private static final String BUILDINGS_TABLE_CREATE =
            "create table if not exists Buildings (id INTEGER PRIMARY KEY NOT NULL, title TEXT, abbr TEXT NOT NULL, department TEXT, description TEXT, lat TEXT, lon TEXT, hours TEXT, address TEXT);";

    //DiningLocations Table
    public final static String DINING_LOCATIONS_TABLE_URL = "http://mobileapps.university.example/CampusMobile/xml/tables/DiningLocations.xml";
    public static final int DINING_LOCATIONS_COLUMN_ID = 0;
    public static final int DINING_LOCATIONS_COLUMN_TITLE = 1;
    public static final int DINING_LOCATIONS_COLUMN_BUILDING = 2;
    public static final int DINING_LOCATIONS_COLUMN_SPECIALS = 3;
    public static final int DINING_LOCATIONS_COLUMN_HOURS = 4;
    public static final int DINING_LOCATIONS_COLUMN_DESCRIPTION = 5;
    public static final int DINING_LOCATIONS_COLUMN_MENU = 6;
    private static final String DINING_LOCATIONS_TABLE_CREATE =
            "create table if not exists DiningLocations (id INTEGER PRIMARY KEY NOT NULL, title TEXT ,building INTEGER, specials TEXT, hours TEXT, description TEXT, menu TEXT);";

    //FinalExamLinks Table
    public static final int FINAL_EXAM_LINKS_COLUMN_ID = 0;
    public static final int FINAL_EXAM_LINKS_COLUMN_SEASON = 1;
    public static final int FINAL_EXAM_LINKS_COLUMN_URL = 2;
    private static final String FINAL_EXAM_LINKS_TABLE_CREATE =
            "create table if not exists FinalExamLinks (id INTEGER PRIMARY KEY NOT NULL, season TEXT, url TEXT);";

    //GreekOrganizations Table
    public final static String GREEK_ORGS_TABLE_URL = "http://mobileapps.university.example/CampusMobile/xml/tables/GreekOrganizations.xml";
    public static final int GREEK_ORGANIZATIONS_COLUMN_ID = 0;
    public static final int GREEK_ORGANIZATIONS_COLUMN_COUNCIL = 1;
    public static final int GREEK_ORGANIZATIONS_COLUMN_URL = 2;
    public static final int GREEK_ORGANIZATIONS_COLUMN_DESCRIPTION = 3;
    public static final int GREEK_ORGANIZATIONS_COLUMN_FRATERNITY = 4;
    public static final int GREEK_ORGANIZATIONS_COLUMN_NAME = 5;
    private static final String GREEK_ORGANIZATIONS_TABLE_CREATE =
            "create table if not exists GreekOrganizations (id INTEGER PRIMARY KEY NOT NULL, council TEXT, url TEXT, description TEXT, fraternity INTEGER, name TEXT);";

    //LotPoints Table
    public final static String LOT_POINTS_TABLE_URL = "http://mobileapps.university.example/CampusMobile/xml/tables/LotPoints.xml";
    public static final int LOT_POINTS_COLUMN_ID = 0;
    public static final int LOT_POINTS_COLUMN_LAT = 1;
    public static final int LOT_POINTS_COLUMN_LON = 2;
    public static final int LOT_POINTS_COLUMN_LOT_ID = 3;
    /**
     * Index 4 applies only to cursors from getAllLotPointsWithColors, where position 4 is
     * Lots.color. getAllLotPoints returns just positions 0 to 3.
     */
    public static final int LOT_POINTS_COLUMN_JOINED_COLOR = 4;
    /**
     * No foreign key is declared on lot_id. A point whose lot_id has no Lots row is kept here but
     * left out by the join in getAllLotPointsWithColors.
     */
    private static final String LOT_POINTS_TABLE_CREATE =
            "create table if not exists LotPoints (id INTEGER PRIMARY KEY NOT NULL, lat TEXT, lon TEXT, lot_id INTEGER NOT NULL);";

    //Lots Table
    public final static String LOTS_TABLE_URL = "http://mobileapps.university.example/CampusMobile/xml/tables/Lots.xml";
    public static final int LOTS_COLUMN_ID = 0;
    public static final int LOTS_COLUMN_COLOR = 1;
    public static final int LOTS_COLUMN_HEX = 2;
    private static final String LOTS_TABLE_CREATE =
            "create table if not exists Lots (id INTEGER PRIMARY KEY NOT NULL, color TEXT NOT NULL, hex TEXT NOT NULL);";

    //Numbers Table
    public final static String NUMBERS_TABLE_URL = "http://mobileapps.university.example/CampusMobile/xml/tables/Numbers.xml";
    public static final int NUMBERS_COLUMN_ID = 0;
    public static final int NUMBERS_COLUMN_ASSOC = 1;
    public static final int NUMBERS_COLUMN_NAME = 2;
    public static final int NUMBERS_COLUMN_NUMBER = 3;
    private static final String NUMBERS_TABLE_CREATE =
            "create table if not exists Numbers (id INTEGER PRIMARY KEY NOT NULL, assoc TEXT NOT NULL, name TEXT NOT NULL, number TEXT NOT NULL);";

    //RoutePoints Table
    public final static String ROUTE_POINTS_TABLE_URL = "http://mobileapps.university.example/CampusMobile/xml/tables/RoutePoints.xml";
    public static final int ROUTE_POINTS_COLUMN_ID = 0;
    public static final int ROUTE_POINTS_COLUMN_LAT = 1;
    public static final int ROUTE_POINTS_COLUMN_LON = 2;
    public static final int ROUTE_POINTS_COLUMN_ROUTE_ID = 3;
    public static final int ROUTE_POINTS_COLUMN_STOP = 4;
    private static final String ROUTE_POINTS_TABLE_CREATE =
            "create table if not exists RoutePoints (id INTEGER PRIMARY KEY NOT NULL, lat TEXT NOT NULL, lon TEXT NOT NULL, route_id INTEGER NOT NULL, stop INTEGER NOT NULL);";

    //Routes Table
    public final static String ROUTES_TABLE_URL = "http://mobileapps.university.example/CampusMobile/xml/tables/Routes.xml";
    public static final int ROUTES_COLUMN_ID = 0;
    public static final int ROUTES_COLUMN_COLOR = 1;
    public static final int ROUTES_COLUMN_HEX = 2;
    public static final int ROUTES_COLUMN_DISABLED = 3;
    /**
     * disabled is an INTEGER column stored through insertRoute's long parameter.
     */
    private static final String ROUTES_TABLE_CREATE =
            "create table if not exists Routes (id INTEGER PRIMARY KEY NOT NULL, color TEXT NOT NULL, hex TEXT NOT NULL, disabled INTEGER NOT NULL);";

    //Terms Table
    public final static String TERMS_TABLE_URL = "http://mobileapps.university.example/CampusMobile/xml/tables/Terms.xml";
    public final static String TERM_EVENTS_TABLE_URL = "http://mobileapps.university.example/CampusMobile/xml/tables/TermEvents.xml";
    public static final int TERMS_COLUMN_ID = 0;
    public static final int TERMS_COLUMN_NAME = 1;
    public static final int TERMS_COLUMN_CODE = 2;
    private static final String TERMS_TABLE_CREATE =
            "create table if not exists Terms (id INTEGER PRIMARY KEY NOT NULL, name TEXT NOT NULL, code TEXT NOT NULL);";

    //AdaPoints Table
    public static final int ADA_POINTS_COLUMN_ID = 0;
    public static final int ADA_POINTS_COLUMN_LAT = 1;
    public static final int ADA_POINTS_COLUMN_LON = 2;
    public static final int ADA_POINTS_COLUMN_TYPE = 3;
    public static final int ADA_POINTS_COLUMN_BUILDING = 4;
    private static final String ADA_POINTS_TABLE_CREATE =
            "create table if not exists AdaPoints (id INTEGER PRIMARY KEY NOT NULL, lat TEXT NOT NULL, lon TEXT NOT NULL, point_type TEXT NOT NULL);";

    //AdaRoutes Table
    public static final int ADA_ROUTES_COLUMN_ID = 0;
    public static final int ADA_ROUTES_COLUMN_LAT = 1;
    public static final int ADA_ROUTES_COLUMN_LON = 2;
    public static final int ADA_ROUTES_COLUMN_DIFFICULT = 3;
    public static final int ADA_ROUTES_COLUMN_ROUTE_NUM = 4;
    private static final String ADA_ROUTES_TABLE_CREATE =
            "create table if not exists AdaRoutes (id INTEGER PRIMARY KEY NOT NULL, lat TEXT NOT NULL, lon TEXT NOT NULL, difficult INTEGER NOT NULL, route_num INTEGER NOT NULL);";

    //FacilityLinks Table
    public static final int FACILITY_LINKS_COLUMN_ID = 0;
    public static final int FACILITY_LINKS_COLUMN_TITLE = 1;
    public static final int FACILITY_LINKS_COLUMN_PDF_LINK = 2;
    private static final String FACILITY_LINKS_TABLE_CREATE =
            "create table if not exists FacilityLinks (id INTEGER PRIMARY KEY NOT NULL, title TEXT, link TEXT);";

    //FacilityHours Table
    public static final int FACILITY_HOURS_COLUMN_ID = 0;
    public static final int FACILITY_HOURS_COLUMN_NAME = 1;
    public static final int FACILITY_HOURS_COLUMN_HOURS = 2;
    private static final String FACILITY_HOURS_TABLE_CREATE =
            "create table if not exists FacilityHours (id INTEGER PRIMARY KEY NOT NULL, name TEXT, hours TEXT);";

    //Rec Fee Chart Table
    public static final int REC_FEE_CHART_COLUMN_ID = 0;
    public static final int REC_FEE_CHART_COLUMN_TITLE = 1;
    /**
     * The cost columns are TEXT. The digits in these constant names map to the four_, six_, eight_
     * and twelve_month_cost columns, at positions 2 to 5 of getAllFeeCharts.
     */
    public static final int REC_FEE_COLUMN_4_MONTH_COST = 2;
    public static final int REC_FEE_COLUMN_6_MONTH_COST = 3;
    public static final int REC_FEE_COLUMN_8_MONTH_COST = 4;
    public static final int REC_FEE_COLUMN_12_MONTH_COST = 5;
    private static final String REC_FEE_CHART_TABLE_CREATE =
            "create table if not exists RecFeeChart (id INTEGER PRIMARY KEY NOT NULL, title TEXT, four_month_cost TEXT, six_month_cost TEXT, eight_month_cost TEXT, twelve_month_cost TEXT);";

    /**
     * The position of each name becomes its seeded Revisions id, from 0 to 15, and onUpgrade drops
     * every table listed. Each name must match a CREATE statement exactly, and a new table needs
     * an entry here and a CREATE call in onCreate.
     */
    private static final String[] revisionInitList = {
            "BuildingLinks",
            "Buildings",
            "DiningLocations",
            "FinalExamLinks",
            "GreekOrganizations",
            "LotPoints",
            "Lots",
            "Numbers",
            "RoutePoints",
            "Routes",
            "Terms",
            "AdaPoints",
            "AdaRoutes",
            "FacilityLinks",
            "FacilityHours",
            "RecFeeChart"
    };

    /**
     * XML_ROOT, TABLE_INFO_URL and VERSIONS_TABLE_URL are built from this root, so changing it
     * moves all three. The per-table URL constants above are separate literals and do not follow
     * it.
     */
    public static final String SERVER_ROOT = "http://mobileapps.university.example/CampusMobile/";
    private static final String XML_ROOT = SERVER_ROOT + "xml/tables/";
    public static final String TABLE_INFO_URL = XML_ROOT + "table.php";
    public static final String VERSIONS_TABLE_URL = SERVER_ROOT + "xml/versions.xml";

    private static final String DATABASE_NAME = "mtsumobilev3.sqlite";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open. That drops every table,
     * and the fresh -1 revisions then cause a full re-download.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * Null until open() runs. The getAll methods open it lazily, but the clear, get-by-id, update,
     * insert and transaction methods use it directly and expect it to be open already.
     */
    private SQLiteDatabase db;
    private DatabaseHelper dbHelper;
    /**
     * Fetched once per adapter instance and used only by insertRow to log insert failures.
     */
    FirebaseCrashlytics crashReporter = FirebaseCrashlytics.getInstance();

    /**
     * Compares local and server revisions on a background thread and asks the parser to download
     * the tables that are behind. As an AsyncTask it can execute only once, so each check needs a
     * new instance.
     */
    public class UpdateTablesTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * All three maps are keyed by table name. outdatedTables maps a name to the server
         * revision that should be downloaded.
         */
        Hashtable<String, Integer> localRevisions;
        Hashtable<String, Integer> serverRevisions;
        Hashtable<String, Integer> outdatedTables;

        /**
         * Set only in onPostExecute on the UI thread. It stays false while the task runs, after a
         * failure, and after cancellation.
         */
        public boolean wasSuccessful = false;

        public UpdateTablesTask(Activity mainActivity) {
            wasSuccessful = false;

            localRevisions = new Hashtable<String, Integer>();
            serverRevisions = new Hashtable<String, Integer>();
            outdatedTables = new Hashtable<String, Integer>();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Declared outside the try so that the catch block can close a cursor left open by an
            // exception.
            Cursor c = null;
            try {
                // Check Server for Revisions
                if (!XMLtoDatabaseParser.fetchTableRevisions(serverRevisions))
                    return false;

                // Get Local Revisions
                c = getAllRevisions();
                // The do-while reads a row before testing, so it needs this guard. On an empty
                // Revisions table, moveToFirst would fail and getString would throw.
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        // If two rows share a name, the later one overwrites the earlier. Because
                        // getAllRevisions orders by id, the highest id wins.
                        localRevisions.put(c.getString(REVISIONS_COLUMN_NAME), c.getInt(REVISIONS_COLUMN_NUMBER));
                    } while (c.moveToNext());
                }
                c.close();


                // Compare Revisions
                for (String name : serverRevisions.keySet()) {
                    // A table counts as outdated only if it already has a local row with a lower
                    // number. For example, local -1 and server 3 puts ("Buildings", 3) into
                    // outdatedTables. A server name with no local row is ignored, as are equal or
                    // higher local numbers.
                    if (localRevisions.containsKey(name) && localRevisions.get(name) < serverRevisions.get(name)) {
                        outdatedTables.put(name, serverRevisions.get(name));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // The cursor may already be closed if the exception came after the close above,
                // and it may be null if getAllRevisions threw.
                if(c != null && !c.isClosed()){
                    c.close();
                }
                return false;
            }

            // This call sits outside the try, so the task's result reflects only the revision
            // fetch and the comparison. The parser receives this adapter to write rows and
            // revisions back through it.
            if (outdatedTables.size() > 0) {
                XMLtoDatabaseParser.fetchAllNeededData(outdatedTables, DBAdapter.this);
            }

            return true;
        }

        @Override
        protected void onCancelled(Boolean result) {
            // endTransaction without a prior setTransactionSuccessful rolls back a transaction
            // left open by an interrupted download. Any exception, such as no transaction being
            // active, is printed and not rethrown.
            try {
                endTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // result is false when the revision fetch returned false or when the revision read or
            // comparison threw.
            if (!result) {
                System.out.println("Could not retreive revision list from server.");
            } else {
                wasSuccessful = true;
            }

        }

    }

    /**
     * SQLiteOpenHelper calls onCreate when the database file is first created and onUpgrade when
     * the stored version is below DATABASE_VERSION. Both calls happen inside the first
     * getWritableDatabase made by open().
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every CREATE uses "if not exists", so running this after onUpgrade's drops is
            // harmless. An exception stops the remaining statements and is only printed, so the
            // open still succeeds with whatever was created.
            try {
                db.execSQL(REVISIONS_TABLE_CREATE);
                db.execSQL(BUILDING_LINKS_TABLE_CREATE);
                db.execSQL(BUILDINGS_TABLE_CREATE);
                db.execSQL(DINING_LOCATIONS_TABLE_CREATE);
                db.execSQL(FINAL_EXAM_LINKS_TABLE_CREATE);
                db.execSQL(GREEK_ORGANIZATIONS_TABLE_CREATE);
                db.execSQL(LOT_POINTS_TABLE_CREATE);
                db.execSQL(LOTS_TABLE_CREATE);
                db.execSQL(NUMBERS_TABLE_CREATE);
                db.execSQL(ROUTE_POINTS_TABLE_CREATE);
                db.execSQL(ROUTES_TABLE_CREATE);
                db.execSQL(TERMS_TABLE_CREATE);
                db.execSQL(ADA_POINTS_TABLE_CREATE);
                db.execSQL(ADA_ROUTES_TABLE_CREATE);
                db.execSQL(FACILITY_LINKS_TABLE_CREATE);
                db.execSQL(FACILITY_HOURS_TABLE_CREATE);
                db.execSQL(REC_FEE_CHART_TABLE_CREATE);
                // Seeds Revisions rows with ids 0 to 15 and number -1. Because -1 is lower than
                // any non-negative server revision, every table is treated as outdated on the
                // first update.
                for (int i = 0; i < revisionInitList.length; i++) {
                    db.execSQL("INSERT INTO Revisions (id, name, number) VALUES (" + String.valueOf(i) + ", \"" + revisionInitList[i] + "\", -1);");
                }
            } catch (Exception e) {
                System.out.println("Table creation failure! :(");
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(DatabaseHelper.class.getName(),
                    "Upgrading database from version " + oldVersion + " to "
                            + newVersion + ", which will destroy all old data.");

            // Revisions is not in revisionInitList, so it is dropped on its own line before the
            // data tables.
            db.execSQL("DROP TABLE IF EXISTS Revisions");
            for (String table : revisionInitList) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
            // Recreates the schema and reseeds the revisions, which is why all old data and
            // revision numbers are lost.
            onCreate(db);
        }
    }

    public DBAdapter(Context context) {
        // The helper is created here, but no database is opened until open() or a getAll method
        // runs.
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(context);
        }
    }

    /*
     * Debug method that logs either the row count or every row of a table.
     * The table's cursor is obtained by reflection through its "getAll" + table method.
     *
     * @param db the adapter to read from
     * @param table the table name used to find the getAll method
     * @param justPrintRowCount log only the number of rows instead of their contents
     */
    public static void testDBTable(DBAdapter db, String table, boolean justPrintRowCount) {
        // count is used only in row-count mode.
        int count = 0;
        Log.d("DB DEBUG", "Attempting to print out table information for table \"" + table + "\"");
        Cursor cursor = null;

        try {
            // getMethod finds only public methods, and the name must match exactly. "Buildings"
            // resolves to getAllBuildings. "Revisions" fails because getAllRevisions is private.
            // "AdaRoutes" and "RecFeeChart" fail because their getters are getAllAdaRoutePoints
            // and getAllFeeCharts. Every failure leaves cursor null and goes to the else branch
            // below.
            Method method = DBAdapter.class.getMethod("getAll" + table);
            method.setAccessible(true);
            cursor = (Cursor) method.invoke(db);
        } catch (InvocationTargetException ite) {
            // Unwraps the exception thrown inside the getter itself, rather than printing the
            // reflection wrapper.
            ite.getTargetException().printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            if (justPrintRowCount) {
                // Counts by stepping through the cursor until isAfterLast. An empty cursor is
                // already after last once moveToFirst is called, so it logs 0.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    cursor.moveToNext();
                    count++;
                }
                Log.d("DB DEBUG", "Row count: " + String.valueOf(count));
            } else {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String rowString = "";
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // Each row becomes one log line of "name: value | " pairs. For example,
                        // Lots gives "id: 1 | color: ... | hex: ... | ", with every value read
                        // through getString.
                        rowString += cursor.getColumnName(i) + ": " + cursor.getString(i) + " | ";
                    }
                    Log.d("DB DEBUG", rowString);
                    cursor.moveToNext();
                }
            }
            // The cursor comes from a getAll method here, so it is closed here.
            cursor.close();
        } else {
            Log.d("DB DEBUG", "Something went wrong - cursor returned null!");
        }

    }

    // TABLE METHODS

    // REVISIONS

    /**
     * Gets a cursor of all revisions in the database.
     *
     * @return Cursor - A cursor of all records in the table
     */
    private Cursor getAllRevisions() {
        // Opens lazily like every getAll method. UpdateTablesTask can therefore call this before
        // any explicit open().
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "name", "number"};
        // Ordered by id, which is the seeded position from revisionInitList.
        return db.query("Revisions", columnNames, null, null, null, null, "id");
    }

    /**
     * Clears the REVISIONS table
     */
    public void clearRevisions() {
        // Drops and recreates Revisions empty, without reseeding. Until rows are inserted again,
        // UpdateTablesTask finds no local names and treats no table as outdated.
        db.execSQL("DROP TABLE IF EXISTS Revisions");
        db.execSQL(REVISIONS_TABLE_CREATE);
    }

    /**
     * Updates a revision row in the Revision Table
     *
     * @param revisionName     - The name of revision to update
     * @param revisionNumber   - The number to set for the revision
     * @return boolean         - If update was successful or not
     */
    public boolean updateRevision(String revisionName, long revisionNumber) {
        ContentValues cv = new ContentValues();
        cv.put("name", revisionName);
        cv.put("number", revisionNumber);

        // Matches on name, not id. If no row has that name, 0 rows change and false is returned;
        // the method never inserts a row.
        long affected = db.update("Revisions", cv, "name=?", new String[]{String.valueOf(revisionName)});
        return affected > 0;
    }

    /**
     * Inserts a revision row into the Revision Table
     *
     * @param id - The row id
     * @param revisionName - The name of revision
     * @param revisionNumber - The number of the revision name
     * @return the row id of the inserted row, or -1 on failure
     */
    public long insertRevision(long id, String revisionName, long revisionNumber) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", id);
            cv.put("name", revisionName);
            cv.put("number", revisionNumber);
            // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, such
            // as a duplicate id. The catch covers other exceptions, such as db being null.
            return db.insert("Revisions", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    // Building Links
    public Cursor getAllBuildingLinks() {
        // Each getAll method opens db if needed, selects the table's columns in the order of its
        // index constants, orders by id, and leaves closing the cursor to the caller.
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "abbr", "description", "link"};
        return db.query("BuildingLinks", columnNames, null, null, null, null, "id");
    }

    public void clearBuildingLinks() {
        // Each clear method drops the table and recreates it from its CREATE constant rather than
        // deleting rows. Its Revisions row is left unchanged, so the caller must also update the
        // revision.
        db.execSQL("DROP TABLE IF EXISTS BuildingLinks");
        db.execSQL(BUILDING_LINKS_TABLE_CREATE);
    }

    public Cursor getBuildingLink(long rowId) {
        // The id is concatenated into the WHERE clause as a number. The cursor is moved to its
        // first row for the caller, and when no row matches it is empty and moveToFirst's false
        // result is ignored.
        Cursor cursor = db.query(true, "BuildingLinks", new String[]{"id", "abbr", "description", "link"}, "id=" + rowId, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // Buildings
    public Cursor getAllBuildings() {
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "title", "abbr", "department", "description", "lat", "lon", "hours", "address"};
        return db.query("Buildings", columnNames, null, null, null, null, "id");
    }

    public void clearBuildings() {
        db.execSQL("DROP TABLE IF EXISTS Buildings");
        db.execSQL(BUILDINGS_TABLE_CREATE);
    }

    public Cursor getBuilding(long rowId) {
        Cursor cursor = db.query(true, "Buildings", new String[]{"id", "title", "abbr", "department", "description", "lat", "lon", "hours", "address"}, "id=" + rowId, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getBuilding(String abbreviation) {
        String[] selectionArgs = {abbreviation};
        // abbr is bound as a ? argument. Since abbr is not unique, several rows can match, and the
        // cursor is positioned on the first.
        Cursor cursor = db.rawQuery("SELECT id,title,abbr,department,description,lat,lon,hours,address FROM Buildings WHERE abbr=?", selectionArgs);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // Dining Locations
    public Cursor getAllDiningLocations() {
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "title", "building", "specials", "hours", "description", "menu"};
        return db.query("DiningLocations", columnNames, null, null, null, null, "id");
    }

    public void clearDiningLocations() {
        db.execSQL("DROP TABLE IF EXISTS DiningLocations");
        db.execSQL(DINING_LOCATIONS_TABLE_CREATE);
    }

    public Cursor getDiningLocation(long rowId) {
        Cursor cursor = db.query(true, "DiningLocations", new String[]{"id", "title", "building", "specials", "hours", "description", "menu"}, "id=" + rowId, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // Final Exam Links
    public Cursor getAllFinalExamLinks() {
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "season", "url"};
        return db.query("FinalExamLinks", columnNames, null, null, null, null, "id");
    }

    public void clearFinalExamLinks() {
        db.execSQL("DROP TABLE IF EXISTS FinalExamLinks");
        db.execSQL(FINAL_EXAM_LINKS_TABLE_CREATE);
    }

    public Cursor getFinalExamLink(long rowId) {
        Cursor cursor = db.query(true, "FinalExamLinks", new String[]{"id", "season", "url"}, "id=" + rowId, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // Greek Organizations
    public Cursor getAllGreekOrganizations() {
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "council", "url", "description", "fraternity", "name"};
        return db.query("GreekOrganizations", columnNames, null, null, null, null, "id");
    }

    public void clearGreekOrganizations() {
        db.execSQL("DROP TABLE IF EXISTS GreekOrganizations");
        db.execSQL(GREEK_ORGANIZATIONS_TABLE_CREATE);
    }

    // LotPoints
    public Cursor getAllLotPoints() {
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "lat", "lon", "lot_id"};
        return db.query("LotPoints", columnNames, null, null, null, null, "id");
    }

    public Cursor getAllLotPointsWithColors() {
        if (!isOpen()) {
            open();
        }
        // Inner join, so only points with a matching lot appear. The positions are id 0, lat 1,
        // lon 2, lot_id 3, Lots.color 4 and Lots.id 5. With no ORDER BY, the row order is not
        // fixed.
        String query = "SELECT LotPoints.id, LotPoints.lat, LotPoints.lon, LotPoints.lot_id, Lots.color, Lots.id from LotPoints " +
                "join Lots on LotPoints.lot_id=Lots.id";
        return db.rawQuery(query, null);
    }

    public void clearLotPoints() {
        db.execSQL("DROP TABLE IF EXISTS LotPoints");
        db.execSQL(LOT_POINTS_TABLE_CREATE);
    }

    // Lots
    public Cursor getAllLots() {
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "color", "hex"};
        return db.query("Lots", columnNames, null, null, null, null, "id");
    }

    public void clearLots() {
        db.execSQL("DROP TABLE IF EXISTS Lots");
        db.execSQL(LOTS_TABLE_CREATE);
    }

    // Numbers
    public Cursor getAllNumbers() {
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "assoc", "name", "number"};
        return db.query("Numbers", columnNames, null, null, null, null, "id");
    }

    public void clearNumbers() {
        db.execSQL("DROP TABLE IF EXISTS Numbers");
        db.execSQL(NUMBERS_TABLE_CREATE);
    }

    // RoutePoints
    public Cursor getAllRoutePoints() {
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "lat", "lon", "route_id", "stop"};
        return db.query("RoutePoints", columnNames, null, null, null, null, "id");
    }

    public void clearRoutePoints() {
        db.execSQL("DROP TABLE IF EXISTS RoutePoints");
        db.execSQL(ROUTE_POINTS_TABLE_CREATE);
    }

    // Routes
    public Cursor getAllRoutes() {
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "color", "hex", "disabled"};
        return db.query("Routes", columnNames, null, null, null, null, "id");
    }

    public void clearRoutes() {
        db.execSQL("DROP TABLE IF EXISTS Routes");
        db.execSQL(ROUTES_TABLE_CREATE);
    }

    // Terms
    public Cursor getAllTerms() {
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "name", "code"};
        return db.query("Terms", columnNames, null, null, null, null, "id");
    }

    public void clearTerms() {
        db.execSQL("DROP TABLE IF EXISTS Terms");
        db.execSQL(TERMS_TABLE_CREATE);
    }

    // AdaPoints
    public Cursor getAllAdaPoints() {
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "lat", "lon", "point_type"};
        return db.query("AdaPoints", columnNames, null, null, null, null, "id");
    }

    public void clearAdaPoints() {
        db.execSQL("DROP TABLE IF EXISTS AdaPoints");
        db.execSQL(ADA_POINTS_TABLE_CREATE);
    }

    public long insertAdaPoint(long rowId, String lat, String lon, String pointType) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", rowId);
            cv.put("lat", lat);
            cv.put("lon", lon);
            cv.put("point_type", pointType);
            // Each typed insert method sets the id explicitly. A repeated id violates the primary
            // key, and insert then returns -1.
            return db.insert("AdaPoints", null, cv);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    // AdaRoutePoints
    public Cursor getAllAdaRoutePoints() {
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "lat", "lon", "difficult", "route_num"};
        return db.query("AdaRoutes", columnNames, null, null, null, null, "id");
    }

    public void clearAdaRoutePoints() {
        db.execSQL("DROP TABLE IF EXISTS AdaRoutes");
        db.execSQL(ADA_ROUTES_TABLE_CREATE);
    }

    public long insertAdaRoutePoint(long rowId, String lat, String lon, long difficult, long route_num) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", rowId);
            cv.put("lat", lat);
            cv.put("lon", lon);
            cv.put("difficult", difficult);
            cv.put("route_num", route_num);
            return db.insert("AdaRoutes", null, cv);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    // FacilityLinks
    public Cursor getAllFacilityLinks() {
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "title", "link"};
        return db.query("FacilityLinks", columnNames, null, null, null, null, "id");
    }

    public void clearFacilityLinks() {
        db.execSQL("DROP TABLE IF EXISTS FacilityLinks");
        db.execSQL(FACILITY_LINKS_TABLE_CREATE);
    }

    public long insertFacilityLinks(long rowId, String title, String link) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", rowId);
            cv.put("title", title);
            cv.put("link", link);
            return db.insert("FacilityLinks", null, cv);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    // FacilityHours
    public Cursor getAllFacilityHours() {
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "name", "hours"};
        return db.query("FacilityHours", columnNames, null, null, null, null, "id");
    }

    /**
     * Drops and recreates the FacilityHours table.
     */
    public void clearFacilities() {
        db.execSQL("DROP TABLE IF EXISTS FacilityHours");
        db.execSQL(FACILITY_HOURS_TABLE_CREATE);
    }

    // Rec Fee Charts
    public Cursor getAllFeeCharts() {
        if (!isOpen()) {
            open();
        }
        String[] columnNames = new String[]{"id", "title", "four_month_cost", "six_month_cost", "eight_month_cost", "twelve_month_cost"};
        return db.query("RecFeeChart", columnNames, null, null, null, null, "id");
    }

    public void clearFeeCharts() {
        db.execSQL("DROP TABLE IF EXISTS RecFeeChart");
        db.execSQL(REC_FEE_CHART_TABLE_CREATE);
    }

    /**
     * Inserts any row into the specified table
     *
     * @param table     the name of the table to insert the row into
     * @param insertRow a ContentValues object that will be inserted into the table
     * @return the row id of the inserted row, or -1 on failure
     */
    public long insertRow(String table, ContentValues insertRow) {
        try {
            // Copies the caller's values into a new ContentValues before inserting. The keys must
            // be column names of the given table.
            ContentValues cv = new ContentValues(insertRow);
            return db.insert(table, null, cv);
        } catch (Exception e) {
            // Failures go to the crash reporter by message as well as to the stack trace, and -1
            // is returned.
            crashReporter.log(e.getMessage());

            e.printStackTrace();
        }
        return -1;
    }

    public void beginTransaction() {
        // The expected order is beginTransaction, then the inserts, then setTransactionSuccessful,
        // then endTransaction. Ending without marking success rolls back every insert made since
        // beginTransaction.
        db.beginTransaction();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    // Terms
    public long insertTerm(long rowId, String name, String code) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", rowId);
            cv.put("name", name);
            cv.put("code", code);
            return db.insert("Terms", null, cv);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    // LotPoints
    public long insertLotPoint(long rowId, String lat, String lon, long lot_id) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", rowId);
            cv.put("lat", lat);
            cv.put("lon", lon);
            cv.put("lot_id", lot_id);
            return db.insert("LotPoints", null, cv);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    // Routes
    public long insertRoute(long rowId, String color, String hex, long disabled) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", rowId);
            cv.put("color", color);
            cv.put("hex", hex);
            cv.put("disabled", disabled);
            return db.insert("Routes", null, cv);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Opens the database for write access.
     */
    public void open() {
        // The first call creates or upgrades the file through DatabaseHelper. Later calls return
        // the helper's cached handle.
        db = dbHelper.getWritableDatabase();
    }

    public void close() {
        // Closing the helper closes the handle, but db still references it. isOpen then reports
        // false, and the next getAll call reopens it.
        dbHelper.close();
    }

    public boolean isOpen() {
        // Returns false both before the first open and after close().
        if (db == null) {
            return false;
        }
        return db.isOpen();
    }

}

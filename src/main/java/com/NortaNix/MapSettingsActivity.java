/*
 * Builds the map settings screen from stored preferences and database contents, then writes the
 * user's changes back to the default SharedPreferences. onCreate reads the distinct route and lot
 * colors from the database. It creates fixed satellite and ADA route toggles plus one toggle per
 * color, and hands the list to PreferenceAdapter. The adapter reports edits through the two
 * listener methods. Keys follow fixed patterns: "route-<color>" and "lot-<color>" for color
 * toggles, and "<tag>-length" with "<tag>-<index>" for list values. Anything that reads these
 * settings must use the same strings.
 */
package com.NortaNix;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.settings.Preference;
import com.NortaNix.settings.PreferenceAdapter;
import com.NortaNix.util.DBAdapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class MapSettingsActivity extends AppCompatActivity implements PreferenceAdapter.PreferenceListener {

    /**
     * Preference keys for the two fixed toggles. Both read as false when unset.
     */
    public static final String MAP_ADA_ROUTES_PREF = "mapAdaRoutes";
    public static final String MAP_SATELLITE_PREF = "mapSatellite";

    private SharedPreferences sp;
    private DBAdapter dbAdapter;

    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_map_settings);

        Toolbar toolbar = this.findViewById(R.id.app_toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Open the database
        if (this.dbAdapter == null)
            this.dbAdapter = new DBAdapter(this);
        // The adapter is open only while this list is built. It is closed again once both cursors
        // have been read.
        if (!this.dbAdapter.isOpen())
            this.dbAdapter.open();

        // Used as a set of color names to drop duplicates. The same table is cleared and reused
        // for lots.
        Hashtable<String, Object> existingColors = new Hashtable<>();

        Cursor lotDataCursor = this.dbAdapter.getAllLots();

        Cursor routeCursor = this.dbAdapter.getAllRoutes();

        this.sp = PreferenceManager.getDefaultSharedPreferences(this);

        ArrayList<Preference> list = new ArrayList<>();

        list.add(Preference.createLabel("Map Type"));

        list.add(Preference.createBooleanSelect("Satellite view", MAP_SATELLITE_PREF,
                this.sp.getBoolean(MAP_SATELLITE_PREF, false)));
        list.add(Preference.createBooleanSelect("Accessible (ADA) routes", MAP_ADA_ROUTES_PREF,
                this.sp.getBoolean(MAP_ADA_ROUTES_PREF, false)));

        list.add(Preference.createLabel("Bus Tracking"));

        // iterates each non-ADA route color group and adds a toggle preference for it
        existingColors.clear();
        // Column 1 is read as the color, and column 3 as an ADA flag where 1 means ADA. A color is
        // added only from a non-ADA row. For example, rows (Red, 0), (Red, 1) and (Green, 1) give
        // a toggle for Red only.
        routeCursor.moveToFirst();
        while (!routeCursor.isAfterLast()) {
            if (!existingColors.containsKey(routeCursor.getString(1))) {
                boolean isAda = routeCursor.getInt(3) == 1;
                if (!isAda) {
                    existingColors.put(routeCursor.getString(1), true);
                }
            }
            routeCursor.moveToNext();
        }
        routeCursor.close();

        // Hashtable key order is not defined, so toggles within each section may appear in any
        // order.
        for(String color : existingColors.keySet()) {
            String tag = "route-"+color;
            list.add(Preference.createBooleanSelect(String.format(Locale.US, "%s route", color),
                    tag, this.sp.getBoolean(tag, false)));
        }

        list.add(Preference.createLabel("Parking"));

        // iterates each lot color group and adds a toggle preference for it
        existingColors.clear();
        lotDataCursor.moveToFirst();
        while(!lotDataCursor.isAfterLast()) {
            if(!existingColors.containsKey(lotDataCursor.getString(1))) {
                existingColors.put(lotDataCursor.getString(1), true);
            }

            lotDataCursor.moveToNext();
        }
        lotDataCursor.close();

        for(String color : existingColors.keySet()) {
            String tag = "lot-"+color;
            String displayText;
            // The match ignores case, so "Blue" is shown as "Blue lots (ADA parking)". The stored
            // key is still "lot-Blue".
            if(color.equalsIgnoreCase("blue")) {    //write out "ADA parking"
                displayText = String.format(Locale.US, "%s lots (ADA parking)", color);
            } else {
                displayText = String.format(Locale.US, "%s lots", color);
            }
            list.add(Preference.createBooleanSelect(displayText, tag, this.sp.getBoolean(tag, false)));
        }

        this.dbAdapter.close();

        this.recycler = this.findViewById(R.id.recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recycler.setLayoutManager(layoutManager);

        // The adapter gets this activity as its PreferenceListener, so edits arrive in
        // onPreferenceChanged and onPreferenceListItemRemoved.
        RecyclerView.Adapter adapter = new PreferenceAdapter(this, list);
        this.recycler.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the activity below it. The item
        // is still passed to the superclass.
        if(item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPreferenceChanged(Preference p, int position) {
        SharedPreferences.Editor editor = this.sp.edit();
        // Each type is stored under the preference's tag: SWITCH as a boolean, SINGLE_SELECT as an
        // int, and MULTI_SELECT and LIST as "<tag>-length" plus one entry per index. For example,
        // a LIST with tag "x" holding ["a", "b"] writes x-length=2, x-0="a" and x-1="b".
        switch(p.getType()) {
            case MULTI_SELECT:
                Boolean[] selections = (Boolean[]) p.getValue();
                editor.putInt(String.format(Locale.US, "%s-length", p.getTag()), selections.length);
                for(int i=0; i<selections.length; i++) {
                    editor.putBoolean(String.format(Locale.US, "%s-%d", p.getTag(), i),
                            selections[i]);
                }
                break;
            case SWITCH:
                editor.putBoolean(p.getTag(), (Boolean) p.getValue());
                editor.apply();
                break;
            case SINGLE_SELECT:
                editor.putInt(p.getTag(), (Integer) p.getValue());
                editor.apply();
                break;
            case LIST:
                ArrayList<String> items = (ArrayList<String>) p.getValue();
                editor.putInt(String.format(Locale.US, "%s-length", p.getTag()), items.size());
                for(int i=0; i<items.size(); i++) {
                    editor.putString(String.format(Locale.US, "%s-%d", p.getTag(), i),
                            items.get(i));
                }
                editor.apply();
                break;
            case CONFIRM_DIALOG:
                // FILE PATH => p.getValue()
                this.deleteFile((String) p.getValue());
                break;
        }
    }

    @Override
    public void onPreferenceListItemRemoved(Preference p, int deletedIndex) {
        SharedPreferences.Editor editor = this.sp.edit();
        // A missing length reads as 0. This uses the same "<tag>-length" key that
        // onPreferenceChanged writes for LIST values.
        int currentLength = this.sp.getInt(String.format(Locale.US, "%s-length", p.getTag()), 0);

        // shifts all elements in the list down and removes the last element
        for(int i=deletedIndex; i < currentLength - 1; i++) {
            // Values are read from the stored preferences, not from the pending edits, so each
            // read sees the list as it was before the removal. For example, with length 4 and
            // index 1 deleted, x-2 is copied into x-1 and x-3 into x-2. Then x-3 is removed and
            // length 3 is stored.
            String data = this.sp.getString(String.format(Locale.US, "%s-%d", p.getTag(), i+1), null);
            editor.putString(String.format(Locale.US, "%s-%d", p.getTag(), i), data);
        }

        editor.remove(String.format(Locale.US, "%s-%d", p.getTag(), currentLength - 1));
        editor.putInt(String.format(Locale.US, "%s-length", p.getTag()), currentLength - 1);
        editor.apply();
    }
}

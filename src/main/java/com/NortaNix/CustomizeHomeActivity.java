/*
 * Lets the user choose which home-screen widgets are shown and in what order, and keeps that
 * choice. loadWidgets rebuilds widgetList from the saved entries, or from the default preset when
 * none are saved. It turns each name into a layout resource id and appends every other available
 * widget as disabled. The same list is handed to ConfigWidgetAdapter, whose listener callbacks
 * change it. onPause writes the list through WidgetHelper.save, and onResume reloads it, so each
 * resume shows the stored state.
 */
package com.NortaNix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.widgets.util.ConfigWidgetAdapter;
import com.NortaNix.widgets.util.WidgetHelper;
import com.NortaNix.widgets.util.WidgetTouchHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class CustomizeHomeActivity extends AppCompatActivity implements ConfigWidgetAdapter.ConfigWidgetListener {

    private final int AVAILABLE_WIDGETS = 5;

    /**
     * Each pair is a layout resource id plus whether that widget is enabled; the order of the list
     * is the order that gets saved.
     */
    private ArrayList<Pair<Integer, Boolean>> widgetList = new ArrayList<>();
    private ConfigWidgetAdapter displayAdapter;
    private RecyclerView mListView;

    public FirebaseCrashlytics crashlytics;
    public FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Clears and refills widgetList in place, so the list object given to the adapter in onCreate
     * stays the one in use.
     */
    private void loadWidgets(){
        widgetList.clear();

        crashlytics.log("failure in CustomizeHomeActivity.java");

        ArrayList<String> widgetEntries = WidgetHelper.loadCustom(this);
        if (widgetEntries == null){
            widgetEntries = WidgetHelper.loadPreset(this, "widgets_presets_default");
        }

        if (widgetEntries != null) {
            for (String widget : widgetEntries) {
                // Each entry is a name with an optional ":true" or ":false" suffix. "card_a:false"
                // gives name "card_a" disabled, plain "card_a" stays enabled, and any suffix other
                // than "true" (in any case) reads as false through Boolean.valueOf.
                String[] split = widget.split(":");
                String widgetName = split[0];
                boolean enabled = true;
                if (split.length > 1)
                    enabled = Boolean.valueOf(split[1]);

                try {
                    // Names that resolve to no layout, giving 0 or -1, are dropped without an
                    // error.
                    int id = getResourceId(widgetName, "layout", getPackageName());

                    // getIdentifier gives 0 for a name with no layout, such as a card since removed.
                    if (id > 0) {
                        widgetList.add(new Pair(id, enabled));
                    }


                } catch (Exception e) {
                    crashlytics.log("Widget class failed to load: " + widgetName + "\nReason: " + e.getMessage());
                    crashlytics.log(String.valueOf(e));

                    e.printStackTrace();
                }
            }
        }

        // Then add all of the rest of the widgets from the available widgets to the bottom of the list
        for (Integer widgetId : WidgetHelper.AVAILABLE_WIDGETS) {
            boolean exists = false;
            for (Pair pair : widgetList) {
                if (((int) pair.first) == widgetId)
                    exists = true;
            }
            if (!exists)
                widgetList.add(Pair.create(widgetId, false));

        }

        displayAdapter.notifyDataSetChanged();
    }

    /** getResourceId()
     * @param resourceName name of resource
     * @param resourceType type of resource
     * @param packageName name of package
     * @return the ID of the resource
     */
    public int getResourceId(String resourceName, String resourceType, String packageName)
    {
        // Returns -1 when the lookup throws, and 0 (from getIdentifier) when no such resource exists.
        try {
            return getResources().getIdentifier(resourceName, resourceType, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_home);

        crashlytics = FirebaseCrashlytics.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // the toolbar uses the check button to apply (save) the changes
        toolbar.setNavigationIcon(R.drawable.ic_check_white_24dp);
        // Saving does not depend on this button: onPause writes the list however the screen is
        // left.
        toolbar.setNavigationContentDescription("Confirm");

        RecyclerView recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        displayAdapter = new ConfigWidgetAdapter(this, widgetList);
        displayAdapter.setConfigWidgetListener(this);

        // The list shows displayAdapter, so the reloads on resume reach the rows shown.
        recyclerView.setAdapter(displayAdapter);

        // Drag and swipe gestures on the list go through ItemTouchHelper to WidgetTouchHelper.
        WidgetTouchHelper widgetTouchHelper = new WidgetTouchHelper();
        ItemTouchHelper touchHelper = new ItemTouchHelper(widgetTouchHelper);

        touchHelper.attachToRecyclerView(recyclerView);

        crashlytics.log("failure in CustomizeHomeActivity.java");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        crashlytics.log("failure in CustomizeHomeActivity.java");

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_customize_home, menu);

        return true;
    }


    @Override
    protected void onDestroy() {
        // The activity is removed as the adapter's listener before it is destroyed, so no later
        // callback reaches it.
        if (displayAdapter != null)
            displayAdapter.setConfigWidgetListener(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        crashlytics.log("failure in CustomizeHomeActivity.java");
        int id = item.getItemId();

        if (id == R.id.action_help) {
            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(CustomizeHomeActivity.this);
            alertBuilder.setTitle("Customization Help")
                    .setMessage(R.string.customization_help)
                    .setPositiveButton(R.string.action_understood, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            crashlytics.log("Error in onOptionItemSelected in Customize Home Activity");


            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause(){
        super.onPause();
        crashlytics.log("failure in CustomizeHomeActivity.java");
        if (widgetList != null) {
            System.out.print("Saving widgets");
            // Written on every pause, so changes need no separate save step.
            WidgetHelper.save(this, widgetList);
        } else{
            System.out.print("No widget list to save");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // This also runs after the first onCreate, so the list is filled on start and refreshed
        // from storage after each pause.
        loadWidgets();
        displayAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWidgetMoved(int to){
        crashlytics.log("Check onWidgetMoved");
    }

    @Override
    public void onWidgetSetEnabled(int index, boolean enabled){
        // Pairs cannot be edited, so the entry is replaced with a new pair that keeps the layout
        // id and takes the new flag; index must be a valid position in widgetList.
        Pair<Integer, Boolean> widget = widgetList.get(index);
        widgetList.set(index, new Pair<>(widget.first, enabled));
        crashlytics.log("Check onWidgetSetEnabled");

    }

}

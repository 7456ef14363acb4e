/*
 * Shows a list of events fetched from a feed, with a spinner to pick the category, pull-to-refresh
 * and an alert banner. Category names and paths come in through setters before the fragment is
 * shown. onCreateView builds the list with its header and footer, and onActivityCreated wires the
 * spinner. The inner AsyncTask reads the path at the current category index off the main thread,
 * then puts an adapter on the list on the main thread. The spinner, the refresh gesture and
 * onResume start a fresh task, and onPause cancels a running one. Field state goes into the
 * saved-instance bundle under keys named after each field.
 */
package com.NortaNix.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.alert.util.AlertMessage;
import com.NortaNix.events.util.EventsArrayAdapter;
import com.NortaNix.events.util.EventsObject;
import com.NortaNix.util.MTSUMobile;
import com.NortaNix.util.XMLParser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class BaseFeedFragment extends Fragment implements AlertMessage {

    /**
     * Label shown above the category selector unless setCategoryText gives another.
     */
    private final static String CATEGORY_DEFAULT = "Category";
    /**
     * String resource reported to the activity in onAttach; subclasses change it through
     * setActionBarTitle.
     */
    private int mActionBarTitle = R.string.feeds;
    private String mFeatureID = "";
    private String mAlertTitle = "";
    private String mAlertMessage = "";
    private int mAlertPriority = 0;
    /**
     * Parallel arrays: the spinner lists the names, and the task loads the path at the same index;
     * null names hide the selector.
     */
    private String[] mCategoryNames, mCategoryPaths;
    private Spinner mCategorySpinner;
    private String mCategoryText;
    /**
     * Filled by the background task and read in onPostExecute to build the adapter.
     */
    private ArrayList<EventsObject> mEventList;
    /**
     * Index into both category arrays, reset to 0 in onActivityCreated and updated by the spinner
     * listener.
     */
    private int mCurrentCategory;
    /**
     * Taken from the container in onCreateView and used for the spinner adapter, the toast and the
     * event adapter.
     */
    private Context context;
    private boolean mHideCategories, mIsTab;
    private EventsArrayAdapter mEventAdapter;
    /**
     * Current load; an AsyncTask runs only once, so every load replaces this with a new instance.
     */
    private GetCalendarTask getCalendarTask;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefresh;

    /**
     * The instance is retained across configuration changes, so the adapter, task and category
     * fields outlive the activity; by default the selector is shown and the fragment is not a tab.
     */
    public BaseFeedFragment() {
        this.setRetainInstance(true);
        mCategoryText = CATEGORY_DEFAULT;
        mHideCategories = false;
        mIsTab = false;
    }

    /**
     * Works from the mCategoryNames field and needs the inflated view, since it finds the selector
     * row, divider and spinner through getView.
     */
    private void setUpFilterSpinner(String[] categories, String[] paths) {
        if (mHideCategories)
            return; // in case this gets called somehow. No point in doing all this work if spinner is hidden.

        // With no names it hides the selector row and divider and sets the hide flag, so any later
        // call returns at once.
        if (mCategoryNames == null) {
            mHideCategories = true;
            this.getView().findViewById(R.id.fields).setVisibility(View.GONE);
            this.getView().findViewById(R.id.divider).setVisibility(View.GONE);
            return;
        }
        // Spinner element
        mCategorySpinner = new Spinner(context);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, mCategoryNames);

        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The spinner actually used is the one in the inflated layout, and it gets the adapter
        // built above.
        mCategorySpinner = this.getView().findViewById(R.id.category_spinner);
        // attaching data adapter to spinner
        mCategorySpinner.setAdapter(dataAdapter);
        // Spinner click listener
        mCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // On selecting a spinner item
                boolean otherCategory = mCurrentCategory != mCategorySpinner.getSelectedItemPosition();
                mCurrentCategory = mCategorySpinner.getSelectedItemPosition();
                // A load running for the category already chosen is left to finish.
                if (getCalendarTask == null)
                    getCalendarTask = new GetCalendarTask();
                if (otherCategory || getCalendarTask.getStatus() != AsyncTask.Status.RUNNING) {
                    // An AsyncTask runs only once, so each load needs a fresh instance. Cancelling
                    // the old one stops a result it has not yet delivered, such as that of a load
                    // for another category.
                    getCalendarTask.cancel(true);
                    getCalendarTask = new GetCalendarTask();
                    getCalendarTask.execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public int getActionBarTitle() {
        return mActionBarTitle;
    }

    @Override
    public String getAlertMessage() {
        return mAlertMessage;
    }

    @Override
    public int getAlertPriority() {
        return mAlertPriority;
    }

    @Override
    public String getAlertTitle() {
        return mAlertTitle;
    }

    @Override
    public View getAlertsContainer() {
        // Looked up on each call, so it needs a live view and returns null if the layout has no
        // alerts container.
        return getView().findViewById(R.id.alerts_container);
    }

    public String[] getCategoryNames() {
        return mCategoryNames;
    }

    public String[] getCategoryPaths() {
        return mCategoryPaths;
    }

    public String getFeatureID() {
        return mFeatureID;
    }

    public boolean isTab() {
        return mIsTab;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreate because the selector views are found through getView.
        setUpFilterSpinner(mCategoryNames, mCategoryPaths);
        // Set after the spinner setup, so each new activity starts on the first category even when
        // onCreate restored another index.
        mCurrentCategory = 0;

        // Expects the application object to be MTSUMobile; a null tracker just skips the screen
        // report.
        Tracker t = ((MTSUMobile) getActivity().getApplication()).getTracker();
        if (t != null) {
            // Set screen name.
            t.setScreenName("Base Feed-Android");
            // Send a screen view.
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rebuilds the options menu so onCreateOptionsMenu clears the previous section's items.
        getActivity().supportInvalidateOptionsMenu();
        // Only a fragment not marked as a tab reports its title to the activity.
        if (!mIsTab)
            ((MainActivity) context).onSectionAttached(mActionBarTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mActionBarTitle = savedInstanceState.getInt("mActionBarTitle");
            mFeatureID = savedInstanceState.getString("mFeatureID");
            mCategoryNames = savedInstanceState.getStringArray("mCategoryNames");
            mCategoryPaths = savedInstanceState.getStringArray("mCategoryPaths");
            mCurrentCategory = savedInstanceState.getInt("mCurrentCategory");
            mCategoryText = savedInstanceState.getString("mCategoryText");
            mHideCategories = savedInstanceState.getBoolean("mHideCategories");
            mIsTab = savedInstanceState.getBoolean("mIsTab");
            mAlertTitle = savedInstanceState.getString("mAlertTitle");
            mAlertMessage = savedInstanceState.getString("mAlertMessage");
            mAlertPriority = savedInstanceState.getInt("mAlertPriority");

        }
        this.setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item, so this screen shows no menu actions.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            // We have different layouts, and in one of them this
            // fragment's containing frame doesn't exist.  The fragment
            // may still be created from its saved state, but there is
            // no reason to try to create its view hierarchy because it
            // won't be displayed.  Note this is not needed -- we could
            // just run the code below, where we would create and return
            // the view hierarchy; it would just never be used.
            return null;
        }

        context = container.getContext();

        View v = inflater.inflate(R.layout.fragment_feeds, container, false);

        View headerView = null;
        View footerView = null;
        mListView = v.findViewById(R.id.event_list);
        mSwipeRefresh = v.findViewById(R.id.swipe_layout);
        mSwipeRefresh.setColorSchemeResources(R.color.mtsu_blue);

        // Header and footer use the same layout and are added as non-selectable, before any
        // adapter is set in onResume or onPostExecute.
        headerView = inflater.inflate(R.layout.event_list_header, mListView, false);
        footerView = inflater.inflate(R.layout.event_list_header, mListView, false);

        mListView.addHeaderView(headerView, null, false);
        mListView.addFooterView(footerView, null, false);




        // Uses the restored flag, so after recreation the selector stays hidden without waiting
        // for setUpFilterSpinner.
        if (mHideCategories) {
            v.findViewById(R.id.fields).setVisibility(View.GONE);
            v.findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            ((TextView) v.findViewById(R.id.select_text)).setText(mCategoryText);
        }

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts a load unless one is running; a running load is left to end the
                // refresh indicator itself in onPostExecute.
                if (getCalendarTask == null) {
                    getCalendarTask = new GetCalendarTask();
                    getCalendarTask.execute();
                } else {
                    if (getCalendarTask.getStatus() != AsyncTask.Status.RUNNING) {
                        getCalendarTask.cancel(true);
                        getCalendarTask = new GetCalendarTask();
                        getCalendarTask.execute();
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
// If there is a task in progress that may modify member variables, stop it.
        if (getCalendarTask != null && getCalendarTask.getStatus() == AsyncTask.Status.RUNNING)
            getCalendarTask.cancel(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the fragment is retained but its ListView is new, an adapter from an earlier
        // load is put back instead of fetching again.
        if (mEventAdapter != null && !mEventAdapter.isEmpty()) {
            if (mListView.getAdapter() == null)
                mListView.setAdapter(mEventAdapter);
        } else {
            // No events are kept, so a load starts unless one is already under way.
            if (getCalendarTask == null) {
                getCalendarTask = new GetCalendarTask();
                getCalendarTask.execute();
            } else {
                // A load that onPause cancelled still reports RUNNING until it returns.
                if (getCalendarTask.getStatus() != AsyncTask.Status.RUNNING || getCalendarTask.isCancelled()) {
                    getCalendarTask.cancel(true);
                    getCalendarTask = new GetCalendarTask();
                    getCalendarTask.execute();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Each key is the field name, matching what onCreate reads back.
        outState.putInt("mActionBarTitle", mActionBarTitle);
        outState.putString("mFeatureID", mFeatureID);
        outState.putStringArray("mCategoryNames", mCategoryNames);
        outState.putStringArray("mCategoryPaths", mCategoryPaths);
        outState.putInt("mCurrentCategory", mCurrentCategory);
        outState.putString("mCategoryText", mCategoryText);
        outState.putBoolean("mHideCategories", mHideCategories);
        outState.putBoolean("mIsTab", mIsTab);
        outState.putString("mAlertTitle", mAlertTitle);
        outState.putString("mAlertMessage", mAlertMessage);
        outState.putInt("mAlertPriority", mAlertPriority);

        super.onSaveInstanceState(outState);
    }

    /**
     * Only takes effect on the title if called before onAttach, where it is reported.
     */
    protected void setActionBarTitle(int title) {
        mActionBarTitle = title;
    }

    /**
     * Does nothing in this class; alert state is set through the setters below.
     */
    @Override
    public void loadAlert() {
    }

    @Override
    public void setAlertMessage(String message) {
        mAlertMessage = message;
    }

    /**
     * Priority 0 shows a dark blue banner without the icon, 1 a red banner with the icon, anything
     * else hides it. The priority is stored even when there is no container, and getView must not
     * be null because the title and icon are looked up first.
     */
    @Override
    public void setAlertPriority(int priority) {
        mAlertPriority = priority;
        View alertContainer = getAlertsContainer();
        TextView alertTitle = this.getView().findViewById(R.id.alert_title);
        ImageView alertImage = this.getView().findViewById(R.id.alert_image);
        if (alertContainer == null)
            return;
        switch (priority) {
            case 0:
                alertContainer.setBackgroundResource(R.color.blue_accent_dark);
                if (alertTitle != null)
                    alertTitle.setTextColor(Color.WHITE);
                if (alertImage != null)
                    alertImage.setVisibility(View.INVISIBLE);
                alertContainer.setVisibility(View.VISIBLE);
                break;
            case 1:
                alertContainer.setBackgroundResource(R.color.alert_red);
                if (alertTitle != null)
                    alertTitle.setTextColor(Color.WHITE);
                if (alertImage != null)
                    alertImage.setVisibility(View.VISIBLE);
                alertContainer.setVisibility(View.VISIBLE);
                break;
            default:
                // any other priority hides the alert
                alertContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * An empty title hides the alert container and a non-empty one fills the title view and shows
     * it; the title must not be null, since isEmpty is called on it.
     */
    @Override
    public void setAlertTitle(String title) {
        mAlertTitle = title;
        if (!title.isEmpty()) {
            TextView titleView = this.getView().findViewById(R.id.alert_title);
            titleView.setText(title);
            this.getView().findViewById(R.id.alerts_container).setVisibility(View.VISIBLE);
        } else {
            this.getView().findViewById(R.id.alerts_container).setVisibility(View.GONE);
        }
    }

    /**
     * Read by onCreateView and setUpFilterSpinner, so it must be set before the view is built.
     */
    public void setCategoriesHidden(boolean hide) {
        mHideCategories = hide;
    }

    /**
     * The spinner position chosen among these names indexes mCategoryPaths, so both arrays need
     * matching entries in the same order.
     */
    public void setCategoryNames(String[] categories) {
        mCategoryNames = categories;
    }

    public void setCategoryPaths(String[] paths) {
        mCategoryPaths = paths;
    }

    protected void setCategoryText(String text) {
        mCategoryText = text;
    }

    public void setFeatureID(String ID) {
        mFeatureID = ID;
    }

    public void setIsTab(boolean isTab) {
        mIsTab = isTab;
    }

    /**
     * Fetches the current category's feed off the main thread and reports whether any events came
     * back.
     */
    private class GetCalendarTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // With no paths there is nothing to fetch, so the result is false and onPostExecute
            // shows the failure toast.
            if (mCategoryPaths == null || mCategoryPaths.length == 0) {
                Log.d("CALENDAR_DEBUG", "Source list empty");
                return false;
            }

            // Reads mCurrentCategory at run time, so a selection made after the task starts is not
            // used by this load.
            mEventList = XMLParser.getFeedEvents(mCategoryPaths[mCurrentCategory], -1);
            if (mEventList == null || mEventList.isEmpty()) {
                Log.d("CALENDAR_DEBUG", "Event list empty");
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                Log.d("CALENDAR_DEBUG", "GetCalendarTask was canceled before completing");
                return;
            }

            // On failure the list stays empty, since onPreExecute already removed the adapter.
            if (!result) {
                Toast.makeText(context, "Unable to retrieve feed at this time", Toast.LENGTH_LONG).show();

            } else {
                mEventAdapter = new EventsArrayAdapter(context, mEventList, BaseFeedFragment.this);
                mListView.setAdapter(mEventAdapter);
            }

            // Ends the refresh indicator on success and failure alike; a cancelled task returns
            // earlier and leaves it alone.
            mSwipeRefresh.setRefreshing(false);
        }

        /**
         * Runs on the main thread before doInBackground, so the list is cleared before the fetch
         * begins.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Empties the list while loading, and drops the kept adapter that onResume would put
            // back, so stale events from another category are never shown.
            mListView.setAdapter(null);
            mEventAdapter = null;
            // Starts from an empty list rather than a null one until the fetch replaces it.
            mEventList = new ArrayList<>();
        }
    }
}

/*
 * Shows the roster of one sport, chosen from a spinner, as a tappable list. Choosing a category
 * stores its position in mCurrentCategory and starts a GetRosterTask. That task clears the list on
 * the UI thread, downloads the XML at the matching mCategoryPaths entry in the background and
 * parses it with PlayerInfoHandler. On success it shows the players through
 * PlayerInfoArrayAdapter. Swipe-to-refresh and onResume start the same task and onPause cancels a
 * running one. Tapping a row opens PlayerInfoActivity with that player.
 */
package com.NortaNix.athletics;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NortaNix.PlayerInfoActivity;
import com.NortaNix.R;
import com.NortaNix.athletics.util.PlayerInfo;
import com.NortaNix.athletics.util.PlayerInfoHandler;
import com.NortaNix.util.MTSUMobile;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class AthleticsRosters extends Fragment {

    /**
     * Text put into the select_text view when the view is built; it is kept across saved state.
     */
    private static final String CATEGORY_DEFAULT = "Team";
    private Spinner mCategorySpinner;
    private ListView mListView;
    private PlayerInfoHandler mPlayerInfoHandler;
    private ArrayList<PlayerInfo> mPlayerList;
    private PlayerInfoArrayAdapter mPlayerAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Spinner position of the chosen category, used as the index into both mCategoryNames and
     * mCategoryPaths.
     */
    private int mCurrentCategory;

    private String mCategoryText = CATEGORY_DEFAULT;

    /**
     * Spinner labels; entry i must describe the roster at mCategoryPaths entry i, because the
     * selected position alone picks the URL.
     */
    private String[] mCategoryNames = {
            "Baseball",
            "Football",
            "Men's Basketball",
            "Men's Golf",
            "Men's Tennis",
            "Softball",
            "Men's Track & Field / Cross Country",
            "Women's Track & Field / Cross Country",
            "Women's Basketball",
            "Women's Golf",
            "Women's Soccer",
            "Women's Tennis",
            "Women's Volleyball"
    };

    /**
     * One roster URL per category, read by doInBackground at index mCurrentCategory.
     */
    private String[] mCategoryPaths = {
            "https://rosters.example/services/roster_xml.aspx?path=baseball",
            "https://rosters.example/services/roster_xml.aspx?path=football",
            "https://rosters.example/services/roster_xml.aspx?path=mbball",
            "https://rosters.example/services/roster_xml.aspx?path=mgolf",
            "https://rosters.example/services/roster_xml.aspx?path=mten",
            "https://rosters.example/services/roster_xml.aspx?path=softball",
            "https://rosters.example/services/roster_xml.aspx?path=mtrack",
            "https://rosters.example/services/roster_xml.aspx?path=wtrack",
            "https://rosters.example/services/roster_xml.aspx?path=wbball",
            "https://rosters.example/services/roster_xml.aspx?path=wgolf",
            "https://rosters.example/services/roster_xml.aspx?path=wsoc",
            "https://rosters.example/services/roster_xml.aspx?path=wten",
            "https://rosters.example/services/roster_xml.aspx?path=wvball"
    };

    /**
     * Latest fetch; it is replaced rather than re-run, because an AsyncTask instance can execute
     * only once.
     */
    private GetRosterTask getRosterTask;

    /**
     * Keeps this fragment object, with its fields and any running task, across configuration
     * changes.
     */
    public AthleticsRosters() {
        setRetainInstance(true);
    }

    /**
     * The parameters are not read; the fields are used. Needs getView(), so it must run after
     * onCreateView, and it returns early when the names were restored as null.
     */
    private void setUpFilterSpinner(String[] categoryNames, String[] categoryPaths) {
        if (mCategoryNames == null) {
            return;
        }

        // Configure Category spinner
        mCategorySpinner = new Spinner(getActivity()); // just initializing
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mCategoryNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCategorySpinner = getView().findViewById(R.id.category_spinner);
        mCategorySpinner.setAdapter(adapter);
        mCategorySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Compared before mCurrentCategory is overwritten. For example, with 0 stored and
                // position 2 picked, otherCategory is true and the fetch is replaced.
                boolean otherCategory = mCurrentCategory != mCategorySpinner.getSelectedItemPosition();
                mCurrentCategory = mCategorySpinner.getSelectedItemPosition();
                // Ensures getStatus below has an instance to query.
                if (getRosterTask == null){
                    getRosterTask = new GetRosterTask();
                }
                // An AsyncTask runs only once, so each fetch needs a new instance. A fetch running
                // for the category already chosen is left to finish; one running for another
                // category is cancelled and replaced.
                if (otherCategory || getRosterTask.getStatus() != AsyncTask.Status.RUNNING) {
                    getRosterTask.cancel(true);
                    getRosterTask = new GetRosterTask();
                    getRosterTask.execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public String[] getCategoryNames() {
        return mCategoryNames;
    }

    public String[] getCategoryPaths() {
        return mCategoryPaths;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpFilterSpinner(mCategoryNames, mCategoryPaths);
        // Resets to the first category, overriding any position restored in onCreate.
        mCurrentCategory = 0;

        Tracker t = ((MTSUMobile) getActivity().getApplication()).getTracker();
        // The screen view is sent only when the application supplies a tracker.
        if (t != null) {
            t.setScreenName("AthleticsRoster-Android");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getStringArray returns null for a missing key, which makes setUpFilterSpinner skip its
        // setup.
        if (savedInstanceState != null) {
            mCategoryNames = savedInstanceState.getStringArray("mCategoryNames");
            mCategoryPaths = savedInstanceState.getStringArray("mCategoryPaths");
            mCurrentCategory = savedInstanceState.getInt("mCurrentCategory");
            mCategoryText = savedInstanceState.getString("mCategoryText");
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container there is no place to show a view, so none is built.
        if (container == null) {
            return null;
        }

        mPlayerInfoHandler = new PlayerInfoHandler();

        View view = inflater.inflate(R.layout.fragment_feeds, container, false);
        TextView categoryText = view.findViewById(R.id.select_text);
        categoryText.setText(mCategoryText);
        mListView = view.findViewById(R.id.event_list);
        mSwipeRefresh = view.findViewById(R.id.swipe_layout);
        mSwipeRefresh.setColorSchemeResources(R.color.mtsu_blue);

        // Header and footer come from the same layout and are added as non-selectable, so tapping
        // them does nothing.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.event_list_header,
                mListView, false);
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.event_list_header,
                mListView, false);
        mListView.addHeaderView(headerView, null, false);
        mListView.addFooterView(footerView, null, false);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts a fetch when none exists or the last one is not running; while one runs,
                // the indicator stays on until that task's onPostExecute turns it off.
                if (getRosterTask == null) {
                    getRosterTask = new GetRosterTask();
                    getRosterTask.execute();
                } else if (getRosterTask.getStatus() != AsyncTask.Status.RUNNING) {
                    getRosterTask.cancel(true);
                    getRosterTask = new GetRosterTask();
                    getRosterTask.execute();
                }
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only a running task needs cancelling; a cancelled task skips the adapter update in
        // onPostExecute.
        if (getRosterTask != null && getRosterTask.getStatus() == AsyncTask.Status.RUNNING) {
            getRosterTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches only when nothing is loaded; a running fetch is left to finish, unless onPause
        // cancelled it.
        if (mPlayerAdapter == null || mPlayerAdapter.isEmpty()) {
            if (getRosterTask == null) {
                getRosterTask = new GetRosterTask();
                getRosterTask.execute();
            } else if (getRosterTask.getStatus() != AsyncTask.Status.RUNNING || getRosterTask.isCancelled()) {
                getRosterTask.cancel(true);
                getRosterTask = new GetRosterTask();
                getRosterTask.execute();
            }
        } else {
            // A kept adapter is reattached when the list has none, for example after the view was
            // rebuilt.
            if (mListView.getAdapter() == null) {
                mListView.setAdapter(mPlayerAdapter);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same keys that onCreate reads back.
        outState.putStringArray("mCategoryNames", mCategoryNames);
        outState.putStringArray("mCategoryPaths", mCategoryPaths);
        outState.putInt("mCurrentCategory", mCurrentCategory);
        outState.putString("mCategoryText", mCategoryText);

        super.onSaveInstanceState(outState);
    }

    /**
     * Paths are read at the position chosen from these names, so callers keep both arrays the same
     * length and order.
     */
    public void setCategoryNames(String categoryValues[]) {
        mCategoryNames = categoryValues;
    }

    public void setCategoryPaths(String formattedCategoryValues[]) {
        mCategoryPaths = formattedCategoryValues;
    }

    /**
     * Downloads and parses one roster. The UI is cleared in onPreExecute, the network work runs in
     * doInBackground, and the result is shown in onPostExecute.
     */
    private class GetRosterTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the list while loading, and drops the kept roster, so the previous
            // category's roster is not shown under the new selection, now or by onResume.
            mListView.setAdapter(null);
            mPlayerAdapter = null;
            mPlayerList = new ArrayList<PlayerInfo>();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // With no paths there is nothing to fetch, and false leads to the error toast.
            if (mCategoryPaths == null || mCategoryPaths.length == 0) {
                Log.d("ATHLETICS_DEBUG", "No roster categories");
                return false;
            }

            // Parse XML Feed
            try {
                // mCurrentCategory is read on the background thread, so a later selection replaces
                // this task rather than changing its URL.
                URL url = new URL(mCategoryPaths[mCurrentCategory]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Waits at most 5000 ms to connect. The Cache-Control header lets a cache answer
                // with a copy up to 300 seconds old.
                connection.setConnectTimeout(5000);
                connection.addRequestProperty("Cache-Control",
                        "max-age=" + String.valueOf(300));

                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // If any step in this block throws, mPlayerList keeps the empty list from
                // onPreExecute, and the check below reports failure.
                if (mPlayerList != null) {
                    mPlayerList.clear();
                }
                mPlayerList = mPlayerInfoHandler.getPlayerList(reader);
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();

            }

            // A null or empty list gives false, so an empty roster shows the same toast as a
            // failed download.
            if (mPlayerList == null || mPlayerList.isEmpty()) {
                Log.d("ATHLETICS_DEBUG", "Roster is empty");
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // A cancelled fetch leaves the list and indicator untouched, so it cannot overwrite a
            // newer selection's roster.
            if (isCancelled()) {
                Log.d("ATHLETICS_DEBUG", "GetRosterTask was canceled before completing");
                return;
            }

            if (!result) {
                Toast.makeText(getActivity(), "Unable to retrieve roster at this time",
                        Toast.LENGTH_LONG).show();
            } else {
                // The adapter wraps mPlayerList, the list filled by doInBackground.
                mPlayerAdapter = new PlayerInfoArrayAdapter(getActivity(), mPlayerList, AthleticsRosters.this);
                mListView.setAdapter(mPlayerAdapter);
            }

            // Runs after both success and failure, so the refresh indicator always stops once a
            // fetch finishes uncancelled.
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Holds the views of one roster row
     */
    static class ScoreViewHolder {
        /**
         * Cached in the row's tag, so recycled rows skip the findViewById lookups.
         */
        RelativeLayout rootLayout;
        TextView nameText;
        TextView positionText;
        TextView numberText;
    }

    /**
     * Adapter for the roster list
     */
    private class PlayerInfoArrayAdapter extends ArrayAdapter<PlayerInfo> {
        /**
         * The same list passed to the superclass; count and items are read from it.
         */
        private ArrayList<PlayerInfo> mList;

        public PlayerInfoArrayAdapter(Context context, ArrayList<PlayerInfo> list, Fragment fragment) {
            super(context, R.layout.athletics_roster_item, list);
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public PlayerInfo getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its position, as no stable player id is used.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ScoreViewHolder holder;
            final PlayerInfo playerInfo = getItem(position);

            // A row is inflated only when no recycled view is offered.
            if (convertView == null) {
                holder = new ScoreViewHolder();
                convertView =
                        getActivity().getLayoutInflater().inflate(R.layout.athletics_roster_item, parent, false);
                holder.rootLayout = convertView.findViewById(R.id.layout_root);
                holder.nameText = convertView.findViewById(R.id.name);
                holder.positionText = convertView.findViewById(R.id.position);
                holder.numberText = convertView.findViewById(R.id.number);
                convertView.setTag(holder);
            } else {
                holder = (ScoreViewHolder) convertView.getTag();
            }

            holder.nameText.setText(playerInfo.getName());
            // Prefers the long position and falls back to the short one. For example, if posLong
            // is "" and posShort is "QB", the row shows "QB".
            String posText = playerInfo.getPosLong().length() != 0 ? playerInfo.getPosLong() : playerInfo.getPosShort();
            holder.positionText.setText(posText);
            // Visibility is set in both branches because a recycled row keeps the state of its
            // previous player; an empty position is GONE and frees its space.
            if (posText.equals("")) {
                holder.positionText.setVisibility(View.GONE);
            } else {
                holder.positionText.setVisibility(View.VISIBLE);
            }
            holder.numberText.setText(playerInfo.getUni());
            // An empty number is INVISIBLE, which keeps its space, unlike the position text. A
            // present number gets a spoken description of the prefix string plus the number.
            if (playerInfo.getUni().equals("")) {
                holder.numberText.setVisibility(View.INVISIBLE);
            } else {
                holder.numberText.setVisibility(View.VISIBLE);
                holder.numberText.setContentDescription(getString(R.string.description_player_number) + playerInfo.getUni());
            }

            // A new listener is set on every bind so that it captures this row's player, not that
            // of the recycled row's earlier player.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PlayerInfoActivity.class);
                    // putExtra accepts the PlayerInfo only as a Parcelable or Serializable;
                    // PlayerInfoActivity reads it back under this key.
                    intent.putExtra("com.NortaNix.athletics.util.PlayerInfo", playerInfo);
                    getActivity().startActivity(intent);
                }
            });

            return convertView;
        }
        
    }

}

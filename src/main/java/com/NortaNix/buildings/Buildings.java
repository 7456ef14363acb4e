package com.NortaNix.buildings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.NortaNix.BuildingInfoActivity;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.buildings.util.Building;
import com.NortaNix.util.DBAdapter;
import com.NortaNix.util.MTSUMobile;
import com.NortaNix.util.XMLParser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Locale;

public class Buildings extends Fragment {

	public Buildings() {
		// Retaining the instance keeps the loaded lists across configuration changes, so onResume
		// can rebuild the adapter from arr_sorted_split instead of reading the database again.
		setRetainInstance(true);
	}

	private Context context;

	public FirebaseAnalytics mFirebaseAnalytics;
	public FirebaseCrashlytics crashlytics;

	private EditText searchInputBox;
	private ListView listView;
	private BuildingListAdapter adapter;

	private GetBuildingInfoFromServerTask getBuildingsFromServer;
	private GetBuildingInfoFromDatabaseTask getBuildingsFromDatabase;

	private DBAdapter dbAdapter;

	private ArrayList<Building> all_building_info;
	private ArrayList<String> fullName;
	private ArrayList<String> buildings;
	private ArrayList<String[]> arr_sorted_split;

	private void initControls() {
		searchInputBox = getActivity().findViewById(R.id.searchBox);
		listView = getActivity().findViewById(R.id.listView);

		TextInputLayout searchInputFrame = getActivity().findViewById(R.id.search_input_frame);
		searchInputFrame.setHint("Search Buildings");

		EditText searchBox = getActivity().findViewById(R.id.searchBox);
		searchBox.setContentDescription(getString(R.string.description_search_buildings));

		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getActivity().findViewById(R.id.search).setVisibility(View.GONE);
	}

	/**
	 * This class detects triggered events from our EditText box.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		/**
		 * When text changes, rerun the search function and reset what data
		 * is visible on the list.
		 */
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			String searchString = searchInputBox.getText().toString().trim();

			// arr_sorted_split is the adapter's backing list and the list the click listener
			// indexes by position, so filtering rewrites it in place rather than swapping in a new
			// list.
			arr_sorted_split.clear();
			adapter.notifyDataSetChanged();

			// Keep every entry whose "ABBR\t    Title" text contains the search string.
			for (int i = 0; i < fullName.size(); i++) {
				// Matching is case-insensitive with a fixed locale, and an empty or all-space
				// query matches every entry, which restores the full list.
				if (fullName.get(i).toLowerCase(Locale.US).contains(searchString.toLowerCase(Locale.US))) {
					// The separator must not occur inside an abbreviation or title. An empty title
					// also leaves a one-element array, because split drops trailing empty strings,
					// and getView reads index 1.
					arr_sorted_split.add(fullName.get(i).split("\t    "));
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * This class is used to keep track of TextViews that display building info in the list view.
	 */
	private class BuildingViewHolder {
		TextView abbrView;
		TextView nameView;

		BuildingViewHolder(TextView abbr, TextView name) {
			abbrView = abbr;
			nameView = name;
		}

		public TextView getAbbr() {
			return abbrView;
		}

		public TextView getName() {
			return nameView;
		}
	}

	/**
	 * This class helps make the list view work and link it to the data and event listeners.
	 *
	 */
	class BuildingListAdapter extends ArrayAdapter<String[]> {
		public BuildingListAdapter(Context context, ArrayList<String[]> buildings) {
			super(context, R.layout.buildings_list_view_item, buildings);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each item is the {abbreviation, title} pair produced by splitting an entry on the
			// tab separator.
			String[] building = getItem(position);
			View newView = convertView;
			BuildingViewHolder holder;
			if (convertView == null) {
				newView = LayoutInflater.from(getContext()).inflate(
						R.layout.buildings_list_view_item, parent, false);

				TextView abbr = newView
						.findViewById(R.id.building_text1);
				TextView name = newView
						.findViewById(R.id.building_text2);

				holder = new BuildingViewHolder(abbr, name);
				newView.setTag(holder);
			} else {
				holder = (BuildingViewHolder) newView.getTag();
			}

			(holder.getAbbr()).setText(building[0]);
			(holder.getName()).setText(building[1]);

			return newView;
		}
	}


	// This detects an item being clicked and recreates the building object if applicable and launches a new act
	// using that information.
	private AdapterView.OnItemClickListener buildingItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list rows hold only strings, so the full Building is found again by matching
			// both abbreviation and title; the first match wins.
			boolean buildingExists = false;
			try {
				// Retrieve the building title and abbr from the item clicked.
				String[] splitBuilding = arr_sorted_split.get(position);

				// Make a new intent so you can pass data to the new activity.
				Intent nextScreen = new Intent(getActivity(),
						BuildingInfoActivity.class);

				// Try to iterate through our building list and create a
				// building object so we can pass in data
				// to the next activity.
				for (Building entry : all_building_info) {
					if (entry.getAbbr().equals(splitBuilding[0])
							&& entry.getTitle().equals(splitBuilding[1])) {
						nextScreen.putExtra(
								"com.NortaNix.BuildingInfoActivity.title",
								entry.getTitle());
						nextScreen.putExtra(
								"com.NortaNix.BuildingInfoActivity.abbreviation",
								entry.getAbbr());
						nextScreen.putExtra(
								"com.NortaNix.BuildingInfoActivity.address",
								entry.getAddr());
						nextScreen.putExtra(
								"com.NortaNix.BuildingInfoActivity.dept",
								entry.getDepartment());
						nextScreen
								.putExtra(
										"com.NortaNix.BuildingInfoActivity.desc",
										entry.getDescription());
						// Latitude and longitude are passed as strings, not numbers.
						nextScreen
								.putExtra(
										"com.NortaNix.BuildingInfoActivity.lat",
										String.valueOf(entry.getLatitude()));
						nextScreen
								.putExtra(
										"com.NortaNix.BuildingInfoActivity.lon",
										String.valueOf(entry.getLongitude()));
						nextScreen.putExtra(
								"com.NortaNix.BuildingInfoActivity.hours",
								entry.getHours());
						nextScreen
								.putStringArrayListExtra(
										"com.NortaNix.BuildingInfoActivity.links",
										entry.getBuildingLinkStrings());
						buildingExists = true;
						break;
					}
				}
				// A row with no matching Building ends up in the catch block below, which shows a
				// toast instead of starting the activity.
				if (!buildingExists) {
					throw new Exception(
							"Building does not exist - how did this happen? :(");
				}
				(( InputMethodManager ) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						getActivity().findViewById(android.R.id.content).getWindowToken(), 0);

				// start the Building Information activity.
				getActivity().startActivity(nextScreen);
			} catch (Exception e) {
				crashlytics.log(String.valueOf(e));
				Toast.makeText(context,
						"Unable to retrieve building information",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initControls();

		// Get tracker.
		Tracker t = ((MTSUMobile) getActivity().getApplication()).getTracker();

		// Set screen name.
		if (t != null) {
			t.setScreenName("Buildings-Android");

			// Send a screen view.
			t.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be MainActivity, or the cast on the next line throws ClassCastException.
		getActivity().supportInvalidateOptionsMenu();
		((MainActivity) getActivity()).onSectionAttached(R.string.buildings);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//setup Crashlytics
		crashlytics = FirebaseCrashlytics.getInstance();
		crashlytics.log("Crashlytics detected crash in Buildings.java");

		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing removes any items the activity added, so this screen shows no options menu.
		menu.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (container == null) {
			// We have different layouts, and in one of them this fragment's
			// containing frame doesn't exist. The fragment may still be created
			// from its saved state, but there is no reason to try to create its
			// view hierarchy because it won't be displayed. Note this is not
			// needed -- we could just run the code below, where we would create
			// and return the view hierarchy; it would just never be used.
			return null;
		}

		// The adapters are built with this context, so it is only set once a container exists.
		context = container.getContext();
		return inflater.inflate(R.layout.layout_searchable_listview, container,
				false);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Cancel (if required) any AsyncTasks inside this class.

		if (getBuildingsFromServer != null) {
			// Only a running task is cancelled; a finished or pending one is left as it is.
			if (getBuildingsFromServer.getStatus() == AsyncTask.Status.RUNNING) {
				getBuildingsFromServer.cancel(true);
			}
		}
		if (getBuildingsFromDatabase != null) {
			if (getBuildingsFromDatabase.getStatus() == AsyncTask.Status.RUNNING) {
				getBuildingsFromDatabase.cancel(true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A non-empty list means data survived from an earlier load, so only the adapter and
		// listeners are reattached.
		if ((arr_sorted_split != null) && (!arr_sorted_split.isEmpty())) {
			adapter = new BuildingListAdapter(context, arr_sorted_split);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(buildingItemClickListener);

			searchInputBox.addTextChangedListener(filterTextWatcher);
		}
		else {
			// The search box is cleared before loading, so the new full list is not left under an
			// old filter.
			searchInputBox.setText("");
			getBuildingsFromDatabase = new GetBuildingInfoFromDatabaseTask();
			getBuildingsFromDatabase.execute();
		}
	}

	private class GetBuildingInfoFromServerTask extends
			AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean returnVal;
			try {
				all_building_info = XMLParser.GetAllBuildings();

				// Sorting happens before the display lists are built, so row order follows
				// abbreviation order.
				Collections.sort(all_building_info, new BuildingComparator());
				buildings.clear();
				fullName.clear();
				for (Building building : all_building_info) {
					buildings.add(String.valueOf(building.getTitle()));
					fullName.add(String.valueOf(building.getAbbr())+"\t    "+building.getTitle());
				}
				arr_sorted_split.clear();
				for (int i=0; i<fullName.size(); i++)
				{
					String[] update_split = fullName.get(i).split("\t    ");

            		/* Split object breaks up string "ABBR\t    Title" into
                     * update_split[0] = "ABBR"
            		 * update_split[1] = "Title"
            		 */
					arr_sorted_split.add(update_split);
				}
				returnVal = true;
			} catch (Exception e) {
				returnVal = false;
			}
			return returnVal;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			}
			if (!result) {
				Toast.makeText(context,
						"Oops! Unable to load building info at this time."
								+ "\nPlease try again later.", Toast.LENGTH_LONG).show();
			} else {
				adapter = new BuildingListAdapter(context, arr_sorted_split);
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(buildingItemClickListener);
				searchInputBox.addTextChangedListener(filterTextWatcher);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before doInBackground, so the background work
			// always fills fresh lists.
			arr_sorted_split = new ArrayList<>();
			all_building_info = new ArrayList<>();
			// Build our list of allBuildings from the xml data.
			buildings = new ArrayList<>();
			// The list view is detached from its adapter here because the background thread then
			// fills arr_sorted_split while the list is not displaying it.
			fullName = new ArrayList<>();
			// Ensure the listView's adapter is reset in case this is run multiple times.
			listView.setAdapter(null);
		}
	}
	@SuppressLint("StaticFieldLeak")
	public class GetBuildingInfoFromDatabaseTask extends
			AsyncTask<Void, Void, Boolean> {

		Hashtable<String, Building> buildingsByAbbr;

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean ret_val;
			// The adapter is created in onPreExecute; it is opened here off the UI thread and
			// closed on every return path below.
			if (!dbAdapter.isOpen()) {
				dbAdapter.open();
			}
			// Get all our buildings
			Cursor c = dbAdapter.getAllBuildings();
			if (c.getCount() > 0) {
				c.moveToFirst();
				Boolean hasMoreRows = true;

				// Iterate through all our building objects and create
				// Building objects.
				while (hasMoreRows) {
					Building b = new Building();
					// Cursor columns are read by position, so the column order of getAllBuildings
					// must stay 1 title, 2 abbr, 3 department, 4 description, 5 latitude, 6
					// longitude, 7 hours, 8 address.
					b.setAbbr(c.getString(2));
					b.setAddr(c.getString(8));
					b.setDepartment(c.getString(3));
					b.setDescription(c.getString(4));
					b.setHours(c.getString(7));
					b.setLatitude(c.getString(5));
					b.setLongitude(c.getString(6));
					b.setTitle(c.getString(1));
					// Buildings are keyed by abbreviation: a later row with the same abbreviation
					// replaces the earlier one, and a null abbreviation makes Hashtable throw
					// NullPointerException.
					b.setBuildingLinkStrings(new ArrayList<String>());
					// Put all our buildings because we can reference them
					// quickly in our hash table.
					buildingsByAbbr.put(b.getAbbr(), b);
					hasMoreRows = c.moveToNext();
				}
				c.close();
				c = dbAdapter.getAllBuildingLinks();
				// Put all our links in the objects
				if (c.getCount() > 0) {
					c.moveToFirst();
					hasMoreRows = true;
					while (hasMoreRows) {
						// Column 1 of a link row is the building abbreviation. Columns 2 and 3 are
						// appended as a pair, so the list alternates between them, and links for
						// unknown abbreviations are dropped.
						Building building = buildingsByAbbr.get(c.getString(1));
						if (building != null) {
							building.getBuildingLinkStrings().add(c.getString(2));
							building.getBuildingLinkStrings().add(c.getString(3));
						}
						hasMoreRows = c.moveToNext();
					}
				}
				else {
					// With no link rows at all, the whole load reports failure even when buildings
					// were found.
					c.close();
					dbAdapter.close();
					// Didn't find any links - cancel.
					return false;
				}

				c.close();
				dbAdapter.close();

				// A load cancelled by onPause may still have filled these lists after this run's
				// onPreExecute made them; they are emptied so each building is listed once.
				all_building_info.clear();
				buildings.clear();
				fullName.clear();
				// Sort our data.
				for (Building buildingObject : buildingsByAbbr.values()) {
					all_building_info.add(buildingObject);
				}

				// Hashtable values come back in no defined order, so sorting is required before
				// building the display lists.
				Collections.sort(all_building_info, new BuildingComparator());
				for (Building building : all_building_info) {
					buildings.add(String.valueOf(building.getTitle()));
					fullName.add(String.valueOf(building.getAbbr())+"\t    "+building.getTitle());
				}

				arr_sorted_split.clear();
				for (int i=0; i<fullName.size(); i++)
				{
					String[] update_split = fullName.get(i).split("\t    ");

            		/* Split object breaks up string "ABBR\t    Title" into
                     * update_split[0] = "ABBR"
            		 * update_split[1] = "Title"
            		 */
					arr_sorted_split.add(update_split);
				}
				ret_val = true;
			} else {
				c.close();
				dbAdapter.close();
				Log.e("ERROR", "!!! Building count was 0");
				// No buildings found - cancel.
				ret_val = false;
			}
			return ret_val;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			}
			if (!result) {
				Log.e("ERROR",
						"!!! Couldn't load Building info from database!");
				// A failed database load shows the shared no-data dialog rather than a toast.
				MTSUMobile.noDataDialog(getActivity());
			} else {
				adapter = new BuildingListAdapter(context, arr_sorted_split);
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(buildingItemClickListener);
				searchInputBox.addTextChangedListener(filterTextWatcher);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh table per run keeps buildings from an earlier load out of this one.
			buildingsByAbbr = new Hashtable<>();
			arr_sorted_split = new ArrayList<>();
			all_building_info = new ArrayList<>();

			buildings = new ArrayList<>();
			fullName = new ArrayList<>();
			// Ensure the listView's adapter is reset in case this is run
			// multiple times.
			listView.setAdapter(null);

			if (dbAdapter == null) {
				dbAdapter = new DBAdapter(context);
			}
		}
	}

	/**
	 * Compares Buildings for alphabetizing.
	 *
	 */
	private class BuildingComparator implements Comparator<Building> {
		/**
		 * Order is by abbreviation, not title, and String.compareTo is case-sensitive, so
		 * uppercase letters sort before lowercase.
		 */
		public int compare(Building a, Building b) {
			return a.getAbbr().compareTo(b.getAbbr());
		}
	}
}

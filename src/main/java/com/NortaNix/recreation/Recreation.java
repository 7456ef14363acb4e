package com.NortaNix.recreation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.FragmentActivity;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.buildings.util.Building;
import com.NortaNix.map.util.MapPoint;
import com.NortaNix.recreation.util.FacilityHours;
import com.NortaNix.recreation.util.ScheduleLink;
import com.NortaNix.util.DBAdapter;
import com.NortaNix.util.MTSUMobile;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class Recreation extends Fragment
{
	// Building utility
	private Building building;

	// Content
	private ArrayList<Object> content = new ArrayList<>();

	// Adapter
	private RecyclerView.Adapter adapter;

	// Fragment's content
	private RecyclerView recycler;

	/**
	 * Default public constructor
	 */
	public Recreation()
	{
		// Retain instances across rotations
		setRetainInstance(true);
	}// end public Recreation

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Get Tracker.
		Tracker t = ((MTSUMobile) getActivity().getApplication()).getTracker();
		// A null tracker means no screen view is sent.
		if(t != null){
			// Set screen name.
			t.setScreenName("Recreation-Android");

			// Send a screen view.
			t.send(new HitBuilders.ScreenViewBuilder().build());
		}// end if
	}// end public void onActivityCreated

	@Override
	public void onAttach(Context context)
	{
		// The host must be a MainActivity, or this cast throws when the fragment attaches.
		super.onAttach(context);
		((MainActivity) getActivity()).onSectionAttached(R.string.recreation);
	}// end public void onAttach

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set menu options present
		setHasOptionsMenu(true);
	}// end public void onCreate

	/**
	 * The menu is cleared before inflating, so only the menu_rec items show while this fragment is
	 * active.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Clear menu
		menu.clear();

		// Inflate menu
		inflater.inflate(R.menu.menu_rec, menu);

		// Super
		super.onCreateOptionsMenu(menu, inflater);
	}// end public void onCreateOptionsMenu

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflate layout
		if (container == null)
		{
			// With no container, no view is inflated, so recycler and adapter stay unset.
			return null;
		}// end if

		View v = inflater.inflate(R.layout.layout_recycler, container, false);

		// Recycler
		recycler = v.findViewById(R.id.recycler);

		// Layout manager
		recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

		// Adapter
		content = new ArrayList<>();
		// The adapter reads the fragment's content list directly, so it needs no copy. onStart
		// refills that list and then notifies the adapter.
		adapter = new RecAdapter();
		recycler.setAdapter(adapter);

		// Return the view
		return v;
	}// end public View onCreateView

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.action_map_it:
			// A value of -1.0 in either coordinate means the location cannot be mapped, so the
			// toast is shown instead.
			if(this.building != null && this.building.getLatitude() != -1.0 
					&& this.building.getLongitude() != -1.0){
				// Bundle arguments
				Bundle b = new Bundle();
				
				// Add main elements
				b.putString("com.NortaNix.map.source", "Recreation, Menu");
				// The map receives a one-element array. The abbreviation fills both the second and
				// the third MapPoint arguments.
				MapPoint[] msp = {new MapPoint(this.building.getTitle(), this.building.getAbbr(),
			        this.building.getAbbr(), this.building.getLatitude(), this.building.getLongitude())};
				b.putParcelableArray("com.NortaNix.map.points", msp);
		
				// Create intent
				Intent i = new Intent(this.getContext(), FragmentActivity.class);
				// The target name and the argument bundle travel under these extra keys.
				i.putExtra("FragmentActivity.target", "Map");
				i.putExtra("FragmentActivity.argsBundle", b);
		
				// Start intent
				startActivity(i);
			}else{
				Toast.makeText(this.getContext(), "Unable to map this location", Toast.LENGTH_LONG).show();
			}
			
			// Event has been handled
			return true;
		case R.id.action_rec_facebook:
			try
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://www.facebook.com/sampleschoolgym")));
			}// end try
			catch (Exception e)
			{
				Toast.makeText(this.getContext(), "Could not open content.", Toast.LENGTH_SHORT).show();
			}// end catch
			// Return true if menu has been handled
			return true;
		case R.id.action_rec_twitter:
			try
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://twitter.com/sampleschoolgym")));
			}// end try
			catch (Exception e)
			{
				Toast.makeText(this.getContext(), "Could not open content.", Toast.LENGTH_SHORT).show();
			}// end catch
			// Return true if menu has been handled
			return true;
		case R.id.action_rec_instagram:
			try
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://instagram.com/sampleschoolgym/")));
			}// end try
			catch (Exception e)
			{
				Toast.makeText(this.getContext(), "Could not open content.", Toast.LENGTH_SHORT).show();
			}// end catch
			// Return true if menu has been handled
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}// switch
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}// end public void onResume

	@Override
	public void onStart()
	{
		super.onStart();

		// Database Adapter
		DBAdapter db = new DBAdapter(this.getContext());

		// Activate Database if required
		if (!db.isOpen())
		{
			// The database is opened only when it is not already open. It is closed again at the
			// end of this method after all three cursors are closed.
			db.open();
		}// end if

		// Retrieve database cursors
		Cursor facilityHoursCur = db.getAllFacilityHours();
		Cursor facilityLinksCur = db.getAllFacilityLinks();
		Cursor recBuildingCur = db.getBuilding("REC");
		
		// Cursor flag
		boolean hasRow = true;
		
		// Cursor error flag
		boolean noRecBuilding = false;

		// Extract data
		if (recBuildingCur.getCount() > 0)
		{
			recBuildingCur.moveToFirst();
			// Each row replaces building, so if more than one row matches, the last row's values
			// are the ones kept.
			while (hasRow)
			{
				// Initialize building
				building = new Building();
				
				// Set building properties
				building.setAbbr(recBuildingCur.getString(2));
				// Cursor columns are read by index: 1 title, 2 abbr, 3 department, 4 description,
				// 5 latitude, 6 longitude, 7 hours, 8 address. Any change to the query's column
				// order must be mirrored here.
				building.setAddr(recBuildingCur.getString(8));
				building.setDepartment(recBuildingCur.getString(3));
				building.setDescription(recBuildingCur.getString(4));
				building.setHours(recBuildingCur.getString(7));
				building.setLatitude(recBuildingCur.getString(5));
				building.setLongitude(recBuildingCur.getString(6));
				building.setTitle(recBuildingCur.getString(1));
				building.setBuildingLinkStrings(new ArrayList<String>());
				
				// Get next cursor item
				hasRow = recBuildingCur.moveToNext();
			}// end while
		}else{
			// With no REC row, building keeps its previous value, and an AlertMessage item is
			// placed right after the header.
			noRecBuilding = true;
		}

		// Sections
		int hoursLabelIndex, linksLabelIndex;

		// Empty content
		content.clear();

		// Header
		content.add(null);
		
		// Content error
		if(noRecBuilding){
			content.add(new AlertMessage());
		}

		// Facility hours
		// Label
		hoursLabelIndex = content.size();

		// Facility items
		facilityHoursCur.moveToFirst();
		// The "Hours" label goes in at hoursLabelIndex, recorded before this loop, so it lands ahead of
		// the hour rows. It is inserted even when the cursor holds no rows.
		while (!facilityHoursCur.isAfterLast())
		{
			String name = facilityHoursCur.getString(1);
			String hours = facilityHoursCur.getString(2);
			FacilityHours f = new FacilityHours(name, hours);
			// A row is skipped when content already holds an equal FacilityHours, so FacilityHours
			// equality decides what counts as a duplicate. The scan is linear over the whole list
			// for each row.
			if (!content.contains(f))
			{
				content.add(f);
			}// end if
			facilityHoursCur.moveToNext();
		}// end while

		// Add facility hours label
		content.add(hoursLabelIndex, "Hours");
		
		// Add campus recreation additional hours link
		ScheduleLink holidays = new ScheduleLink();
		holidays.setTitle("Additional/Holiday hours");
		// The holiday link is always appended after the hour rows and before the quick links
		// section starts.
		holidays.setPdfLink("http://www.university.example/facility/hours.php");
		content.add(holidays);

		// Quick links
		// Label
		linksLabelIndex = content.size();

		// Facility items
		facilityLinksCur.moveToFirst();
		while (!facilityLinksCur.isAfterLast())
		{
			ScheduleLink l = new ScheduleLink();
			l.setTitle(facilityLinksCur.getString(1));
			l.setPdfLink(facilityLinksCur.getString(2));
			content.add(l);
			facilityLinksCur.moveToNext();
		}// end while

		// Add quick link label
		if (content.size() != linksLabelIndex)
		{
			// The "Quick Links" label is inserted only if at least one link row was added, so an
			// empty links table shows no dangling heading.
			content.add(linksLabelIndex, "Quick Links");
		}// end if

		// Close database cursors
		facilityHoursCur.close();
		facilityLinksCur.close();
		recBuildingCur.close();
		
		// Close database
		db.close();

		// Notify adapter
		if (adapter != null)
		{
			// The adapter exists only after onCreateView has run with a container.
			adapter.notifyDataSetChanged();
		}// end if
	}// end public void onStart

	/**
	 * RecAdapter
	 * 
	 * The RecAdapter class provides data and view logic for the recreation fragment.
	 */
	class RecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
		@Override
		public int getItemCount(){
			// A null list reports zero items, so the recycler draws nothing.
			return (content != null) ? content.size() : 0;
		}// end public int getItemCount
		
		@Override
		public int getItemViewType(int position){
			// The view type codes are null header = 1, String label = 2, ScheduleLink = 3,
			// FacilityHours = 4 and AlertMessage = 5. Any other object also maps to 3. These codes
			// must match the cases in onBindViewHolder and onCreateViewHolder.
			if(content.get(position) == null){
				return 1;
			}else if (content.get(position) instanceof String){
				return 2;
			}else if (content.get(position) instanceof ScheduleLink){
				return 3;
			}else if (content.get(position) instanceof FacilityHours){
				return 4;
			}else if(content.get(position) instanceof AlertMessage){
				return 5;
			}else{
				return 3;
			}// end if
		}// end public int getItemViewType
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder vh, int position){
			// View holder variables
			LabelHolder lh;
			FacilityHoursHolder fhh;
			NavigationHolder nh;
			MessageHolder mh;
			
			// View type
			int vt = this.getItemViewType(position);
			
			// Facility hours holder
			FacilityHours fh;
			ScheduleLink sl;
			
			// Determine item and populate holder
			switch(vt){
			case 2:
				// Cast view holder
				lh = (LabelHolder)vh;
				
				// Populate label holder
				lh.labelView.setText((String)content.get(position));
				
				// End case 2
				break;
			case 3:
				// Cast view holder
				nh = (NavigationHolder)vh;
				
				// Get schedule link
				sl = (ScheduleLink)content.get(position);
						
				// Populate
				nh.titleView.setText(sl.getTitle());
				// The position is refreshed on every bind, so a recycled holder's click reads the
				// item now shown rather than the one it first held.
				nh.position = position;
				
				// Set click event listener
				nh.itemView.setOnClickListener(nh);
				
				// End case 3
				break;
			case 4:
				// Get facility hours
				fh = (FacilityHours)content.get(position);
						
				// Cast view holder
				fhh = (FacilityHoursHolder)vh;
				
				// Populate
				fhh.headerView.setText(fh.getName());
				fhh.hoursView.setText(fh.getHours());
				
				// End case 4
				break;
			case 5:
				// Cast view holder
				mh = (MessageHolder)vh;
				
				// Populate
				mh.headerView.setText(R.string.no_content_header);
				mh.messageView.setText(R.string.no_content_message);
				// Tapping the no-content message opens the data dialog, and only while the
				// fragment is attached.
				vh.itemView.setOnClickListener((MessageHolder)vh);
				
				// End case 5
				break;
			}// end switch
		}// end public void onBindViewHolder
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
			// Layout inflater
			LayoutInflater li = LayoutInflater.from(parent.getContext());
			
			// View holders
			View v;
			RecyclerView.ViewHolder vh = null;
			
			// Determine holder and create appropriate view
			switch(viewType){
			case 1:
				// Inflate header layout
				v = li.inflate(R.layout.fragment_recreation, parent, false);
				
				// Instantiate holder
				vh = new HeaderHolder(v);
				
				// End case 1
				break;
			case 2:
				// Inflate list label layout
				v = li.inflate(R.layout.holder_label, parent, false);
				
				// Instantiate holder
				vh = new LabelHolder(v);
				
				// End case 2
				break;
			case 3:
				// Inflate navigational holder layout
				v = li.inflate(R.layout.holder_navigation, parent, false);
				
				// Instantiate holder
				vh = new NavigationHolder(v);
				
				// End case 3
				break;
			case 4:
				// Inflate facility hours holder layout
				v = li.inflate(R.layout.facility_hours_item, parent, false);
				
				// Instantiate holder
				vh = new FacilityHoursHolder(v);

				// End case 4
				break;
			// Messages reuse the facility hours layout, and MessageHolder looks up the same two
			// view ids.
			case 5:
				// Inflate facility hours holder layout
				v = li.inflate(R.layout.facility_hours_item, parent, false);
				
				// Instantiate holder
				vh = new MessageHolder(v);

				// End case 5
				break;
			}// end switch
			
			// Return view holder
			return vh;
		}// end public RecyclerView.ViewHolder onCreateViewHolder
	}// end class RecAdapter
	
	/**
	 * HeaderHolder
	 * 
	 * The HeaderHolder class holds the fragment's header view.
	 *
	 */
	class HeaderHolder extends RecyclerView.ViewHolder{
		/**
		 * Default constructor
		 * @param itemView
		 */
		public HeaderHolder(View itemView){
			super(itemView);
		}// end public HeaderHolder
	}// end public class HeaderHolder
	
	/**
	 * LabelHolder
	 */
	class LabelHolder extends RecyclerView.ViewHolder{
		// Views
		TextView labelView;
		
		/**
		 * Default constructor
		 * @param itemView
		 */
		public LabelHolder(View itemView)
		{
			super(itemView);
			
			// Get views
			labelView = itemView.findViewById(R.id.text);
		}// end public LabelHolder
	}// end public class LabelHolder
	
	/**
	 * NavigationHolder
	 */
	private class NavigationHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener{
		// View elements
		TextView titleView;
		
		// Position
		int position;
		
		/**
		 * Default constructor
		 * @param itemView
		 */
		public NavigationHolder(View itemView)
		{
			super(itemView);
			
			// Get views
			titleView = itemView.findViewById(R.id.text);
		}// end public NavigationHolder
		
		@Override
		public void onClick(View v){
			// Get schedule link
			ScheduleLink sl = (ScheduleLink) Recreation.this.content.get(this.position);
			
			// Try to open content
			if(!sl.getPdfLink().equals("")){
				try
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(sl.getPdfLink())));
				}// end try
				catch (Exception e)
				{
					// Any launch failure, such as no app able to handle the link, becomes a short
					// toast instead of a crash.
					Toast.makeText(Recreation.this.getContext(), 
							"Could not open content.", Toast.LENGTH_SHORT).show();
				}// end catch
			}else{
				Toast.makeText(Recreation.this.getContext(),
					"Content unavailable.", Toast.LENGTH_SHORT).show();
			}// end if
		}// end public void onClick
	}// end class NavigationHolder
	
	/**
	 * FacilityHoursHolder
	 * 
	 * The FacilityHoursHolder class stores references to the common 
	 * elements of the facility hours holder layout.
	 *
	 */
	private class FacilityHoursHolder extends RecyclerView.ViewHolder{
		// View elements
		TextView headerView;
		TextView hoursView;
		
		/**
		 * Default constructor
		 * @param itemView
		 */
		public FacilityHoursHolder(View itemView)
		{
			super(itemView);
			
			// Get views
			headerView = itemView.findViewById(R.id.hours_item_header);
			hoursView = itemView.findViewById(R.id.text_facility_hours);
		}// end public FacilityHoursHolder
	}// end private class FacilityHoursHolder
	
	/**
	 * MessageHolder
	 * 
	 * The MessageHolder class stores references to the common
	 * items for error information.
	 *
	 */
	private class MessageHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener{
		// Views
		TextView headerView;
		TextView messageView;
		
		/**
		 * Default constructor
		 * @param itemView
		 */
		public MessageHolder(View itemView)
		{
			super(itemView);
			headerView = itemView.findViewById(R.id.hours_item_header);
			messageView = itemView.findViewById(R.id.text_facility_hours);
		}// end public MessageHolder

		@Override
		public void onClick(View v)
		{
			// Get activity
			androidx.fragment.app.FragmentActivity activity = getActivity();
			
			// Null check
			if(activity != null){
				// Show data update dialog
				MTSUMobile.noDataDialog(activity);
			}// end if
		}// end public void onClick
	}// end class MessageHolder
	
	/**
	 * AlertMessage
	 * 
	 * The AlertMessage class provides a simple
	 * content object as a place holder for error messages.
	 *
	 */
	class AlertMessage{
		/**
		 * Default constructor
		 */
		public AlertMessage(){
			// Nothing to do here
		}// end public AlertMessage
	}// end class AlertMessage
}// end public class Recreation

/*
 * Fetches a JSON event feed on a background task, turns each non-cancelled item into an event with
 * a name, link and formatted date range, and lists the events in a ListView whose rows open the
 * link when tapped. The fragment is retained, so its adapter survives recreation, and initControls
 * either reattaches a filled adapter or starts GetEventsListTask. onPreExecute clears the list on
 * the UI thread, doInBackground fills it, and onPostExecute installs a new GreekEventArrayAdapter
 * or shows a toast. onPause cancels an unfinished fetch, and onResume restarts one that was
 * cancelled before any rows arrived.
 */
package com.NortaNix.greeklife;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.NortaNix.R;
import com.NortaNix.fragments.util.SimpleViewHolder;
import com.NortaNix.greeklife.util.GreekEventObject;
import com.NortaNix.util.JSONParser;
import com.NortaNix.util.MTSUMobile;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GreekEvents extends Fragment {
	private Context context;
	private ListView mainListView;
	/**
	 * Each task's onPreExecute replaces this list, while an adapter already built keeps the list
	 * it was given.
	 */
	private ArrayList<GreekEventObject> eventsList;
	private GetEventsListTask getEventsListTask;
	private ArrayAdapter<GreekEventObject> eventsListAdapter;

	/**
	 * Retaining the instance keeps the adapter and task fields across activity recreation, so
	 * initControls can reuse a filled adapter instead of fetching again.
	 */
	public GreekEvents() {
		setRetainInstance(true);
	}

	private void initControls() {
		mainListView = getView().findViewById(R.id.list);
		// The same layout serves as both header and footer, added as non-selectable rows before
		// any setAdapter call.
		View headerView = getActivity().getLayoutInflater().inflate(R.layout.event_list_header, mainListView,
				false);
		View footerView = getActivity().getLayoutInflater().inflate(R.layout.event_list_header, mainListView,
				false);
		mainListView.addHeaderView(headerView, null, false);
		mainListView.addFooterView(footerView, null, false);

		eventsList = new ArrayList<GreekEventObject>();
		getEventsListTask = new GetEventsListTask();
		// A task built on the line above is always PENDING, so whenever no filled adapter is
		// retained a new fetch starts.
		if (eventsListAdapter != null && !eventsListAdapter.isEmpty()) {
			mainListView.setAdapter(eventsListAdapter);
		} else if (getEventsListTask.getStatus() != AsyncTask.Status.RUNNING) {
			getEventsListTask.cancel(true);
			getEventsListTask = new GetEventsListTask();
			getEventsListTask.execute();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initControls();
        // Get tracker.
        Tracker t = ((MTSUMobile) getActivity().getApplication()).getTracker();

        // This screen name value will remain set on the tracker and sent with
        // hits until it is set to a new value or to null.
        if (t != null) {
            t.setScreenName("GreekEvents-Android");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container there is no view to build; the container's context is kept for the
		// adapter and toast created after the fetch.
		if (container == null) {
			return null;
		}
		context = container.getContext();

		return inflater.inflate(R.layout.fragment_list_content, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A started task is cancelled so that its onPostExecute leaves the destroyed view alone.
		if (getEventsListTask != null && getEventsListTask.getStatus() != AsyncTask.Status.PENDING) {
			getEventsListTask.cancel(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getEventsListTask != null && getEventsListTask.getStatus() != AsyncTask.Status.FINISHED) {
			getEventsListTask.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fetch cancelled by onPause before it filled the list starts again.
		if (getEventsListTask != null && getEventsListTask.isCancelled()
				&& (eventsListAdapter == null || eventsListAdapter.isEmpty())) {
			getEventsListTask = new GetEventsListTask();
			getEventsListTask.execute();
		}
	}

	/**
	 * The Boolean result tells onPostExecute whether to show the list or the error toast.
	 */
	private class GetEventsListTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected synchronized Boolean doInBackground(Void... params) {
			// The list onPreExecute gave this task: a task started after it gets a list of its own.
			ArrayList<GreekEventObject> eventsList = GreekEvents.this.eventsList;
			if (isCancelled()) {
				return false;
			}

			try {
				JSONParser jParser = new JSONParser();
				String eventsJsonUrl = "http://events.example/fslevents.json";
				String eventJson = jParser.getJsonUrlAndConnect(eventsJsonUrl);
				if (eventJson != null) {
					eventJson = eventJson.replaceAll("/n", "");
					JSONObject feed = new JSONObject(eventJson);
					JSONArray eventsJsonArray = feed.getJSONArray("items");

					for (int i = 0; i < eventsJsonArray.length(); i++) {
						JSONObject item = eventsJsonArray.getJSONObject(i);
						// Items whose status is cancelled are skipped, and a missing status,
						// summary or htmlLink key throws and ends the fetch.
						if (!item.getString("status").equals("cancelled")) {
							String startDateTime, endDateTime;
							SimpleDateFormat isoParser, dateDisplay, timeDisplay;
							GreekEventObject event = new GreekEventObject();
							event.setUrl(item.getString("htmlLink"));
							event.setName(item.getString("summary"));
							// Timed events carry start.dateTime and are shown as a range, while
							// all-day events carry only start.date and go to the else branch.
							if (item.getJSONObject("start").has("dateTime")) {
								isoParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
								dateDisplay = new SimpleDateFormat("M/d/yyyy");
								timeDisplay = new SimpleDateFormat("h:mma");
								startDateTime = item.getJSONObject("start").getString("dateTime");
								endDateTime = item.getJSONObject("end").getString("dateTime");
								// drop the colon in the zone offset so "Z" can parse it
								int colon = startDateTime.lastIndexOf(':');
								// For example, ...T18:00:00-05:00 becomes ...T18:00:00-0500, which
								// the Z pattern accepts.
								startDateTime = startDateTime.substring(0, colon) + startDateTime.substring(colon + 1);
								colon = endDateTime.lastIndexOf(':');
								endDateTime = endDateTime.substring(0, colon) + endDateTime.substring(colon + 1);

								// Parsed instants are formatted in the device's default time zone,
								// so the start reads as the date followed by a 12-hour time such
								// as 6:00PM.
								Date tmpParsedDate = isoParser.parse(startDateTime);
								String eventStartDate = dateDisplay.format(tmpParsedDate) + " "
										+ timeDisplay.format(tmpParsedDate);

								tmpParsedDate = isoParser.parse(endDateTime);
								// The end date is repeated only when it falls on a different day
								// from the start, so a same-day event reads as its start date,
								// 6:00PM to 8:00PM.
								String eventEndTime = (!dateDisplay.format(tmpParsedDate).equals(
										dateDisplay.format(isoParser.parse(startDateTime)))) ? dateDisplay.format(tmpParsedDate) + " " : "";
										eventEndTime += timeDisplay.format(tmpParsedDate);
										event.setDate(eventStartDate + " to " + eventEndTime);
							} else {
								// All-day items show just the start date in M/d/yyyy form, and
								// their end is not read.
								isoParser = new SimpleDateFormat("yyyy-MM-dd");
								dateDisplay = new SimpleDateFormat("M/d/yyyy");
								startDateTime = item.getJSONObject("start").getString("date");
								event.setDate(dateDisplay.format(isoParser.parse(startDateTime)));
							}
							eventsList.add(event);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result) {
					eventsListAdapter = new GreekEventArrayAdapter(context, eventsList);
					mainListView.setAdapter(eventsListAdapter);
				} else {
					Toast.makeText(context, "Unable to load events at this time", Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mainListView.setAdapter(null);
			eventsList = new ArrayList<GreekEventObject>();
		}
	}

	/**
	 * Binds each event to the text-and-subtext row, reusing recycled rows through the
	 * SimpleViewHolder stored in their tag.
	 */
	public class GreekEventArrayAdapter extends ArrayAdapter<GreekEventObject> {
		private ArrayList<GreekEventObject> data = new ArrayList<GreekEventObject>();
		private LayoutInflater myInflater;

		public GreekEventArrayAdapter(Context context, ArrayList<GreekEventObject> data) {
			super(context, R.layout.list_item_text_and_subtext, data);
			this.data = data;
			myInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public GreekEventObject getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they match an event only while the list stays unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SimpleViewHolder holder;
			final GreekEventObject event = getItem(position);

			if (convertView == null) {
				holder = new SimpleViewHolder();
				convertView = myInflater.inflate(R.layout.list_item_text_and_subtext, parent, false);

				holder.layoutRoot = convertView.findViewById(R.id.layout_root);
				holder.mainTextView = convertView.findViewById(R.id.mainText);
				holder.subTextView = convertView.findViewById(R.id.subText);
				convertView.setTag(holder);
			} else {
				holder = (SimpleViewHolder) convertView.getTag();
			}

			holder.mainTextView.setText(event.getName());
			// The date range is kept to a single line.
			holder.subTextView.setMaxLines(1);
			holder.subTextView.setText(event.getDate());
			// A new listener is set on every bind so a recycled row opens its current event's
			// link; a blank link does nothing.
			holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!event.getUrl().trim().equals("")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(event.getUrl()));
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}
	}
}

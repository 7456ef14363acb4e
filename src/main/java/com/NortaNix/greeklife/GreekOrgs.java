/*
 * Reads organizations from a local database on a background task, decodes their names and
 * descriptions, sorts them by name and lists each with its council, and tapping a row opens a
 * detail dialog with an optional website button. The fragment is retained, and initControls
 * reattaches a filled adapter or starts GetOrgsListTask. onPreExecute clears the list and creates
 * the DBAdapter, doInBackground opens it, reads every row and closes it, and onPostExecute
 * installs a GreekOrgArrayAdapter or shows the no-data dialog. onPause and onDestroyView cancel
 * the task and close the database, and onResume restarts a load cancelled before any rows arrived.
 */
package com.NortaNix.greeklife;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.NortaNix.R;
import com.NortaNix.fragments.util.SimpleViewHolder;
import com.NortaNix.greeklife.util.GreekOrgObject;
import com.NortaNix.util.DBAdapter;
import com.NortaNix.util.HtmlCompat;
import com.NortaNix.util.MTSUMobile;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GreekOrgs extends Fragment {
	/**
	 * Created in onPreExecute and kept for later loads; it is opened only in doInBackground and
	 * closed after reading, on pause and on view destruction.
	 */
	private DBAdapter dbAdapter;
	private Context context;
	private ListView mainListView;
	private GetOrgsListTask getOrgsListTask;
	/**
	 * Each task's onPreExecute replaces this list, while a built adapter keeps its own reference.
	 */
	private ArrayList<GreekOrgObject> orgsList;
	private ArrayAdapter<GreekOrgObject> orgsListAdapter;

	public GreekOrgs() {
		// Retaining the instance keeps the adapter, so returning to the screen can skip the
		// database read.
		setRetainInstance(true);
	}

	private void initControls() {
		mainListView = getView().findViewById(R.id.list);
		View headerView = getActivity().getLayoutInflater().inflate(R.layout.event_list_header, mainListView,
				false);
		View footerView = getActivity().getLayoutInflater().inflate(R.layout.event_list_header, mainListView,
				false);
		// One layout is added as both a non-selectable header and footer row, before any adapter
		// is set.
		mainListView.addHeaderView(headerView, null, false);
		mainListView.addFooterView(footerView, null, false);

		orgsList = new ArrayList<GreekOrgObject>();
		getOrgsListTask = new GetOrgsListTask();
		// A freshly built task is never RUNNING, so a load starts whenever no filled adapter is
		// retained.
		if (orgsListAdapter != null && !orgsListAdapter.isEmpty()) {
			mainListView.setAdapter(orgsListAdapter);
		} else if (getOrgsListTask.getStatus() != AsyncTask.Status.RUNNING) {
			getOrgsListTask.cancel(true);
			getOrgsListTask = new GetOrgsListTask();
			getOrgsListTask.execute();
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
            t.setScreenName("GreekOrgs-Android");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		context = container.getContext();

		return inflater.inflate(R.layout.fragment_list_content, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A started load is cancelled so it cannot install an adapter into the destroyed view, and
		// the database is closed too.
		if (getOrgsListTask != null && getOrgsListTask.getStatus() != AsyncTask.Status.PENDING) {
			getOrgsListTask.cancel(true);
		}
		if (dbAdapter != null && dbAdapter.isOpen()) {
			dbAdapter.close();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getOrgsListTask != null && getOrgsListTask.getStatus() != AsyncTask.Status.FINISHED) {
			getOrgsListTask.cancel(true);
		}
		// Closing here means the next load's doInBackground must reopen the database.
		if (dbAdapter != null && dbAdapter.isOpen()) {
			dbAdapter.close();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A load cancelled by onPause before it filled the list starts again.
		if (getOrgsListTask != null && getOrgsListTask.isCancelled()
				&& (orgsListAdapter == null || orgsListAdapter.isEmpty())) {
			getOrgsListTask = new GetOrgsListTask();
			getOrgsListTask.execute();
		}
	}

	/**
	 * Uses String.compareTo on names, which is case-sensitive: every uppercase letter sorts before
	 * any lowercase one, so Zeta comes before alpha.
	 */
	private class GreekOrgComparator implements Comparator<GreekOrgObject> {
		@Override
		public int compare(GreekOrgObject a, GreekOrgObject b) {
			return a.getName().compareTo(b.getName());
		}
	}

	private class GetOrgsListTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected synchronized Boolean doInBackground(Void... params) {
			// The list onPreExecute gave this task: a task started after it gets a list of its own.
			ArrayList<GreekOrgObject> orgsList = GreekOrgs.this.orgsList;
			// Reopens the shared adapter if onPause or an earlier load closed it.
			if (!dbAdapter.isOpen()) {
				dbAdapter.open();
			}

			Cursor c = dbAdapter.getAllGreekOrganizations();
			boolean hasRow = true;
			// An empty cursor counts as failure, so the user sees the no-data dialog instead of an
			// empty list.
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (hasRow) {
					// A row that throws is only logged and skipped, and the loop moves on, so one
					// bad row doesn't drop the rest.
					try {
						GreekOrgObject org = new GreekOrgObject();
						org.setId(c.getInt(0));
						// Column 5 holds the name; HTML entities are resolved first and then
						// percent-escapes, so Alpha%20Beta becomes Alpha Beta and a plus sign
						// becomes a space.
						org.setName(URLDecoder.decode((HtmlCompat.fromHtml(c.getString(5))).toString(), "UTF-8"));
						String description = c.getString(3);
						// A null description in column 3 gets placeholder text instead of being
						// decoded.
						if (description == null) {
							org.setDescription("Description unavailable");
						} else {
							org.setDescription(URLDecoder.decode((HtmlCompat.fromHtml(description)).toString(), "UTF-8"));
						}
						org.setCouncil(c.getString(1));
						org.setUrl(c.getString(2));
						// Column 4 equal to 1 marks a fraternity, and any other value makes the
						// dialog say Sorority.
						if (c.getInt(4) == 1) {
							org.setFraternity(true);
						} else {
							org.setFraternity(false);
						}
						orgsList.add(org);
					} catch (Exception e) {
						e.printStackTrace();
					}
					hasRow = c.moveToNext();
				}
				c.close();
				dbAdapter.close();
				// Sorting runs once after all rows are added, still off the UI thread.
				Collections.sort(orgsList, new GreekOrgComparator());
				return true; // test passed (display orgs)
			} else {
				c.close();
				dbAdapter.close();
				Log.e("ERROR", "!!! Building count was 0");
				return false; // test failed
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A cancelled load changes nothing; success shows the sorted list and failure opens
			// the shared no-data dialog.
			if (!isCancelled()) {
				if (result) {
					orgsListAdapter = new GreekOrgArrayAdapter(context, orgsList);
					mainListView.setAdapter(orgsListAdapter);
				} else {
					MTSUMobile.noDataDialog(getActivity());
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread, emptying the ListView, handing the load a fresh list and
			// making sure a DBAdapter exists before doInBackground uses it.
			super.onPreExecute();
			mainListView.setAdapter(null);
			orgsList = new ArrayList<GreekOrgObject>();
			if (dbAdapter == null) {
				dbAdapter = new DBAdapter(context);
			}
		}
	}

	/**
	 * Binds each organization's name and council to the text-and-subtext row, reusing recycled
	 * rows through the holder in their tag.
	 */
	public class GreekOrgArrayAdapter extends ArrayAdapter<GreekOrgObject> {
		private ArrayList<GreekOrgObject> data = new ArrayList<GreekOrgObject>();
		private LayoutInflater myInflater;

		public GreekOrgArrayAdapter(Context context, ArrayList<GreekOrgObject> data) {
			super(context, R.layout.list_item_text_and_subtext, data);
			this.data = data;
			myInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public GreekOrgObject getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SimpleViewHolder holder;
			final GreekOrgObject org = getItem(position);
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
			holder.mainTextView.setText(org.getName());
			holder.subTextView.setText(org.getCouncil());
			// A new listener per bind makes a recycled row open the dialog for its current
			// organization.
			holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap builds a fresh dialog with no title bar that can be dismissed with
					// back or an outside tap.
					final Dialog infoDialog = new Dialog(getActivity());
					infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					infoDialog.setContentView(R.layout.greek_org_detail_layout);
					infoDialog.setCancelable(true);
					((TextView) infoDialog.findViewById(R.id.title)).setText(org.getName());
					((TextView) infoDialog.findViewById(R.id.details)).setText(org.getDescription());
					if (org.getFraternity()) {
						((TextView) infoDialog.findViewById(R.id.type)).setText("Fraternity");
					} else {
						((TextView) infoDialog.findViewById(R.id.type)).setText("Sorority");
					}

					// Without a non-blank URL the website button is hidden instead of wired.
					if (org.getUrl() != null && !org.getUrl().trim().equals("")) {
						infoDialog.findViewById(R.id.websiteButton).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(org.getUrl()));
									startActivity(intent);
									infoDialog.cancel();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
					} else {
						infoDialog.findViewById(R.id.websiteButton).setVisibility(View.GONE);
					}
					infoDialog.show();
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

/*
 * Shows the sections of one course passed in through the launching Intent, marks each section
 * saved when its CRN matches a stored favorite, and lets the list toggle favorites through the
 * FavoritesCallbacks methods. onCreate reads the extras and loads favorites. onStart attaches the
 * adapter and starts a background fetch of the course's catalog entry, and the info menu item runs
 * the fetch again and shows the credits and description in a dialog. The catalog entry and
 * mEntryExists go into the saved-instance Bundle so a recreated activity can reuse them, and
 * favorites are written back on pause, on stop and after each toggle.
 */
package com.NortaNix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.courses.util.CatalogEntry;
import com.NortaNix.courses.util.Course;
import com.NortaNix.courses.util.Favorites;
import com.NortaNix.courses.util.FavoritesCallbacks;
import com.NortaNix.courses.util.SectionArrayAdapter;
import com.NortaNix.util.XMLParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity For displaying Sections of a specified Course
 */
public class SectionActivity extends AppCompatActivity implements FavoritesCallbacks
{
	/**
	 * onStart starts a task only while this is null, so later onStart calls on the same instance
	 * reuse the fetch already made.
	 */
	private GetCatalogEntryTask getCatalogEntryTask;
	/**
	 * Comes from the ShowInfo extra, which defaults to true; when it is false onCreateOptionsMenu
	 * removes the info item.
	 */
	private Boolean mShowInfo;
	/**
	 * mEntryExists becomes true once a lookup returns a non-null entry; while it holds,
	 * doInBackground returns at once and the stored mCatalogEntry is used.
	 */
	private boolean mVisited = false,
			mEntryExists;
	private String mTermCode;
	private String[] mKey;
	private Favorites mFavorites;
	private CatalogEntry mCatalogEntry;
	private SectionArrayAdapter sectionAdapter;
	private ArrayList<Course> sectionList = new ArrayList<Course>();
	private RecyclerView mRecycler;
	private AlertDialog mCatalogDialog;

	public SectionActivity()
	{
		mCatalogEntry = null;
		mEntryExists = false;
		mCatalogDialog = null;
	}

	/**
	 * A new adapter is built on each onStart over the current sectionList, with this activity as
	 * its callback, so list taps reach toggleFavorite and iconForPosition.
	 */
	private void setUpSectionAdapter()
	{
		sectionAdapter = new SectionArrayAdapter(sectionList);
		sectionAdapter.setFavoritesCallbacks(this);

		mRecycler.setAdapter(sectionAdapter);
	}

	/**
	 * Picks the filled star for saved sections and the outline star otherwise, reading the saved
	 * flag that onCreate and toggleFavorite keep in step with mFavorites.
	 */
	@Override
	public int iconForPosition(int position)
	{
		return sectionList.get(position).getSaved() ? R.drawable.ic_star_blue_24dp:R.drawable.ic_star_outline_grey600_24dp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_section);
		Toolbar toolbar = findViewById(R.id.app_toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mFavorites = new Favorites();

		if(savedInstanceState != null)
		{
			// Restores the entry fetched before recreation; if the Bundle holds none, the empty
			// CatalogEntry below is used so the dialog code always has an object.
			mCatalogEntry = savedInstanceState.getParcelable("mCatalogEntry");
			mEntryExists = savedInstanceState.getBoolean("mEntryExists");

			mVisited = true;
		}
		else
		{
			mEntryExists = false;

			mVisited = false;
		}

		if(mCatalogEntry == null)
		{
			mCatalogEntry = new CatalogEntry();
		}

		Intent intent = this.getIntent();

		String titleText = intent.getStringExtra("com.NortaNix.Title");
		mShowInfo = intent.getBooleanExtra("com.NortaNix.ShowInfo", true);
		mTermCode = intent.getStringExtra("com.NortaNix.TermCode");
		// mKey[0] and mKey[1] are used for the title and the catalog lookup, e.g. "ABC-1010" gives
		// ["ABC", "1010"]. A key without a dash, such as "N/A", gives mKey[0] alone.
		mKey = intent.getStringExtra("com.NortaNix.SectionKey").split("-");

		if(titleText != null)
		{
			this.setTitle(titleText);
		}
		else
		{
			// With key "ABC-1010" and no Title extra the title becomes "ABC 1010 Sections"; with
			// "N/A" it becomes "N/A Sections".
			this.setTitle(mKey[0]+(mKey.length > 1 ? " "+mKey[1] : "")+" Sections");
		}

		sectionList = intent.getParcelableArrayListExtra("com.NortaNix.SectionList");

		mFavorites.load(this);

		// Each section is compared against every favorite and is marked saved if any favorite has
		// the same CRN, so 10 sections and 5 favorites take 50 comparisons.
		for(int x = 0; x < sectionList.size(); x++)
		{
			boolean isFavorite = false;

			for(int y = 0; y < mFavorites.size(); y++)
			{
				if(mFavorites.get(y).getCRN().equals(sectionList.get(x).getCRN()))
				{
					isFavorite = true;
				}
			}

			sectionList.get(x).setSaved(isFavorite);
		}

		mRecycler = findViewById(R.id.recycler);
		LinearLayoutManager mgr = new LinearLayoutManager(this);

		mRecycler.setLayoutManager(mgr);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.section, menu);

		if(!mShowInfo)
		{
			menu.removeItem(R.id.action_info);
		}

		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Clears the adapter's callback so the adapter no longer points back at this destroyed
		// activity.
		if(sectionAdapter != null)
		{
			sectionAdapter.setFavoritesCallbacks(null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// Starts a task with showResults true; if an entry already exists, doInBackground skips
		// the lookup and onPostExecute shows the stored entry.
		if (id == R.id.action_info)
		{
			if(null != getCatalogEntryTask)
			{
				if(getCatalogEntryTask.getStatus() != GetCatalogEntryTask.Status.RUNNING)
				{
					getCatalogEntryTask.cancel(true);
				}
			}
			getCatalogEntryTask = new GetCatalogEntryTask(this, true);

			getCatalogEntryTask.execute();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Dismisses the catalog dialog before the activity pauses.
		if(mCatalogDialog != null)
		{
			mCatalogDialog.dismiss();
		}

		mFavorites.save(this);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);

		bundle.putParcelable("mCatalogEntry", mCatalogEntry);
		bundle.putBoolean("mEntryExists", mEntryExists);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		setUpSectionAdapter();

		// Fetch the catalog entry in the background without showing it
		if(getCatalogEntryTask == null)
		{
			getCatalogEntryTask = new GetCatalogEntryTask(this, false);

			getCatalogEntryTask.execute();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

		mFavorites.save(this);
	}

	@Override
	public void toggleFavorite(int position)
	{
		// A saved section is unsaved together with every row of the same CRN, and one matching
		// favorite is removed per row. An unsaved one is saved together with every row of that
		// CRN, and each such row is added to mFavorites. Two rows with one CRN therefore add or
		// remove two favorites.
		if(sectionList.get(position).getSaved())
		{
			for(int x = 0; x < sectionList.size(); x++)
			{
				if(sectionList.get(x).getCRN().equals(sectionList.get(position).getCRN()))
				{
					for(int y = 0; y < mFavorites.size(); y++)
					{
						if(mFavorites.get(y).getCRN().equals(sectionList.get(x).getCRN()))
						{
							mFavorites.remove(y);
							sectionList.get(x).setSaved(false);

							break;
						}
					}
				}
			}

		}
		else
		{
			for(int x = 0; x < sectionList.size(); x++)
			{
				if(sectionList.get(x).getCRN().equals(sectionList.get(position).getCRN()))
				{
					sectionList.get(x).setSaved(true);
					mFavorites.add(sectionList.get(x));
				}
			}
		}

		// Refreshes the whole list because more than one row can change.
		sectionAdapter.notifyDataSetChanged();

		mFavorites.save(this);
	}

	/**
	 * Loads the catalog entry of the course and optionally shows it in a dialog.
	 */
	public class GetCatalogEntryTask extends android.os.AsyncTask<Void, Void, Boolean>
	{
		/**
		 * onPostExecute uses this only to check that the activity is still present and not
		 * finishing, and as the context for the dialog.
		 */
		WeakReference<Activity> activityRef;
		private boolean mShowResults = false;

		public GetCatalogEntryTask(Activity activity, boolean showResults)
		{
			activityRef = new WeakReference<>(activity);

			mShowResults = showResults;
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			// We don't care if we get the result again...
			// this if statement is to prevent getting it twice
			// after a device rotation
			// since the CatalogEntry gets saved in the Bundle
			if(mEntryExists)
			{
				return null;
			}

			CatalogEntry catalog;

			// Looks the entry up by term, subject and course number, passing an empty number when
			// the key has no dash.
			catalog = XMLParser.getCatalogEntry(mTermCode, mKey[0], mKey.length > 1 ? mKey[1] : "");

			if(catalog != null)
			{
				mEntryExists = true;

				mCatalogEntry = catalog;
			}
			else
			{
				mEntryExists = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Boolean success)
		{
			// Canceled
			if(this.isCancelled())
			{
				return;
			}

			Activity theActivity = activityRef.get();

			if(theActivity == null || theActivity.isFinishing())
			{
				return;
			}

			if(mShowResults)
			{
				String minCreds = SectionActivity.this.mCatalogEntry.getCreditMinimumValue(),
						maxCreds = SectionActivity.this.mCatalogEntry.getCreditMaximumValue();

				// Min "3" and max "3" give "3", an empty max gives "3", and min "1" with max "4"
				// gives "1 to 4".
				if(minCreds.equals(maxCreds) || maxCreds.isEmpty())
				{
					maxCreds = minCreds;
				}
				else
				{
					maxCreds = String.format(Locale.US, "%s to %s", minCreds, maxCreds);
				}

				// The dialog is kept in mCatalogDialog so that onPause can dismiss it.
				mCatalogDialog = new AlertDialog.Builder(theActivity).setTitle("Course Description").setMessage("Credits: " + maxCreds + "\n\n" + SectionActivity.this.mCatalogEntry.getDescription()).show();
			}
		}

		/**
		 * Lets a caller switch an existing task between a silent fetch and one that shows the
		 * dialog.
		 */
		public void setShowResults(boolean val)
		{
			mShowResults = val;
		}
	}
}

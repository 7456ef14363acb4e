/*
 * Builds the app's side navigation drawer as a ListView of a fixed, static menu and turns a tapped
 * row into a swap of the main content fragment. In selectItem, a row's string resource picks which
 * fragment to build. That fragment is compared with MainActivity's current content, and
 * switchContent is called only when the class differs, or when the feature ID differs for web and
 * feed fragments. The hosting activity must implement NavigationDrawerCallbacks and must call
 * setUp after onCreate, so that the drawer layout, toggle and Crashlytics logger exist. Until
 * then, closeDrawer, isDrawerOpen and selectItem skip drawer work. The selected position and a
 * learned-drawer preference carry across re-creation and across launches.
 */
package com.NortaNix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.NortaNix.alert.AlertPage;
import com.NortaNix.athletics.AthleticsMain;
import com.NortaNix.buildings.Buildings;
import com.NortaNix.calendar.CalendarFragment;
import com.NortaNix.courses.CourseMain;
import com.NortaNix.customs.CustomsMain;
import com.NortaNix.dining.Dining;
import com.NortaNix.events.News;
import com.NortaNix.fragments.BaseFeedFragment;
import com.NortaNix.fragments.BaseWebviewFragment;
import com.NortaNix.fragments.util.MenuAdapter;
import com.NortaNix.fragments.util.MenuItem;
import com.NortaNix.greeklife.GreekMain;
import com.NortaNix.home.Home;
import com.NortaNix.mail.Mail;
import com.NortaNix.map.MapFragment;
import com.NortaNix.numbers.Numbers;
import com.NortaNix.recreation.Recreation;
import com.NortaNix.schedule.ScheduleMain;
import com.NortaNix.settings.SettingsFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * Per the design guidelines, you should show the drawer on launch until the
	 * user manually expands it. This shared preference tracks this.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * Drawer rows in display order; a row's index is the position passed to selectItem and saved
	 * in state, so reordering changes what a saved position restores. Header rows carry icon 0 and
	 * the true flag and are skipped on selection, e.g. index 4 is the find-info header and index 5
	 * opens the map. Being static, the list is shared by every instance of this fragment.
	 */
	private static ArrayList<MenuItem> menuItems = new ArrayList<>(
			Arrays.asList(
							new MenuItem(R.drawable.feature_home_icon, R.string.home, false),
							new MenuItem(R.drawable.ic_warning_white_24dp, R.string.alerts, false),
							new MenuItem(R.drawable.feature_academic_progress_report, R.string.my_classes, false),
							new MenuItem(R.drawable.ic_settings_white_24dp, R.string.settings, false),

							// General Section
							new MenuItem(0, R.string.header_find_info, true),
							new MenuItem(R.drawable.feature_mapit_icon, R.string.map, false),
							new MenuItem(R.drawable.feature_building_icon, R.string.buildings, false),
							new MenuItem(R.drawable.feature_numbers_icon, R.string.numbers, false),
							new MenuItem(R.drawable.feature_dining_icon, R.string.dining, false),
							new MenuItem(R.drawable.feature_schedule_planner, R.string.course_lookup, false),
							// Campus Life Section
							new MenuItem(0, R.string.header_campus_life, true),
							new MenuItem(R.drawable.feature_calendar_icon, R.string.calendar, false),
							new MenuItem(R.drawable.ic_newspaper_white_24dp, R.string.news, false),
							new MenuItem(R.drawable.feature_rec, R.string.recreation, false),
							new MenuItem(R.drawable.feature_athletics_icon, R.string.athletics, false),
							new MenuItem(R.drawable.feature_greek_life_icon, R.string.fsl, false),

                new MenuItem(R.drawable.mtsu_seal, R.string.title_mt_customs, false)));


	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks mCallbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Set only by setUp; null before that, which is why drawer operations below check it.
	 */
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	/**
	 * The drawer panel view inside mDrawerLayout that opening, closing and isDrawerOpen act on;
	 * found by the ID given to setUp.
	 */
	private View mFragmentContainerView;

	/**
	 * Index into menuItems of the last selection, header rows included; 0 selects Home on first
	 * creation, and the value is written to and read from saved state.
	 */
	private int mCurrentSelectedPosition = 0;
	/**
	 * True when onCreate restored state, so setUp won't force the drawer open again after
	 * re-creation.
	 */
	private boolean mFromSavedInstanceState;
	/**
	 * Mirrors the stored learned-drawer preference; once true, setUp no longer opens the drawer
	 * automatically.
	 */
	private boolean mUserLearnedDrawer;
	public Bundle bundle;
    public FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Assigned in onCreate; selectItem and setUp log through it, so they rely on onCreate having
	 * run first.
	 */
	public FirebaseCrashlytics crashlytics;

    /**
     * setRetainInstance keeps this fragment object, and so its fields, alive when the activity is
     * re-created, e.g. on rotation.
     */
    public NavigationDrawerFragment() {
		// Retain instance across activity re-creation

		setRetainInstance(true);
	}

	/**
	 * Assumes the host is an AppCompatActivity; the cast throws otherwise.
	 */
	private ActionBar getActionBar() {
		AppCompatActivity act = (AppCompatActivity) getActivity();
		return act.getSupportActionBar();
	}

	/**
	 * Update Navigation Drawer selection
	 * 
	 * @param position
	 *            position to select
	 */
	private void selectItem(int position) {
		// Stored before the header check, so tapping a header still changes the saved position
		// even though nothing new is shown.
		mCurrentSelectedPosition = position;

		// Skip item if position is a header
		if (menuItems.get(position).isHeader())
			return;

		// The list view is null when called from onCreate, before onCreateView, so the check is
		// re-applied in onCreateView.
		if (mDrawerListView != null)
			mDrawerListView.setItemChecked(position, true);

		Fragment newContent = null;
		// NavigationMenu items, matched by string
		String newId = "";
		// Dispatch is on the row's string resource ID, not its position, so the menu order can
		// change without touching this switch. Each case builds a fresh fragment and an ID; web
		// fragments get their page and title set here, before they are shown.
		switch (menuItems.get(position).getText()) {
			case R.string.alerts:
				newContent = new AlertPage();
				newId = "Alerts";
				break;
			case R.string.athletics:
				newContent = new AthleticsMain();
				newId = "Athletics";
				break;
			case R.string.buildings:
				newContent = new Buildings();
				newId = "Building";
				break;
			case R.string.calendar:
				newContent = new CalendarFragment();
				newId = "Calendar";
				break;
			case R.string.dining:
				newContent = new Dining();
				newId = "Dining";
				break;
			case R.string.fsl:
				newContent = new GreekMain();
				newId = "FSL";
				break;
			case R.string.home:
				newContent = new Home();
				newId = "Home";
				break;
			case R.string.mail:
				newContent = new Mail();
				crashlytics.log("Select Item in Nav Drawer");
				newId = "MTMail";
				break;
			case R.string.map:
				newContent = new MapFragment();
				newId = "Map";
				break;
			case R.string.my_classes:
				newContent = new ScheduleMain();
				newId = "MyClasses";
				break;
			case R.string.news:
				newContent = new News();
				BaseWebviewFragment newsFrag = new BaseWebviewFragment();
				newContent = newsFrag;
				newsFrag.setFeatureID("News");
				newsFrag.setURL("https://mtsunews.com/");
				newsFrag.setActionBarTitle(R.string.news);
				newId = "News";
				break;
			case R.string.numbers:
				newContent = new Numbers();
				newId = "Numbers";
				break;
			case R.string.recreation:
				newContent = new Recreation();
				newId = "Rec";
				break;
			case R.string.settings:
				// Settings is built through its factory with this fragment's context rather than a
				// plain constructor.
				newContent = SettingsFragment.newInstance(this.getContext());
				newId = "Settings";
					break;
			case R.string.course_lookup:
				newContent = new CourseMain();
				newId = "Course";
				break;
			case R.string.library:
					BaseWebviewFragment libraryFrag = new BaseWebviewFragment();
					newContent = libraryFrag;
					libraryFrag.setFeatureID("Library");
					libraryFrag.setURL("https://library.mtsu.edu/");
					libraryFrag.setActionBarTitle(R.string.library);
					newId = "Library";
					break;
			case R.string.my_mt:
					BaseWebviewFragment myMTFrag = new BaseWebviewFragment();
					newContent = myMTFrag;
					myMTFrag.setFeatureID("myMT");
					myMTFrag.setURL("https://mtsu.edu/mymt");
					myMTFrag.setActionBarTitle(R.string.my_mt);
					newId = "myMT";
					break;
			case R.string.d2l:
					BaseWebviewFragment d2lFrag = new BaseWebviewFragment();
					newContent = d2lFrag;
					d2lFrag.setFeatureID("D2L");
					d2lFrag.setURL("https://elearn.mtsu.edu/d2l/lp/auth/saml/login");
					d2lFrag.setActionBarTitle(R.string.d2l);
					crashlytics.log("WebLink newId in NavigationDrawer");
					newId = "D2L";
				break;
            case R.string.title_mt_customs:
                newContent = new CustomsMain();
                newId = "Customs";
                break;
            case R.string.ssc_feature:
            	BaseWebviewFragment sscFrag = new BaseWebviewFragment();
            	newContent = sscFrag;
            	sscFrag.setFeatureID("SSC");
            	sscFrag.setURL("https://mtsu.campus.eab.com/cas/schools/287-middle_tennessee_state_university/ldap_sessions/new");
            	sscFrag.setActionBarTitle(R.string.ssc_feature);
            	newId = "SSC";
            	break;
		}

		// Checks if the new Fragment instance is the same as what is currently
		// on display
		boolean isNewContent = true;
		// Nothing is switched unless both a new fragment and a current one exist; if MainActivity
		// has no current content yet, isNewContent ends false.
		if ((newContent != null) && (((MainActivity) getActivity()).getCurrentContent() != null)) {
			// Compare the class of the current fragment with the new one
			if (((MainActivity) getActivity()).getCurrentContent().getClass() == newContent.getClass()) {
				Log.d("MENU_DEBUG", "New Content is same class");
				// Same class: web and feed fragments are told apart by feature ID, e.g. a showing
				// web fragment with ID News is kept when News is chosen again, but replaced when a
				// web row with another ID is chosen. Any other same-class fragment counts as
				// already showing.
				if (newContent instanceof BaseWebviewFragment) {
					Log.d("MENU_DEBUG", "Old Content ID: " + ((BaseWebviewFragment) ((MainActivity) getActivity()).getCurrentContent()).getFeatureID());
					Log.d("MENU_DEBUG", "New Content ID: " + newId);
					if (((BaseWebviewFragment) ((MainActivity) getActivity()).getCurrentContent()).getFeatureID().equals(newId)) {
						isNewContent = false;
						Log.d("MENU_DEBUG", "Content will not be swapped");
					} else {
						Log.d("MENU_DEBUG", "Content will be swapped");
						((BaseWebviewFragment) newContent).setFeatureID(newId);
					}
				} else if (newContent instanceof BaseFeedFragment) {
					Log.d("MENU_DEBUG", "Old Content ID: " + ((BaseFeedFragment) ((MainActivity) getActivity()).getCurrentContent()).getFeatureID());
					Log.d("MENU_DEBUG", "New Content ID: " + newId);
					if (((BaseFeedFragment) ((MainActivity) getActivity()).getCurrentContent()).getFeatureID().equals(newId)) {
						isNewContent = false;
						Log.d("MENU_DEBUG", "Content will not be swapped");
					} else { Log.d("MENU_DEBUG", "Content will be swapped");
						((BaseFeedFragment)(newContent)).setFeatureID(newId);
					}
				} else {
					isNewContent = false;
				}
			} else {
				Log.d("MENU_DEBUG", "New Content is different class");
				Log.d("MENU_DEBUG", "Content will be swapped");
			}
		} else {
			isNewContent = false;
		}

		// Whether or not content changed, the drawer still closes and the activity callback still
		// receives the position.
		if (isNewContent){
			crashlytics.log("Fragment swap in Navigation Drawer");
			switchFragment(newContent); }
		// Guarded because setUp may not have run yet when selectItem is called from onCreate.
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	/**
	 * Used while the drawer is open: puts the app name in the action bar in place of the current
	 * screen's title.
	 */
	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.app_name);
	}

	/**
	 * Returns without switching when detached; a host other than MainActivity only gets a console
	 * message.
	 */
	private void switchFragment(Fragment newContent) {
		if (getActivity() == null)
			return;

		if (getActivity() instanceof MainActivity) {
			MainActivity activity = (MainActivity) getActivity();
			activity.switchContent(newContent);
		} else {
			System.out.println("You goofed.");
		}
	}

	/**
	 * close the drawer
	 */
	public void closeDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
	}

	/**
	 * @return true if drawer is open, false if drawer is closed
	 */
	public boolean isDrawerOpen() {
		// False before setUp has provided the layout.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Enables the options-menu callbacks below, which change the action bar while the drawer
		// is open.
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host becomes the receiver of selection callbacks; the rethrow gives a clear
			// message when it doesn't implement the interface.
			mCallbacks = (NavigationDrawerCallbacks) context;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Forwards to mDrawerToggle, which exists only after setUp.
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crashlytics must be set before selectItem below, since the swap path logs to it.
		crashlytics = FirebaseCrashlytics.getInstance();
		crashlytics.log("Navigation Drawer OnCreate");
		bundle = new Bundle();

		// Read in the flag indicating whether or not the user has demonstrated awareness of the
		// drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Defaults to false, so on a fresh install setUp opens the drawer once.
		mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

		if (savedInstanceState != null) {
			// Restores the row selected before re-creation, which also suppresses the automatic
			// open in setUp.
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}

		// Rebuilds the content for the current position; selectItem only swaps if it differs from
		// what MainActivity already shows.
		selectItem(mCurrentSelectedPosition);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// If the drawer is open, show the global app actions in the action bar.
		// See also showGlobalContextActionBar, which controls the top-left area of the action bar.
		if ((mDrawerLayout != null) && isDrawerOpen()) {
			// Only while the drawer is open is the global menu inflated and the action bar title
			// replaced.
			inflater.inflate(R.menu.global, menu);
			showGlobalContextActionBar();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout's root is the ListView itself, which is returned as this fragment's view.
		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer,
				container,
				false);

		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}

		});

		// The adapter shows the static menuItems, so rows and positions match what selectItem
		// indexes.
		mDrawerListView.setAdapter(new MenuAdapter(getActivity(), R.layout.sliding_menu_item, menuItems));
		// Re-applies the check that selectItem couldn't set from onCreate because the list didn't
		// exist yet.
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

		return mDrawerListView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so selectItem stops notifying a detached activity.
		mCallbacks = null;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		// Lets the toggle consume home-button taps to open or close the drawer; requires setUp to
		// have created it.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Discard currently shown menu if drawer is visible
		if ((mDrawerLayout != null) && isDrawerOpen()) {
			// Clears whatever menu is present while the drawer is visible.
			menu.clear();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can restore the selection after re-creation.
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	/**
	 * Sets up the drawer for this activity
	 * 
	 * @param fragmentId
	 *            ID of fragment to put this Drawer in
	 * @param drawerLayout
	 *            Drawer Layout
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// Must follow onCreate, which sets crashlytics and the learned and restored flags read
		// below.
		crashlytics.log("Navigation Drawer setUp");
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		// Setup DrawerLayout and ActionBar
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		// Home-as-up turns the action bar's home area into the drawer indicator that mDrawerToggle
		// handles.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// ActionBarDrawerToggle
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(),
				// DrawerLayout
				mDrawerLayout,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Drawer events can arrive after this fragment is removed, when getActivity would
				// be null.
				if (!isAdded()) {
					return;
				}

				// Invalidating re-runs the options-menu callbacks so the action bar returns to the
				// screen's own items.
				Objects.requireNonNull(getActivity()).supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}

				// The first open marks the drawer as learned; commit writes the preference
				// synchronously before continuing.
				if (!mUserLearnedDrawer) {
					// Show menu for first time
					mUserLearnedDrawer = true;
					SharedPreferences sp =
							PreferenceManager.getDefaultSharedPreferences(getActivity());
					sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).commit();
				}

				// Re-runs onCreateOptionsMenu and onPrepareOptionsMenu so the open-drawer action
				// bar applies.
				getActivity().supportInvalidateOptionsMenu();
			}
		};

		// If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer,
		// per the navigation drawer design guidelines.
		if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
			// Opened only for users who have never opened it and not after re-creation, e.g.
			// learned false with no saved state opens it, while either flag true leaves it shut.
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}

		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable() {
			// Posted to the layout's message queue so the indicator reflects the drawer state
			// after any restoration has finished.
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

		// Routes drawer open and close events to the toggle, which drives the overrides above.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * Callbacks interface that all activities using this fragment must
	 * implement.
	 */
	public static interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		public void onNavigationDrawerItemSelected(int position);
	}
}

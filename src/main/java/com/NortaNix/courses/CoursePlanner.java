/*
 * Collects course-planner choices (term, courses, days, times, break length, lunch break, course
 * types and prescribed filters) as a list of Preference rows shown through a PreferenceAdapter in
 * a RecyclerView, and copies every change back into member fields through onPreferenceChanged.
 * onCreate must build the preferences list before onCreateView hands it to the adapter, and the
 * row positions it records are later used to refresh single rows. Terms come from a listening
 * parent fragment or the shared MTSUMobile term list; otherwise a GetTermListTask fetches them and
 * onTermListRetrieved fills the term row. Courses are added by starting a lookup for a result. The
 * floating button turns the fields into a JSON request for GetPlannerResultsTask, and
 * onResultsRetrieved opens the results screen.
 */
package com.NortaNix.courses;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.FragmentActivity;
import com.NortaNix.R;
import com.NortaNix.courses.util.Course;
import com.NortaNix.courses.util.GetPlannerResultsTask;
import com.NortaNix.login.util.Term;
import com.NortaNix.settings.Preference;
import com.NortaNix.settings.PreferenceAdapter;
import com.NortaNix.util.GetTermListTask;
import com.NortaNix.util.MTSUMobile;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups settings and perferences used in dynamic course planner.
 * Uses {@link RecyclerView} and {@link PreferenceAdapter}
 */
public class CoursePlanner extends Fragment implements GetPlannerResultsTask.GetPlannerResultsListener,
        GetTermListTask.GetTermListTaskListener, PreferenceAdapter.PreferenceListener,
        View.OnClickListener {
    //============================================ CONSTANTS ============================================//
    private static final int REQUEST_ADD_COURSE = 1;

    /**
     * Tag of the navigation row; onPreferenceChanged answers it by starting the course lookup
     * instead of storing a value.
     */
    private static final String TAG_ADD_COURSES = "addCourses";
    /**
     * Labels for the "Included Course Types" row; index i matches VALUE_COURSE_TYPES[i], and this
     * array's length (12) sizes preferCourseTypes, so both arrays must keep the same order and
     * length.
     */
    private static final String[] optionCourseTypes = {
            "Off-campus Courses", "Honors", "Distance Learning", "RODP",
            "Learning Community", "Study Abroad", "Veterans", "Prescribed, English as Second Lang.",
            "Prescribed, Distance Learning", "Prescribed, Combined Studio", "International Students Only",
            "Governor's School"
    };
    /**
     * Labels for the prescribed-course row, index-aligned with VALUE_PRESCRIBED (4 entries each);
     * its length sizes preferPrescribed.
     */
    private static final String[] optionPrescribed = {
            "Prescribed English", "Prescribed Math", "Prescribed Reading", "Prescribed University Studies"
    };
    /**
     * Tags identify each Preference row; onPreferenceChanged switches on them to pick the field
     * that receives the new value.
     */
    private static final String TAG_DAYS = "days";
    private static final String TAG_TIMES = "times";
    private static final String TAG_BREAK_LENGTH = "breakTime";
    private static final String TAG_LUNCH_BREAK = "lunch";
    private static final String TAG_COURSE_TYPES = "types";
    private static final String TAG_PRESCRIBED = "prescribed";
    private static final String TAG_COURSES = "courses";
    private static final String TAG_TERM = "term";

    /**
     * Strings sent in the request's "days" array, index-aligned with preferDays and with the day
     * labels built in onCreate.
     */
    private static final String[] VALUE_DAYS = {
            "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"
    };
    /**
     * Strings sent in the "times" array, index-aligned with preferTimes and the labels "Early
     * Morn." through "Evening".
     */
    private static final String[] VALUE_TIMES = {
            "early", "morning", "afternoon", "evening"
    };
    /**
     * Indexed directly by preferBreakLength, so selection 2 sends "medium".
     */
    private static final String[] VALUE_BREAK_LENGTH = {
            "no preference", "short", "medium", "long"
    };
    /**
     * Entry 0, "offCampus", is never placed in the "types" array; generateRequest sends that
     * choice as a separate boolean.
     */
    private static final String[] VALUE_COURSE_TYPES = new String[]{
            "offCampus", "honors", "distancelrn", "rodp",
            "learncomm", "studyabr", "veterans", "prescribedEsl",
            "prescribedDist", "prescribedComb", "international", "governors"
    };
    /**
     * These values go into the same "types" array as the course types, after them.
     */
    private static final String[] VALUE_PRESCRIBED = {
            "prescribedEngl", "prescribedMath", "prescribedRead", "prescribedUniv"
    };

    public static final String EXTRA_SELECTED_COURSES = "CoursePlanner.selectedCourses";

    //============================================ MEMBER VARIABLES ============================================//
    private ArrayList<String> courseNames;
    /**
     * One flag per option, index-aligned with the VALUE arrays; onPreferenceChanged replaces these
     * references with the arrays the Preference rows return.
     */
    private Boolean[] preferDays, preferTimes, preferCourseTypes, preferPrescribed;
    /**
     * Index into VALUE_BREAK_LENGTH, from 0 to 3.
     */
    private int preferBreakLength;
    private boolean preferLunchBreak;
    private RecyclerView recycler;
    private ArrayList<Preference> preferences;
    /**
     * termItemPosition is the term row's index in preferences, -1 until onCreate sets it;
     * preferTerm indexes both the term list and termDescriptions; courseNamesPosition is the
     * course list row's index.
     */
    private int termItemPosition = -1, preferTerm, courseNamesPosition;
    /**
     * Started only when the shared term list is empty, and cancelled in onDestroyView once it has
     * left PENDING.
     */
    private GetTermListTask getTermListTask;
    /**
     * A running task is cancelled before a new one starts; onResultsRetrieved reads its state to
     * decide whether a null result deserves an error toast.
     */
    private GetPlannerResultsTask mGetPlannerResultsTask;
    /**
     * Options of the term row, also used to bound preferTerm; holds the single "Loading..." entry
     * until real terms arrive.
     */
    private String[] termDescriptions;

    //============================================ METHODS ============================================//

    /**
     * Builds the planner request from the current preferences.
     * @return the request, or null if the term is invalid or the JSON could not be built
     */
    private JSONObject generateRequest() {
        JSONObject request = new JSONObject();
        JSONArray classes = new JSONArray();
        JSONArray times = new JSONArray();
        JSONArray days = new JSONArray();
        JSONArray courseTypes = new JSONArray();

        boolean lunch = preferLunchBreak;
        String breakTime = VALUE_BREAK_LENGTH[preferBreakLength];
        String termCode = null;
        // The shared term list is locked for the bounds check and read together; an out-of-range
        // preferTerm leaves termCode null, and onClick reports the resulting null as a generic
        // error.
        synchronized (MTSUMobile.getTermList()) {
            if (preferTerm >= 0 && preferTerm < MTSUMobile.getTermList().size()) {
                termCode = MTSUMobile.getTermList().get(preferTerm).getTerm_code();
            }
        }
        if (termCode == null) {
            Log.e("PLANNER", "Invalid term selected");
            return null;
        }

        try {
            // Each entry is "RUBRIC NUMBER" as built in onActivityResult, so "ABC 1010" becomes
            // {"rubric":"ABC","course":"1010"}.
            for(String course : courseNames) {
                JSONObject courseObject = new JSONObject();
                String splits[] = course.split("\\s+");
                courseObject.put("rubric", splits[0]);
                courseObject.put("course",splits[1]);
                classes.put(courseObject);
            }

            // Only checked options are sent; with every day checked but Saturday, five day names
            // go out. The loops index the VALUE arrays by the preference array length, so the
            // lengths must agree.
            for (int i = 0; i < preferDays.length; i++)
                if (preferDays[i])
                    days.put(VALUE_DAYS[i]);

            for (int i = 0; i < preferTimes.length; i++)
                if (preferTimes[i])
                    times.put(VALUE_TIMES[i]);

            // the first course type is sent separately as "offCampus"
            boolean offCampus = preferCourseTypes[0];

            // Starts at 1 because index 0 has already been read into offCampus above.
            for (int i = 1; i < preferCourseTypes.length; i++)
                if (preferCourseTypes[i])
                    courseTypes.put(VALUE_COURSE_TYPES[i]);

            for (int i = 0; i < preferPrescribed.length; i++)
                if (preferPrescribed[i])
                    courseTypes.put(VALUE_PRESCRIBED[i]);

            //add everything
            request.put("classes", classes);
            request.put("times", times);
            request.put("days", days);
            request.put("types", courseTypes);
            request.put("lunch", lunch);
            request.put("breakTime", breakTime);
            request.put("offCampus", offCampus);
            request.put("termCode", termCode);


        } catch (JSONException e) {
            // Any JSONException makes the whole request null instead of sending it partly built.
            e.printStackTrace();
            return null;
        }

        return request;
    }

    /**
     * Clears the course list and sets every flag false, unlike onCreate, whose defaults allow all
     * times and days; break length, lunch break and term keep their values.
     */
    private void resetPlannerPreferences() {
        courseNames.clear();
        Arrays.fill(preferTimes, false);
        Arrays.fill(preferDays, false);
        Arrays.fill(preferCourseTypes, false);
        Arrays.fill(preferPrescribed, false);
    }

    //============================================ LIFECYCLE METHODS ============================================//
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // Restores the fields from the keys written in onSaveInstanceState; the two sets of key
        // strings must match.
        if (savedInstanceState != null) {
            preferTerm = savedInstanceState.getInt("CoursePlanner.preferTerm");
            courseNames = savedInstanceState.getStringArrayList("CoursePlanner.courseNames");
            preferTimes = (Boolean[]) savedInstanceState.getSerializable("CoursePlanner.preferTimes");
            preferDays = (Boolean[]) savedInstanceState.getSerializable("CoursePlanner.preferDays");
            preferBreakLength = savedInstanceState.getInt("CoursePlanner.preferBreakLength");
            preferLunchBreak = savedInstanceState.getBoolean("CoursePlanner.preferLunchBreak");
            preferCourseTypes = (Boolean[]) savedInstanceState.getSerializable("CoursePlanner.preferCourseTypes");
            preferPrescribed = (Boolean[]) savedInstanceState.getSerializable("CoursePlanner.preferPrescribed");
        } else {
            // Defaults: first term, no courses, every time and day allowed, no course-type or
            // prescribed filter.
            preferTerm = 0;
            courseNames = new ArrayList<>();
            preferTimes = new Boolean[VALUE_TIMES.length];
            preferDays = new Boolean[VALUE_DAYS.length];
            preferCourseTypes = new Boolean[optionCourseTypes.length];
            preferPrescribed = new Boolean[optionPrescribed.length];

            Arrays.fill(preferTimes, true);
            Arrays.fill(preferDays, true);
            Arrays.fill(preferCourseTypes, false);
            Arrays.fill(preferPrescribed, false);
        }

        // The term row starts with a placeholder option. requestTermList returns a list at once
        // when a parent or the shared cache has one; otherwise it returns null and starts a task
        // whose callback fills the row later.
        termDescriptions = new String[]{"Loading..."};
        ArrayList<Term> termList = requestTermList();
        Preference termPreference = Preference.createSingleSelect(getString(R.string.schedule_term), TAG_TERM, termDescriptions, 0);
        if (termList != null && !termList.isEmpty()) {
            termDescriptions = termListToDescriptionArray(termList);
            termPreference.setOptions(termDescriptions);
            // Re-selects the saved term after the options are replaced.
            termPreference.setValue(preferTerm);
        }

        // Row order matters: termItemPosition (1 here) and courseNamesPosition (2) are captured as
        // rows are added and later used to update and refresh single rows, so inserting rows ahead
        // of them shifts both.
        preferences = new ArrayList<>();
        preferences.add(Preference.createLabel("Classes"));
        termItemPosition = preferences.size();
        preferences.add(termPreference);
        // The course list row is given the courseNames list object itself.
        preferences.add(Preference.createList("unused", TAG_COURSES, courseNames));
        courseNamesPosition = preferences.size() - 1;
        preferences.add(Preference.createNavigationItem(getString(R.string.action_add_courses), TAG_ADD_COURSES, R.drawable.ic_plus_grey600_24dp));
        preferences.add(Preference.createLabel("Preferences"));
        // These label arrays must follow the order of VALUE_TIMES and VALUE_DAYS, since the flags
        // are matched by index.
        preferences.add(Preference.createMultiSelect("Class Times", TAG_TIMES,
                new String[]{"Early Morn.", "Morning", "Afternoon", "Evening"}, preferTimes));
        preferences.add(Preference.createMultiSelect("Class Days", TAG_DAYS,
                new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"}, preferDays));
        preferences.add(Preference.createSingleSelect("Break Time Length", TAG_BREAK_LENGTH,
                new String[]{"No preference", "Short", "Medium", "Long"}, preferBreakLength));
        preferences.add(Preference.createBooleanSelect("Prefer Lunch Break?", TAG_LUNCH_BREAK, preferLunchBreak));
        preferences.add(Preference.createLabel("Course Filters"));
        preferences.add(Preference.createMultiSelect("Included Course Types", TAG_COURSE_TYPES,
                optionCourseTypes, preferCourseTypes));
        preferences.add(Preference.createMultiSelect("Limit to these Prescribed Courses", TAG_PRESCRIBED,
                optionPrescribed, preferPrescribed));
    }

    /**
     * inflates layout and generates views/ connects listeners
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // No view is built when there is no container to attach it to.
        if (container == null)
            return null;

        View rootView = inflater.inflate(R.layout.basic_recycler, container, false);
        
        final FloatingActionButton fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(this);
        fab.setImageResource(R.drawable.ic_check_white_24dp);
        fab.show();

        Resources r = container.getContext().getResources();
        int horizontalMargin = r.getDimensionPixelSize(R.dimen.card_divider_height);
        int verticalMargin = r.getDimensionPixelSize(R.dimen.activity_vertical_margin);

        recycler = rootView.findViewById(R.id.recycler);
        recycler.setPadding(horizontalMargin, 0,
                horizontalMargin, verticalMargin);
        // Padding plus clipToPadding(false) lets rows draw into the bottom padding while
        // scrolling, rather than being cut off at it.
        recycler.setClipToPadding(false);

        LinearLayoutManager llm = new LinearLayoutManager(container.getContext(),
                LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(llm);

        // The adapter reads the preferences built in onCreate and calls back into this fragment as
        // its PreferenceListener.
        PreferenceAdapter adapter = new PreferenceAdapter(this, preferences);
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down hides a visible button; any other scroll, including scrolling up,
                // shows it.
                if (fab.isShown() && dy > 0) {
                    fab.hide();
                } else {
                    fab.show();
                }
            }
        });
        recycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            // make sure nested list views have their items visible if needed
            public void onChildViewAttachedToWindow(View view) {
                // Rows that hold a nested RecyclerView, such as the course list, refresh their
                // adapter each time they attach, so list changes made while off screen appear.
                RecyclerView rv = view.findViewById(R.id.recycler);
                if (rv != null) {
                    RecyclerView.Adapter adapter = rv.getAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // do nothing
            }
        });
        
        return rootView;
    }

    /**
     * cancel a started term list request and detach the child listeners
     */
    @Override
    public void onDestroyView() {
        // Cancels the term-list task once it is running or finished, and removes the attach
        // listener before the view goes away.
        if (getTermListTask != null && getTermListTask.getStatus() != AsyncTask.Status.PENDING)
            getTermListTask.cancel(true);
        recycler.clearOnChildAttachStateChangeListeners();
        super.onDestroyView();
    }

    /**
     * save each local member variable
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys here must match the ones read in onCreate; the Boolean arrays are stored as
        // Serializable.
        outState.putInt("CoursePlanner.preferTerm", preferTerm);
        outState.putStringArrayList("CoursePlanner.courseNames", courseNames);
        outState.putSerializable("CoursePlanner.preferTimes", preferTimes);
        outState.putSerializable("CoursePlanner.preferDays", preferDays);
        outState.putInt("CoursePlanner.preferBreakLength", preferBreakLength);
        outState.putBoolean("CoursePlanner.preferLunchBreak", preferLunchBreak);
        outState.putSerializable("CoursePlanner.preferCourseTypes", preferCourseTypes);
        outState.putSerializable("CoursePlanner.preferPrescribed", preferPrescribed);
    }

    /**
     * receives a {@link Course} selected in the course lookup and adds it to the course list
     * @param requestCode codes used to reference an activity
     * @param resultCode codes used to represnt the success/failiure of activity requesting intent
     * @param data intent that returns info to update the user interface and dataset
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result is handled; a cancelled lookup leaves the course list
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_COURSE:
                    Course course = data.getParcelableExtra("CourseLookup.selectedCourses");
                    // The lookup returns the course as "RUBRIC-NUMBER". It is rewritten with a
                    // space so the whitespace split in generateRequest works, e.g. "ABC-1010"
                    // becomes "ABC 1010". A value without a '-', such as "N/A", gives "N/A N/A".
                    String[] splits = course.getCourse().split("-");
                    String courseName = String.format("%s %s", splits[0], splits[splits.length > 1 ? 1 : 0]);
                    courseNames.add(courseName);
                    // The row gets the updated list and only that row is redrawn, by its recorded
                    // position.
                    preferences.get(courseNamesPosition).setValue(courseNames);
                    recycler.getAdapter().notifyItemChanged(courseNamesPosition);
                    break;
                default: break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.fab:
                // execute course planner task
                if (mGetPlannerResultsTask != null && !mGetPlannerResultsTask.isCancelled())
                    mGetPlannerResultsTask.cancel(true);

                // A running planner task is already cancelled before these checks. While only the
                // "Loading..." placeholder is shown, termDescriptions has length 1, so index 0
                // passes here and generateRequest then checks the real term list.
                if (preferTerm < 0 || preferTerm >= termDescriptions.length) {
                    Log.d("PLANNER", "Invalid term selected");
                    Toast.makeText(getContext(), getString(R.string.error_term_unavailable), Toast.LENGTH_SHORT).show();
                    return;
                }
                // At least one course is required before a request is built.
                if (courseNames.isEmpty()) {
                    Log.d("PLANNER", "No courses selected");
                    Toast.makeText(getContext(), getString(R.string.error_add_course), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The request is sent to the task as a string, and the reply arrives through
                // onResultsRetrieved.
                JSONObject request = generateRequest();
                if (request != null) {
                    mGetPlannerResultsTask = new GetPlannerResultsTask(this);
                    mGetPlannerResultsTask.execute(request.toString());
                } else
                    Toast.makeText(getContext(), getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
                break;
            default: break;
        }
    }
    //============================================ LISTENERS ============================================//

    @Override
    public void onPreferenceChanged(Preference preference, int index) {
        // Each case copies the row's current value into its field, so generateRequest and
        // onSaveInstanceState always read the latest choice.
        switch(preference.getTag()) {
            case TAG_DAYS: preferDays = (Boolean[]) preference.getValue(); break;
            case TAG_TIMES: preferTimes = (Boolean[]) preference.getValue(); break;
            case TAG_BREAK_LENGTH: preferBreakLength = (Integer) preference.getValue(); break;
            case TAG_LUNCH_BREAK: preferLunchBreak = (Boolean) preference.getValue(); break;
            case TAG_COURSE_TYPES: preferCourseTypes = (Boolean[]) preference.getValue(); break;
            case TAG_PRESCRIBED: preferPrescribed = (Boolean[]) preference.getValue(); break;
            case TAG_COURSES: courseNames = (ArrayList<String>) preference.getValue(); break;
            case TAG_TERM: preferTerm = (Integer) preference.getValue(); break;
            case TAG_ADD_COURSES:
                // Same term bounds check as onClick, so the lookup is never opened without a
                // usable term index.
                if (preferTerm < 0 || preferTerm >= termDescriptions.length) {
                    Log.d("PLANNER", "Invalid term selected");
                    Toast.makeText(getContext(), getString(R.string.error_term_unavailable), Toast.LENGTH_SHORT).show();
                    return;
                }
                // pass through current term to lookup new course(s) to add
                Intent intent = new Intent(getContext(), FragmentActivity.class);
                intent.putExtra("FragmentActivity.target", "CourseLookup");

                Bundle b = new Bundle();
                // The lookup gets the current courses, multi-select, and a fixed term it may not
                // change; REQUEST_ADD_COURSE routes its result to onActivityResult.
                b.putStringArrayList("CourseLookup.selectedCourses", courseNames);
                b.putBoolean("CourseLookup.forResult", true);
                b.putBoolean("CourseLookup.multiSelect", true);
                b.putInt("CourseLookup.selectedTerm", preferTerm);
                b.putBoolean("CourseLookup.canSelectTerm", false);

                intent.putExtra("FragmentActivity.argsBundle", b);
                startActivityForResult(intent, REQUEST_ADD_COURSE);
                break;
        }
    }

    @Override
    public void onPreferenceListItemRemoved(Preference preference, int index) {
        if (preference.getTag().equals(TAG_COURSES))
            return;
    }

    //============================================ TERM LIST ============================================//

    private String[] termListToDescriptionArray(ArrayList<Term> list) {
        // Keeps the term list order, so an index into the returned descriptions is also an index
        // into the term list, as preferTerm requires.
        String[] result = new String[list.size()];
        for (int i = 0; i < list.size(); i++)
            result[i] = list.get(i).getTerm_description();
        return result;
    }

    @Override
    public ArrayList<Term> requestTermList() {
        // A parent fragment that listens for term lists is asked first, and its answer is returned
        // even when null.
        Fragment f = getParentFragment();
        if (f instanceof GetTermListTask.GetTermListTaskListener)
            return ((GetTermListTask.GetTermListTaskListener) f).requestTermList();

        // A new fetch is started only when no task is running; a cache hit returns the shared list
        // itself, otherwise a task starts and null is returned.
        if (getTermListTask == null || getTermListTask.getStatus() != AsyncTask.Status.RUNNING) {
            synchronized (MTSUMobile.getTermList()) {
                if (!MTSUMobile.getTermList().isEmpty()) {
                    Log.d("LOOKUP_DEBUG", "Has term list");
                    return MTSUMobile.getTermList();
                }
                getTermListTask = new GetTermListTask(this);
                getTermListTask.execute();
            }
        }
        return null;
    }

    @Override
    public void onTermListRetrieved(ArrayList<Term> termList) {
        Log.d("PLANNER", "Planner retrieved termlist");
        if (termList != null) {
            // The term row must sit after the label at index 0; the -1 set before onCreate fails
            // this check.
            if (termItemPosition <= 0 || termItemPosition >= preferences.size()) {
                Log.e("PLANNER", "Invalid index for termItemPosition");
                return;
            }
            termDescriptions = termListToDescriptionArray(termList);
            preferences.get(termItemPosition).setOptions(termDescriptions);
            // preferTerm is applied again because replacing the options may reset the selection.
            preferences.get(termItemPosition).setValue(preferTerm);
            if (recycler.getAdapter() != null)
                recycler.getAdapter().notifyItemChanged(termItemPosition);
        }
    }

    //============================================ GOOGLE ANALYTICS ============================================//
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One screen-view hit is sent each time the activity is created, and only when the
        // application supplies a tracker.
        Tracker tracker = ((MTSUMobile)getActivity().getApplication()).getTracker();
        if (tracker != null) {
            tracker.setScreenName("CoursePlanner-Android");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onResultsRetrieved(JSONObject schedule) {
        JSONArray jsonArray;
        JSONObject jsonSession;
        int count;
        if (schedule != null) {
            try {
                // Any "error" key is treated as no matching schedule, and no results screen opens.
                if (schedule.has("error") && schedule.get("error") != null) {
                    Toast.makeText(getContext(), "Unfortunately, there are no schedules with the currently selected fields. Please try again.", Toast.LENGTH_LONG).show();
                } else {
                    // "results" is read as a string and parsed into an array; a missing "results",
                    // "classes" or "count" key throws, and the catch below only prints it.
                    jsonArray = new JSONArray(schedule.getString("results"));
                    jsonSession = schedule.getJSONObject("classes");
                    count = schedule.getInt("count");

                    Bundle args = new Bundle();
                    args.putString("SCHEDULEJSON", jsonSession.toString());
                    args.putString("SCHEDULEJSONARRAY", jsonArray.toString());
                    args.putInt("count", count);
                    // The term code is looked up again from the shared list using the current
                    // preferTerm.
                    args.putString("termCode", MTSUMobile.getTermList().get(preferTerm).getTerm_code());

                    Intent intent = new Intent(getContext(), FragmentActivity.class);
                    intent.putExtra("FragmentActivity.target", "SchedulerResults");
                    intent.putExtra("FragmentActivity.argsBundle", args);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!mGetPlannerResultsTask.isCancelled() || mGetPlannerResultsTask.getStatus() == AsyncTask.Status.FINISHED) {
            // we received nothing
            Toast.makeText(getContext(), getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
        }
    }
}

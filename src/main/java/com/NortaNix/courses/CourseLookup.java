package com.NortaNix.courses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;
import com.NortaNix.SectionActivity;
import com.NortaNix.courses.util.Course;
import com.NortaNix.courses.util.CourseArrayAdapter;
import com.NortaNix.courses.util.GetCourseDataTask;
import com.NortaNix.courses.util.GetSubjectDataTask;
import com.NortaNix.login.util.Term;
import com.NortaNix.util.GetTermListTask;
import com.NortaNix.util.MTSUMobile;
import com.NortaNix.util.RecyclerItemClickListener;
import com.NortaNix.util.VerticalSpaceItemDecoration;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Lets the user look up courses by term and subject.
 *
 */
public class CourseLookup extends Fragment implements GetTermListTask.GetTermListTaskListener,
                GetSubjectDataTask.GetSubjectDataTaskListener, GetCourseDataTask.GetCourseDataTaskListener {

    /**
     * Keys for the fragment arguments read in onCreate. EXTRA_SELECTED_COURSES instead names the
     * extra that carries the picked course back in the result intent.
     */
    public static final String EXTRA_FOR_RESULT = "CourseLookup.forResult";
    public static final String EXTRA_CAN_SELECT_TERM = "CourseLookup.canSelectTerm";
    public static final String EXTRA_SELECTED_TERM = "CourseLookup.selectedTerm";
    public static final String EXTRA_SELECTED_COURSES = "CourseLookup.selectedCourses";
    public static final String EXTRA_MULTI_SELECT = "CourseLookup.multiSelect";

    private boolean forResult;
    private boolean canSelectTerm;

    private String mCurrTermCode;
    /**
     * Term code for which the subject list was last loaded. setUpSubjectSpinner compares it with
     * mCurrTermCode to detect a term change.
     */
    private String mPrevTermCode;
    /**
     * Index into the term list, not a term code. It is also saved under EXTRA_SELECTED_TERM.
     */
    private int selectedTerm;
    // The two spinners.
    private Spinner termSpinner;
    private Spinner subjectSpinner;
    private TextView termLabel;
    // The recycler view.
    private RecyclerView mRecycler;
    // Adapter for the course list.
    private CourseArrayAdapter courseAdapter;

    public Parcelable state;

    // List for spinner
    private final ArrayList<String> spinner_list = new ArrayList<>();

    // Some strings
    private String currentSubject;
    /**
     * Backing list of the subject spinner's adapter, so it is refilled in place and never
     * reassigned.
     */
    private final ArrayList<String> subjectList = new ArrayList<>();

    // Tables
    private final HashMap<String, ArrayList<Course>> courseTable = new HashMap<>();
    /**
     * Backing list of courseAdapter, holding one summary entry per course. It is refilled in
     * place.
     */
    private final ArrayList<Course> currentCourseList = new ArrayList<>();

    private GetTermListTask getTermListTask;
    private GetSubjectDataTask subjectDataTask;
    private GetCourseDataTask courseDataTask;


    /**
     * CourseLookup constructor. Sets the retain instance flag.
     */
    public CourseLookup() {
        super();
        // Hang on to this guy while orientation changes.
        setRetainInstance(true);
    }

    /**
     * Fills the course list shown in the recycler view.
     */
    private void setUpCourseList() {
        // Builds one entry per course key from the first section in its list, with the seat count
        // replaced by the total over all of that course's sections. Every list in courseTable must
        // be non-empty.
        currentCourseList.clear();

        for (String course_key : courseTable.keySet()) {
            // Copies the first section so that overwriting its availability leaves the section
            // stored in courseTable unchanged.
            Course courseSummary = new Course(courseTable.get(course_key).get(0));
            courseSummary.setNumberAvailable(String.valueOf(totalSeatsForCourses(courseTable.get(course_key))));
            currentCourseList.add(courseSummary);
        }
        Collections.sort(currentCourseList, new Comparator<Course>() {
            @Override
            public int compare(Course lhs, Course rhs) {
                // Sorts ascending by the course key (the text after the first "-", or the whole
                // value without a "-"), compared as strings, so "CSCI-1170" comes before
                // "CSCI-3080".
                String[] l = lhs.getCourse().split("-"), r = rhs.getCourse().split("-");
                return -r[r.length > 1 ? 1 : 0].compareTo(l[l.length > 1 ? 1 : 0]);
            }
        });

        courseAdapter.notifyDataSetChanged();
    }

    /**
     * Fills list for semester spinner.
     */
    private void setUpSemesterSpinner(ArrayList<Term> data) {
        // Cleared and refilled in place because the term spinner's adapter holds this list.
        spinner_list.clear();
        Log.d("LOOKUP_DEBUG", "spinner_list was null");

        Log.d("LOOKUP_DEBUG", String.format("Term count: %d", data.size()));
        // Null terms are skipped, so they get no spinner entry.
        for (Term term : data) {
            if (term != null) {
                spinner_list.add(term.getTerm_description());
            }
        }

        // Notify array adapter that our data has changed.
        ((ArrayAdapter<String>) termSpinner.getAdapter()).notifyDataSetChanged();
        // Keeps the chosen term, from the arguments or saved state, selected in the refilled
        // spinner.
        termSpinner.setSelection(selectedTerm);
    }

    /**
     * Fills list for subject spinner.
     */
    private void setUpSubjectSpinner(ArrayList<String> data) {
        subjectList.clear();
        // Refilled in place because the subject spinner's adapter holds this list.
        subjectList.addAll(data);

        // Notify array adapter
        ((ArrayAdapter<String>) subjectSpinner.getAdapter()).notifyDataSetChanged();

        // Attempt to re-select the subject
        boolean changed = false;
        // Keeps the previously chosen subject selected when it also exists in the new term's
        // subject list.
        for (int i = 0; i < subjectList.size(); ++i) {
            if (subjectList.get(i).equals(currentSubject)) {
                subjectSpinner.setSelection(i, true);
                changed = true;
                Log.d("LOOKUP_DEBUG", "Subject was selected");
                // After a term change the subject may stay at the same position, so the spinner
                // listener may not fire. The courses for the new term are fetched here instead. On
                // the first load mPrevTermCode is null and the listener's fetch is relied on.
                if (mPrevTermCode != null && !mCurrTermCode.equals(mPrevTermCode)) {
                    // Cancel any running course tasks before starting another one
                    if (courseDataTask != null && courseDataTask.getStatus() == AsyncTask.Status.RUNNING) {
                        courseDataTask.cancel(true);
                    }

                    this.courseDataTask = new GetCourseDataTask(this);
                    courseDataTask.execute(mCurrTermCode, currentSubject);
                }
            }
        }

        // The subject is missing from this term, so the user is told and the first subject is
        // chosen instead.
        if (changed == false && currentSubject != null) {
            Toast.makeText(getContext(), currentSubject + " is not available for the selected " +
                    "semester", Toast.LENGTH_LONG).show();

            boolean refresh_list = false;
            // Selecting position 0 when it is already selected changes nothing and fires no
            // listener, so the fetch has to be started here. An empty list reports position -1, so
            // no fetch happens then.
            if (subjectSpinner.getSelectedItemPosition() == 0) {
                refresh_list = true;
            }

            if (subjectSpinner.getCount() > 0) {
                subjectSpinner.setSelection(0, true);
            }
            if (refresh_list) {
                currentSubject = subjectSpinner.getSelectedItem().toString();
                if (courseDataTask != null && courseDataTask.getStatus() == AsyncTask.Status.RUNNING) {
                    courseDataTask.cancel(true);
                }
                courseDataTask = new GetCourseDataTask(this);
                courseDataTask.execute(mCurrTermCode, currentSubject);
            }
        }

        // Set previous term code
        mPrevTermCode = mCurrTermCode;
    }

    /**
     * Sums the open seats over the distinct CRNs in the list. For a repeated CRN the last value
     * wins, and non-numeric values count as 0. Example: CRN 1 "5", CRN 1 "5", CRN 2 "n/a", CRN 3
     * "3" gives 8.
     */
    private int totalSeatsForCourses(List<Course> sections) {
        int seats = 0;
        HashMap<String, String> availability = new HashMap<>();
        for (Course section : sections) {
            availability.put(section.getCRN(), section.getNumberAvailable());
        }
        for (String value : availability.values()) {
            int avail;
            try {
                avail = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                avail = 0;
            }
            // Checking availability of 0 doesn't hurt.
            // Though it probably won't happen.
            seats += avail;
        }
        return seats;
    }

    /*
     * Fragment implementation
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Obtain the shared Tracker instance.
        Tracker t = ((MTSUMobile)getActivity().getApplication()).getTracker();
        // The tracker may be null, and then no screen view is reported.
        if(t!=null) {
            t.setScreenName("CourseLookup-Android");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getActivity().supportInvalidateOptionsMenu();
        getActivity().setTitle(R.string.course_lookup);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get options from the fragment "arguments".
        Bundle args = getArguments();
        // Without arguments the fragment just browses: no result is returned, the term is
        // selectable, and the first term is used.
        if (args != null) {
            forResult = args.getBoolean(EXTRA_FOR_RESULT, false);
            canSelectTerm = args.getBoolean(EXTRA_CAN_SELECT_TERM, true);
            selectedTerm = args.getInt(EXTRA_SELECTED_TERM, 0);
        } else {
            forResult = false;
            canSelectTerm = true;
            selectedTerm = 0;
        }

        // Check for saved subject state.
        if (savedInstanceState != null) {
            // Saved state overrides the term index taken from the arguments.
            currentSubject = savedInstanceState.getString("currentSubject");
            mCurrTermCode = savedInstanceState.getString("mCurrTermCode");
            mPrevTermCode = savedInstanceState.getString("mPrevTermCode");
            selectedTerm = savedInstanceState.getInt(EXTRA_SELECTED_TERM, 0);
        }

        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // No container means no view is built.
        if (container == null) {
            return null;
        }

        final Context context = container.getContext();
        View rootView = inflater.inflate(R.layout.fragment_courselookup, container, false);

        mRecycler = rootView.findViewById(R.id.recycler);

        // The label at the top for the term.
        termLabel = rootView.findViewById(R.id.semester_label);

        // Just the spinner for selecting semester.
        termSpinner = rootView.findViewById(R.id.semester_spinner);

        subjectSpinner = rootView.findViewById(R.id.subject_spinner);

        ArrayAdapter<String> term_adapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item, spinner_list);
        term_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        termSpinner.setAdapter(term_adapter);
        termSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes MTSUMobile.getTermList(), so the spinner entries
                // must be in the same order as that list.
                selectedTerm = position;
                mCurrTermCode = MTSUMobile.getTermList().get(selectedTerm).getTerm_code();

                // execute the async task to get subject
                subjectDataTask = new GetSubjectDataTask(CourseLookup.this);
                // The subject list arrives in setUpSubjectSpinner, which reselects the subject and
                // leads to the course fetch.
                subjectDataTask.execute(mCurrTermCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> subject_adapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item, subjectList);
        subject_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(subject_adapter);
        subjectSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("LOOKUP_DEBUG", "Subject item selected");
                // Get the current subject we're parsing
                currentSubject = subjectSpinner.getSelectedItem().toString();
                courseDataTask = new GetCourseDataTask(CourseLookup.this);
                courseDataTask.execute(mCurrTermCode, currentSubject);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Don't reverse the layout.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.addItemDecoration(new VerticalSpaceItemDecoration(R.dimen.card_divider_height));

        // The adapter shares currentCourseList, so a recreated view shows the courses kept in this
        // retained fragment.
        courseAdapter = new CourseArrayAdapter(currentCourseList);
        mRecycler.setAdapter(courseAdapter);

        // In result mode a tap returns the course to the calling activity. Otherwise it opens the
        // course's sections.
        if (forResult) {
            // Add click listener to handle a course selection.
            mRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                    new CourseResultClickListener()));
        } else {
            // Add click listener to handle a course navigation.
            mRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                    new CourseNavigationClickListener()));
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every task that has started, because their callbacks use the views being
        // destroyed. Cancelling a finished task has no effect.
        if(getTermListTask != null && getTermListTask.getStatus() != AsyncTask.Status.PENDING ) {
            getTermListTask.cancel(true);
        }
        if(subjectDataTask != null && subjectDataTask.getStatus() != AsyncTask.Status.PENDING ) {
            subjectDataTask.cancel(true);
        }
        if(courseDataTask != null && courseDataTask.getStatus() != AsyncTask.Status.PENDING ) {
            courseDataTask.cancel(true);
        }
    }

    @Override
    public void onGetCourseDataComplete(HashMap<String, ArrayList<Course>> courseData) {
        // Null signals a failed download, and the previous course list stays on screen.
        if (courseData == null) {
            Toast.makeText(getContext(), "Unable to retrieve course data from the server",
                    Toast.LENGTH_LONG).show();
        } else {
            courseTable.clear();
            courseTable.putAll(courseData);
            setUpCourseList();
        }
    }

    @Override
    public void onGetSubjectDataComplete(ArrayList<String> response) {
        if (response == null) {
            Toast.makeText(getContext(), "Unable to retrieve subject list from the server",
                    Toast.LENGTH_LONG).show();
        } else {
            setUpSubjectSpinner(response);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final ArrayList<Term> termList = requestTermList();
        // Null or empty means the list is still loading, with onTermListRetrieved finishing the
        // setup, or the parent had none.
        if (termList == null || termList.isEmpty()) return;

        // Check for a fixed term.
        if (canSelectTerm) {
            termSpinner.setVisibility(View.VISIBLE);
            termLabel.setVisibility(View.GONE);
            // Fill the term spinner with the available terms.
            setUpSemesterSpinner(termList);
        } else {
            termSpinner.setVisibility(View.GONE);
            termLabel.setVisibility(View.VISIBLE);
            // Set the label to the fixed term.
            termLabel.setText(termList.get(selectedTerm).getTerm_description());
            mCurrTermCode = termList.get(selectedTerm).getTerm_code();
            // Download all the subjects for this semester.
            subjectDataTask = new GetSubjectDataTask(this);
            subjectDataTask.execute(mCurrTermCode);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the data that will be replaced by a fragment change.
        super.onSaveInstanceState(outState);
        // Keys must match those read in onCreate.
        outState.putString("currentSubject", currentSubject);
        outState.putString("mCurrTermCode", mCurrTermCode);
        outState.putString("mPrevTermCode", mPrevTermCode);
        outState.putInt(EXTRA_SELECTED_TERM, selectedTerm);
    }

    @Override
    public void onTermListRetrieved(ArrayList<Term> terms) {
        // Ignores the passed list and reads the shared one under its lock. An empty shared list
        // means the download failed.
        synchronized(MTSUMobile.getTermList()) {
            if (MTSUMobile.getTermList().isEmpty()) {
                Toast.makeText(getActivity(), "Unable to retrieve term list from the server",
                        Toast.LENGTH_LONG).show();
            } else {
                Log.d("LOOKUP_DEBUG", "Retrieved term list");
                // Check for a fixed term.
                if (canSelectTerm) {
                    termSpinner.setVisibility(View.VISIBLE);
                    termLabel.setVisibility(View.GONE);
                    // Fill the term spinner with the available terms.
                    setUpSemesterSpinner(MTSUMobile.getTermList());
                } else {
                    termSpinner.setVisibility(View.GONE);
                    termLabel.setVisibility(View.VISIBLE);
                    // Set the label to the fixed term.
                    termLabel.setText(MTSUMobile.getTermList().get(selectedTerm).getTerm_description());
                    mCurrTermCode = MTSUMobile.getTermList().get(selectedTerm).getTerm_code();
                    // Download all the subjects for this semester.
                    subjectDataTask = new GetSubjectDataTask(this);
                    subjectDataTask.execute(mCurrTermCode);
                }
            }
        }
    }

    @Override
    public ArrayList<Term> requestTermList() {
        ArrayList<Term> terms = null;
        // First try to get the term list from the parent fragment, if the parent is a
        // GetTermListTaskListener.
        final Fragment parentFragment = getParentFragment();
        // When nested in CourseMain, the parent owns the term list and its download.
        if (parentFragment instanceof GetTermListTask.GetTermListTaskListener) {
            terms = ((GetTermListTask.GetTermListTaskListener) parentFragment).requestTermList();
        } else if (getTermListTask == null || getTermListTask.getStatus() != AsyncTask.Status.RUNNING) {
            synchronized (MTSUMobile.getTermList()) {
                // An empty shared list means the terms are not loaded yet, so a download is
                // started and null is returned.
                if (MTSUMobile.getTermList().isEmpty()) {
                    getTermListTask = new GetTermListTask(this);
                    getTermListTask.execute();
                } else {
                    Log.d("LOOKUP_DEBUG", "Has term list");
                    terms = MTSUMobile.getTermList();
                }
            }
        }

        return terms;
    }

    private class CourseResultClickListener implements RecyclerItemClickListener.OnItemClickListener {

        /**
         * This is the method for when the user clicks on a course.
         * It will return the information for that to the activity handling the result.
         *
         * @param view reference to the item view that was clicked
         * @param position clicked item's index in the recycler view
         */
        @Override
        public void onItemClick(View view, int position) {
            String desiredCourse = currentCourseList.get(position).getCourse();

            // courseTable is keyed by the text after the first "-" of the course string, or by the
            // whole string when it has no "-".
            String[] key = desiredCourse.split("-");
            boolean hasData = courseTable.get(key[key.length > 1 ? 1 : 0]) != null;
            if (!hasData) {
                Toast.makeText(view.getContext(),
                        "Currently unable to load sections for " + desiredCourse.split("-")[0] + " " +
                                desiredCourse.split("-")[1], Toast.LENGTH_LONG).show();
            } else {
                Intent result = getActivity().getIntent();
                // Returns the summary entry, whose seat count is the total over all sections, on
                // the intent that started the activity.
                result.putExtra(EXTRA_SELECTED_COURSES, currentCourseList.get(position));
                getActivity().setResult(Activity.RESULT_OK, result);
                getActivity().finish();
            }
        }
    }

    private class CourseNavigationClickListener implements RecyclerItemClickListener.OnItemClickListener {

        /**
         * This is the method for when the user clicks on a course.
         * It will bring the user to SectionActivity for the professors who teach
         * that course to be displayed and for more information about the course
         * to be shown to the user.
         *
         * @param view reference to the item view that was clicked
         * @param position clicked item's index in the recycler view
         */
        @Override
        public void onItemClick(View view, int position) {
            String currentSelection = currentCourseList.get(position).getCourse();
            // Looks up all sections by the text after the first "-" of the course string, or by
            // the whole string when it has no "-".
            String[] key = currentSelection.split("-");
            ArrayList<Course> courseData = courseTable.get(key[key.length > 1 ? 1 : 0]);
            if (courseData == null) {
                Toast.makeText(view.getContext(),
                        "Currently unable to load sections for " + currentSelection.split("-")[0] + " " +
                                currentSelection.split("-")[1], Toast.LENGTH_LONG).show();
            } else {
                // Open the next activity
                Intent i = new Intent(getActivity(), SectionActivity.class);
                i.putExtra("com.NortaNix.TermCode", mCurrTermCode);
                i.putExtra("com.NortaNix.SectionKey", currentSelection);
                i.putExtra("com.NortaNix.SectionList", courseData);

                getActivity().startActivity(i);
            }
        }
    }
}

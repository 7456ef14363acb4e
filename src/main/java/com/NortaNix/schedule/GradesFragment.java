package com.NortaNix.schedule;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;
import com.NortaNix.login.util.Term;
import com.NortaNix.schedule.util.AcademicProgressReports;
import com.NortaNix.schedule.util.GetAPRTask;
import com.NortaNix.schedule.util.GradesAdapter;
import com.NortaNix.schedule.util.Report;
import com.NortaNix.util.GetTermListTask;
import com.NortaNix.util.MTSUMobile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * "Progress Reports" page of ScheduleMain: the progress reports and final grades of the selected
 * term, one label per course followed by that course's reports.
 */
public class GradesFragment extends Fragment
        implements GetTermListTask.GetTermListTaskListener,
        GetAPRTask.GetAPRTaskListener
{
    private Spinner semesterSpinner;
    private RecyclerView recycler;
    private ImageView defaultIcon;
    private TextView defaultMessage;
    private View defaultMessageWrapper;

    private int selectedTerm;
    private GetAPRTask getAPRTask;
    private GetTermListTask getTermListTask;

    private final ArrayList<String> spinner_list = new ArrayList<>();
    /**
     * Handed to the GradesAdapter once, so it is refilled in place: a String per course label and
     * the course's list of reports after it.
     */
    private final List<Object> content = new ArrayList<>();

    public GradesFragment() {
        setRetainInstance(true);
    }

    private void setUpReports(@Nullable AcademicProgressReports reports) {
        content.clear();

        if (reports != null) {
            for (ArrayList<Report> courseReports : reports.getReports().values()) {
                Report course = courseReports.get(0);
                content.add(String.format(Locale.US, "%s %s-%s %s", course.getSubject(),
                        course.getCourse(), course.getSection(), course.getTitle()));
                content.add(courseReports);
            }
        }

        if (content.isEmpty()) {
            defaultIcon.setImageResource(R.drawable.ic_alert_circle_grey600_48dp);
            defaultMessage.setText(R.string.reports_unavailable);
            defaultMessageWrapper.setVisibility(View.VISIBLE);
        }
        else {
            defaultMessageWrapper.setVisibility(View.GONE);
        }

        recycler.getAdapter().notifyDataSetChanged();
    }

    /**
     * The spinner lists the shared term list in its order, so a position is also an index into
     * that list. Selecting an item, including the initial selection below, fetches its reports.
     */
    private void setUpSemesterSpinner() {
        if (spinner_list.isEmpty()) {
            for (Term term : MTSUMobile.getTermList()) {
                spinner_list.add(term.getTerm_description());
            }
        }

        ArrayAdapter<String> spinner_adapter = new ArrayAdapter<>(semesterSpinner.getContext(), R.layout.custom_spinner_item, spinner_list);
        spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        semesterSpinner.setAdapter(spinner_adapter);
        semesterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedTerm = position;
                String termCode = MTSUMobile.getTermList().get(position).getTerm_code();

                if (getAPRTask != null && getAPRTask.getStatus() == AsyncTask.Status.RUNNING) {
                    getAPRTask.cancel(true);
                }
                getAPRTask = new GetAPRTask(GradesFragment.this);
                getAPRTask.execute(String.valueOf(MTSUMobile.getAuthToken()), termCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        semesterSpinner.setSelection(selectedTerm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            selectedTerm = savedInstanceState.getInt("selectedTerm", 0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.fragment_grades, container, false);
        semesterSpinner = rootView.findViewById(R.id.semester_spinner);
        recycler = rootView.findViewById(R.id.recycler);
        defaultIcon = rootView.findViewById(R.id.default_icon);
        defaultMessage = rootView.findViewById(R.id.default_message);
        defaultMessageWrapper = rootView.findViewById(R.id.default_message_wrapper);

        Resources res = container.getContext().getResources();
        int cardDividerHeight = res.getDimensionPixelSize(R.dimen.card_divider_height);
        int margin = res.getDimensionPixelSize(R.dimen.activity_vertical_margin);
        recycler.setPadding(cardDividerHeight, 0, cardDividerHeight, margin);
        recycler.setClipToPadding(false);
        recycler.setLayoutManager(new LinearLayoutManager(container.getContext()));
        recycler.setAdapter(new GradesAdapter(content, cardDividerHeight));

        return rootView;
    }

    /**
     * A null result (no connection or an unreadable answer) shows the unavailable message. The
     * authorization of the answer is kept like the schedule's, so an expired one sends the user
     * to the login screen from My Classes.
     */
    @Override
    public void onGetAPRTaskComplete(@Nullable AcademicProgressReports reports) {
        if (reports != null && reports.getAuth() != null) {
            MTSUMobile.setAuthorization(reports.getAuth());
        }
        setUpReports(reports);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getAPRTask != null && getAPRTask.getStatus() == AsyncTask.Status.RUNNING) {
            getAPRTask.cancel(true);
        }
        if (getTermListTask != null && getTermListTask.getStatus() == AsyncTask.Status.RUNNING) {
            getTermListTask.cancel(true);
        }
    }

    /**
     * Without a login nothing is fetched; the My Classes page beside this one opens the login
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!String.valueOf(MTSUMobile.getAuthToken()).equals("")) {
            ArrayList<Term> termList = requestTermList();

            if (termList != null && !termList.isEmpty()) {
                setUpSemesterSpinner();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedTerm", selectedTerm);
    }

    /**
     * An empty list is left to My Classes to report, so the user gets one message for both pages.
     */
    @Override
    public void onTermListRetrieved(ArrayList<Term> termList) {
        synchronized (MTSUMobile.getTermList()) {
            if (!MTSUMobile.getTermList().isEmpty() && semesterSpinner != null) {
                setUpSemesterSpinner();
            }
        }
    }

    /**
     * Asks the parent fragment when it also listens for the term list, like ScheduleFragment.
     */
    @Override
    public ArrayList<Term> requestTermList() {
        Fragment parent = getParentFragment();

        if (parent instanceof GetTermListTask.GetTermListTaskListener) {
            return ((GetTermListTask.GetTermListTaskListener) parent).requestTermList();
        }

        if (getTermListTask == null || getTermListTask.getStatus() != AsyncTask.Status.RUNNING) {
            synchronized (MTSUMobile.getTermList()) {
                if (!MTSUMobile.getTermList().isEmpty()) {
                    return MTSUMobile.getTermList();
                }
                getTermListTask = new GetTermListTask(this);
                getTermListTask.execute();
            }
        }

        return null;
    }
}

/*
 * Shows the user's class schedule for a chosen term, grouped by weekday, and manages the
 * enrollment confirmation banner and its dialogs. Term descriptions fill the spinner, and picking
 * one starts GetScheduleTask. Its result comes back to onGetScheduleTaskComplete, which stores it
 * in currentSchedule, flattens it into the content list that ScheduleListAdapter reads, and checks
 * it against the drop date to decide whether the banner and a dialog appear. Answers given in a
 * dialog start ScheduleConfirmationTask, whose result returns to
 * onScheduleConfirmationTaskComplete and re-runs the status check. The term list is shared through
 * MTSUMobile and fetched by GetTermListTask when it is empty; running tasks are cancelled in
 * onPause and loads are driven again from onResume.
 */
package com.NortaNix.schedule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.NortaNix.FragmentActivity;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.login.LogIn;
import com.NortaNix.login.util.Authorization;
import com.NortaNix.login.util.Term;
import com.NortaNix.map.util.MapPoint;
import com.NortaNix.schedule.util.Course;
import com.NortaNix.schedule.util.GetScheduleTask;
import com.NortaNix.schedule.util.Schedule;
import com.NortaNix.schedule.util.ScheduleConfirmationTask;
import com.NortaNix.schedule.util.ScheduleListAdapter;
import com.NortaNix.util.DBAdapter;
import com.NortaNix.util.GetTermListTask;
import com.NortaNix.util.MTSUMobile;
import com.NortaNix.util.RecyclerItemClickListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements all three task listener interfaces, so each background task is handed this fragment
 * and reports its result back through one of the callbacks below. Fields that must outlive the
 * views, such as the schedule, the content list and the dialog flag, are kept on the instance
 * because the constructor asks for it to be retained.
 */
public class ScheduleFragment extends Fragment
        implements GetTermListTask.GetTermListTaskListener,
        GetScheduleTask.GetScheduleTaskListener,
        ScheduleConfirmationTask.ScheduleConfirmationTaskListener
{
    /**
     * ButterKnife fills these views in onCreateView and releases them in onDestroyView, so they
     * may only be touched while a view hierarchy exists.
     */
    @BindView(R.id.semester_spinner) Spinner semesterSpinner;
    @BindView(R.id.recycler) RecyclerView recycler;
    @BindView(R.id.default_icon) ImageView defaultIcon;
    @BindView(R.id.default_message) TextView defaultMessage;
    @BindView(R.id.default_message_wrapper) View defaultMessageWrapper;
    /**
     * These four views make up the confirmation banner that refreshConfirmationUI styles and that
     * onConfirmationAlertClick responds to.
     */
    @BindView(R.id.alert_banner) View confirmationBanner;
    @BindView(R.id.alert_icon) ImageView confirmationIcon;
    @BindView(R.id.alert_title) TextView confirmationLabel;
    @BindView(R.id.alert_click_indicator) ImageView confirmationClickIndicator;

    /**
     * Spinner position of the chosen term. It is written to the saved state and handed back to
     * setSelection, so a recreated spinner selects the same term and reloads it.
     */
    private int selectedTerm;
    /**
     * Blocking dialog shown while a confirmation choice is submitted. It is dismissed when the
     * result arrives or when the fragment pauses.
     */
    private ProgressDialog progress;
    private GetScheduleTask getScheduleTask;
    private GetTermListTask getTermListTask;
    private ScheduleConfirmationTask confirmationTask;
    /**
     * Last schedule received from either task, or null after a failed load. The save and map menu
     * actions and the banner click all read it.
     */
    private Schedule currentSchedule;

    private Unbinder unbinder;

    /**
     * Descriptions shown in the spinner. It is filled only once, so a retained instance reuses the
     * same entries when its view is rebuilt.
     */
    private ArrayList<String> spinner_list = new ArrayList<>();
    /**
     * Mixed rows for the recycler: String day headers followed by Course entries. The adapter is
     * built around this exact list object, so it is cleared and refilled in place and never
     * replaced.
     */
    private final List<Object> content = new ArrayList<>();

    /**
     * Becomes true once the user answers or skips a confirmation prompt, which stops
     * checkConfirmationStatus from popping the dialog again on later loads. It lives only in
     * memory.
     */
    private Boolean hasShownConfBox = false;

    public ScheduleFragment() {
        // A retained fragment keeps this object across configuration changes; only the views are
        // inflated and bound again.
        setRetainInstance(true);
    }

    /**
     * Returns true when currentDate is strictly later than the parsed drop date moved forward by
     * additionalDays. A date exactly at that moment counts as not after. A string that does not
     * fit the pattern throws ParseException, and every caller decides its own fallback for that.
     */
    private boolean afterDropDate(@NonNull Calendar currentDate, @NonNull String strDropDate, int additionalDays) throws ParseException {
        // Locale.US makes the month abbreviation and the AM/PM marker parse in English whatever
        // the device language is.
        SimpleDateFormat dateParser = new SimpleDateFormat("MMM dd yyyy h:mm a", Locale.US);
        Calendar dropDate = Calendar.getInstance();
        dropDate.setTime(dateParser.parse(strDropDate));
        // With additionalDays 14, the cutoff moves two weeks past the drop date, so a currentDate
        // ten days after the drop date still returns false.
        dropDate.add(Calendar.DAY_OF_YEAR, additionalDays);
        return currentDate.after(dropDate);
    }

    /**
     * Restyles the banner for the schedule's status, then pops the matching dialog only when an
     * answer is still expected before the drop date, or when the caller forces it.
     */
    private void checkConfirmationStatus(@NonNull Schedule schedule, @NonNull Calendar currentDate, boolean showEvenIfAnsweredAlready) {
        refreshConfirmationUI(schedule.getConfirmationStatus());

        boolean showNotification = false; //not before drop date parsing issue
        try {
            // If parsing throws, the assignment never happens and showNotification keeps its false
            // start, so no dialog pops up automatically.
            showNotification = !afterDropDate(currentDate, schedule.dropDateTime, 0); //not after drop date
            if (showNotification) {
                // Only statuses reaching the default branch, such as needs_confirmation and
                // needs_payment, keep the prompt; the four listed ones are informational and are
                // shown only on request.
                switch (schedule.getConfirmationStatus()) {
                    case confirmed:
                    case declined:
                    case none:
                    case error:
                        showNotification = false; //do not continuously show
                        break;
                    default: break;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The forced flag ignores both the date and hasShownConfBox.
        // onScheduleConfirmationTaskComplete uses it so the user always sees the outcome of a
        // submission.
        if ((showNotification && !hasShownConfBox) || showEvenIfAnsweredAlready) {
            showConfirmationDialog(currentDate,
                                   schedule.getConfirmationStatus(),
                                   schedule.confirmNo,
                                   schedule.confirmTime,
                                   schedule.dropDateTime,
                                   schedule.termCode,
                                   schedule.termTitle);
        }
    }

    /**
     * Looks up each course's building in the local database, turns the ones with usable
     * coordinates into MapPoints, and opens the map screen with them. A null schedule or zero
     * plottable courses ends in a toast instead.
     */
    private void mapAllCourses(@Nullable Schedule schedule, @NonNull Context context) {
        List<MapPoint> locations = new ArrayList<>();

        if (schedule != null) {
            DBAdapter buildingsDB = new DBAdapter(context);

            try {
                // The adapter is opened only when needed; the finally block below closes it in
                // every case, including when a lookup throws.
                if (!buildingsDB.isOpen()) {
                    buildingsDB.open();
                }

                for (Course course : schedule.allCourses) {
                    Cursor building = buildingsDB.getBuilding(course.getBuilding());
                    if (building != null) {
                        MapPoint point = new MapPoint();

                        // A building code with no matching row is skipped, and its cursor is
                        // closed first so it is not leaked.
                        if (building.getCount() < 1) {
                            building.close();
                            continue;
                        }

                        try {
                            point.setTitle(course.getTitle());
                            point.setSnippet(course.getBuilding() + " " + course.getRoom());
                            // Cursor columns 2, 5 and 6 supply the abbreviation, latitude and
                            // longitude. Coordinates are stored as text and parsed here.
                            point.setBuildingAbbrev(building.getString(2));
                            point.setLatitude(Double.parseDouble(building.getString(5)));
                            point.setLongitude(Double.parseDouble(building.getString(6)));
                        } catch (Exception e) {
                            // Any failure while filling the point, such as unparsable coordinates,
                            // marks it with -1 for both coordinates. The check below then drops
                            // it.
                            point.setLatitude(-1.0);
                            point.setLongitude(-1.0);
                        }

                        building.close();

                        // A point is kept only when neither coordinate equals the -1 marker. A
                        // real coordinate of exactly -1 would be dropped too.
                        if (point.getLongitude() != -1 && point.getLatitude() != -1) {
                            locations.add(point);
                        }
                    }
                }
            } finally {
                buildingsDB.close();
            }
        }

        if (locations.size() > 0) {
            // The points travel to FragmentActivity as a Parcelable array inside the args bundle,
            // and the target extra selects the Map screen.
            Bundle args = new Bundle();
            args.putString("com.NortaNix.map.source", "Schedule, Full");
            args.putParcelableArray("com.NortaNix.map.points",
                    locations.toArray(new MapPoint[locations.size()]));

            Intent mapIntent = new Intent(getContext(), FragmentActivity.class);
            mapIntent.putExtra("FragmentActivity.target", "Map");
            mapIntent.putExtra("FragmentActivity.argsBundle", args);

            startActivity(mapIntent);
        }
        else {
            Toast.makeText(context, "Unable to plot your classes at this time", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps a confirmation status to the banner's text, icon, colors and visibility. A status of
     * none hides the banner entirely.
     */
    private void refreshConfirmationUI(@NonNull Schedule.ConfirmationStatus confirmationStatus) {
        boolean showBanner = true;
        int message = R.string.enrollment_confirmation_generic;
        int icon = R.drawable.ic_information_outline_grey600_24dp;
        int navIndicator = R.drawable.ic_chevron_right_grey600_24dp;
        int textColor = R.color.text_label;
        // Defaults are grey text and icons on a white banner with the generic message. The error
        // and needs_ statuses keep these colors and change only the message.
        int bannerColor = android.R.color.white;

        switch (confirmationStatus) {
            case confirmed:
                message = R.string.enrollment_confirmation_confirmed;
                textColor = android.R.color.white;
                bannerColor = R.color.alert_green;
                icon = R.drawable.ic_information_outline_white_24dp;
                navIndicator = R.drawable.ic_chevron_right_white_24dp;
                break;
            case declined:
                message = R.string.enrollment_confirmation_declined;
                textColor = android.R.color.white;
                bannerColor = R.color.alert_red;
                icon = R.drawable.ic_information_outline_white_24dp;
                navIndicator = R.drawable.ic_chevron_right_white_24dp;
                break;
            case error:
                message = R.string.enrollment_confirmation_error;
                break;
            case needs_confirmation:
                message = R.string.enrollment_needs_confirmation;
                break;
            case needs_payment:
                message = R.string.enrollment_confirmation_needs_payment;
                break;
            case none:
                showBanner = false;
                break;
        }

        if (showBanner) {
            confirmationLabel.setText(message);
            confirmationIcon.setImageResource(icon);
            confirmationClickIndicator.setImageResource(navIndicator);
            // The values above are resource ids, so ContextCompat turns them into actual colors
            // before they are applied.
            confirmationLabel.setTextColor(ContextCompat.getColor(getContext(), textColor));
            confirmationBanner.setBackgroundColor(ContextCompat.getColor(getContext(), bannerColor));
            confirmationBanner.setVisibility(View.VISIBLE);
        }
        else {
            confirmationBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Writes one line per course into the app-private file "saved_schedule" and returns whether
     * that succeeded. A null schedule writes nothing and returns false.
     */
    private boolean saveSchedule(@Nullable Schedule schedule, @NonNull Context context) {
        if(schedule != null) {
            try {
                // MODE_PRIVATE replaces any earlier contents, so the file always holds only the
                // latest saved schedule.
                FileOutputStream outputStream = context.openFileOutput("saved_schedule", Context.MODE_PRIVATE);
                for (int i = 0; i < schedule.allCourses.size(); i++) {
                    final Course thisCourse = schedule.allCourses.get(i);
                    // Each line holds five fields separated by pipes: title, then building and
                    // room joined by a space, then day, time and dates, ending with a newline.
                    final String classString = thisCourse.getTitle()+"|"+
                            thisCourse.getBuilding()+" "+thisCourse.getRoom()+"|"+
                            thisCourse.getDay()+"|"+
                            thisCourse.getTime()+"|"+
                            thisCourse.getDates() + "\n";
                    outputStream.write(classString.getBytes());
                }
                outputStream.close();
                return true;
            } catch (FileNotFoundException e) {
                System.err.println("Error file not found in Home.");
                return false;
            } catch (IOException e) {
                System.err.println("Error writing to \"saved_schedule.txt\" in Home.");
                return false;
            }
        }
        else {
            System.err.println("Error saving Schedule, is null.");
            return false;
        }
    }

    /**
     * Rebuilds the content list from the schedule's per-day lists, toggles the empty-state
     * message, and tells the adapter to redraw. A null schedule leads to the empty state.
     */
    private void setUpSchedule(@Nullable Schedule schedule) {
        content.clear();

        if (schedule != null) {
            // Get the days from the schedule object
            final ArrayList<Course> mondayClasses = schedule.mondayCourses;
            // These are the schedule's own lists, not copies, so the sorting below reorders them
            // inside the schedule object as well.
            final ArrayList<Course> tuesdayClasses = schedule.tuesdayCourses;
            final ArrayList<Course> wednesdayClasses = schedule.wednesdayCourses;
            final ArrayList<Course> thursdayClasses = schedule.thursdayCourses;
            final ArrayList<Course> fridayClasses = schedule.fridayCourses;
            final ArrayList<Course> saturdayClasses = schedule.saturdayCourses;
            final ArrayList<Course> onlineClasses = schedule.onlineCourses;
            final ArrayList<Course> naClasses = schedule.naCourses;

            // For listing each day, in order, it is
            // important to sort the arrays of objects
            // based on the start time of the class,
            // earliest class first.
            Collections.sort(mondayClasses, new CustomComparator());
            Collections.sort(tuesdayClasses, new CustomComparator());
            Collections.sort(wednesdayClasses, new CustomComparator());
            Collections.sort(thursdayClasses, new CustomComparator());
            Collections.sort(fridayClasses, new CustomComparator());
            Collections.sort(saturdayClasses, new CustomComparator());
            Collections.sort(onlineClasses, new CustomComparator());
            Collections.sort(naClasses, new CustomComparator());

            // Display the classes on this day
            if (!mondayClasses.isEmpty()) {
                content.add("Monday");
                content.addAll(mondayClasses);
            }
            if (!tuesdayClasses.isEmpty()) {
                content.add("Tuesday");
                content.addAll(tuesdayClasses);
            }
            if (!wednesdayClasses.isEmpty()) {
                content.add("Wednesday");
                content.addAll(wednesdayClasses);
            }
            if (!thursdayClasses.isEmpty()) {
                content.add("Thursday");
                content.addAll(thursdayClasses);
            }
            if (!fridayClasses.isEmpty()) {
                content.add("Friday");
                content.addAll(fridayClasses);
            }
            if (!saturdayClasses.isEmpty()) {
                content.add("Saturday");
                content.addAll(saturdayClasses);
            }
            if (!onlineClasses.isEmpty()) {
                content.add("Online");
                content.addAll(onlineClasses);
            }
            if (!naClasses.isEmpty()) {
                content.add("N/A Meeting Time");
                content.addAll(naClasses);
            }
        }

        // An empty list, whether from a null schedule or a term without courses, shows the icon
        // and the courses-unavailable message instead of a blank screen.
        if (content.isEmpty()){
            defaultIcon.setImageResource(R.drawable.ic_alert_circle_grey600_48dp);
            defaultMessage.setText(R.string.courses_unavailable);
            defaultMessageWrapper.setVisibility(View.VISIBLE);
        }
        else {
            defaultMessageWrapper.setVisibility(View.GONE);
        }

        // The adapter holds the same content list, so this refresh is all that is needed to show
        // the new rows.
        recycler.getAdapter().notifyDataSetChanged();
    }

    /**
     * Fills the spinner from the shared term list and wires the selection to a schedule download
     * for the chosen term.
     */
    private void setUpSemesterSpinner(Spinner semesterSpinner) {
        // Filled only the first time. Later calls reuse the entries, which keeps them from being
        // added twice when onResume and onTermListRetrieved both call this method.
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
            public void onItemSelected(AdapterView<?> parent,
                                       View view,
                                       int positionInAdapter,
                                       long rowIdInAdapter) {
                // The position is stored before the lookup, so onSaveInstanceState can save it
                // even if the lookup then fails.
                selectedTerm = positionInAdapter;
                // Get the selected term code that corresponds with the selected spinner item
                String term_code = null;
                // Maps the shown description back to its term code by text comparison, taking the
                // first match. Two terms with the same description would both resolve to the first
                // one.
                for (Term tempTerm : MTSUMobile.getTermList()) {
                    if (tempTerm.getTerm_description().equals(parent.getSelectedItem().toString())) {
                        term_code = tempTerm.getTerm_code();
                        break;
                    }
                }

                // A null code means no term matched, which is only logged and leaves the current
                // list as it is.
                if (term_code != null) {
                    // Execute the GetScheduleTask asynchronously
                    getScheduleTask = new GetScheduleTask(ScheduleFragment.this);
                    getScheduleTask.execute(String.valueOf(MTSUMobile.getAuthToken()), term_code);
                } else
                    Log.e("SCHEDULE", "Selected term invalid");
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The listener is attached before the selection is set, so restoring a saved position
        // starts a download of that term once the spinner reports its selection.
        semesterSpinner.setSelection(selectedTerm);
    }

    /**
     * Builds a dialog for the given status. Several button handlers start new work: submitting a
     * choice, opening the web page, or reopening this dialog with another status.
     */
    private void showConfirmationDialog(@NonNull Calendar currentDate, @NonNull Schedule.ConfirmationStatus confirmationStatus, @NonNull final String confirmNo, @NonNull final String confirmTime, @NonNull final String dropDateTime, @NonNull final String termCode, @NonNull final String termDescription) {
        AlertDialog.Builder builder;

        switch (confirmationStatus) {
            case confirmed:
                // Both the confirmation number and time come straight from the schedule and are
                // shown as given.
                String message = String.format(Locale.US, "Your %s enrollment is confirmed.\nYour confirmation number is:\n%s,\nConfirmation time:\n%s", termDescription, confirmNo, confirmTime);
                builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Enrollment Confirmed");
                builder.setMessage(message);
                builder.setPositiveButton("Got it", null);
                builder.setNeutralButton("PipelineMT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent pipelineVisit = new Intent(Intent.ACTION_VIEW);
                        pipelineVisit.setData(Uri.parse("https://portal.university.example"));
                        startActivity(pipelineVisit);
                    }
                });
                builder.show();
                break;
            // Asks whether the user will attend. Yes submits at once; No goes through a second
            // confirmation before submitting; Skip only records that the prompt was seen.
            case needs_confirmation:
                builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Attention!");
                builder.setMessage(String.format(Locale.US, "You need to confirm attendance for %s! Will you be attending?", termDescription));
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The progress dialog ignores taps outside it, so the user waits for
                        // onScheduleConfirmationTaskComplete, which dismisses it.
                        progress = ProgressDialog.show(getContext(), "Please wait", "Submitting confirmation choice");
                        progress.setCanceledOnTouchOutside(false);
                        try {
                            confirmationTask = new ScheduleConfirmationTask(ScheduleFragment.this);
                            // Task arguments in order: the first MTSUMobile credential, the auth
                            // token as text, the term code, and "Y" for attending.
                            confirmationTask.execute(MTSUMobile.myBannerCredentials[0], String.valueOf(MTSUMobile.getAuthToken()), termCode, "Y");
                            // The flag is set only after execute returns. If starting the task
                            // throws, the toast below is shown and the prompt may appear again on
                            // a later load.
                            hasShownConfBox = true;

                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Unable to submit confirmation.\nPlease visit PipelineMT!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Declining takes a second step, so a single tap on No never sends
                        // anything.
                        AlertDialog.Builder confirmationDialog = new AlertDialog.Builder(getActivity());
                        confirmationDialog.setTitle("Decline Attendance");
                        confirmationDialog.setMessage("Are you sure that you will not be attending?");
                        confirmationDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                progress = ProgressDialog.show(getContext(), "Please wait", "Submitting confirmation choice");
                                progress.setCanceledOnTouchOutside(false);
                                try {
                                    confirmationTask = new ScheduleConfirmationTask(ScheduleFragment.this);
                                    // Same request as the Yes path, but with "N" to decline.
                                    confirmationTask.execute(MTSUMobile.myBannerCredentials[0], String.valueOf(MTSUMobile.getAuthToken()), termCode, "N");
                                    hasShownConfBox = true;

                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "Unable to decline attendance.\nPlease visit PipelineMT!", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        confirmationDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Cancelling sends nothing and leaves hasShownConfBox unchanged,
                                // so the prompt can return on the next load.
                                Toast.makeText(getActivity(), "Attendance was not declined.", Toast.LENGTH_LONG).show();
                            }
                        });
                        confirmationDialog.show();
                    }
                });
                builder.setNeutralButton("Skip", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Skip only sets the flag; no request is made, and the status stays
                        // needs_confirmation.
                        hasShownConfBox = true;
                    }
                });
                builder.show();
                break;
            case none:
                // Tells the user no confirmation is on record for the term and offers the web
                // page.
                builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.schedule_confirmation_status));
                builder.setMessage(getString(R.string.schedule_confirmation_none, termDescription));
                builder.setPositiveButton("OK", null);
                builder.setNeutralButton("PipelineMT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent pipelineVisit = new Intent(Intent.ACTION_VIEW);
                        pipelineVisit.setData(Uri.parse("https://portal.university.example"));
                        startActivity(pipelineVisit);
                    }
                });
                builder.show();
                break;
            case declined:
                // The shorter message is used after the drop date; before it, the message is
                // rebuilt below with the drop date added.
                String declineMessage = String.format(Locale.US, "You have declined attending %s.\nYour confirmation number is:\n%s,\nConfirmation time:\n%s", termDescription, confirmNo, confirmTime);
                builder = new AlertDialog.Builder(getContext());
                // Starts as true, so a drop date that cannot be parsed is treated as passed and
                // only the web page button is offered.
                boolean afterDropDate = true;
                try {
                    afterDropDate = afterDropDate(currentDate, dropDateTime, 0);
                } catch (ParseException e) {
                    //NOP
                }
                if (afterDropDate) {
                    builder.setNeutralButton("PipelineMT", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent pipelineVisit = new Intent(Intent.ACTION_VIEW);
                            pipelineVisit.setData(Uri.parse("https://portal.university.example"));
                            startActivity(pipelineVisit);
                        }
                    });
                } else {
                    // Before the drop date the user can still change the answer, and the extended
                    // message says so.
                    declineMessage = String.format(Locale.US, "You have declined attending %s.\nYour confirmation number is:\n%s,\nConfirmation time:\n%s\n\nYou can change your confirmation status through the mobile app until the drop date: %s", termDescription, confirmNo, confirmTime, dropDateTime);
                    builder.setNeutralButton("Re-confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Reopens this dialog as needs_confirmation with the same values, so
                            // choosing Yes there sends "Y" for the same term.
                            showConfirmationDialog(currentDate, Schedule.ConfirmationStatus.needs_confirmation, confirmNo, confirmTime, dropDateTime, termCode, termDescription);
                        }
                    });
                }
                builder.setTitle("Enrollment Declined");
                builder.setMessage(declineMessage);
                builder.setPositiveButton("Got it", null);
                builder.show();
                break;
            case error:
                // Shown for an error status, reusing the same failure text as a failed submission.
                builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.schedule_confirmation_status));
                builder.setMessage(getString(R.string.schedule_confirmation_task_failed_text));
                builder.setPositiveButton("OK", null);
                builder.setNeutralButton("PipelineMT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent pipelineVisit = new Intent(Intent.ACTION_VIEW);
                        pipelineVisit.setData(Uri.parse("https://portal.university.example"));
                        startActivity(pipelineVisit);
                    }
                });
                builder.show();
                break;
            // Both buttons set hasShownConfBox, so after either choice the payment prompt stops
            // popping up automatically.
            case needs_payment:
                builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.enrollment_confirmation_needs_payment);
                builder.setMessage(getString(R.string.enrollment_confirmation_needs_payment_dialog, termDescription));
                builder.setPositiveButton("Visit Pipeline", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        hasShownConfBox = true;
                        Intent pipelineVisit = new Intent(Intent.ACTION_VIEW);
                        pipelineVisit.setData(Uri.parse("https://portal.university.example"));
                        startActivity(pipelineVisit);
                    }
                });
                builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        hasShownConfBox = true;
                    }
                });
                builder.show();
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sends a screen view to the application's analytics tracker when one is available; a null
        // tracker skips it.
        Tracker tracker = ((MTSUMobile) getActivity().getApplication()).getTracker();
        if (tracker != null) {
            tracker.setScreenName("ScheduleFragment-Android");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Invalidate the Options Menu since we
        // are now a part of the activity
        getActivity().supportInvalidateOptionsMenu();
    }

    @OnClick(R.id.alert_banner)
    void onConfirmationAlertClick(){
        Calendar currentDate = Calendar.getInstance();

        if(currentSchedule != null) {
            showConfirmationDialog(currentDate,
                    currentSchedule.getConfirmationStatus(),
                    currentSchedule.confirmNo,
                    currentSchedule.confirmTime,
                    currentSchedule.dropDateTime,
                    currentSchedule.termCode,
                    currentSchedule.termTitle);
        }else{
            Log.e("Confirmation Banner", "Schedule is null");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the host call onCreateOptionsMenu, so this fragment's save, map and logout items
        // appear.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the spinner position after recreation; 0, the first term, when nothing was
            // saved.
            selectedTerm = savedInstanceState.getInt("selectedTerm", 0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        // Removes items already in the menu before inflating, so only this screen's actions show.
        menu.clear();
        inflater.inflate(R.menu.schedule, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container, no view is inflated or bound.
        if (container == null) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.fragment_schedule,
                container,
                false);
        unbinder = ButterKnife.bind(this, rootView);

        Resources res = container.getContext().getResources();
        int cardDividerHeight = res.getDimensionPixelSize(R.dimen.card_divider_height);
        int margin = res.getDimensionPixelSize(R.dimen.activity_vertical_margin);
        // Side padding equal to the card divider height and a bottom margin. With clipping turned
        // off, rows scroll through the padding instead of being cut at it.
        recycler.setPadding(cardDividerHeight, 0, cardDividerHeight, margin);
        //clip padding
        recycler.setClipToPadding(false);

        //use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);

        //create the adapter and set it to the recycler
        ScheduleListAdapter adapter = new ScheduleListAdapter(content);
        // The adapter holds the content list field, so setUpSchedule can refill it later without
        // creating a new adapter.
        recycler.setAdapter(adapter);
        // Taps go through CourseNavigationClickListener, which opens details only for Course rows.
        recycler.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                new CourseNavigationClickListener()));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views. The retained fragment outlives its view, and the fields must
        // not keep pointing at a destroyed layout.
        unbinder.unbind();
    }

    @Override
    public void onGetScheduleTaskComplete(@Nullable Schedule schedule) {
        Calendar currentDate = Calendar.getInstance();

        if(schedule != null) {
            Authorization authorization = schedule.auth;

            // Check if the schedule is valid
            if (authorization.getValidMessage().equals("False")) {
                // After this toast the code still goes on: the authorization and schedule are
                // stored and listed like a valid result.
                Toast.makeText(getContext(), "Unable to retrieve schedule for the selected semester", Toast.LENGTH_LONG).show();
            } else if (authorization.getValidMessage().equals("Expired")) {
                // Expire the token and Log the user out
                MTSUMobile.clearAuthorization();
                // Clears the session and opens login with the second argument true, through the
                // back-stack variant of the switch. The return skips the list refresh, so the
                // previous rows stay.
                LogIn logIn = LogIn.newInstance("MyClasses", true);
                ((MainActivity) getActivity()).switchContentAndAddToBackstack(logIn);
                return;
            }

            // The authorization from the response replaces the stored one before the schedule is
            // kept.
            MTSUMobile.setAuthorization(authorization);
            this.currentSchedule = schedule;

            boolean pastBannerWindow = true; //after drop date parsing issue
            try {
                // Two windows apply: the banner stays visible until 14 days after the drop date,
                // but checkConfirmationStatus only pops the dialog up to the drop date itself. If
                // parsing fails, pastBannerWindow stays true, so the banner is hidden.
                pastBannerWindow = afterDropDate(currentDate, currentSchedule.dropDateTime, 14); //after drop date + 14 days
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Inside the window, the status check may style the banner and pop a dialog; past it,
            // the banner is hidden with no dialog.
            if (!pastBannerWindow) {
                checkConfirmationStatus(currentSchedule, currentDate, false);
            } else {
                confirmationBanner.setVisibility(View.GONE);
            }
        }else{
            this.currentSchedule = null;
            // A null result clears the stored schedule and hides the banner; setUpSchedule then
            // shows the empty-state message.
            confirmationBanner.setVisibility(View.GONE);
        }

        // Runs for every path except the expired one, so the list always matches currentSchedule.
        setUpSchedule(currentSchedule);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // The save result is not checked, so the user sees no feedback either way.
                saveSchedule(currentSchedule, getContext());
                return true;
            case R.id.action_map_it:
                mapAllCourses(currentSchedule, getContext());
                return true;
            case R.id.action_logout:
                // Expire the token and Log the user out
                MTSUMobile.clearAuthorization();

                // Go to the Login activity
                LogIn logIn = LogIn.newInstance("MyClasses", false);
                ((MainActivity) getActivity()).switchContent(logIn);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getScheduleTask != null && getScheduleTask.getStatus() == AsyncTask.Status.RUNNING) {
            getScheduleTask.cancel(true);
        }

        if (getTermListTask != null && getTermListTask.getStatus() == AsyncTask.Status.RUNNING){
            getTermListTask.cancel(true);
        }

        if (confirmationTask != null && confirmationTask.getStatus() == AsyncTask.Status.RUNNING){
            confirmationTask.cancel(true);
        }

        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty token means there is no session, so the user is sent to login instead of
        // loading terms.
        if (String.valueOf(MTSUMobile.getAuthToken()).equals("")) {
            // Expire the token and Log the user out
            MTSUMobile.clearAuthorization();

            LogIn logIn = LogIn.newInstance("MyClasses", false);
            ((MainActivity) getActivity()).switchContent(logIn);
        } else {
            // A null or empty result means a fetch has just started or is still running;
            // onTermListRetrieved fills the spinner when it ends.
            ArrayList<Term> termList = requestTermList();

            if (termList != null && !termList.isEmpty()) {
                setUpSemesterSpinner(semesterSpinner);
            }
        }

        // Repeats the banner window check from onGetScheduleTaskComplete, so returning to the
        // screen can restyle the banner and show a pending prompt.
        if (currentSchedule != null) {
            Calendar currentDate = Calendar.getInstance();

            boolean pastBannerWindow = true; //after drop date parsing issue
            try {
                pastBannerWindow = afterDropDate(currentDate, currentSchedule.dropDateTime, 14); //after drop date + 14 days
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (!pastBannerWindow) {
                checkConfirmationStatus(currentSchedule, currentDate, false);
            } else {
                confirmationBanner.setVisibility(View.GONE);
            }
        }else{
            confirmationBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the spinner position; the schedule itself survives through the retained
        // instance.
        outState.putInt("selectedTerm", selectedTerm);
    }

    @Override
    public void onScheduleConfirmationTaskComplete(@Nullable Schedule schedule) {
        progress.dismiss();
        if (schedule != null) {
            Calendar currentDate = Calendar.getInstance();
            currentSchedule = schedule;
            // Forcing the dialog shows the new status, such as the confirmation number after a
            // Yes, even though hasShownConfBox is now true.
            checkConfirmationStatus(currentSchedule, currentDate, true);

        }else{
            // On failure a dialog explains the problem and offers the web page; currentSchedule
            // keeps its earlier value.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.schedule_confirmation_task_failed_title));
            builder.setMessage(getString(R.string.schedule_confirmation_task_failed_text));
            builder.setPositiveButton("OK", null);
            builder.setNeutralButton("PipelineMT", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent pipelineVisit = new Intent(Intent.ACTION_VIEW);
                    pipelineVisit.setData(Uri.parse("https://portal.university.example"));
                    startActivity(pipelineVisit);
                }
            });
            builder.show();
        }
    }

    @Override
    public void onTermListRetrieved(ArrayList<Term> termList) {
        synchronized (MTSUMobile.getTermList()) {
            if (MTSUMobile.getTermList().isEmpty()) {
                Toast.makeText(getActivity(), "Unable to retrieve term list from the server", Toast.LENGTH_LONG).show();
            } else {
                setUpSemesterSpinner(semesterSpinner);
            }
        }
    }

    @Override
    public ArrayList<Term> requestTermList() {
        Fragment parent = getParentFragment();

        // A parent fragment that implements the listener decides alone, and this fragment starts
        // no task of its own.
        if (parent instanceof GetTermListTask.GetTermListTaskListener) {
            return ((GetTermListTask.GetTermListTaskListener) parent).requestTermList();
        }

        // While a fetch is running, no second task is started and null is returned until its
        // callback arrives.
        if (getTermListTask == null || getTermListTask.getStatus() != AsyncTask.Status.RUNNING) {
            synchronized (MTSUMobile.getTermList()) {
                if (!MTSUMobile.getTermList().isEmpty()) {
                    Log.d("SCHEDULE", "Has term list");
                    return MTSUMobile.getTermList();
                }
                else {
                    getTermListTask = new GetTermListTask(this);
                    getTermListTask.execute();
                }
            }
        }

        return null;
    }

    /**
     * Orders courses by the start time in their time text, with courses that have no range placed
     * last.
     */
    private class CustomComparator implements Comparator<Course> {
        @Override
        public int compare(Course a, Course b) {
            String arrA[] = a.getTime().split("-");
            String arrB[] = b.getTime().split("-");

            // Text with more "-" parts sorts first. For example "09:00 AM-09:50 AM" splits into
            // two parts and "TBA" into one, so the timed course comes before it.
            if (arrA.length < arrB.length)
                return 1;
            if (arrA.length > arrB.length)
                return -1;
            // Two entries without a range are treated as equal.
            if (arrA.length < 2)
                return 0;

            // The first part is parsed as the start time with 12-hour hours and an AM/PM marker.
            // Only the time of day takes part in the comparison.
            SimpleDateFormat df = new SimpleDateFormat("hh:mm aa", Locale.US);
            Date dateA, dateB;
            try {
                dateA = df.parse(arrA[0]);
            } catch (ParseException e) {
                // A start time that fails to parse is sorted after the other course.
                return 1;
            }
            try {
                dateB = df.parse(arrB[0]);
            } catch (ParseException e) {
                return -1;
            }

            // For example "09:00 AM" comes before "11:10 AM", so the earlier class is listed first
            // under its day.
            if (dateA.after(dateB))
                return 1;
            else if (dateA.before(dateB))
                return -1;
            else
                return 0;
        }
    }

    /**
     * Opens ClassInfo with the tapped course's details. Taps on day headers do nothing.
     */
    private class CourseNavigationClickListener implements RecyclerItemClickListener.OnItemClickListener {
        @Override
        public void onItemClick(View child, int position) {
            // Positions map straight into content, where headers are Strings, so the instanceof
            // test filters them out.
            if (content.get(position) instanceof Course) {
                Course course = (Course) content.get(position);

                Intent thisIntent = new Intent(child.getContext(), ClassInfo.class);

                // Each field travels as its own extra, so ClassInfo depends on these exact key
                // names.
                thisIntent.putExtra("courseTitle", course.getTitle());
                thisIntent.putExtra("courseID", course.getId());
                thisIntent.putExtra("instructor", course.getInstructor());
                thisIntent.putExtra("time", course.getTime());
                thisIntent.putExtra("days", course.getDay());
                thisIntent.putExtra("building", course.getBuilding());
                thisIntent.putExtra("room", course.getRoom());
                thisIntent.putExtra("grade", course.getGrade());
                thisIntent.putExtra("dates", course.getDates());

                startActivity(thisIntent);
            }
        }
    }
}

/*
 * Shows the campus event feed through BaseFeedFragment, set up in the constructor with a feature
 * id, a title and category feed URLs. It adds a seasonal exam-schedule alert and menu links to
 * three exam pages. Each onResume recomputes the alert from today's date before the base class
 * resumes. The alert's click handler and the menu items both open a URL with an ACTION_VIEW
 * intent, so the system picks the app that opens it.
 */
package com.NortaNix.calendar;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.NortaNix.R;
import com.NortaNix.fragments.BaseFeedFragment;

import java.util.Calendar;

/**
 * The Calendar view.
 *
 */

public class CalendarFragment extends BaseFeedFragment {

    public static final String MTCALENDAR_URL = "https://25livepub.collegenet.com/" +
            "calendars/example_campus-master-calendar.rss";

    public static final String MTCALENDAR_FILTER_BEGIN = "?mixin=";
    public static final int MTCALENDAR_FILTER_COUNT = 8;
    public static final String MTCALENDAR_FILTER_EVENT_LIMIT = "events=";
    public static final String MTCALENDAR_FILTER_COMBINE = "%2c";

    public static final String[] MTCALENDAR_NAMES = {
            "Student Activities/Events",
            "Student Dates/Deadlines",
            "Featured/Special",
            "Athletics",
            "Conferences/Camps/Lectures",
            "Agriculture",
            "Recreational/Wellness"
    };

    /**
     * Each category URL is the base feed plus "?mixin=" and a category id. The seven entries match
     * the seven names above by index, so a new category must be added to both arrays at the same
     * position.
     */
    public static final String[] MTCALENDAR_FILTERS = {
            MTCALENDAR_URL + MTCALENDAR_FILTER_BEGIN
                    + "8487",
            MTCALENDAR_URL + MTCALENDAR_FILTER_BEGIN
                    + "8490",
            MTCALENDAR_URL + MTCALENDAR_FILTER_BEGIN
                    + "9216",
            MTCALENDAR_URL + MTCALENDAR_FILTER_BEGIN
                    + "8483",
            MTCALENDAR_URL + MTCALENDAR_FILTER_BEGIN
                    + "8486",
            MTCALENDAR_URL + MTCALENDAR_FILTER_BEGIN
                    + "9424",
            MTCALENDAR_URL + MTCALENDAR_FILTER_BEGIN
                    + "8726"
    };

    /**
     * Hands the category names and their matching feed URLs to the base class and leaves the
     * categories unhidden, all before any lifecycle callback runs.
     */
    public CalendarFragment() {
        setFeatureID("Calendar");
        setCategoryNames(MTCALENDAR_NAMES);
        setCategoryPaths(MTCALENDAR_FILTERS);
        setActionBarTitle(R.string.calendar);
        setCategoriesHidden(false);
        setCategoryText("Categories");
    }

    @Override
    public void loadAlert() {
        // Calendar.MONTH is zero-based, so the comparisons below use the named month constants.
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        String alertName = "";
        String alertMessage = "http://campus.example/registration/fall-exams.php";
        int alertPriority = 1;

        // Priority starts at 1 and stays 1 only in each term's exam month; the branches lower it
        // to 0 for the month before and to -1 earlier. Traced: Dec 15-31 is -1 with no title;
        // Jan-Mar is Spring at -1, Apr 0, May 1-14 at 1; May 15-Jul is Summer at 0, Aug 1-14 at 1;
        // Aug 15-Oct is Fall at -1, Nov 0, Dec 1-14 at 1.
        if (month == Calendar.DECEMBER && day >= 15) {  // Dec 15 onward
            alertPriority = -1;
            alertMessage = "";
        } else if (month <= Calendar.AUGUST && (month != Calendar.AUGUST || day < 15)) {
            if (month <= Calendar.MAY && (month != Calendar.MAY || day < 15)) {
                if (month != Calendar.MAY) alertPriority = 0;     // only May is high priority
                if (month < Calendar.APRIL) alertPriority = -1;     // < Apr
                alertName = "Spring Exam Schedule";
                alertMessage = "http://campus.example/registration/spring-exams.php";
            } else {
                if (month != Calendar.AUGUST) alertPriority = 0;     // only Aug is high priority
                alertName = "Summer Exam Schedule";
                alertMessage = "http://campus.example/registration/summer-exams.php";
            }
        } else {
            if (month != Calendar.DECEMBER) alertPriority = 0;        // only Dec is high priority
            // The fall branch keeps the fall-exams URL that alertMessage was given at the start.
            if (month < Calendar.NOVEMBER) alertPriority = -1;        // < Nov
            alertName = "Fall Exam Schedule";
        }

        // At priority -1 the click handler, title and message are not set, so whatever an earlier
        // call left stays in place; only the priority changes.
        if (alertPriority != -1) {
            getAlertsContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the message at tap time instead of capturing alertMessage, and an
                    // empty message makes the tap do nothing.
                    String url = getAlertMessage();
                    if (url.equals("")) return;
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            setAlertTitle(alertName);
            setAlertMessage(alertMessage);
        }

        setAlertPriority(alertPriority);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();
        // The menu is cleared first, so only the calendar items remain after inflation.
        inflater.inflate(R.menu.calendar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each of the three items opens its exam page and reports the selection as handled; any
        // other id goes to the base class.
        switch (id) {
            case R.id.action_fall_schedule:
                Uri uri = Uri.parse("http://campus.example/registration/fall-exams.php");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                break;
            case R.id.action_spring_schedule:
                uri = Uri.parse("http://campus.example/registration/spring-exams.php");
                i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                break;
            case R.id.action_summer_schedule:
                uri = Uri.parse("http://campus.example/registration/summer-exams.php");
                i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onResume() {
        // The alert is recomputed on every resume, so it follows the date whenever the fragment is
        // shown again, and it is set before the base class's own resume runs.
        loadAlert();
        super.onResume();
    }
}

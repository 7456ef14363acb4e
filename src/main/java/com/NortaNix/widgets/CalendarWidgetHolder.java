/*
 * Fills the home-screen calendar card with up to four upcoming events from the feed chosen in
 * preferences. onBind builds the feed URL, shows the loading wheel and starts a GetCalendarData
 * task. doInBackground replaces datesList with the parsed events. onPostExecute hides the wheel
 * and then either shows the default message on failure or calls setUpDates, which inflates one row
 * per event.
 */
package com.NortaNix.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NortaNix.R;
import com.NortaNix.calendar.CalendarFragment;
import com.NortaNix.events.util.EventsObject;
import com.NortaNix.util.XMLParser;
import com.NortaNix.widgets.util.WidgetHolder;

import java.util.ArrayList;

public class CalendarWidgetHolder extends WidgetHolder {

    /**
     * Cap on the number of events shown. It is used both in the feed URL's events parameter and as
     * the limit passed to XMLParser.getFeedEvents.
     */
    public static final int MTCALENDAR_HOME_MAX = 4;
    /**
     * Preference key holding an index into CalendarFragment.MTCALENDAR_FILTERS; a missing value
     * means 0, the first filter.
     */
    public static final String FEED_PREF = "calendarFeedPref";

    private ArrayList<EventsObject> datesList;
    private GetCalendarData calendarDataTask;


    public CalendarWidgetHolder(View itemView) {
        super(itemView);
        datesList = new ArrayList<>();
        datesList.clear();

    }

    private class GetCalendarData extends AsyncTask<Void, Void, Boolean> {
        String feedUrl;

        GetCalendarData(String url) {
            this.feedUrl = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (isCancelled())
                return false;
            try {
                // Replaces the list wholesale on the background thread. The list is read only
                // after this returns, in onPostExecute on the main thread, so the two never
                // overlap.
                datesList = XMLParser.getFeedEvents(feedUrl, MTCALENDAR_HOME_MAX);
                return true;
            } catch (Exception e) {
                System.out.println("Error in 'GetCalendarData' async task of widget.");
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (isCancelled() || !result) {
                if (itemView != null) {
                    itemView.findViewById(R.id.loading_wheel).setVisibility(View.GONE);
                    itemView.findViewById(R.id.default_message).setVisibility(View.VISIBLE);
                }
            } else {
                // On success the default message is hidden here, and setUpDates decides again
                // whether to show it depending on whether any event came back.
                if (itemView != null) {
                    itemView.findViewById(R.id.loading_wheel).setVisibility(View.GONE);
                    itemView.findViewById(R.id.default_message).setVisibility(View.GONE);
                }
                setUpDates();
            }
        }
    }

    private void setUpDates() {
        //return if itemView isn't created yet
        if (itemView == null) {
            return;
        }
        Context context = itemView.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout datesContent = itemView.findViewById(R.id.upcoming_dates_list);
        // Clears the rows from the previous bind before the null check, so a null list leaves the
        // card with no rows.
        datesContent.removeAllViews();
        if (datesList == null)
            return;
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i < datesList.size(); i++) {
            View itemLayout = inflater.inflate(R.layout.widget_dates_item, datesContent, false);
            ((TextView) itemLayout.findViewById(R.id.date)).setText(datesList.get(i).getDateString());
            ((TextView) itemLayout.findViewById(R.id.desc)).setText(datesList.get(i).getTitle());
            datesContent.addView(itemLayout);
        }
        // An empty result, such as a filter with no upcoming events, hides the list and shows the
        // default message instead.
        if (!datesList.isEmpty()) {
            itemView.findViewById(R.id.upcoming_dates_list).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.default_message).setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.upcoming_dates_list).setVisibility(View.GONE);
            itemView.findViewById(R.id.default_message).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBind() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(itemView.getContext());
        // Example: a stored value of 2 gives MTCALENDAR_FILTERS[2] followed by "&events=4".
        int feedPref = sp.getInt(FEED_PREF, 0);
        String feedUrl = CalendarFragment.MTCALENDAR_FILTERS[feedPref] + "&events=" + String.valueOf(MTCALENDAR_HOME_MAX);
        itemView.findViewById(R.id.loading_wheel).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.default_message).setVisibility(View.GONE);
        // A new task starts when there is none yet or the previous one is not running. If one is
        // still running, this bind starts nothing, and that task's result fills the card.
        if (calendarDataTask == null) {
            calendarDataTask = new GetCalendarData(feedUrl);
            calendarDataTask.execute();
        } else if (calendarDataTask.getStatus() != AsyncTask.Status.RUNNING) {
            calendarDataTask.cancel(true);
            calendarDataTask = new GetCalendarData(feedUrl);
            calendarDataTask.execute();
        }
    }

}

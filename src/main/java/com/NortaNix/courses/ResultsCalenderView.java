package com.NortaNix.courses;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.NortaNix.R;
import com.NortaNix.SectionActivity;
import com.NortaNix.courses.util.Course;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;

/**
 * One page of the planner: draws a block for each meeting day of each course group over a grid
 * whose hour rows start at 8am, inside a seven-column layout.
 */
public class ResultsCalenderView extends Fragment {

    private Hashtable<String, ArrayList<Course>> resultsTable;
    private Context mContext;
    private String termCode;
    private ArrayList<Course> currentResults;
    private ArrayList<Integer> leftMargins =  new ArrayList<>();


    /**
     * This method will calculate the initial "left" margin to be used when
     * setting up the time blocks.
     *
     * @param daysStr this is the string of all the days that the course meets on.
     * @param container this is the layout object used to navigate through the hierarchy of views.
     * @return a list of type integer containing all the left position for each day.
     */
    private ArrayList<Integer> calculateLeftMargin(final String daysStr, View container){
        // Day letters are M, T, W, R, F, S; any other letter adds no position.
        System.out.println("Days: " + daysStr);
        // Positions come out in the fixed M, T, W, R, F, S order whatever the input order. Column
        // 0 is never returned. Example: width 700 gives columnWidth 100, so "M W F" yields 100,
        // 300, 500.
        ArrayList<Integer> positions = new ArrayList<>();

        // determine the width of each column for the days
        int columnWidth = container.getMeasuredWidth()/7;
        String day = daysStr.toUpperCase(Locale.US);



        if(day.contains("M")){
            positions.add(columnWidth*1);
        }
        if(day.contains("T")){
            positions.add(columnWidth*2);
        }
        if(day.contains("W")){
            positions.add(columnWidth*3);
        }
        if(day.contains("R")){
            positions.add(columnWidth*4);
        }
        if(day.contains("F")){
            positions.add(columnWidth*5);
        }
        if(day.contains("S")){
            positions.add(columnWidth*6);
        }

        return positions;
    }


    /**
     * This method will calculate the vertical boundary for the time blocks.
     *
     * @param time this is the string of time the course/class meets.
     * @param container this is the layout object used to navigate through the hierarchy of views.
     * @return a integer object containing the vertical boundary position.
     */
    private int calculateYBoundary(final String time, LinearLayout container){

        // time is 24-hour "HHmm" text, e.g. "1430" gives hhmm 1430, startHour 14, row index 6 and
        // timeFactor 0.5, so the result is half a row below row 6's top. The start hour must be 8
        // or later and have a matching row, otherwise getChildAt has no child.
        int hhmm = Integer.parseInt(time);
        int startHour = hhmm/100;

        // LinerLayout containing all the tile (rows)
        // the first row is 8am, each row is 1 hour
        int boundaryHeight = container.getChildAt((startHour)-8).getTop();



        // what is the height of a single row
        int rowHeight = container.getMeasuredHeight() / container.getChildCount();

        // what is the height of a single minute slot,
        // since we have 60 minutes to work with a simple percentage can be used
        double timeFactor = (hhmm % 100) / 60.0;

        // given a percentage calculate the offset
        int offset = (int)(timeFactor * rowHeight);

        return (boundaryHeight + offset);
    }


    /**
     * This method will help us set the background color for the view.
     *
     * @param v this is the view which would need color policies
     * @param colorID this is the color value used.
     */
    private void setViewBackgroundColor(View v, int colorID){
        // mutate() keeps the color change on this view's drawable from reaching other views that
        // share the same drawable state. The view must have a background.
        Drawable drawable = v.getBackground().mutate();

        // handel color for several types of views
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(colorID);
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(colorID);
        }else{
            // fallback in case of unexpected view were passed in
            v.setBackgroundColor(colorID);
        }
    }


    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        // set options menu and title
        getActivity().supportInvalidateOptionsMenu();
        getActivity().setTitle(R.string.planner);
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //set options menu
        setHasOptionsMenu(false);

        // Both arguments come from the Bundle built per combination in
        // SchedulerResults.parseSchedulerJSON.
        termCode = getArguments().getString("termCode");
        currentResults = getArguments().getParcelableArrayList("ResultsList");
        // create a Hashtable to store the sections that matches the schedule
        resultsTable = new Hashtable<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mContext = container.getContext();

        // loop through all the current result sections and put them in a hashtable
        // this will allow easy look up and the ability to filter out related sessions
        for(Course cls: currentResults){
            // Groups sections by their course key, "rubric-course-section". Each group draws from
            // its first entry only.
            String course = cls.getCourse();
            if(!resultsTable.containsKey(course))
                resultsTable.put(course, new ArrayList<Course>());
            resultsTable.get(course).add(cls);
        }

        return inflater.inflate(R.layout.scheduler_calendar_view, container, false);
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        //Setup the color schemas
        final ArrayList<Integer> primary = new ArrayList<>();
        final ArrayList<Integer> secondary = new ArrayList<>();

        primary.add(ContextCompat.getColor(view.getContext(), R.color.pomegranate));
        primary.add(ContextCompat.getColor(view.getContext(), R.color.pumpkin));
        primary.add(ContextCompat.getColor(view.getContext(), R.color.orange));
        primary.add(ContextCompat.getColor(view.getContext(), R.color.green_sea));
        primary.add(ContextCompat.getColor(view.getContext(), R.color.belize_hole));
        primary.add(ContextCompat.getColor(view.getContext(), R.color.midnight));
        primary.add(ContextCompat.getColor(view.getContext(), R.color.wisteria));

        secondary.add(ContextCompat.getColor(view.getContext(), R.color.alizarin));
        secondary.add(ContextCompat.getColor(view.getContext(), R.color.carrot));
        secondary.add(ContextCompat.getColor(view.getContext(), R.color.sun_flower));
        secondary.add(ContextCompat.getColor(view.getContext(), R.color.turquoise));
        secondary.add(ContextCompat.getColor(view.getContext(), R.color.peter_river));
        secondary.add(ContextCompat.getColor(view.getContext(), R.color.wet_asphalt));
        secondary.add(ContextCompat.getColor(view.getContext(), R.color.amethyst));

        final RelativeLayout outerWrapper = view.findViewById(R.id.time_rows_outer_wrapper);
        final LinearLayout innerWrapper = view.findViewById(R.id.time_rows_inner_wrapper);


        // posting to the RelativeLayout's message queue guarantees that all
        // measurements are done before we begin creating new child views.
        outerWrapper.post(new Runnable(){
            int i = 0;

            @Override
            public void run() {
                // color advances once per group, so every block of a course shares a color. Both
                // palettes hold 7 entries, so colors repeat from the eighth group on, in the
                // Hashtable's iteration order.
                int color = 0;

                // now that the view measurements are in place we should be able to get proper coordinates
                for(final String key : resultsTable.keySet()) {
                    // obtain first course within each session key group
                    // used to get the meeting days and times for this particular section
                    final Course course = resultsTable.get(key).get(0);

                    // Key "CSCI-1000-001" becomes "CSCI 1000-001", which splits into ["CSCI 1000",
                    // "001"]; parts[0] is the label.
                    String[] parts = (key.replaceFirst("-", " ")).split("-");

                    // we want to show course-name + number
                    // example: csci 1000
                    final String courseLabel = parts[0];


                    // determine the width of time slot column
                    int columnWidth = (int) (outerWrapper.getMeasuredWidth() / 7.5);

                    leftMargins = calculateLeftMargin(course.getMeetDays(), outerWrapper);
                    for(int day=0; day < leftMargins.size(); day++){

                        String startTime = "0", endTime = "0";
                        // Meet time is "start-end" in "h:mm a" form, e.g. "9:10 AM-10:35 AM", as
                        // built in SchedulerResults. With fewer than two parts both stay "0" and
                        // the entry is skipped below.
                        String times[] = (course.getMeetTime()).split("-");
                        if(times.length >= 2){
                            startTime = times[0].trim();
                            endTime = times[1].trim();
                        }

                        // skip entries without a real time range
                        if(!startTime.equalsIgnoreCase(endTime)){
                            //Parse time from morning to military in order to get a yLocation for time
                            String startHHmm, endHHmm;
                            Calendar cal = Calendar.getInstance();
                            // These formats must match the meet-time text. "9:10 AM" becomes
                            // "0910", which Integer.parseInt reads as 910, hour 9.
                            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
                            SimpleDateFormat mili = new SimpleDateFormat("HHmm", Locale.US);
                            try {
                                cal.setTime(sdf.parse(startTime));
                                startHHmm = mili.format(cal.getTime());
                                cal.setTime(sdf.parse(endTime));
                                endHHmm = mili.format(cal.getTime());
                            } catch (final ParseException e) {
                                e.printStackTrace();
                                // An unparsable time skips only this day's block; the other days
                                // are still tried.
                                continue;
                            }

                            // get the top and bottom positions for the boundaries in pixels,
                            // each TextViews is measured individually to its time parent.
                            int y1 = calculateYBoundary(startHHmm, innerWrapper);
                            int y2 = calculateYBoundary(endHHmm, innerWrapper);

                            //generate parameters used to position the time block
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth, (y2-y1));

                            params.topMargin = y1;
                            params.leftMargin = leftMargins.get(day);

                            final View contentView = LayoutInflater.from(mContext).inflate(R.layout.calendar_view_label, outerWrapper, false);

                            //initiate the views withing the calendar view label.
                            final TextView label = contentView.findViewById(R.id.label);

                            // these are technically the CARDS we are putting in place...
                            setViewBackgroundColor(contentView, secondary.get(color % secondary.size()));

                            setViewBackgroundColor(label, primary.get(color % primary.size()));
                            label.setTextColor(Color.WHITE);
                            label.setText(courseLabel);
                            label.setGravity(Gravity.CENTER);
                            // in order help with more advanced operations we can use the index of this added label as a means
                            // of identification.
                            contentView.setTag(i);

                            // if card is clicked open the section details
                            contentView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the group's first section is sent, together with the
                                    // full course key.
                                    ArrayList<Course> list = new ArrayList<>();
                                    list.add(course);
                                    Intent i = new Intent(getActivity(), SectionActivity.class);
                                    i.putExtra("com.NortaNix.TermCode", termCode);
                                    i.putExtra("com.NortaNix.SectionKey", key);
                                    i.putExtra("com.NortaNix.SectionList", list);
                                    getActivity().startActivity(i);
                                }
                            });
                            // all layout modifications were complete now we can add our
                            // custom view with the correct coordinates.
                            outerWrapper.addView(contentView, params);

                        }
                    }
                    // Incremented outside the day loop, so a group that draws no block still uses
                    // up an index and a color.
                    i++;
                    color++;
                }
            }
        });



    }


}

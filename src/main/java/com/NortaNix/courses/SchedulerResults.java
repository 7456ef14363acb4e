/*
 * Turns two JSON strings from the fragment arguments into one calendar page per schedule
 * combination, shown in a ViewPager with dot tabs. onCreateView stores the strings and term code,
 * and onViewCreated then calls parseSchedulerJSON, which fills resultArgs with one Bundle of
 * Course objects per combination. The same list is handed to PagerAdapter, so parsing must finish
 * before the adapter is set. The Bundle keys written here are the ones ResultsCalenderView reads
 * back.
 */
package com.NortaNix.courses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.NortaNix.R;
import com.NortaNix.courses.util.Course;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchedulerResults extends Fragment {
    //Declare Firebase objects for Analytics and Crash Reporting
    public FirebaseCrashlytics crashlytics;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * JSON object that maps each section key (used as the CRN) to that section's fields, including
     * a "times" array.
     */
    private String schedulerJSON;
    /**
     * JSON array of combinations; each element is an object whose values are arrays of section
     * keys into schedulerJSON.
     */
    private String schedulerJSONArray;
    private String termCode;
    private List<Bundle> resultArgs = new ArrayList<>();
    private ArrayList<Course> mResults = new ArrayList<>();
    Unbinder unbinder;

    @BindView(R.id.scheduler_viewpager) ViewPager mViewPager;
    @BindView(R.id.tabDots) TabLayout tabLayout;



    /**
     * Supplies one ResultsCalenderView page per schedule combination.
     */
    public class PagerAdapter extends FragmentPagerAdapter{

        /**
         * This is the fragment's own resultArgs list, not a copy, so it must already hold every
         * page when getCount is first asked.
         */
        private List<Bundle> resultArgs;

        public PagerAdapter(FragmentManager fm, @NonNull List<Bundle> resultArgs) {
            super(fm);
            this.resultArgs = resultArgs;
        }

        @Override
        public int getCount() {
            return resultArgs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A new page is built on each request and reads its termCode and ResultsList from the
            // Bundle at that position.
            ResultsCalenderView f = new ResultsCalenderView();


            f.setArguments(resultArgs.get(position));

            return f;
        }
    }



    private void parseSchedulerJSON(){
        Bundle courses = new Bundle();
        // A recreated view parses again, so the pages of an earlier parse are dropped first.
        resultArgs.clear();
        mResults.clear();

        // Parsing JSON data
        try {
            JSONObject data = new JSONObject(schedulerJSON);
            JSONArray combinations = new JSONArray(schedulerJSONArray);

            //For sending into ResultsCalenderView
            Course buffer;

            // the iterator is used to find all data within the objects, kinda like a for loop/
            Iterator iter = data.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String startTime = data.getJSONObject(key).getJSONArray("times").getJSONObject(0).getString("start");
                startTime = data.getJSONObject(key).getJSONArray("times").getJSONObject(0).getString("start");
            }

            for (int i = 0; i < combinations.length(); i++) {
                // Every key of one combination adds its sections to the same mResults list, so one
                // page shows all of them.
                iter =  combinations.getJSONObject(i).keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    // getString on an array value gives its JSON text; for example ["101","202"]
                    // loses its brackets and quotes and becomes 101,202, then splits into two
                    // section keys.
                    String sectionArray = combinations.getJSONObject(i).getString(key);
                    sectionArray = sectionArray.replaceAll("\\[","");
                    sectionArray = sectionArray.replaceAll("\\]","");
                    sectionArray = sectionArray.replaceAll("\"","");
                    String[] sections = sectionArray.split(",");
                    for (int j = 0; j < sections.length; j++) {
                        String rubric = data.getJSONObject(sections[j]).getString("rubric");
                        String courseNo = data.getJSONObject(sections[j]).getString("course");
                        int credits = data.getJSONObject(sections[j]).getInt("credits");
                        String sectionNo = data.getJSONObject(sections[j]).getString("section");
                        String professor = data.getJSONObject(sections[j]).getString("professor");
                        String type = "";
                        int seats = 0;
                        String location = "";
                        String start = "";
                        String end = "";
                        String days = "";

                        String startHHmm, endHHmm;

                        // cal and both formats are created for each section; only the first entry
                        // of "times" is read below.
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat mili = new SimpleDateFormat("HHmm", Locale.US);
                        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);

                        // any missing field stops the whole parse
                        try{
                            type = data.getJSONObject(sections[j]).getString("type");
                            seats = data.getJSONObject(sections[j]).getInt("seats");
                            start = data.getJSONObject(sections[j]).getJSONArray("times").getJSONObject(0).getString("start");
                            end = data.getJSONObject(sections[j]).getJSONArray("times").getJSONObject(0).getString("end");
                            location = data.getJSONObject(sections[j]).getJSONArray("times").getJSONObject(0).getString("location");
                            days = data.getJSONObject(sections[j]).getJSONArray("times").getJSONObject(0).getString("days");

                            // Adds in the leading 0 incase it isnt there to allow properly formatting of start and end times
                            if (start.length() == 3) {
                                start = "0" + start;
                            }
                            if (end.length() == 3) {
                                end = "0" + end;
                            }

                            // convert time from military to 12hr time
                            try {
                                cal.setTime(mili.parse(start));
                                start = sdf.format(cal.getTime());
                                cal.setTime(mili.parse(end));
                                end = sdf.format(cal.getTime());
                            } catch (final ParseException e) {
                                e.printStackTrace();
                            }

                            String[] building = location.split("\\s+");
                            String room = "";

                            // A location of exactly two words, such as "ENG 204", splits into
                            // building "ENG" and room "204". Any other shape keeps the whole text
                            // as the building and leaves the room empty.
                            if(building.length == 2){
                                location = building[0];
                                room = building[1];
                            }

                            // Replacing the empty string puts a space around every character, so
                            // "MWF" becomes " M W F ", and trim leaves "M W F".
                            days = days.replace("", " ");
                            days = days.trim();

                            //set course values
                            buffer = new Course();
                            // The rubric-course-section string is the key ResultsCalenderView
                            // groups by, and its meet time is later split on "-" into a start and
                            // an end.
                            buffer.setCourse(String.format(Locale.US,"%s-%s-%s",rubric,courseNo,sectionNo));
                            buffer.setCRN(sections[j]);
                            buffer.setCredit(String.valueOf(credits));
                            buffer.setType(type);
                            buffer.setNumberAvailable(String.valueOf(seats));
                            buffer.setMeetTime(String.format(Locale.US,"%s-%s", start, end));
                            buffer.setBuilding(location);
                            buffer.setRoom(room);
                            buffer.setMeetDays(days);
                            buffer.setInstructor(professor);

                            //Add course values to an array
                            mResults.add(buffer);

                        } catch(JSONException e){
                            e.printStackTrace();
                            // Returning here keeps the pages already added to resultArgs and drops
                            // this combination and every later one.
                            return;
                        }

                    }
                }
                //Add params to an array used to pass into a ResultsCalenderView
                courses.putString("termCode", termCode);
                courses.putParcelableArrayList("ResultsList", mResults);
                resultArgs.add(courses);
                // New objects replace the old ones instead of clearing them, so the Bundle just
                // stored keeps its own list untouched.
                courses = new Bundle();
                mResults = new ArrayList<>();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        // set options menu and title
        getActivity().supportInvalidateOptionsMenu();
        getActivity().setTitle(R.string.planner);
    }

    @SuppressLint("InvalidAnalyticsName")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Two analytics events are logged each time the fragment is created: a custom "Scheduler"
        // event and a standard select-content event.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        //Firebase Analytics - log the planner results event
        Bundle bundle = new Bundle();
        bundle.putString("Schedule Planner", "Results");
        mFirebaseAnalytics.logEvent("Scheduler", bundle);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "planner-result");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        Bundle args = getArguments();
        // These argument keys must be present. A missing string leaves a null that the JSON
        // constructors reject, and the parse then ends with no pages.
        schedulerJSON = args.getString("SCHEDULEJSON");
        schedulerJSONArray = args.getString("SCHEDULEJSONARRAY");
        termCode = args.getString("termCode");
        View view = inflater.inflate(R.layout.scheduler_view_pager, container, false);
        // Binding fills mViewPager and tabLayout from the inflated view, so they are usable from
        // onViewCreated on.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone; binding again in onCreateView sets
        // them anew.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // Runs on every new view. parseSchedulerJSON clears resultArgs first, so a rebuilt view
        // does not add duplicate pages.
        parseSchedulerJSON();

        mViewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), resultArgs));

        // Passing true lets the dot tabs refresh whenever the adapter's contents change.
        tabLayout.setupWithViewPager(mViewPager,true);

    }

}

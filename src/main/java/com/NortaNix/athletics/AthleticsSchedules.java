/*
 * Shows an athletics schedule as a list. A spinner picks an index into two parallel arrays of
 * category names and RSS feed URLs. A background task then fetches that feed, parses each item
 * into a Game and hands the list to a row adapter. The task, the game list, the adapter and the
 * selected index are fields shared by the lifecycle callbacks, the spinner listener and the
 * pull-to-refresh listener, and each fetch uses a new task instance. The fragment is retained, so
 * onResume reattaches a loaded adapter to a re-created list view instead of fetching again, and
 * tapping a row opens a detail activity for that Game.
 */
package com.NortaNix.athletics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NortaNix.AthleticsScheduleActivity;
import com.NortaNix.R;
import com.NortaNix.athletics.util.Game;
import com.NortaNix.util.HtmlCompat;
import com.NortaNix.util.MTSUMobile;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This page displays athletics schedules.
 *
 */
public class AthleticsSchedules extends Fragment {
    /**
     * Format for the bold date on each row, in the US locale: a three-letter month, the day, then
     * the four-digit year.
     */
    private static final String DATE_FORMAT = "MMM d, yyyy";
    /**
     * Format of the date part of the feed's s:localstartdate and s:localenddate text.
     */
    private static final String XML_DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "h:mm a";
    /**
     * Label text for select_text; it is saved and restored with the instance state.
     */
    private static final String CATEGORY_DEFAULT = "Schedule";
    /**
     * The latest fetch. Other callbacks check its status to decide whether to start another.
     */
    private GetGameScheduleTask getGameScheduleTask;
    /**
     * Games from the latest fetch; onPreExecute points it at that task's fresh list, which the
     * adapter then wraps.
     */
    private ArrayList<Game> mGameList;
    /**
     * Spinner position and index into both category arrays; doInBackground uses it to pick the
     * feed URL.
     */
    private int mCurrentCategory;
    private Spinner mCategorySpinner;
    private String mCategoryText;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Parallel with mCategoryPaths: name i labels spinner position i and path i is that category's
     * feed, so both arrays must keep the same length and order.
     */
    private String[] mCategoryNames;
    private String[] mCategoryPaths;
    /**
     * Null or empty means onResume must fetch; otherwise it is reattached as it stands.
     */
    private GameArrayAdapter mGameAdapter;

    /**
     * Retaining the instance keeps the fields, the task and the adapter across re-creation of the
     * hosting activity.
     */
    public AthleticsSchedules(){
        this.setRetainInstance(true);
        mCategoryText = CATEGORY_DEFAULT;
        mCategoryNames = new String[] {
                "Upcoming",
                "All",
                "Baseball",
                "Football",
                "Men's Basketball",
                "Men's Golf",
                "Men's Tennis",
                "Softball",
                "Men's Track & Field / Cross Country",
                "Women's Track & Field / Cross Country",
                "Women's Basketball",
                "Women's Golf",
                "Women's Soccer",
                "Women's Tennis",
                "Women's Volleyball" };

        // Index 0 asks the feed for future events only, index 1 for all events, and the rest
        // filter by a sport path.
        mCategoryPaths = new String[] {
                "https://athletics.example/calendar.ashx/calendar.rss?futureOnly=true",
                "https://athletics.example/calendar.ashx/calendar.rss",
                "https://athletics.example/calendar.ashx/calendar.rss?path=baseball",
                "https://athletics.example/calendar.ashx/calendar.rss?path=football",
                "https://athletics.example/calendar.ashx/calendar.rss?path=mbball",
                "https://athletics.example/calendar.ashx/calendar.rss?path=mgolf",
                "https://athletics.example/calendar.ashx/calendar.rss?path=mten",
                "https://athletics.example/calendar.ashx/calendar.rss?path=softball",
                "https://athletics.example/calendar.ashx/calendar.rss?path=mtrack",
                "https://athletics.example/calendar.ashx/calendar.rss?path=wtrack",
                "https://athletics.example/calendar.ashx/calendar.rss?path=wbball",
                "https://athletics.example/calendar.ashx/calendar.rss?path=wgolf",
                "https://athletics.example/calendar.ashx/calendar.rss?path=wsoc",
                "https://athletics.example/calendar.ashx/calendar.rss?path=wten",
                "https://athletics.example/calendar.ashx/calendar.rss?path=wvball"
        };
    }

    /**
     * Sets up the event category dropdown list spinner.
     */
    private void setUpFilterSpinner(String[] categoryNames, String[] categoryPaths) {
        // Without names nothing is shown and no selection listener is set, so only onResume and
        // pull-to-refresh start fetches.
        if (mCategoryNames == null) {
            return;
        }
        mCategorySpinner = new Spinner(getActivity());
        ArrayAdapter adapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_item, mCategoryNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner actually used is the one in the inflated layout, so this must run after
        // onCreateView.
        mCategorySpinner = getView().findViewById(R.id.category_spinner);
        // Position i of this adapter lines up with index i of mCategoryPaths.
        mCategorySpinner.setAdapter(adapter);
        mCategorySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Compared before mCurrentCategory is overwritten. The spinner also reports its
                // first selection once laid out; position 0 then matches the reset in
                // onActivityCreated, so a fetch that onResume already started is not duplicated.
                boolean otherCategory = mCurrentCategory != mCategorySpinner.getSelectedItemPosition();
                mCurrentCategory = mCategorySpinner.getSelectedItemPosition();
                if(getGameScheduleTask == null) {
                    getGameScheduleTask = new GetGameScheduleTask();
                }
                // An AsyncTask can execute only once, so every fetch needs a new instance. A fetch
                // running for the category already chosen is left to finish; one running for
                // another category is cancelled and replaced.
                if(otherCategory || getGameScheduleTask.getStatus() != AsyncTask.Status.RUNNING) {
                    // On a running task this interrupts its thread, and a cancelled task does not
                    // get onPostExecute, so its results are never shown.
                    getGameScheduleTask.cancel(true);
                    getGameScheduleTask = new GetGameScheduleTask();
                    getGameScheduleTask.execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    public String[] getCategoryNames() {return mCategoryNames; }

    public String[] getCategoryPaths() {return mCategoryPaths; }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because it needs getView() and the activity.
        setUpFilterSpinner(mCategoryNames, mCategoryPaths);

        // Matches the spinner's initial position 0; this also overrides any index restored in
        // onCreate.
        mCurrentCategory = 0;

        // Records a screen view under a fixed name when the application supplies a tracker.
        Tracker t = ((MTSUMobile) getActivity().getApplication()).getTracker();
        if (t != null) {
            t.setScreenName("AthleticsSchedules-Android");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment is not re-created on configuration changes, so this restore matters
        // when the fragment is rebuilt from saved state.
        if (savedInstanceState != null) {
            mCategoryNames = savedInstanceState.getStringArray("mCategoryNames");
            mCategoryPaths = savedInstanceState.getStringArray("mCategoryPaths");
            mCurrentCategory = savedInstanceState.getInt("mCurrentCategory");
            mCategoryText = savedInstanceState.getString("mCategoryText");
        }
        this.setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment has no UI, and the list view and refresh layout stay
        // unset.
        if (container == null) {
            return null;
        }
        View root = inflater.inflate(R.layout.fragment_feeds, container, false);
        TextView selectText = root.findViewById(R.id.select_text);

        selectText.setText(mCategoryText);

        mListView = root.findViewById(R.id.event_list);

        mSwipeRefresh = root.findViewById(R.id.swipe_layout);
        mSwipeRefresh.setColorSchemeResources(R.color.mtsu_blue);

        /*
          Adding header and footer views to the ListView. They carry no data and are not
          selectable.
         */
        View header = getActivity().getLayoutInflater().inflate(R.layout.event_list_header, mListView, false);
        // The same layout is inflated twice because one view cannot be both header and footer.
        // Rows take clicks on their own root layout, so the header's shift of list positions does
        // not matter.
        View footer = getActivity().getLayoutInflater().inflate(R.layout.event_list_header, mListView, false);
        mListView.addHeaderView(header, null, false);
        mListView.addFooterView(footer, null, false);

        // The refresh indicator is turned off only in a task's onPostExecute, so a pull during a
        // running fetch is cleared when that fetch completes.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A running fetch is left alone, otherwise a new task replaces the old one.
                if(getGameScheduleTask == null) {
                    getGameScheduleTask = new GetGameScheduleTask();
                    getGameScheduleTask.execute();
                }
                else if(getGameScheduleTask.getStatus() != AsyncTask.Status.RUNNING) {
                    getGameScheduleTask.cancel(true);
                    getGameScheduleTask = new GetGameScheduleTask();
                    getGameScheduleTask.execute();
                }
            }
        });
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling here keeps results from being applied while the fragment is paused; the list
        // is left empty, so onResume starts a replacement.
        if(getGameScheduleTask != null && getGameScheduleTask.getStatus() == AsyncTask.Status.RUNNING) {
            getGameScheduleTask.cancel(true);
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        // After re-creation a retained fragment has a new ListView with no adapter. A non-empty
        // adapter is reattached rather than fetched again. A fetch that onPause cancelled is
        // replaced.
        if (mGameAdapter == null || mGameAdapter.isEmpty()) {
            if (getGameScheduleTask == null) {
                getGameScheduleTask = new GetGameScheduleTask();
                getGameScheduleTask.execute();
            } else if (getGameScheduleTask.getStatus() != AsyncTask.Status.RUNNING || getGameScheduleTask.isCancelled()) {
                getGameScheduleTask.cancel(true);
                getGameScheduleTask = new GetGameScheduleTask();
                getGameScheduleTask.execute();
            }
        } else if (mListView.getAdapter() == null) {
            mListView.setAdapter(mGameAdapter);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so onCreate can restore the arrays, the selected index and the label.
        outState.putStringArray("mCategoryNames", mCategoryNames);
        outState.putStringArray("mCategoryPaths", mCategoryPaths);
        outState.putInt("mCurrentCategory", mCurrentCategory);
        outState.putString("mCategoryText", mCategoryText);
        super.onSaveInstanceState(outState);
    }

    /**
     * A change made after onActivityCreated does not reach the spinner, which was built from the
     * earlier array; names and paths must stay parallel.
     */
    public void setCategoryNames(String[] names) { mCategoryNames = names; }

    public void setCategoryPaths(String[] paths) { mCategoryPaths = paths; }


    /**
     * Keeps a row's child views, found once when the row is inflated and stored as its tag so
     * recycled rows skip the lookups; logoUrl records the logo last given to the row.
     */
    static class GameViewHolder {
        RelativeLayout rootLayout;
        TextView titleView;
        TextView resultView;
        TextView dateView;
        ImageView logoImage;
        TextView locationView;
        String logoUrl;
    }
    /**
     * onPreExecute prepares the lists on the UI thread, doInBackground fetches and fills them, and
     * onPostExecute builds the adapter or shows an error.
     */
    private class GetGameScheduleTask extends AsyncTask<Void, Void, Boolean> {
        // This task's own list: a cancelled task still reading adds nothing to the next one's.
        private ArrayList<Game> games;

        /**
         * Returns true when mGameList holds at least one game; an error partway through still
         * counts as success if items were already added.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            /* Reusable regexes needed for extracting event data from the item's title and description strings. */
            Pattern timePattern = Pattern.compile("(((1[0-2])|[1-9]):[0-5][0-9] (a|p|A|P)(m|M))");
            // Matches a letter, a space and two hyphen-joined numbers, such as W 3-2 in a
            // description.
            Pattern resultPattern = Pattern.compile("[a-zA-Z] \\d+-\\d+");

            //Date format provided the rss xml data
            SimpleDateFormat xmldateformat = new SimpleDateFormat(XML_DATE_FORMAT, Locale.US);

            // With no paths there is no URL to index.
            if(mCategoryPaths == null || mCategoryPaths.length == 0) {
                Log.d("ATHLETICS_DEBUG", "No schedule categories");
                return false;
            }
            try {
                // The URL is chosen once, from the index current when the task runs; a later
                // spinner change starts another task.
                URL url = new URL(mCategoryPaths[mCurrentCategory]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Sent as a POST with no body written. Only connecting is limited, to 5 seconds,
                // and the Cache-Control header accepts cached responses up to 300 seconds old.
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setConnectTimeout(5000);
                conn.addRequestProperty("Cache-Control", "max-age=" + String.valueOf(300));
                conn.connect();

                InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
                // With namespaces off, prefixed tags keep names such as ev:gameid and
                // s:localstartdate, which the branches below match literally, ignoring case.
                xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xpp.setInput(isr);
                int event = xpp.getEventType();

                // Tags met before the first item, such as the channel's own title and link, are
                // written into this Game, which is never added.
                Game game = new Game();

                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            // An item start begins a new Game, and the tags inside it fill that
                            // Game until the item's end tag.
                            if (xpp.getName().equalsIgnoreCase("item")){
                                game = new Game();
                            }
                            else if(xpp.getName().equalsIgnoreCase("title")) {
                                // Each branch steps to the next event, the element's text, and
                                // reads it.
                                xpp.next();
                                // A title of two slash-separated numbers, then 7:00 PM and [H],
                                // then the team names keeps 7:00 PM as the time, and the replace
                                // below leaves only the names, since it strips the leading
                                // numbers, an optional time and one bracketed character.
                                Matcher timeMatcher = timePattern.matcher(xpp.getText());
                                if(timeMatcher.find()) {
                                    game.setTime(timeMatcher.group(0));
                                }
                                /*
                                    The regex replaces the leading date, time, and category info with an empty
                                    String.
                                 */
                                game.setTitle((xpp.getText().replaceAll("^\\d{1,2}\\/\\d{1,2} *(((1[0-2])|[1-9]):[0-5][0-9] (a|p|A|P)(m|M))? *(\\[\\w\\])? *", "")).trim());
                            }
                            else if(xpp.getName().equalsIgnoreCase("description")) {
                                xpp.next();
                                Matcher resultMatcher = resultPattern.matcher(xpp.getText());
                                // W 3-2 splits into W and 3-2, then into scores 3 and 2, and W
                                // gives WIN. Any letter other than uppercase W, L or T gives UNSET
                                // while the scores are still set. With no match, no result or
                                // scores are set.
                                if(resultMatcher.find()) {
                                    //Split the result string so we can extract the result and score data
                                    String[] result = resultMatcher.group(0).split(" ");
                                    //Split score at hyphen
                                    String[] scores = result[1].split("-");
                                    //Get first char of result
                                    char c = result[0].charAt(0);
                                    //convert char to enum
                                    game.setResult(c == 'W' ? Game.Result.WIN : (
                                            c == 'L' ? Game.Result.LOSS : (
                                                    c == 'T' ? Game.Result.TIE : (
                                                            Game.Result.UNSET
                                                    )
                                            )
                                    ));

                                    //set the team and opponent scores
                                    game.setTeamScore(scores[0]);
                                    game.setOpponentScore(scores[1]);
                                }
                            }
                            else if(xpp.getName().equalsIgnoreCase("link")) {
                                xpp.next();
                                game.setLink(xpp.getText());
                            }
                            else if(xpp.getName().equalsIgnoreCase("ev:gameid")) {
                                xpp.next();
                                game.setGameID(xpp.getText());
                            }
                            else if(xpp.getName().equalsIgnoreCase("ev:location")) {
                                xpp.next();
                                game.setLocation(xpp.getText());
                            }
                            /* Only the part of a raw date before the T is parsed. */
                            else if(xpp.getName().equalsIgnoreCase("s:localstartdate")) {
                                xpp.next();
                                // Parsed in the device's default time zone to midnight of that
                                // day; on failure -1 is stored, which the adapter shows as date
                                // unavailable.
                                String startDate = xpp.getText().split("T")[0];
                                long mills = -1L;
                                try {
                                    mills = xmldateformat.parse(startDate).getTime();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                game.setLocalStartDate(mills);
                            }
                            else if(xpp.getName().equalsIgnoreCase("s:localenddate")) {
                                xpp.next();
                                // End dates follow the same rule; the adapter in this fragment
                                // displays only the start date.
                                String endDate = xpp.getText().split("T")[0];
                                long mills = -1L;
                                try {
                                    mills = xmldateformat.parse(endDate).getTime();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                game.setLocalEndDate(mills);
                            }
                            else if(xpp.getName().equalsIgnoreCase("s:teamlogo")) {
                                xpp.next();
                                game.setTeamLogo(xpp.getText());
                            }
                            else if(xpp.getName().equalsIgnoreCase("s:opponentlogo")) {
                                xpp.next();
                                game.setOpponentLogo(xpp.getText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if(xpp.getName().equalsIgnoreCase("item")){
                                // Only a completed item is added, and only to this task's own
                                // list.
                                games.add(game);
                            }
                            break;
                    }
                    // Moves past the text a branch stepped onto, to that element's end tag.
                    event = xpp.next();
                }
                isr.close();
            } catch (InterruptedIOException ioe) {
                return false;
            } catch (Exception e) {
                // Other errors end parsing but fall through, so games added before the error are
                // kept.
                e.printStackTrace();
            }

            // Checks mGameList, which onPreExecute set to this task's list unless a newer task has
            // since replaced it.
            if (mGameList == null || mGameList.isEmpty()) {
                Log.d("ATHLETICS_DEBUG", "No games could be retrieved");
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(isCancelled()) {
                Log.d("ATHLETICS_DEBUG", "GetGameScheduleTask was canceled before completing");
                return;
            }

            if(!result){
                // On failure the list view keeps no adapter, so onResume will fetch again.
                Toast.makeText(getActivity(), "Unable to retrieve schedule at this time",
                        Toast.LENGTH_LONG).show();
            }
            else {
                // Stored so onResume can reattach it to a new list view after re-creation.
                mGameAdapter = new GameArrayAdapter(getActivity(), mGameList,
                        AthleticsSchedules.this);
                mListView.setAdapter(mGameAdapter);
            }
            // Ends the pull-to-refresh indicator on success or failure, whatever started the
            // fetch.
            mSwipeRefresh.setRefreshing(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread before the background work. The old rows are cleared,
            // and dropped so that onResume does not show them again, and a fresh list exists
            // before parsing starts adding to it.
            mListView.setAdapter(null);
            mGameAdapter = null;
            mGameList = games = new ArrayList<>();
        }
    }

    /**
     * Binds each Game to an athletics_schedule_item row; count and items come from the list it was
     * given.
     */
    private class GameArrayAdapter extends ArrayAdapter<Game> {
        private ArrayList<Game> mList;
        SimpleDateFormat dateFormat;

        public GameArrayAdapter(Context context, ArrayList<Game> list, Fragment fragment) {
            super(context, R.layout.athletics_schedule_item, list);
            dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            new SimpleDateFormat(TIME_FORMAT, Locale.US);
            mList = list;
        }

        @Override
        public int getViewTypeCount() {
            // All rows share one layout, so any recycled row can be reused for any position.
            return 1;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Game getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable across fetches.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Game game = getItem(position);

            GameViewHolder holder;

            // Views are looked up only for a newly inflated row; recycled rows bring their holder
            // in the tag.
            if(convertView == null) {
                holder = new GameViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.athletics_schedule_item, parent, false);

                holder.rootLayout = convertView.findViewById(R.id.layout_root);
                holder.titleView = convertView.findViewById(R.id.title);
                holder.resultView = convertView.findViewById(R.id.result);

                TextView noImageView = convertView.findViewById(R.id.no_image_text);
                holder.logoImage = convertView.findViewById(R.id.logo);
                holder.dateView = convertView.findViewById(R.id.date);
                holder.locationView = convertView.findViewById(R.id.location);
                convertView.setTag(holder);
            } else {
                holder = (GameViewHolder) convertView.getTag();
            }

            holder.titleView.setText(game.getTitle());

            // Stays null for UNSET, which hides the result label and lets the date line show the
            // time instead.
            String result = null;
            switch (game.getResult()) {
                case WIN:
                    result = "Win";
                    break;
                case LOSS:
                    result = "Loss";
                    break;
                case TIE:
                    result = "Tie";
                    break;
            }
            if (result != null) {
                holder.resultView.setText(result);
                holder.resultView.setVisibility(View.VISIBLE);
            } else {
                holder.resultView.setVisibility(View.GONE);
            }

            Spanned formatedDate = null;
            // -1 is the marker doInBackground stores when no date was parsed. A game without a
            // result shows the bold date followed by its time, such as 7:00 PM; one with a result
            // shows only the bold date.
            if(game.getLocalStartDate() != -1L) {
                if(result == null)
                    formatedDate = HtmlCompat.fromHtml(String.format("<b>%s</b> %s", dateFormat.format(game.getLocalStartDate()), game.getTime()));
                else
                    formatedDate = HtmlCompat.fromHtml(String.format("<b>%s</b>", dateFormat.format(game.getLocalStartDate())));
            } else {
                formatedDate = new SpannedString("date unavailable");
            }
            holder.dateView.setText(formatedDate);

            // The opponent's logo comes first; a missing or empty one falls back to the team logo,
            // and with neither a null URI clears the image.
            String logo = null;
            if (game.getOpponentLogo() != null) {
                if (game.getOpponentLogo().length() != 0) {
                    logo = game.getOpponentLogo();
                } else {
                    logo = game.getTeamLogo();
                }
            } else if (game.getTeamLogo() != null) {
                logo = game.getTeamLogo();
            }
            holder.logoUrl = logo;
            Uri uri = logo != null ? Uri.parse(logo) : null;
            holder.logoImage.setImageURI(uri);

            holder.locationView.setText(game.getLocation());

            // The listener is set again on each bind, so a recycled row opens its current game,
            // passed to the detail activity as an extra keyed by the Game class name.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), AthleticsScheduleActivity.class);
                    intent.putExtra("com.NortaNix.athletics.util.Game", game);
                    getActivity().startActivity(intent);
                }
            });

            return convertView;
        }
    }
}

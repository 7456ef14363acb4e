/*
 * Shows a pull-to-refresh list of past athletics games fetched as XML from a scores service. A
 * background GetGamesListTask downloads and parses the feed into GameScore objects in mGamesList.
 * On success it wraps that list in GameScoreArrayAdapter, whose rows show date, score and result
 * and open AthleticsRecentActivity when tapped. The task reference is shared by the lifecycle
 * callbacks and the refresh listener: onResume fetches only when no filled adapter exists, a swipe
 * fetches only when no task is running, and onPause and onDestroyView cancel an unfinished task.
 * Because the instance is retained, the adapter outlives view recreation and is reattached to the
 * new list.
 */
package com.NortaNix.athletics;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NortaNix.AthleticsRecentActivity;
import com.NortaNix.R;
import com.NortaNix.athletics.util.GameScore;
import com.NortaNix.util.HtmlCompat;
import com.NortaNix.util.MTSUMobile;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AthleticsRecent extends Fragment {

    /**
     * Queried on every fetch; the response is read as a flat sequence of game elements whose child
     * tags fill GameScore fields.
     */
    private static final String ATHLETICS_RECENT_GAMES_URL = "https://athletics.example/services/scores.aspx";
    /**
     * Display pattern for the bold date in each row, in US locale so month abbreviations do not
     * vary with device language.
     */
    private static final String DATE_FORMAT = "MMM d, yyyy";
    /**
     * Pattern the feed uses for game dates, with a 12-hour clock and AM/PM marker; a date that
     * does not match fails the whole fetch in the task but only falls back to raw text in a row.
     */
    private static final String XML_DATE_FORMAT = "M/d/yyyy hh:mm:ss a";

    /**
     * Receives breadcrumb logs for view creation and for fetch and date-parse failures.
     */
    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    private SwipeRefreshLayout mSwipeRefresh;

    /**
     * The single fetch in flight or last run; null only before the first fetch, and checked by
     * every lifecycle method before starting or cancelling.
     */
    private GetGamesListTask mGetGamesListTask;

    /**
     * Replaced with a fresh list at the start of each background run and handed to the adapter
     * after a successful run.
     */
    private ArrayList<GameScore> mGamesList;
    private ListView mGamesListView;
    /**
     * Survives view recreation thanks to the retained instance, so onResume can reattach it
     * instead of fetching again.
     */
    private ArrayAdapter<GameScore> mGamesListAdapter;

    public AthleticsRecent() {
        // Keeps this fragment object, and so its adapter and task fields, across configuration
        // changes instead of recreating it.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assumes the application object is an MTSUMobile; a null tracker just skips the
        // screen-view hit.
        Tracker t = ((MTSUMobile) getActivity().getApplication()).getTracker();
        if (t != null) {
            t.setScreenName("AthleticsRecent-Android");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no parent container the fragment has no visible UI, so no layout is inflated and no
        // listeners are set up.
        if (container == null) {
            return null;
        }

        crashlytics.log("In Athletics Recent");
        View rootView = inflater.inflate(R.layout.athletics_lists, container, false);

        mGamesListView = rootView.findViewById(R.id.athletics_list);
        mSwipeRefresh = rootView.findViewById(R.id.swipe_layout);
        mSwipeRefresh.setColorSchemeResources(R.color.mtsu_blue);

        // The same layout is inflated twice because one view cannot be both header and footer.
        View header = inflater.inflate(R.layout.event_list_header, mGamesListView, false);
        View footer = inflater.inflate(R.layout.event_list_header, mGamesListView, false);

        // Header and footer carry no data and are not selectable; they are added here, before
        // onResume or the task ever sets an adapter on this new ListView.
        mGamesListView.addHeaderView(header, null, false);
        mGamesListView.addFooterView(footer, null, false);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A swipe during a running fetch does nothing; otherwise a new task is created,
                // since an AsyncTask can be executed only once.
                if (mGetGamesListTask == null) {
                    mGetGamesListTask = new GetGamesListTask();
                    mGetGamesListTask.execute();
                } else {
                    if (mGetGamesListTask.getStatus() != AsyncTask.Status.RUNNING) {
                        // Cancelling a finished or pending task has no effect on its result; the
                        // old reference is simply replaced.
                        mGetGamesListTask.cancel(true);
                        mGetGamesListTask = new GetGamesListTask();
                        mGetGamesListTask.execute();
                    }
                }
            }
        });

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A pending task has never started, so only started ones are cancelled when the views they
        // would update go away.
        if (mGetGamesListTask != null) {
            if (mGetGamesListTask.getStatus() != AsyncTask.Status.PENDING) {
                mGetGamesListTask.cancel(true);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling with interruption lets a blocked network read end early, which surfaces as
        // InterruptedIOException in the task.
        if (mGetGamesListTask != null) {
            if (mGetGamesListTask.getStatus() != AsyncTask.Status.FINISHED) {
                mGetGamesListTask.cancel(true);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // A reused adapter is attached only if the newly inflated ListView has none, which is the
        // case after view recreation.
        if (mGamesListAdapter != null && !mGamesListAdapter.isEmpty()) {
            if (mGamesListView.getAdapter() == null) {
                mGamesListView.setAdapter(mGamesListAdapter);
            }
        } else {
            if (mGetGamesListTask == null) {
                mGetGamesListTask = new GetGamesListTask();
                mGetGamesListTask.execute();
            } else {
                // A fetch that onPause cancelled still reports RUNNING until it returns.
                if (mGetGamesListTask.getStatus() != AsyncTask.Status.RUNNING || mGetGamesListTask.isCancelled()) {
                    mGetGamesListTask.cancel(true);
                    mGetGamesListTask = new GetGamesListTask();
                    mGetGamesListTask.execute();
                }
            }
        }

    }


    /**
     * Runs the download and parse off the main thread and reports success as a Boolean; UI changes
     * happen only in the pre and post callbacks on the main thread.
     */
    private class GetGamesListTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            mGamesList = new ArrayList<>();

            try {

                // Compares each game's date to the time the fetch began, read once here.
                SimpleDateFormat xmlDateFormat = new SimpleDateFormat(XML_DATE_FORMAT, Locale.US);
                Calendar today = Calendar.getInstance();
                Calendar eventDate = Calendar.getInstance();

                URL url = new URL(ATHLETICS_RECENT_GAMES_URL);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Waits at most 5000 ms to connect; the header asks caches for copies no older
                // than 300 seconds, i.e. five minutes.
                urlConnection.setConnectTimeout(5000);
                urlConnection.addRequestProperty("Cache-Control", "max-age=" + String.valueOf(300));
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();

                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // Passes the HTTP content encoding as the input encoding; when it is null the
                // parser detects the encoding itself.
                parser.setInput(in, urlConnection.getContentEncoding());

                int eventType = parser.getEventType();

                // Starts with a placeholder so child tags before the first game element have
                // somewhere to go; that placeholder is never added.
                GameScore currentGame = new GameScore();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if (parser.getName().equalsIgnoreCase("game")) {
                            currentGame = new GameScore();
                        } else if (parser.getName().equalsIgnoreCase("game_id")) {
                            // Each field tag steps to its text event before reading it; for an
                            // empty element that event is the end tag, whose text is null, so the
                            // setter receives null. The loop's own next() then skips past the
                            // field's end tag.
                            parser.next();
                            currentGame.setGameID(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("sport")) {
                            parser.next();
                            currentGame.setSport(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("sport_abbrev")) {
                            parser.next();
                            currentGame.setSportAbbrev(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("date")) {
                            parser.next();
                            currentGame.setDate(parser.getText());
                            // The date is parsed as soon as it is read so the cutoff below can be
                            // applied; a ParseException falls into the generic handler and fails
                            // the whole fetch.
                            eventDate.setTime(xmlDateFormat.parse(currentGame.getDate()));
                            // stop at the first game that has not been played yet
                            if (eventDate.after(today)) {
                                // Leaves the parse loop entirely, so this game is never added and
                                // the stream is closed normally with a successful result.
                                break;
                            }
                        } else if (parser.getName().equalsIgnoreCase("time")) {
                            parser.next();
                            currentGame.setTime(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("location_indicator")) {
                            parser.next();
                            currentGame.setLocationIndicator(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("location")) {
                            parser.next();
                            currentGame.setLocation(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("facility")) {
                            parser.next();
                            currentGame.setFacility(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("status")) {
                            parser.next();
                            currentGame.setStatus(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("hometeam")) {
                            parser.next();
                            currentGame.setHometeam(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("hometeam_logo")) {
                            parser.next();
                            currentGame.setHometeamLogo(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("opponent")) {
                            parser.next();
                            currentGame.setOpponent(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("opponent_logo")) {
                            parser.next();
                            currentGame.setOpponentLogo(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("result")) {
                            parser.next();
                            currentGame.setResult(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("team_score")) {
                            parser.next();
                            currentGame.setTeamScore(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("opponent_score")) {
                            parser.next();
                            currentGame.setOpponentScore(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("prescore_info")) {
                            parser.next();
                            currentGame.setPrescoreInfo(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("postscore_info")) {
                            parser.next();
                            currentGame.setPostscoreInfo(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("inprogress_time")) {
                            parser.next();
                            currentGame.setInprogressTime(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("recap_link")) {
                            parser.next();
                            currentGame.setRecapLink(parser.getText());
                        } else if (parser.getName().equalsIgnoreCase("boxscore_link")) {
                            parser.next();
                            currentGame.setBoxScoreLink(parser.getText());
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (parser.getName().equalsIgnoreCase("game")) {
                            // A game joins the list only at its closing tag, after all of its
                            // fields have been set.
                            mGamesList.add(currentGame);
                        }
                    }

                    eventType = parser.next();
                }

                in.close();
                return true;

            } catch (InterruptedIOException e) {

                return false;
            } catch (Exception e) {
                crashlytics.log(String.valueOf(e));
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Results from a cancelled task are dropped so they do not replace the list shown
            // after a newer fetch starts.
            if (!isCancelled()) {
                if (result) {
                    // A new adapter is built around the list filled by this run.
                    mGamesListAdapter = new GameScoreArrayAdapter(getActivity(), mGamesList, AthleticsRecent.this);
                    mGamesListView.setAdapter(mGamesListAdapter);
                } else {
                    Toast.makeText(getActivity(), "Unable to load recent games at this time", Toast.LENGTH_LONG).show();
                }
            }
            // Runs whether or not the task was cancelled, so the swipe spinner always stops once a
            // run completes.
            mSwipeRefresh.setRefreshing(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clears the list while the new fetch runs, leaving the previous data hidden until the
            // result arrives.
            mGamesListView.setAdapter(null);

        }
    }

    /**
     * Caches a row's five views in its tag so recycled rows skip repeated findViewById lookups.
     */
    static class ScoreViewHolder {
        RelativeLayout layoutRoot;
        TextView title;
        TextView result;
        TextView date;
        TextView location;
    }

    private class GameScoreArrayAdapter extends ArrayAdapter<GameScore> {

        /**
         * Per-adapter instances, used only from getView on the main thread.
         */
        SimpleDateFormat xmlDateFormat = new SimpleDateFormat(XML_DATE_FORMAT, Locale.US);
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);

        /**
         * Kept separately because getCount and getItem read this list directly rather than the
         * superclass storage.
         */
        private ArrayList<GameScore> mList;

        public GameScoreArrayAdapter(Context context, ArrayList<GameScore> list, Fragment fragment) {
            super(context, R.layout.athletics_recent_item, list);

            this.mList = list;
        }

        /**
         * Rows are recycled through the tag holder; all five views are rebound on every call so a
         * reused row never shows the previous game's data.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final GameScore game = getItem(position);

            View view;
            ScoreViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ScoreViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.athletics_recent_item, parent, false);

                viewHolder.layoutRoot = view.findViewById(R.id.layout_root);
                viewHolder.title = view.findViewById(R.id.title);
                viewHolder.result = view.findViewById(R.id.result);
                viewHolder.date = view.findViewById(R.id.date);
                viewHolder.location = view.findViewById(R.id.location);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ScoreViewHolder) view.getTag();
            }

            viewHolder.title.setText(String.format("%s vs %s", game.getSport(), game.getOpponent()));

            Calendar today = Calendar.getInstance();
            Calendar eventTime = Calendar.getInstance();
            Spanned dateString;
            boolean isUpcoming = false;

            try {
                eventTime.setTime(xmlDateFormat.parse(game.getDate()));
                // The date is bold and the trimmed feed time is appended when present; without a
                // time only the bold date is shown.
                if (game.getTime() != null)
                    dateString = HtmlCompat.fromHtml(String.format("<b>%s</b> %s", dateFormat.format(eventTime.getTime()), game.getTime().trim()));
                else
                    dateString = HtmlCompat.fromHtml(String.format("<b>%s</b>", dateFormat.format(eventTime.getTime()).trim()));

                // Marks games dated later than the moment the row is drawn.
                isUpcoming = eventTime.after(today);
            } catch (ParseException e) {
                crashlytics.log(e.getMessage());
                e.printStackTrace();
                // An unparseable date is shown as the raw feed text and the row counts as not
                // upcoming.
                dateString = new SpannedString(game.getDate());
            }

            viewHolder.date.setText(dateString);

            // A result line needs result, team score and opponent score all non-null and
            // non-empty; otherwise the row shows No Result.
            if (isUpcoming) {
                viewHolder.result.setText("Upcoming");
            } else if (game.getResult() == null || game.getResult().equals("") || game.getTeamScore() == null || game.getTeamScore().equals("") || game.getOpponentScore() == null || game.getOpponentScore().equals("")) {
                viewHolder.result.setText("No\nResult");
            } else {
                // For team score 3, opponent score 1 and result W this shows "3 - 1" above "Win";
                // a result other than W, L or T leaves an empty second line that trim removes,
                // giving just "3 - 1".
                viewHolder.result.setText(String.format("%s - %s\n%s", game.getTeamScore(), game.getOpponentScore(), game.getResult().equals("W") ? "Win" : game.getResult().equals("L") ? "Loss" : game.getResult().equals("T") ? "Tie" : "").trim());
                // Screen readers hear the resource prefix followed by "3 to 1" and the outcome
                // word, built from the same fields as the visible text.
                viewHolder.result.setContentDescription(getString(R.string.description_game_outcome) + String.format("%s to %s\n%s", game.getTeamScore(), game.getOpponentScore(),
                        game.getResult().equals("W") ? "Win" : game.getResult().equals("L") ? "Loss" : game.getResult().equals("T") ? "Tie" : "").trim());
            }

            viewHolder.location.setText(game.getLocation());

            // The listener is replaced on every bind, so a recycled row opens the game it
            // currently shows.
            viewHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getActivity(), AthleticsRecentActivity.class);
                    // Sends the whole game object to the detail screen under this key, which that
                    // activity must read back with the same string.
                    intent.putExtra("com.NortaNix.athletics.util.GameScore", game);
                    getActivity().startActivity(intent);
                }
            });

            return view;
        }

        @Override
        public int getViewTypeCount() {
            // All rows share one layout, so any recycled view fits any position.
            return 1;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public GameScore getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids because the feed gives no stable numeric id here.
            return position;
        }
    }
}

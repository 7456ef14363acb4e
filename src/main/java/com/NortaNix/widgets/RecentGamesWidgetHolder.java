/*
 * Fetches a scores XML feed on a background task, keeps the latest finished game from it, and
 * shows it as a row in a widget's layout. onBind shows the loading wheel. While gamesList is empty
 * it starts a GetGamesData task, or replaces one that is not running; otherwise it renders at once
 * through setupGames. The task replaces gamesList on its own thread and reads game elements until
 * it reaches one dated after now. On success its onPostExecute calls setupGames on the main
 * thread.
 */
package com.NortaNix.widgets;

import android.os.AsyncTask;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.athletics.util.GameScore;
import com.NortaNix.util.HtmlCompat;
import com.NortaNix.widgets.util.WidgetHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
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

/**
 * Populates View with games data for a recent games widget
 */
public class RecentGamesWidgetHolder extends WidgetHolder {
    /**
     * Games list
     */
    private ArrayList<GameScore> gamesList;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Shared by setupGames and the background task to log date-parse failures and feed errors.
     */
    public FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    /**
     * Task that gets game data, if it doesn't exist yet
     */
    private GetGamesData gamesDataTask;

    /**
     * Constructs games widget
     *
     * @param view View containing games
     */
    public RecentGamesWidgetHolder(View view) {
        super(view);
        // Starting empty makes the first onBind start a fetch instead of rendering nothing.
        this.gamesList = new ArrayList<>();
        this.gamesList.clear();

        //hide loading wheel
        view.findViewById(R.id.loading_wheel).setVisibility(View.GONE);
        //show "no games" text view
        view.findViewById(R.id.no_recent_games).setVisibility(View.VISIBLE);
    }

    /**
     * Displays games in view
     */
    private void setupGames() {
        if (itemView == null) {
            return;
        }
        //hide loading wheel
        itemView.findViewById(R.id.loading_wheel).setVisibility(View.GONE);
        //hide "no games" message
        itemView.findViewById(R.id.no_recent_games).setVisibility(View.GONE);

        // The view's context must be a MainActivity, or this cast throws; its layout inflater
        // builds each game row.
        MainActivity mainActivity = (MainActivity) itemView.getContext();

        // This pattern must match the task's XML_DATE_FORMAT. A feed date that fits it is shown
        // through displayFormat as a bold month abbreviation, day and year; any other date is
        // shown raw.
        SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy hh:mm:ss a", Locale.US);
        SimpleDateFormat displayFormat = new SimpleDateFormat("MMM d, yyyy", Locale.US);

        RelativeLayout parent = itemView.findViewById(R.id.recent_games_content);
        if ((gamesList != null) && (parent != null)) {
            RelativeLayout gameItem;
            // The first row is placed below the "no games" message, and each later row below the
            // one before it, so the rows stack vertically.
            View anchor = parent.findViewById(R.id.no_recent_games);
            // Each bind shows the games anew: the rows added after the message last time go.
            parent.removeViews(1, parent.getChildCount() - 1);
            //add games to the view
            int idTracker = 12200529;
            for (int i = 0; i < gamesList.size(); i++) {
                gameItem = (RelativeLayout) mainActivity.getLayoutInflater()
                        .inflate(R.layout.widget_game_item, parent, false);

                // Sport and opponent come straight from the parsed tags; a tag the feed left out
                // appears as "null" in the title.
                String title = String.format("%s vs %s", gamesList.get(i).getSport(), gamesList.get(i).getOpponent());

                //get date and format so it's user-readable
                Calendar cal = Calendar.getInstance();
                Spanned nicerDate;

                try {
                    cal.setTime(format.parse(gamesList.get(i).getDate()));
                    nicerDate = HtmlCompat.fromHtml(String.format("<b>%s</b>", displayFormat.format(cal.getTime())));
                } catch (ParseException e) {
                    crashlytics.log(e.getMessage());
                    e.printStackTrace();
                    // When the date does not fit the pattern, the feed text is shown unchanged and
                    // unbolded, and the row is still added.
                    nicerDate = new SpannedString(gamesList.get(i).getDate());
                }

                String location = gamesList.get(i).getLocation();

                // Only the result letter is shown unless both scores are present. For example,
                // team score 3, opponent score 1 and result W become "3 - 1" with "W" on the next
                // line.
                String result = gamesList.get(i).getResult();
                if(gamesList.get(i).getTeamScore() != null){
                    if(gamesList.get(i).getOpponentScore() != null){
                        result = String.format("%s - %s\n%s", gamesList.get(i).getTeamScore(), gamesList.get(i).getOpponentScore(), gamesList.get(i).getResult());
                    }
                }


                TextView titleView = gameItem.findViewById(R.id.title);
                titleView.setText(title);

                TextView locationView = gameItem.findViewById(R.id.location);
                locationView.setText(location);

                TextView resultView = gameItem.findViewById(R.id.result);
                resultView.setText(result);

                TextView dateView = gameItem.findViewById(R.id.date);
                dateView.setText(nicerDate);

                // Each row needs its own id because the next row's BELOW rule refers to it by id.
                // The ids count up from the fixed starting value, one per row.
                gameItem.setId(idTracker++);

                RelativeLayout.LayoutParams gameLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // On the first pass anchor is the message view, so the first game sits directly
                // under it.
                gameLayoutParams.addRule(RelativeLayout.BELOW, anchor.getId());

                gameItem.setLayoutParams(gameLayoutParams);
                parent.addView(gameItem);
                anchor = gameItem;
            }
            itemView.findViewById(R.id.recent_games_container).setVisibility(View.VISIBLE);
            //if list is empty, display message
            if (gamesList.isEmpty()) {
                // The message was hidden at the top of this method, so it reappears only when the
                // list has no games.
                itemView.findViewById(R.id.no_recent_games).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBind() {
        FirebaseCrashlytics.getInstance().log("On Bind in RecentGamesWidgetHolder.java");
        //Display loading wheel
        itemView.findViewById(R.id.loading_wheel).setVisibility(View.VISIBLE);
        //hide "no games" text view
        itemView.findViewById(R.id.no_recent_games).setVisibility(View.GONE);

        // An empty list means no usable data yet, so a fetch is needed; a filled list is rendered
        // without touching the network.
        if (gamesList.isEmpty()) {
            if (gamesDataTask == null) { // initial task creation
                gamesDataTask = new GetGamesData();
                gamesDataTask.execute();
            } else { // try to recreate the task
                // if the async thread is not running, restart it,
                // otherwise, don't
                if (gamesDataTask.getStatus() != AsyncTask.Status.RUNNING) {
                    // The old task is pending or finished here. Cancelling a pending task stops it
                    // from rendering, and a new task is created because an AsyncTask can be
                    // executed only once.
                    gamesDataTask.cancel(true);
                    gamesDataTask = new GetGamesData();
                    gamesDataTask.execute();
                }
            }
        } else {
            setupGames();
        }
    }

    /**
     * AsyncTask for getting games data from the athletics xml feed
     */
    private class GetGamesData extends AsyncTask<Void, Void, Boolean> {
        private static final String ATHLETICS_RECENT_GAMES_URL = "http://athletics.example/services/scores.aspx";

        /**
         * This must match the pattern setupGames uses to parse the same date strings for display.
         */
        private static final String XML_DATE_FORMAT = "M/d/yyyy hh:mm:ss a";

        @Override
        protected Boolean doInBackground(Void... params) {
            // This replaces the list on the background thread. onBind reads it on the main thread,
            // and once the placeholder is added it is no longer empty, so later binds call
            // setupGames instead of starting a new task (unless no finished game empties it).
            gamesList = new ArrayList<>();
            try {
                HttpURLConnection httpConn; //data connection

                SimpleDateFormat format = new SimpleDateFormat(XML_DATE_FORMAT, Locale.US);
                // Captured once per run; every game date in the feed is compared against this one
                // moment.
                Calendar today = Calendar.getInstance();
                Calendar gameDate = Calendar.getInstance();

                httpConn = (HttpURLConnection) new URL(ATHLETICS_RECENT_GAMES_URL).openConnection();
                // A connect timeout of 5000 ms raises a SocketTimeoutException, which is an
                // InterruptedIOException, so it ends in the quiet return false below. The header
                // accepts cached responses up to 300 seconds old.
                httpConn.setConnectTimeout(5000);
                httpConn.addRequestProperty(
                        "Cache-Control", "max-age=" + String.valueOf(300));
                InputStream in = new BufferedInputStream(httpConn.getInputStream());

                XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
                XmlPullParser parser = xmlFactoryObject.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in, httpConn.getContentEncoding());

                int event = parser.getEventType();
                // Until the first game tag, game is the same object as the placeholder, so any
                // field tags before it would fill the placeholder.
                GameScore game = new GameScore();
                // The list keeps one entry, at index 0. It stays a blank GameScore until a
                // finished game replaces it, and is never appended to.
                gamesList.add(game); // add a placeholder entry
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            if (parser.getName().equalsIgnoreCase("game")) {
                                // A fresh object for each game means that a game already stored at
                                // index 0 is not overwritten by the fields of the games after it.
                                game = new GameScore();
                            } else if (parser.getName().equalsIgnoreCase("sport")) {
                                parser.next();
                                game.setSport(parser.getText());
                            } else if (parser.getName().equalsIgnoreCase("date")) {
                                parser.next();
                                game.setDate(parser.getText());
                                // A date that does not parse throws ParseException, which the
                                // general catch turns into a failed run. Setting event to
                                // END_DOCUMENT and skipping parser.next() ends the loop. Games
                                // after the first future one are never read, and that future game
                                // never reaches its END_TAG check.
                                gameDate.setTime(format.parse(game.getDate()));
                                if (gameDate.after(today)) {
                                    event = XmlPullParser.END_DOCUMENT;
                                    continue;
                                }
                            } else if (parser.getName().equalsIgnoreCase("location")) {
                                parser.next();
                                game.setLocation(parser.getText());
                            } else if (parser.getName().equalsIgnoreCase("opponent")) {
                                parser.next();
                                game.setOpponent(parser.getText());
                            } else if (parser.getName().equalsIgnoreCase("result")) {
                                parser.next();
                                game.setResult(parser.getText());
                            } else if (parser.getName().equalsIgnoreCase("team_score")) {
                                parser.next();
                                game.setTeamScore(parser.getText());
                            } else if (parser.getName().equalsIgnoreCase("opponent_score")) {
                                parser.next();
                                game.setOpponentScore(parser.getText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if (parser.getName().equalsIgnoreCase("game")) {
                                // keep the latest finished game ("W" or "L")
                                String result = game.getResult();
                                if (result != null &&
                                        (result.equalsIgnoreCase("W") || result.equalsIgnoreCase("L"))) {
                                    // Overwriting index 0 means the last W or L game read before
                                    // the first future date is the one kept.
                                    gamesList.set(0, game);
                                }
                            }
                            break;
                    }

                    event = parser.next();
                }
                // With no finished game the blank placeholder is dropped, so the card says so.
                if (gamesList.get(0).getResult().isEmpty()) {
                    gamesList.clear();
                }

                in.close();
            } catch (InterruptedIOException iioe) {
                // Interrupted or timed-out reads fail quietly, with no log. Returning false skips
                // setupGames, so the view stays as onBind left it.
                return false;
            } catch (Exception e) {
                // Any other failure, such as a bad URL, a bad date or malformed XML, is logged and
                // also returns false. The partly built gamesList stays as it is.
                crashlytics.log("Crash in Recent Games widget holder");
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Boolean result) {
            // A cancelled task must not render, because a newer task may have replaced it.
            if (!isCancelled()) {
                if (result) {
                    // Runs on the main thread, where the views can be changed. It shows whatever
                    // doInBackground left in gamesList, which may be one game or none.
                    setupGames();
                }
            }
        }
    }
}

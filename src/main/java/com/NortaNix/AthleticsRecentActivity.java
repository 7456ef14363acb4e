/*
 * Fills a detail screen for one finished or upcoming game from a GameScore parcelable passed in
 * the launching intent. onCreate does all the work in one pass: it reads the game, then sets the
 * title, logos, date, location, score and result, and wires the recap and box-score buttons,
 * hiding each view whose data is missing. The date parse decides whether the game is upcoming, and
 * that flag then steers both the score text and the visibility of the result view, so the date
 * step must run before the score step. The menu methods only inflate the action bar menu and pass
 * item handling to the superclass.
 */
package com.NortaNix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;

import com.NortaNix.athletics.util.GameScore;
import com.NortaNix.util.HtmlCompat;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the details of a recently played game.
 */
public class AthleticsRecentActivity extends AppCompatActivity {
    private Intent mIntent;
    private GameScore mGame;
    private ShareActionProvider mShareActionProvider;
    public FirebaseAnalytics mFirebaseAnalytics;
	public FirebaseCrashlytics crashlytics;

    /**
     * Pattern of the raw date string carried by the game; parsing with Locale.US keeps the AM/PM
     * marker readable whatever the device language.
     */
    private static final String XML_DATE_FORMAT = "M/d/yyyy hh:mm:ss a";
    /**
     * Display patterns: the date is rendered in bold and the time follows it in 12-hour form, so
     * 14:05 shows as 2:05 PM.
     */
    private static final String DATE_FORMAT = "MMMM d, yyyy";
    private static final String TIME_FORMAT = "h:mm a";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_athletics_recent);

		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		crashlytics.log("Crashlytics detected crash in AthleticsRecentActivity.java");

        final SimpleDateFormat xmlDateFormat = new SimpleDateFormat(XML_DATE_FORMAT, Locale.US);
        final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        final SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT, Locale.US);

        // Set up Toolbar
        final Toolbar toolbar = findViewById(R.id.app_toolbar);
        // The action bar read next comes from this toolbar, so this call has to precede
        // getSupportActionBar.
        setSupportActionBar(toolbar);

        // Show back button in toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Get Game passed in intent
        mGame = getIntent().getParcelableExtra("com.NortaNix.athletics.util.GameScore");

        // Title
        final TextView title = findViewById(R.id.title);
        // The title joins sport and opponent, e.g. "Soccer vs" followed by the opponent name.
        title.setText(String.format("%s vs %s", mGame.getSport(), mGame.getOpponent()));

        // Team Logo
        final Uri teamLogoUri = Uri.parse(mGame.getHometeamLogo());
        final ImageView teamImage = findViewById(R.id.team_logo);
        teamImage.setImageURI(teamLogoUri);

        // Opponent Logo
        if (mGame.getOpponentLogo() != null && !mGame.getOpponentLogo().equals("")) {
            // Only a non-null, non-empty opponent logo is shown; otherwise the whole wrapper is
            // hidden, not just the image.
            final Uri opponentLogoUri = Uri.parse(mGame.getOpponentLogo());
            final ImageView opponentImage =
                    findViewById(R.id.opponent_logo);
            opponentImage.setImageURI(opponentLogoUri);
        } else {
            // Hide opponent logo if none
            findViewById(R.id.opponent_logo_wrapper).setVisibility(View.GONE);
        }

        // Date & Time
        final Calendar now = Calendar.getInstance();
        final Calendar gameDate = Calendar.getInstance();
        boolean isUpcomingGame;
        Spanned dateString;
        try {
            // If the raw date does not match the pattern, the catch block shows the raw text
            // unchanged and treats the game as already played.
            gameDate.setTime(xmlDateFormat.parse(mGame.getDate()));
            dateString = HtmlCompat.fromHtml(String.format(
                    "<b>%s</b> %s",
                    dateFormat.format(gameDate.getTime()),
                    timeFormat.format(gameDate.getTime())
            ).trim());
            // Compared with the time captured when the screen is created, so a game starting later
            // counts as upcoming.
            isUpcomingGame = gameDate.after(now);
        } catch (ParseException e) {
			crashlytics.log(e.getMessage());
            e.printStackTrace();
            dateString = new SpannedString(mGame.getDate());
            isUpcomingGame = false;
        }
        ((TextView) findViewById(R.id.date)).setText(dateString);

        // Location & Facillity
        String location = String.format("%s\n%s",
                mGame.getLocation() != null ? mGame.getLocation() : "",
                mGame.getFacillity() != null ? mGame.getFacillity() : ""
        ).trim();
        // Either part may be null and becomes empty before trimming: with only a facility, "\nGym"
        // trims to "Gym"; with neither, "\n" trims to "" and the whole location row is hidden.
        if (!location.equals("")) {
            ((TextView) findViewById(R.id.location)).setText(location);
        } else {
            findViewById(R.id.location_row).setVisibility(View.GONE);
        }

        // Score
        final String score;
        // An upcoming game hides the result view here, and nothing below makes it visible again,
        // so a result code never shows for such a game.
        if (isUpcomingGame) {
            findViewById(R.id.result).setVisibility(View.GONE);
            score = "Upcoming";
        } else if (mGame.getTeamScore() != null &&
                mGame.getOpponentScore() != null) {
            score = String.format("%s - %s",
                    mGame.getTeamScore(),
                    mGame.getOpponentScore());
            // Gives accessibility services "3 to 1" instead of the displayed "3 - 1".
            findViewById(R.id.score).setContentDescription(
                    mGame.getTeamScore() + " to " + mGame.getOpponentScore()
            );
        } else {
            // Reached when the game is past and either score is null.
            score = "No Score";
        }
        ((TextView) findViewById(R.id.score)).setText(score);

        // Result
        final String result;
        // Codes are matched exactly and case-sensitively; any other value, such as "w", becomes
        // N/A and the view is hidden.
        if (mGame.getResult() != null ) {
            if (mGame.getResult().equals("W")) {
                result = "Win";
            } else if (mGame.getResult().equals("L")) {
                result = "Loss";
            } else if (mGame.getResult().equals("T")) {
                result = "Tie";
            } else {
                result = "N/A";
            }
        } else {
            result = "N/A";
        }
        ((TextView) findViewById(R.id.result)).setText(result);
        if (result.equals("N/A")) {
            findViewById(R.id.result).setVisibility(View.GONE);
        }

        // Get Links to make buttons clickable
        final String recapLink = mGame.getRecapLink();
        final String boxScoreLink = mGame.getBoxScoreLink();

        // A whitespace-only link counts as absent; the listener is attached only when a link
        // exists, and the final local is captured by the anonymous listener.
        if (recapLink != null && !recapLink.trim().equals("")) {
            findViewById(R.id.recap_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // startActivity throws when no installed app can handle the URI, so the
                    // exception is caught and shown as a toast instead of ending the activity.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(recapLink));
                        Log.d("WEBPAGE_URL", recapLink);
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.d("WEBPAGE_OPEN_DEBUG", "Unable to open webpage");
                        Toast.makeText(AthleticsRecentActivity.this, "Unable to open webpage",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
            findViewById(R.id.recap_link).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.recap_link).setVisibility(View.GONE);
        }
        // Same rules as the recap button: blank or null links hide the button.
        if (boxScoreLink != null && !boxScoreLink.trim().equals("")) {
            findViewById(R.id.boxscore_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(boxScoreLink));
                        Log.d("WEBPAGE_URL", boxScoreLink);
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.d("WEBPAGE_OPEN_DEBUG", "Unable to open webpage");
                        Toast.makeText(AthleticsRecentActivity.this, "Unable to open webpage",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
            findViewById(R.id.boxscore_link).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.boxscore_link).setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_athletics_recent, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // No item is handled here, so every selection, including the toolbar's Up button, goes to
        // the superclass.
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Fills a detail screen for one scheduled game taken from a Game parcelable in the launching
 * intent, and adds a share action and an open-link menu item. onCreate reads the game and fills
 * the title, logos, date, location, score, result and live-stats button, hiding views whose data
 * is missing. The game is kept in a field because the menu callbacks, which the framework runs
 * after onCreate, read it again to build the share intent and to open the game's link. Whether the
 * game is upcoming is decided from its start time and governs the score text and the result view.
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
import androidx.core.view.MenuItemCompat;

import com.NortaNix.athletics.util.Game;
import com.NortaNix.util.HtmlCompat;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the details of a scheduled game.
 */
public class AthleticsScheduleActivity extends AppCompatActivity {
    private Intent mIntent;
    private Game mGame;
    private ShareActionProvider mShareActionProvider;
    public FirebaseAnalytics mFirebaseAnalytics;
	public FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    private static final String XML_DATE_FORMAT = "M/d/yyyy hh:mm:ss a";
    private static final String DATE_FORMAT = "MMMM d, yyyy";
    private static final String TIME_FORMAT = "h:mm a";

    /**
     * Builds a plain-text share with the game title as subject and its link, converted through
     * String.valueOf, as body; it reads mGame, so it only works once onCreate has stored the game.
     */
    private Intent getDefaultShareIntent(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mGame.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(mGame.getLink()));
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		crashlytics.log("failure in AthleticsScheduleActivity");
        setContentView(R.layout.activity_athletics_schedule);

        final SimpleDateFormat xmlDateFormat = new SimpleDateFormat(XML_DATE_FORMAT, Locale.US);
        final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        final SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT, Locale.US);

        // Set up Toolbar
        final Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);

        // Show back button in toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Get Game passed in intent
        mGame = getIntent().getParcelableExtra("com.NortaNix.athletics.util.Game");

        // Title
        final TextView title = findViewById(R.id.title);
        title.setText(mGame.getTitle());

        // Team Logo
        final Uri teamLogoUri = Uri.parse(mGame.getTeamLogo());
        final ImageView teamImage = findViewById(R.id.team_logo);
        teamImage.setImageURI(teamLogoUri);

        // Opponent Logo
        if (mGame.getOpponentLogo() != null && !mGame.getOpponentLogo().equals("")) {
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
        final Calendar gameCalendar = Calendar.getInstance();
        final boolean isUpcomingGame;
        final Spanned dateString;
        // -1 marks a game with no known start time; otherwise the millisecond value is formatted
        // as the bold date, while the time text is taken from the game as provided rather than
        // from the time pattern.
        if (mGame.getLocalStartDate() != -1) {
            dateString = HtmlCompat.fromHtml(String.format(
                "<b>%s</b> %s",
                dateFormat.format(mGame.getLocalStartDate()),
                mGame.getTime()
            ));
            gameCalendar.setTimeInMillis(mGame.getLocalStartDate());
            isUpcomingGame =  gameCalendar.after(now);
        } else {
            // Without a start time the game is treated as already played, so the score and result
            // rules below apply.
            dateString = new SpannedString("date unavailable");
            isUpcomingGame = false;
        }
        ((TextView) findViewById(R.id.date)).setText(dateString);

        // Location
        String location = mGame.getLocation()==null
            ? "" : mGame.getLocation().trim();
        // A null or whitespace-only location hides the whole location row.
        if (!location.equals("")) {
            ((TextView) findViewById(R.id.location)).setText(location);
        } else {
            findViewById(R.id.location_row).setVisibility(View.GONE);
        }

        // Score
        final String score;
        // An upcoming game hides the result view here, and nothing below shows it again.
        if (isUpcomingGame) {
            findViewById(R.id.result).setVisibility(View.GONE);
            score = "Upcoming";
        } else if (mGame.getTeamScore() != null &&
                mGame.getOpponentScore() != null &&
                !mGame.getTeamScore().trim().equals("") &&
                !mGame.getOpponentScore().trim().equals("")) {
            // Both scores must be non-blank: "2" against " " falls through to "No Score".
            score = String.format("%s - %s",
                    mGame.getTeamScore(),
                    mGame.getOpponentScore());
        } else {
            score = "No Score";
        }
        ((TextView) findViewById(R.id.score)).setText(score);

        // Result
        final String result;
        if (mGame.getResult() != null) {
            // Results are enum constants, so identity comparison is enough; any other constant
            // maps to N/A and hides the view.
            if (mGame.getResult() == Game.Result.WIN) {
                result = "Win";
            } else if (mGame.getResult() == Game.Result.LOSS) {
                result = "Loss";
            } else if (mGame.getResult() == Game.Result.TIE) {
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

        final String liveStatsLink = mGame.getLiveStatsLink();
        // A null or whitespace-only live-stats link hides the button; otherwise it opens the link
        // in an external viewer.
        if (liveStatsLink != null && !liveStatsLink.trim().equals("")) {
            findViewById(R.id.live_stats_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The catch turns a failed launch, such as no app able to view the URI, into a
                    // toast.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(liveStatsLink));
                        Log.d("WEBPAGE_URL", liveStatsLink);
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.d("WEBPAGE_OPEN_DEBUG", "Unable to open webpage");
                        Toast.makeText(AthleticsScheduleActivity.this, "Unable to open webpage",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
            findViewById(R.id.live_stats_link).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.live_stats_link).setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_athletics_schedule, menu);

        // The share item is looked up in the menu just inflated, so the menu resource must define
        // it.
        MenuItem item = menu.findItem(R.id.action_share);

        // The provider receives its share intent before being attached to the item, so the share
        // choices are ready once the menu appears.
        mShareActionProvider = new ShareActionProvider(this);

        mIntent = getDefaultShareIntent();

        mShareActionProvider.setShareIntent(mIntent);

        MenuItemCompat.setActionProvider(item, mShareActionProvider);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Open the game's web page
		if (id == R.id.action_link) {
			try {
				// Opens the game's own link; any failure to parse or launch is caught and shown as
				// a toast.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mGame.getLink()));
				Log.d("WEBPAGE_URL", mGame.getLink());
				startActivity(intent);
			} catch (Exception e) {
				Log.d("WEBPAGE_OPEN_DEBUG", "Unable to open webpage");
				Toast.makeText(this, "Unable to open webpage", Toast.LENGTH_LONG).show();
			}
			// Returning true marks the link item as handled so the superclass does not see it.
			return true;
		}

        // Items other than the link, such as the toolbar's Up button, go to the superclass.
        return super.onOptionsItemSelected(item);
    }
}

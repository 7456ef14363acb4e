package com.NortaNix;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.NortaNix.util.DBAdapter;
import com.NortaNix.util.MTSUMobile;

/**
 * Splash screen to be displayed when the app loads up for the first time. This class will attempt to update all the stored tables to make the data presented to the user as up-to-date as possible.
 */
public class SplashScreen extends Activity {

	// Defines a Handler object that's attached to the UI thread
	private Handler handler = new Handler();
	private DBAdapter.UpdateTablesTask updateTableTask;
	private DBAdapter dbAdapter;

	/**
	 * Starts the main page for the program
	 */
	private void launchHomeScreen() {
		Intent i = new Intent(this, MainActivity.class);
		// Clears any activities above an existing MainActivity and starts it as a new task.
		// finish() below keeps Back from returning to the splash screen.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		Bundle extras = this.getIntent().getExtras();
		boolean hasInformation = false;

		// ALERT is true only when this launch carried an "information" string extra.
		if(extras != null && extras.getString("information") != null) {
			hasInformation = true;
		}
		i.putExtra("ALERT", hasInformation);

		startActivity(i);

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash_screen);

		// MyBanner Credentials
		MTSUMobile.myBannerCredentials[0] = "";
		MTSUMobile.myBannerCredentials[1] = "";

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Notifications now require channels starting in Oreo
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel("mtsu_notification_id_01", "MTSU Mobile", importance);
			mChannel.setDescription("MTSU Mobile Notifications");

			mNotificationManager.createNotificationChannel(mChannel);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Removes every pending callback so none of them launches the home screen while paused.
		handler.removeCallbacks(timerThread);
		handler.removeCallbacks(taskCompletionChecker);
		handler.removeCallbacks(fifteenSecondTimeout);

		if(updateTableTask != null) {
			if(updateTableTask.getStatus() == AsyncTask.Status.RUNNING) {
				updateTableTask.cancel(true);
			}
		}

		// Because we're forcing the database to update onResume, close the
		// adapter to preserve memory to prevent memory leaks
		if(dbAdapter != null) {
			if(dbAdapter.isOpen()) {
				Log.d("CLOSING", "Closing the DB adapter");
				dbAdapter.close();
				// Set to null so onResume builds a fresh adapter.
				dbAdapter = null;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(dbAdapter == null) {
			dbAdapter = new DBAdapter(this);
		}

		// Open the database
		if(!dbAdapter.isOpen()) {
			try {
				dbAdapter.open();
			} catch(Exception e) {
				// This isn't working so well. Let's try
				// rolling back and reopening.
				e.printStackTrace();

				// After a failed open, any open transaction is ended and the open is retried once.
				// A second failure is only logged.
				try {
					dbAdapter.endTransaction();
					dbAdapter.open();
				} catch(Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		// Begin checking to see the state of our task after 2 seconds
		handler.postDelayed(taskCompletionChecker, 2000);
		// Set the time out to stop waiting for a server response
		handler.postDelayed(fifteenSecondTimeout, 15000);

		// A new update task is started on every resume, because onPause cancels the running one.
		updateTableTask = dbAdapter.new UpdateTablesTask(this);

		updateTableTask.execute();

		if(getIntent().getStringExtra("information") != null) {
			// Stores the notification payload under "information" in the "Push Notifications"
			// preferences.
			SharedPreferences pushPrefs = getSharedPreferences("Push Notifications", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = pushPrefs.edit();

			editor.putString("information", getIntent().getStringExtra("information"));
			editor.apply();
		}
	}

	// Displays a message that the server could not be reached and moves on
	private Runnable timerThread = new Runnable() {
		public void run() {
			Toast.makeText(SplashScreen.this, "Unable to contact server to check for updates", Toast.LENGTH_SHORT).show();
			launchHomeScreen();
		}
	};

	// Check every second after a 2 second start-up to see if we're done checking for updates
	private Runnable taskCompletionChecker = new Runnable() {
		public void run() {
			// Polls once a second until the update task reports FINISHED.
			if(updateTableTask.getStatus() == AsyncTask.Status.FINISHED) {
				if(!updateTableTask.wasSuccessful) {
					Toast.makeText(SplashScreen.this, "Unable to contact server to check for updates", Toast.LENGTH_LONG).show();
				}
				launchHomeScreen();
			} else { // Not done yet? Wait 1 second and check again.
				handler.postDelayed(taskCompletionChecker, 1000);
			}
		}
	};

	private Runnable fifteenSecondTimeout = new Runnable() {
		@Override
		public void run() {
			// Moves on without a message if the update has not finished after 15 seconds.
			launchHomeScreen();
		}
	};
}

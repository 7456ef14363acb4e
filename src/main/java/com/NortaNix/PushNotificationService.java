package com.NortaNix;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives pushes, stores the "information" data value, and shows a notification that opens the
 * alerts screen.
 */
public class PushNotificationService extends FirebaseMessagingService {
    /**
     * This method will build the intent and pending intent for the push notification. The main
     * activity is put below the alerts screen in the backstack so that 'back' returns to it.
     * @return - PendingIntent that the push notification can use
     */
    private PendingIntent buildIntent(){
        //Bootstrap the intent. We need to build the main fragment activity and open the alerts fragment
        Intent alertsIntent = new Intent(this, FragmentActivity.class);
        alertsIntent.putExtra("FragmentActivity.target", "Alerts");

        //Now build the main activity intent
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Needed or it won't start!

        //Return the pending intent
        return PendingIntent.getActivities(this, 0,
                new Intent[]{mainIntent, alertsIntent}, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Handles the actual building of the notification and its display.
     * @param message - FirebaseRemoteMessage from the server
     */
    private void displayNotification(RemoteMessage message){
        //Build the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                "mtsu_notification_id_01")
                .setSmallIcon(R.drawable.mtmobile_icon)
                .setContentTitle(message.getNotification().getTitle())
                .setContentText(message.getNotification().getBody())
                .setContentIntent(buildIntent())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // The fixed id 327 makes each new push replace the previous notification.
        notificationManager.notify(327, builder.build());
    }


    /**
     * Called from Google for when a push notification comes in.
     * @param message - RemoteMessage from Google
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

        // Data-only messages are ignored: nothing is stored and nothing is shown.
        if(message.getNotification() != null){
            SharedPreferences.Editor edit = getSharedPreferences("Push Notifications", Context.MODE_PRIVATE).edit();
            // If the data has no "information" key, null is stored.
            edit.putString("information", message.getData().get("information"));
            edit.apply();

            displayNotification(message);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
    }
}

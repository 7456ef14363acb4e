/*
 * Fetches one term's class schedule with a form POST on a background thread and delivers the
 * Schedule that ScheduleHandler builds to a weakly held listener. The listener is called on the
 * main thread only if the task was not cancelled and the listener still exists. Each instance runs
 * once, because AsyncTask allows a single execute.
 */
package com.NortaNix.schedule.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetScheduleTask extends AsyncTask<String, Void, Schedule>
{
    /**
     * The reference is weak so the task does not keep a finished screen alive. A cleared listener
     * means the result is discarded.
     */
    private final WeakReference<GetScheduleTaskListener> callbacks;

    public GetScheduleTask( GetScheduleTaskListener listener )
    {
        callbacks = new WeakReference<>(listener);
    }

    /**
     * params[0] is the token and params[1] the term. Every exception is swallowed without logging, so
     * a failed request or parse arrives as null.
     */
    @Override
    protected Schedule doInBackground( String... params )
    {
        String token = params[0];
        String term = params[1];
        HttpURLConnection connection;
        Schedule schedule = null;
        try
        {
            // The token and term are joined as given, with no encoding. writeBytes below drops the
            // high byte of each char, so both values must be plain ASCII without & or =
            // characters.
            String postParam = "token=" + token + "&term=" + term;
            URL url = new URL("https://campus-portal.example/MobileApps/ClassSchedule");
            connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("POST");
            // This request allows a cached response up to 300 seconds old, unlike the
            // progress-report request, which asks for max-age=0.
            connection.addRequestProperty("Cache-Control", "max-age=" + String.valueOf(300));

            connection.setDoOutput(true);
            connection.setDoInput(true);

            // No connect or read timeout is set, so a stalled server holds this background thread
            // until the platform defaults expire.
            connection.connect();

            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            dos.writeBytes(postParam);
            dos.flush();
            dos.close();

            BufferedReader buff = new BufferedReader(
                    new InputStreamReader(connection.getInputStream())
            );


            ScheduleHandler handler = new ScheduleHandler();
            // The reader and connection are left open after parsing. Only the output stream is
            // closed explicitly.
            schedule = handler.getScheduleData(buff);
        }
        catch (Exception exception) {}

        return schedule;
    }

    @Override
    protected void onPostExecute( Schedule schedule )
    {
        super.onPostExecute(schedule);
        // Delivery requires both that the task was not cancelled and that the weak reference still
        // resolves. Otherwise the result is dropped silently.
        if(!isCancelled() && callbacks.get() != null)
        {
            callbacks.get()
                    .onGetScheduleTaskComplete(schedule);
        }
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    /**
     * The implementer receives null for any failed request or parse, so it must handle that case.
     */
    public interface GetScheduleTaskListener
    {
        void onGetScheduleTaskComplete( Schedule schedule );
    }
}

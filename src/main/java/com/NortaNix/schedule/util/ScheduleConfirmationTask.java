/*
 * Sends a schedule confirmation choice for a term with a form POST on a background thread and
 * returns the updated Schedule that ScheduleHandler parses from the reply. It needs four
 * parameters in a fixed order, and it delivers the result to a weakly held listener unless the
 * task was cancelled or the listener is gone. The same endpoint as GetScheduleTask is used, with
 * username and confirm fields added to the body.
 */
package com.NortaNix.schedule.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ScheduleConfirmationTask extends AsyncTask<String, Void, Schedule>
{
    private WeakReference<ScheduleConfirmationTaskListener> callbacks;

    public ScheduleConfirmationTask( ScheduleConfirmationTaskListener listener )
    {
        this.callbacks = new WeakReference<>(listener);
    }

    @Override
    protected Schedule doInBackground( String... strings )
    {
        // With fewer than four strings, the task logs an error and returns null before any network
        // call, so the listener still receives null.
        if(strings.length < 4)
        {
            Log.e("Schedule Confirmation", "Invalid number of parameters passed to ScheduleConfirmationTask.execute()");
            return null;
        }
        // The order is username, token, term, then the confirm value. Strings beyond the fourth
        // are ignored.
        String username = strings[0];
        String token = strings[1];
        String term = strings[2];
        String confirm = strings[3];
        Schedule schedule = null;

        try
        {
            // The values go into the body unencoded, and writeBytes keeps only the low byte of
            // each char, so each value must be ASCII without & or =.
            String data = "username=" + username + "&token=" + token + "&term=" + term + "&confirm=" + confirm;

            URL url = new URL("https://campus-portal.example/MobileApps/ClassSchedule");
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // This bounds only the connection setup, at 5000 ms. Reading has no limit set here.
            connection.setConnectTimeout(5000);
            connection.addRequestProperty("Cache-Control", "max-age=" + String.valueOf(300));
            connection.connect();

            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            output.writeBytes(data);
            output.flush();
            output.close();

            BufferedReader buff = new BufferedReader(
                    new InputStreamReader(connection.getInputStream())
            );


            ScheduleHandler handler = new ScheduleHandler();
            schedule = handler.getScheduleData(buff);
            // The reader and connection are released only when parsing returns. If anything above
            // throws, the catch skips these two calls.
            buff.close();
            connection.disconnect();
        }
        catch (Exception e) {e.printStackTrace();}

        // The result is null after a short parameter list or any exception.
        return schedule;
    }

    @Override
    protected void onPostExecute( Schedule schedule )
    {
        super.onPostExecute(schedule);
        // Both conditions must hold. After cancellation, or once the listener has been collected,
        // the result is dropped.
        if(!isCancelled() && callbacks.get() != null)
        {
            callbacks.get().onScheduleConfirmationTaskComplete(schedule);
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    public interface ScheduleConfirmationTaskListener
    {
        void onScheduleConfirmationTaskComplete( Schedule schedule );
    }
}

/*
 * Fetches the subject list for one term in the background. doInBackground POSTs term=<code> to the
 * CourseLookup endpoint also used for course data and returns the text of each subject element
 * that SubjectHandler collects from the reply. It returns null when no term was passed, the task
 * was already cancelled, or the connection work threw. onPostExecute passes the list, possibly
 * null, to a weakly held listener on the main thread, unless the task was cancelled or the
 * listener is gone.
 */
package com.NortaNix.courses.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GetSubjectDataTask extends AsyncTask<String, Void, ArrayList<String>> {

    /**
     * Weak so an in-flight lookup does not keep the listener from being garbage collected.
     */
    private WeakReference<GetSubjectDataTaskListener> callbacks;

    public interface GetSubjectDataTaskListener {
        void onGetSubjectDataComplete(ArrayList<String> subjectList);
    }

    public GetSubjectDataTask(GetSubjectDataTaskListener listener) {
        super();
        this.callbacks = new WeakReference<>(listener);
    }

    @Override
    protected ArrayList<String> doInBackground(String... params) {
        String termCode;

        // Only params[0] is used; any extra arguments are ignored.
        if(params.length == 0){
            Log.e("GetSubjectTask", "Term code not passed to GetSubjectTask.execute(params)");
            return null;
        }
        else termCode = params[0];

        ArrayList<String> subjects;

        // The only cancellation check before network work; a later cancel still lets the request
        // finish.
        if(isCancelled()) return null;
        try {
            //Setup URL/Connection details for a POST request.
            //Essentially constructs the browser call to the CourseLookup servlet
            URL url = new URL("https://webapps.example/MobileApps/CourseLookup");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.addRequestProperty("Cache-Control", "max-age=" + String.valueOf(0));
            conn.setDoInput(true);
            conn.setDoOutput(true);

            //Setup Post data, append the URL service arguments, namely term=[termCode]
            String urlParameters = "term=" + termCode;
            // Sends the single form field as raw bytes; term 202010 is sent as term=202010.
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            //Retrieve connection stream to server
            InputStream is = conn.getInputStream();
            // SubjectHandler catches its own parse errors and returns whatever it has gathered. A
            // malformed reply therefore yields a partial or empty list, not null. It also stops
            // reading at the closing classSchedule element.
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            //Parse data into subject list and return the result
            subjects = new SubjectHandler().getSubjectList(rd);
        } catch (Exception e) {
            //All exceptions return null
            subjects = null;
        }

        // Null only when opening, writing or reading the connection threw.
        return subjects;
    }

    @Override
    protected void onPostExecute(ArrayList<String> result){
        super.onPostExecute(result);
        Log.d("POST_EXEC_DEBUG", "Course lookup postexec");
        // Skips delivery on cancellation or once the weak reference has been cleared.
        if(isCancelled() || callbacks.get() == null) return;
        callbacks.get().onGetSubjectDataComplete(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

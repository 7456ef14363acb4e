/*
 * Fetches course data for one term and subject off the UI thread. doInBackground POSTs both values
 * as form fields to the CourseLookup endpoint, hands the response reader to CourseHandler and
 * returns its map. It returns null when fewer than two arguments are given, when the task was
 * already cancelled, or when any exception is thrown. onPostExecute then passes that result, null
 * included, to a weakly held listener on the main thread.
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
import java.util.HashMap;

public class GetCourseDataTask extends AsyncTask<String, Void, HashMap<String, ArrayList<Course>>> {

    /**
     * Held weakly so a pending request does not keep the listener alive; once it is collected,
     * get() returns null and the result is dropped.
     */
    private WeakReference<GetCourseDataTaskListener> callbacks;
    
    public interface GetCourseDataTaskListener {
        void onGetCourseDataComplete(HashMap<String, ArrayList<Course>> result);
    }
    
    public GetCourseDataTask(GetCourseDataTaskListener listener) {
        super();
        this.callbacks = new WeakReference<>(listener);
    }
    
    @Override
    protected HashMap<String, ArrayList<Course>> doInBackground(String... params) {
        String termCode, subject;
        
        // Callers must use execute(termCode, subject); any arguments after the second are ignored.
        if(params.length < 2) {
            Log.e("GetCourseDataTask", "Invalid argument count passed to GetCourseDataTask.execute(termCode, subject)");
            return null;
        }
        else {
            termCode = params[0];
            subject = params[1];
        }
        
        HashMap<String, ArrayList<Course>> courses;
        
        // Checked only once, before connecting, so a cancel after this point does not stop the
        // request.
        if(isCancelled()) return null;
        try {
            //Setup connection settings for a POST request
            URL url = new URL("https://webapps.example/MobileApps/CourseLookup");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // max-age=0 asks any cache along the way for a fresh response rather than a stored
            // one.
            conn.addRequestProperty("Cache-Control", "max-age=" + String.valueOf(0));
            conn.setDoInput(true);
            conn.setDoOutput(true);
            
            //Setup Post data
            String urlParameters = "term=" + termCode + "&subject=" + subject;
            // Opening the output stream and writing sends the body. For example, term 202010 and
            // subject MATH go out as term=202010&subject=MATH; writeBytes keeps only the low byte
            // of each char.
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            
            //Retrieve connection stream to server
            InputStream is = conn.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            
            //Parse data into course list and return the result
            courses = new CourseHandler().getCoursesList(rd);
        } catch (Exception e) {
            //All exceptions return null
            courses = null;
        }
        // A null here means something in the try block threw: the connection, the write, the read
        // or the parse.
        return courses;
    }
    
    @Override
    protected void onPostExecute(HashMap<String, ArrayList<Course>> result){
        super.onPostExecute(result);
        
        // Nothing is delivered if the task was cancelled or the listener has already been
        // collected.
        if(isCancelled() || callbacks.get() == null) return;
        callbacks.get().onGetCourseDataComplete(result);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

package com.NortaNix.courses.util;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts a JSON body to the planner API and returns the parsed response object. The result is null
 * when no parameters are given, on cancellation, or on any error.
 */
public class GetPlannerResultsTask extends AsyncTask<String, Void, JSONObject> {
    
    private final WeakReference<GetPlannerResultsListener> mListener;
    
    public interface GetPlannerResultsListener {
        void onResultsRetrieved(JSONObject results);
    }

    public GetPlannerResultsTask(GetPlannerResultsListener listener){
        super();
        mListener = new WeakReference<>(listener);
    }
    
    @Override
    protected JSONObject doInBackground(String... params){
        //Immediately return nothing if task was cancelled
        if(isCancelled()) return null;
        //No params passed, return nothing
        if(params.length == 0) return null;
        
        final String urlPath = "http://planner.example/api/";
        // params[0] must already be a complete JSON string; it is written as is, without being
        // rebuilt.
        String body = params[0];
        
        JSONObject result = null;
        //Retrieve and parse the planner data
        try {
            URL url = new URL(urlPath);
            //Grab a connection using the URL object
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            
            //Set the HTTP technique as a POST request, set some session properties
            conn.setRequestMethod("POST");
            // The Accept and Content-type headers declare JSON for both the response and the
            // request body.
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-type", "application/json");
            //Request a fresh, uncached response
            conn.addRequestProperty("Cache-Control", "max-age=" + String.valueOf(0));
            //Set I/O configuration to allow input and output data buffers
            conn.setDoInput(true);
            conn.setDoOutput(true);
            
            //Now create an output stream to send the requested JSON parameters to the server
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            //Write the full string containing the JSON to the output buffer, in UTF-8
            wr.write(body.getBytes("UTF-8"));
            //Then flush the buffer clean and close it
            wr.flush();
            wr.close();
            
            //Wrap the response input stream
            InputStream in = new BufferedInputStream(conn.getInputStream());
            
            //Process the input and build the response
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder response = new StringBuilder();
            
            // Lines are rejoined with " \n". These separators are JSON whitespace, so the parse
            // sees the same document.
            String line = reader.readLine();
            while(line != null){
                response.append(line + " \n");
                line = reader.readLine();
            }
            reader.close();
            
            //Parse the JSON result from the server
            result = new JSONObject(response.toString());
        }
        catch(Exception e){
            // On any failure, result keeps its initial null and that null is what the listener
            // receives.
            e.printStackTrace();
        }
        
        // Checked again after the network call, so a task cancelled mid-request returns null
        // instead of a result.
        return isCancelled() ? null : result;
    }
    
    @Override
    protected void onPreExecute(){
        super.onPreExecute();
    }
    
    @Override
    protected void onPostExecute(JSONObject response){
        // Delivered even when response is null, so the listener must handle a null response.
        if(mListener.get() != null) mListener.get().onResultsRetrieved(response);
    }
}

/*
 * Runs one POST for a term's academic progress reports on a background thread and hands the parsed
 * result to a listener on the main thread. doInBackground sends the token and term as a form body,
 * then passes the response reader to ReportHandler, which returns an AcademicProgressReports.
 * onPostExecute delivers that object, or null after any failure, only when the task was not
 * cancelled and the listener is still reachable.
 */
package com.NortaNix.schedule.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetAPRTask extends AsyncTask<String, Void, AcademicProgressReports>
{
    /**
     * The reference is weak so that a running task does not keep its listener, such as a screen,
     * from being collected. A collected listener means the result is dropped.
     */
    private WeakReference<GetAPRTaskListener> callbacks;

    public GetAPRTask( GetAPRTaskListener listener )
    {
        callbacks = new WeakReference<>(listener);
    }

    @Override
    protected AcademicProgressReports doInBackground( String... strings )
    {
        // The caller must pass at least two strings, token first and term second. With fewer, the
        // array access throws before the try block and the task fails.
        String token = strings[0];
        String term = strings[1];
        HttpURLConnection connection;
        AcademicProgressReports reports = null;
        try
        {
            URL url = new URL("https://campus-portal.example/MobileApps/AcadProgressRpt");
            connection = (HttpURLConnection)url.openConnection();

            connection.setRequestMethod("POST");
            // max-age=0 asks any cache on the path to revalidate, so the reports are fetched fresh
            // on every run.
            connection.addRequestProperty("Cache-Control", "max-age=" + String.valueOf(0));
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // This limit covers only establishing the connection, in milliseconds. Reading the
            // response has no limit set here.
            connection.setConnectTimeout(5000);
            connection.connect();

            String postParam = "token=" + token + "&term=" + term;
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            // writeBytes keeps only the low eight bits of each char, and the values are not
            // URL-encoded. The caller must therefore supply token and term that are ASCII and safe
            // in a form body.
            dos.writeBytes(postParam);
            dos.flush();
            dos.close();

            BufferedReader buff = new BufferedReader(
                    new InputStreamReader(connection.getInputStream())
            );

            ReportHandler reportHandler = new ReportHandler();
            // The reader is handed over unclosed, and the connection is not disconnected
            // afterwards.
            reports = reportHandler.getReportData(buff);
        }
        catch (Exception e) {e.printStackTrace();}

        // This is null if the request threw. A parse failure does not give null, because
        // ReportHandler still returns an object holding whatever was read before the error.
        return reports;
    }

    @Override
    protected void onPostExecute( AcademicProgressReports reports )
    {
        super.onPostExecute(reports);
        // get() can return null once the listener is collected, and the check prevents calling a
        // missing listener. Cancellation also suppresses delivery.
        if(!isCancelled() && callbacks.get() != null)
        {
            callbacks.get()
                    .onGetAPRTaskComplete(reports);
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

    public interface GetAPRTaskListener
    {
        void onGetAPRTaskComplete( AcademicProgressReports reports );
    }
}

package com.NortaNix.util;

import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.NortaNix.login.util.Term;
import com.NortaNix.login.util.TermHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the term list from the ClassSchedule service and puts it into the app's shared list,
 * {@link MTSUMobile#getTermList()}, in place. The listener, if one was given, then gets that
 * shared list; it is left as it was when the request or the parse fails, so an empty list means
 * no terms could be had.
 */
public class GetTermListTask extends AsyncTask<Void, Void, ArrayList<Term>>
{
    private final WeakReference<GetTermListTaskListener> callbacks;

    /**
     * @param listener told when the list is in, or null when only the shared list is wanted
     */
    public GetTermListTask( @Nullable GetTermListTaskListener listener )
    {
        callbacks = new WeakReference<>(listener);
    }

    @Override
    protected ArrayList<Term> doInBackground( Void... params )
    {
        ArrayList<Term> terms = null;
        try
        {
            // Without a token or a term the service answers with its term list only.
            URL url = new URL("https://campus-portal.example/MobileApps/ClassSchedule");
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("POST");
            connection.addRequestProperty("Cache-Control", "max-age=" + String.valueOf(300));
            connection.setDoOutput(true);
            connection.setDoInput(true);

            connection.connect();
            connection.getOutputStream().close();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream())
            );

            terms = new TermHandler().getTermList(reader);
        }
        catch (Exception e) {e.printStackTrace();}

        ArrayList<Term> termList = MTSUMobile.getTermList();
        synchronized (termList)
        {
            if(terms != null && !terms.isEmpty())
            {
                termList.clear();
                termList.addAll(terms);
            }
        }
        return termList;
    }

    @Override
    protected void onPostExecute( ArrayList<Term> termList )
    {
        super.onPostExecute(termList);
        if(!isCancelled() && callbacks.get() != null)
        {
            callbacks.get()
                    .onTermListRetrieved(termList);
        }
    }

    public interface GetTermListTaskListener
    {
        /**
         * Called on the UI thread with the shared term list, which is empty if none was had.
         */
        void onTermListRetrieved( ArrayList<Term> termList );

        /**
         * Gives the term list if it is loaded, or null after starting (or while waiting for) a
         * download, whose result then comes to {@link #onTermListRetrieved(ArrayList)}.
         */
        ArrayList<Term> requestTermList();
    }
}

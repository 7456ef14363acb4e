/*
 * Shows the campus alert page. Each start inflates a fresh copy of the layout into
 * alert_data_container, points alertBody at that copy and runs a background task that downloads an
 * RSS feed, keeps its first <item> in mAlert and writes it into the title, date and description
 * views. Each resume then dismisses every notification this app has posted and asks a Retrofit
 * service for the latest notification, whose HTML body fills alertBody, so onStart must have run
 * first.
 */
package com.NortaNix.alert;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.alert.util.AlertItem;
import com.NortaNix.util.MTSUMobile;
import com.NortaNix.util.NotificationsAPI;
import com.NortaNix.util.RetrofitClient;
import com.NortaNix.util.XMLParser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertPage extends Fragment {
    private GetAlertData alertDataTask; //The class which runs in an async thread.
    /**
     * Starts as an empty item, so the page has something to show even if the download never reads
     * one; the background task replaces it for each item it reads.
     */
    private AlertItem mAlert = new AlertItem();
    private TextView alertBody;
    private NotificationsAPI napi;

    /**
     * setRetainInstance keeps this object, with its task and fields, when the activity is
     * recreated, instead of building a new fragment.
     */
    public AlertPage() {
        // Required empty public constructor
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Google Analytics tracker
        MTSUMobile application = (MTSUMobile) getActivity().getApplication();
        Tracker tracker = application.getTracker();

        // Without a tracker the screen hit is skipped; otherwise the screen name is set first so
        // the view hit is reported under it.
        if (tracker != null) {
            tracker.setScreenName("AlertPage-Android");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a MainActivity host is told which section is showing, via the alerts string
        // resource; other hosts get nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onSectionAttached(R.string.alerts);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); //We have a menu item to show in action bar.
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes every item already in the menu, so this page puts no items in the
        // action bar.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.fragment_alertspage, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        napi = RetrofitClient.getClientWithParameter("https://campus.example/mobile/manage/api/").create(NotificationsAPI.class);
        // Blanked before the request so text from an earlier visit isn't left showing while the
        // new one loads.
        alertBody.setText("");
        // Retrofit delivers these callbacks on the main thread on Android, so they can update
        // alertBody directly.
        napi.getLatestNotification().enqueue(new Callback<NotificationData>() {
            @Override
            public void onResponse(Call<NotificationData> call, Response<NotificationData> response) {
                // A missing body leaves the text blank; otherwise the HTML is rendered in compact
                // mode and LinkMovementMethod makes its links tappable.
                if (response != null && response.body() != null) {
                    alertBody.setText(HtmlCompat.fromHtml(response.body().getAlertBody(), HtmlCompat.FROM_HTML_MODE_COMPACT));
                    alertBody.setClickable(true);
                    alertBody.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            @Override
            public void onFailure(Call<NotificationData> call, Throwable t) {
                alertBody.setText("There is an issue getting the latest notification. Please make sure you are connected to the internet.");
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // The layout is inflated again and added into its own container, giving a second set of
        // views whose notificationTextView becomes alertBody.
        ConstraintLayout containerView = getView().findViewById(R.id.alert_data_container);
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_alertspage, containerView, false);
        // A new task each start means the feed is fetched on every return to the page, off the
        // main thread.
        alertDataTask = new GetAlertData();
        alertDataTask.execute(new Void[0]);
        // onStart runs on every return to the page: drop the copy added last time.
        containerView.removeAllViews();
        containerView.addView(view);
        // Resets the 'alert' flag in the private 'Push Notifications' preferences each time the
        // page starts; apply writes it in the background.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("Push Notifications", Context.MODE_PRIVATE).edit();
        editor.putBoolean("alert", false);
        editor.apply();
        alertBody = view.findViewById(R.id.notificationTextView);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Downloads the RSS feed and leaves mAlert holding its first, newest <item>.
     */
    private class GetAlertData extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // A task cancelled before it starts returns false without any network work.
            if (isCancelled()) {
                return false;
            }
            try {
                XMLParser parser = new XMLParser();
                String xml = parser.getHttp("https://www.getrave.com/rss/campus/channel1");
                Document doc = parser.getDomElement(xml);

                Element document_elem = doc.getDocumentElement();

                // Get list of all <channel> tags.
                NodeList node_list_channel = document_elem.getChildNodes();
                // getChildNodes also returns whitespace text nodes, which is why every level
                // checks node names rather than assuming positions.
                for (int i = 0; i < node_list_channel.getLength(); i++) {

                    // Get children of <channel> tag.
                    NodeList node_list_item = node_list_channel.item(i).getChildNodes();
                    for (int j = 0; j < node_list_item.getLength(); j++) {

                        // Get list of all <item> tags.
                        Node node_current = node_list_item.item(j);
                        // The break below ends only the scan of the current root child; the outer
                        // loop goes on to the next child of the root.
                        if (node_current.getNodeName().equals("item")) {
                            // Get children of <item> tag.
                            NodeList node_list_data = node_current.getChildNodes();
                            // Initialize a different "AlertItem" for each time.
                            mAlert = new AlertItem();
                            // Fields are matched by element name; a tag that is missing leaves the
                            // AlertItem default, and a repeated tag keeps its last value.
                            for (int k = 0; k < node_list_data.getLength(); k++) {
                                Node data = node_list_data.item(k);
                                if (data.getNodeName().equals("title")) {
                                    mAlert.setTitle(data.getTextContent());
                                } else if (data.getNodeName().equals("description")) {
                                    mAlert.setDesc(data.getTextContent());
                                } else if (data.getNodeName().equals("pubDate")) {
                                    mAlert.setDate(data.getTextContent());
                                }
                            }
                            // The feed lists the newest alert first: only that item is read.
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, from fetching to parsing, is logged and ends the task with false.
                Log.d("AlertPage", "Error in 'GetAlertData' async task." + e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            View view = getView();
            // Views are written only when the task wasn't cancelled and the fragment still has a
            // view; the success flag isn't checked, so mAlert is shown as it stands.
            if (!isCancelled() && getView() != null) {
                ((TextView) view.findViewById(R.id.alert_title)).setText(mAlert.getTitle());
                ((TextView) view.findViewById(R.id.alert_date)).setText(mAlert.getDate());
                ((TextView) view.findViewById(R.id.alert_desc)).setText(mAlert.getDesc());
                ((TextView) view.findViewById(R.id.alert_desc)).setMovementMethod(new ScrollingMovementMethod());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}

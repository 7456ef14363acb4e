/*
 * Shows the newest campus alert in a collapsible card and fetches it from an RSS feed each time
 * the card is bound. onBind starts a GetAlertData task. Its doInBackground downloads the XML and
 * walks it into the shared mAlert field. Its onPostExecute then runs on the main thread and either
 * hides the whole alerts container or fills in the title, date and description. The constructor
 * makes the title an expand/collapse toggle that keeps its state in the chevron icon's tag, so
 * binding and toggling work independently.
 */
package com.NortaNix.widgets;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.NortaNix.R;
import com.NortaNix.alert.util.AlertItem;
import com.NortaNix.util.XMLParser;
import com.NortaNix.widgets.util.WidgetHolder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AlertWidgetHolder extends WidgetHolder {

    /**
     * Written on the background thread by GetAlertData and read in its onPostExecute. It stays
     * null until a feed item has been parsed, and later binds replace it rather than clear it.
     */
    private AlertItem mAlert;
    private GetAlertData alertDataTask;
    /**
     * Feature URIs passed to DocumentBuilderFactory.setFeature. The first rejects any DOCTYPE
     * declaration, and the other two turn off loading of external general and parameter entities.
     */
    private String DISALLOW_DOCTYPE = "http://apache.org/xml/features/disallow-doctype-decl";
    private String EXTERN_GEN_ENTITIES = "http://xml.org/sax/features/external-general-entities";
    private String EXTERN_PARAM_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";

    public AlertWidgetHolder(View itemView) {
        super(itemView);
        TextView title = itemView.findViewById(R.id.alert_title);
        final ImageView icon = itemView.findViewById(R.id.expand_image);
        final TextView desc = itemView.findViewById(R.id.alert_desc);
        // The tag stores the resource id of the chevron currently shown and is the only record of
        // whether the card is expanded. It starts as the down chevron, with the description
        // hidden.
        icon.setTag(R.drawable.ic_chevron_down_grey600_24dp);
        icon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(),
                R.drawable.ic_chevron_down_grey600_24dp));
        title.setText(itemView.getContext().getText(R.string.header_alert));
        itemView.findViewById(R.id.alert_desc).setVisibility(View.GONE);

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was set from an int resource id, so it unboxes back to one. Down means
                // collapsed, so a click shows the up chevron and the description, and a click on
                // up reverses that.
                int imageTag = (int) icon.getTag();
                switch (imageTag) {
                    case R.drawable.ic_chevron_down_grey600_24dp:
                        icon.setTag(R.drawable.ic_chevron_up_grey600_24dp);
                        icon.setImageDrawable(ContextCompat.getDrawable(v.getContext(),
                                R.drawable.ic_chevron_up_grey600_24dp));
                        desc.setVisibility(View.VISIBLE);
                        break;
                    case R.drawable.ic_chevron_up_grey600_24dp:
                        icon.setTag(R.drawable.ic_chevron_down_grey600_24dp);
                        icon.setImageDrawable(ContextCompat.getDrawable(v.getContext(),
                                R.drawable.ic_chevron_down_grey600_24dp));
                        desc.setVisibility(View.GONE);
                        break;
                    default:
                        System.out.println("Alert card pressed, default switch.");
                        break;
                }
            }
        });
    }

    @Override
    public void onBind() {
        // A new task starts either way. A fetch still running from an earlier bind is cancelled
        // first, so its result is not applied over the new one.
        if (alertDataTask != null && alertDataTask.getStatus() == AsyncTask.Status.RUNNING) {
            alertDataTask.cancel(true);
            alertDataTask = new GetAlertData();
            alertDataTask.execute();
        } else {
            alertDataTask = new GetAlertData();
            alertDataTask.execute();
        }
    }


    /*
     * Grabs the alerts data via rave's rss feed.
     */
    private class GetAlertData extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Returns early only if the task was cancelled before work began. A task cancelled
            // later has its result dropped by the isCancelled check in onPostExecute.
            if (isCancelled())
                return false;
            InputStream in = null;
            try {
                XMLParser parser = new XMLParser();
                String alertsFeedUrl = "https://www.getrave.com/rss/university/channel1";
                URL url = new URL(alertsFeedUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/xml");
                // Asks for a response no older than 60 seconds and lets the connection use a
                // response cache if one is installed.
                conn.addRequestProperty("Cache-Control", "max-age=" + 60);
                conn.setUseCaches(true);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/xml");
                in = conn.getInputStream();

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                try {
                    dbf.setFeature(DISALLOW_DOCTYPE, true);
                    dbf.setFeature(EXTERN_GEN_ENTITIES, false);
                    dbf.setFeature(EXTERN_PARAM_ENTITIES, false);
                } catch (ParserConfigurationException e) {
                    // the parser doesn't support these features (Android's knows only namespaces
                    // and validation, and its parser loads no external entities)
                }

                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(in);
                // Walks the tree by position rather than by query: the top-level nodes, then their
                // children, looking for a channel element, which in RSS sits under the root rss
                // element.
                NodeList nodelist = doc.getChildNodes();
                for (int j = 0; j < nodelist.getLength(); j++) {
                    NodeList child = nodelist.item(j).getChildNodes();
                    for (int k = 0; k < child.getLength(); k++) {
                        Node node = child.item(k);
                        if (node.getNodeName().equals("channel")) {
                            NodeList channelChildren = node.getChildNodes();
                            for (int i = 0; i < channelChildren.getLength(); i++) {
                                Node channelChild = channelChildren.item(i);
                                // The item's title, description and pubDate children fill the
                                // matching AlertItem fields, and any other child element is
                                // ignored.
                                if (channelChild.getNodeName().equals("item")) {
                                    NodeList details = channelChild.getChildNodes();
                                    // The feed lists the newest alert first: only that item is
                                    // read.
                                    mAlert = new AlertItem();
                                    for (int l = 0; l < details.getLength(); l++) {
                                        Node detail = details.item(l);
                                        if (detail.getNodeName().equals("title")) {
                                            mAlert.setTitle(detail.getTextContent());

                                        } else if (detail.getNodeName().equals("description")) {
                                            mAlert.setDesc(detail.getTextContent());

                                        } else if (detail.getNodeName().equals("pubDate")) {
                                            mAlert.setDate(detail.getTextContent());

                                        }
                                    }
                                    // Stops scanning this channel's children after its first item.
                                    // The outer loops keep going, so a second channel would
                                    // overwrite mAlert.
                                    break;
                                }
                            }
                        }
                    }
                }
                // Also true when no channel or item was found. In that case mAlert keeps what it
                // held before, which is null on the first fetch.
                return true;
            } catch (Exception e) {
                // Any network, parse or interrupted-read failure returns false, so onPostExecute
                // leaves the card as it was.
                System.out.println("Error in 'GetAlertData' async task.");
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (isCancelled() || !result || itemView == null) {
                return;
            }
            // Hidden when nothing was parsed or when the trimmed, lower-cased title contains "all
            // clear". For example, " All Clear: Campus Open " becomes "all clear: campus open" and
            // hides the card.
            if (mAlert == null || itemView == null || mAlert.getTitle().trim().toLowerCase().contains("all clear")) {
                itemView.findViewById(R.id.alerts_container).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.alerts_container).setVisibility(View.VISIBLE);
                ((TextView) itemView.findViewById(R.id.alert_title)).setText(mAlert.getTitle());
                ((TextView) itemView.findViewById(R.id.alert_date)).setText(mAlert.getDate());
                ((TextView) itemView.findViewById(R.id.alert_desc)).setText(mAlert.getDesc());

            }
        }
    }
}

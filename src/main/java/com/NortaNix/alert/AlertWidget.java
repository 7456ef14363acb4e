/*
 * Drives a widget card that shows the newest campus alert from an RSS feed. setMode acts as a
 * small state machine: LOAD starts or restarts a background download when no alert is held, the
 * task's success moves the card to RESULT, and RESULT reveals alerts_container unless the title
 * reads as all clear. setView prepares the card collapsed and wires the title to toggle the
 * description, with the chevron's tag holding the current state. view and loaded come from
 * WidgetItem.
 */
package com.NortaNix.alert;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.NortaNix.R;
import com.NortaNix.alert.util.AlertItem;
import com.NortaNix.util.XMLParser;
import com.NortaNix.widgets.util.WidgetItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AlertWidget extends WidgetItem {
    private GetAlertData alertDataTask;
    /**
     * Null means no alert has been fetched yet; setMode relies on that to decide between
     * downloading and showing.
     */
    private AlertItem mAlert;

    public AlertWidget() {
        super(R.layout.widget_alerts, "Alerts");
        setEnabled(true);
    }

    @Override
    public void setMode(Mode mode) {
        switch (mode) {
            case DEFAULT:
                // DEFAULT hides the alert area; with no view yet there is nothing to hide.
                if (view == null) { break; }
                view.findViewById(R.id.alerts_container).setVisibility(View.GONE);
                break;
            case LOAD:
                // The area is hidden while loading unless loaded is already set.
                if (view != null && !loaded) {
                    view.findViewById(R.id.alerts_container).setVisibility(View.GONE);
                }
                // A null alert also follows a run that succeeded but found no <item>; that task is
                // FINISHED, so the next LOAD fetches again.
                if (mAlert == null) {
                    if (alertDataTask == null) { //If this is the first time loading data.
                        alertDataTask = new GetAlertData();
                        alertDataTask.execute(new Void[0]);
                    } else if (alertDataTask.getStatus() != AsyncTask.Status.RUNNING) { //If the async task exists and is not running, data failed to load during the async task.
                        alertDataTask.cancel(true);
                        alertDataTask = new GetAlertData();
                        alertDataTask.execute(new Void[0]);
                    }
                    break;
                }
                // If 'mAlert' is already fetched
                setMode(Mode.RESULT);
                break;
            case RESULT: // This is when the data is loaded
                // The card stays hidden with no view or alert, or when the trimmed, lower-cased
                // title contains 'all clear': for example 'ALL CLEAR - Campus open' becomes 'all
                // clear - campus open' and is hidden.
                if (view == null || mAlert == null || mAlert.getTitle().trim().toLowerCase().contains("all clear")) {
                    if(view != null) { view.findViewById(R.id.alerts_container).setVisibility(View.GONE); }
                    break;
                }
                view.findViewById(R.id.alerts_container).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.alert_title)).setText(mAlert.getTitle());
                ((TextView) view.findViewById(R.id.alert_date)).setText(mAlert.getDate());
                ((TextView) view.findViewById(R.id.alert_desc)).setText(mAlert.getDesc());
                break;
        }
    }

    @Override
    public void setView(View v) {
        super.setView(v);
        TextView alert_title = v.findViewById(R.id.alert_title);
        ImageView expandImage = v.findViewById(R.id.expand_image);
        TextView alert_desc = v.findViewById(R.id.alert_desc);
        // The tag stores the drawable id currently shown, so the click handler can read the state
        // back; the card starts collapsed with the down chevron and the description gone.
        expandImage.setTag(R.drawable.ic_chevron_down_grey600_24dp);
        expandImage.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.ic_chevron_down_grey600_24dp));
        // This header text stays until RESULT writes the alert's own title.
        alert_title.setText(v.getContext().getText(R.string.header_alert));
        v.findViewById(R.id.alert_desc).setVisibility(View.GONE);

        alert_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips between the two states, swapping tag, icon and description
                // visibility together so they never disagree; the default branch runs only if the
                // tag holds another id.
                switch ((int) expandImage.getTag()) {
                    case R.drawable.ic_chevron_down_grey600_24dp:
                        expandImage.setTag(R.drawable.ic_chevron_up_grey600_24dp);
                        expandImage.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.ic_chevron_up_grey600_24dp));
                        alert_desc.setVisibility(View.VISIBLE);
                        return;

                    case R.drawable.ic_chevron_up_grey600_24dp:
                        expandImage.setTag(R.drawable.ic_chevron_down_grey600_24dp);
                        expandImage.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.ic_chevron_down_grey600_24dp));
                        alert_desc.setVisibility(View.GONE);
                        return;

                    default:
                        System.out.println("Alert card pressed, default switch.");
                }
            }
        });
    }

    /**
     * Same feed parsing as AlertPage: mAlert ends up as the first, newest <item> found.
     */
    private class GetAlertData extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // A cancelled task does no network work and reports false.
            if(this.isCancelled()) { return false; }
            try {
                XMLParser parser = new XMLParser();
                String xml = parser.getHttp("https://www.getrave.com/rss/campus/channel1");
                Document doc = parser.getDomElement(xml);

                Element document_elem = doc.getDocumentElement();

                // Get list of all <channel> tags.
                NodeList node_list_channel = document_elem.getChildNodes();
                // getChildNodes includes whitespace text nodes, so each level matches on node
                // names; the break below leaves only the item scan, and the outer loop carries on
                // through the rest of the root's children.
                for (int i = 0; i < node_list_channel.getLength(); i++) {

                    // Get children of <channel> tag.
                    NodeList node_list_item = node_list_channel.item(i).getChildNodes();
                    for (int j = 0; j < node_list_item.getLength(); j++) {

                        // Get list of all <item> tags.
                        Node node_current = node_list_item.item(j);
                        if (node_current.getNodeName().equals("item")) {
                            // Get children of <item> tag.
                            NodeList node_list_data = node_current.getChildNodes();
                            // Filled before it is handed to mAlert, which the main thread reads.
                            AlertItem alert = new AlertItem();
                            // Missing tags leave the AlertItem defaults; a repeated tag keeps its
                            // last value.
                            for (int k = 0; k < node_list_data.getLength(); k++) {
                                Node data = node_list_data.item(k);
                                if (data.getNodeName().equals("title")) {
                                    alert.setTitle(data.getTextContent());
                                } else if (data.getNodeName().equals("description")) {
                                    alert.setDesc(data.getTextContent());
                                } else if (data.getNodeName().equals("pubDate")) {
                                    alert.setDate(data.getTextContent());
                                }
                            }
                            mAlert = alert;
                            // The feed lists the newest alert first: only that item is read.
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // On failure mAlert may be null. The next LOAD retries only if it is still null.
                System.out.println("Error in 'GetAlertData' async task.");
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Only a successful, uncancelled run moves the card to RESULT; after a failure the
            // card stays as LOAD left it until the next LOAD retries.
            if (!this.isCancelled() && success) { setMode(Mode.RESULT); }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}

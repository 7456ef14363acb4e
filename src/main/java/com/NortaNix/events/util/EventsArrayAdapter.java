/*
 * Feeds a ListView of events, each row showing the title, a three-letter month and a two-digit
 * day; tapping a row opens EventActivity for that event. getView reuses recycled rows through a
 * SimpleViewHolder stored as the view's tag, then rebinds the texts and the click listener each
 * time. getCount and getItem read the adapter's own data field, which is the same list given to
 * the super constructor.
 */
package com.NortaNix.events.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import com.NortaNix.EventActivity;
import com.NortaNix.R;
import com.NortaNix.fragments.util.SimpleViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class EventsArrayAdapter extends ArrayAdapter<EventsObject> {

    private ArrayList<EventsObject> data = new ArrayList<>();
    private LayoutInflater myInflater;
    private Fragment mFragment;
    /**
     * Both formats use Locale.US, so month abbreviations are English whatever the device language.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.US);
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.US);

    public EventsArrayAdapter(Context context, ArrayList<EventsObject> data, Fragment fragment) {
        // Rows do not use the event_item resource given here, because getView inflates
        // calendar_list_item itself.
        super(context, R.layout.event_item, data);
        this.data = data;
        this.myInflater = LayoutInflater.from(context);
        this.mFragment = fragment;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public int getViewTypeCount() {
        // Single view type
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleViewHolder mainViewholder;
        View result;
        EventsObject event = getItem(position);

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // four views are looked up once and kept in the tag; a reused row skips both steps.
        if (convertView == null) {
            mainViewholder = new SimpleViewHolder();
            convertView = myInflater.inflate(R.layout.calendar_list_item, parent, false);
            mainViewholder.layoutRoot = convertView.findViewById(R.id.layout_root);
            mainViewholder.mainTextView = convertView.findViewById(R.id.mainText);
            mainViewholder.monthTextView = convertView.findViewById(R.id.month);
            mainViewholder.subTextView = convertView.findViewById(R.id.day);

            convertView.setTag(mainViewholder);
        } else {
            mainViewholder = (SimpleViewHolder) convertView.getTag();
        }
        result = convertView;
        mainViewholder.mainTextView.setText(event.getTitle());
        // The month shows as a three-letter abbreviation such as "Mar", and the day zero-padded
        // such as "05". An event whose date did not parse (null) shows neither.
        mainViewholder.monthTextView.setText(event.getDate() == null ? "" :
                monthFormat.format(event.getDate().getTime()));
        mainViewholder.subTextView.setText(event.getDate() == null ? "" :
                dayFormat.format(event.getDate().getTime()));

        // The listener is replaced on every bind so that a recycled row opens the event now at
        // this position, not the one it showed before.
        mainViewholder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A link that is empty or only whitespace makes the tap do nothing, as does an
                // adapter built without a fragment.
                if (!event.getLink().trim().equals("") && mFragment != null) {
                    Intent intent = new Intent(mFragment.getActivity(), EventActivity.class);
                    intent.putExtra("com.NortaNix.EventTitle", event.getTitle());
                    intent.putExtra("com.NortaNix.EventSubtitle", event.getDateString());
                    intent.putExtra("com.NortaNix.EventDescription", event.getDescription());
                    intent.putExtra("com.NortaNix.EventLink", event.getLink());
                    mFragment.getActivity().startActivity(intent);
                }
            }
        });

        return result;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items are inserted or removed above it.
        return position;
    }

    @Override
    public EventsObject getItem(int i) {
        return data.get(i);
    }

}

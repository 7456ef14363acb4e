/*
 * Shows a list of events in a RecyclerView, each row holding the title above the formatted date
 * string. onCreateViewHolder inflates the two-text row, and its ViewHolder looks up both text
 * views once; onBindViewHolder then fills them from the item at that position. The list is kept by
 * reference, so the adapter reads whatever it holds at bind time.
 */
package com.NortaNix.events.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;
import com.NortaNix.roboto_views.TextViewRobotoLight;

import java.util.ArrayList;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder> {

    private ArrayList<EventsObject> newsList;

    public EventsAdapter(ArrayList<EventsObject> newsList) {
        this.newsList = newsList;
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    public boolean isEmpty() {
        return newsList.isEmpty();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        holder.mainTextView.setText(newsList.get(pos).getTitle());
        // getDateString gives "Unknown Date" when the event's date failed to parse, so a row never
        // shows a blank subtitle.
        holder.subTextView.setText(newsList.get(pos).getDateString());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_text_and_subtext, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextViewRobotoLight mainTextView;
        public TextViewRobotoLight subTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mainTextView = itemView.findViewById(R.id.mainText);
            subTextView = itemView.findViewById(R.id.subText);
        }
    }
}

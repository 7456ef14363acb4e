/*
 * A RecyclerView adapter for a mixed list in which String items appear as label rows and Course
 * items appear as course rows. getItemViewType picks a number from each item's runtime type,
 * onCreateViewHolder inflates the layout for that number, and onBindViewHolder fills the holder's
 * text views from the item at that position.
 */
package com.NortaNix.schedule.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;

import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /* Data */
    final List<Object> items;

    /**
     * The caller's list is kept as is, so later changes to it appear only after the adapter is
     * notified.
     */
    public ScheduleListAdapter(@NonNull List<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned numbers 1 and 2 must match the cases in onCreateViewHolder.
        if (items.get(position) instanceof String) {
            return 1;
        } else if (items.get(position) instanceof Course) {
            return 2;
        }
        // Any other item type falls back to the default type 0, which has no case below, so
        // onCreateViewHolder returns no holder for it.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LabelHolder) {
            ((LabelHolder) holder).textView.setText((String) items.get(position));
        } else if (holder instanceof CourseHolder) {
            CourseHolder courseHolder = (CourseHolder) holder;
            Course course = (Course) items.get(position);

            // Only the title, time, building and room of a course are shown.
            courseHolder.titleView.setText(course.getTitle());
            courseHolder.timeView.setText(course.getTime());
            courseHolder.buildingView.setText(course.getBuilding());
            courseHolder.roomView.setText(course.getRoom());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item;
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case 1:
                item = inflater.inflate(R.layout.holder_label, parent, false);
                viewHolder = new LabelHolder(item);
                break;
            case 2:
                item = inflater.inflate(R.layout.schedule_item, parent, false);
                viewHolder = new CourseHolder(item);
                break;

        }
        return viewHolder;
    }

    /**
     * Holds the label row's single text view so binding does not have to look it up again.
     */
    private class LabelHolder extends RecyclerView.ViewHolder {
        TextView textView;

        LabelHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }


    /**
     * Looks up the four course text views once per inflated row; these views are then reused by
     * every bind.
     */
    private class CourseHolder extends RecyclerView.ViewHolder {
        TextView titleView, timeView, buildingView, roomView;

        public CourseHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.courseTitle);
            timeView = itemView.findViewById(R.id.inputCourseTime);
            buildingView = itemView.findViewById(R.id.inputBuilding);
            roomView = itemView.findViewById(R.id.inputRoom);

            Button mapButton = itemView.findViewById(R.id.mapIt);
        }
    }
}

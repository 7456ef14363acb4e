/*
 * Binds a list of Course objects to RecyclerView cards that show the section number and title. For
 * any campus other than one fixed value, the card also shows a footer with the campus name.
 */
package com.NortaNix.courses.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;

import java.util.ArrayList;

public class CourseArrayAdapter extends RecyclerView.Adapter<CourseArrayAdapter.CourseHolder> {

    /**
     * Held by reference, so changes a caller makes to the same list show up once the adapter is
     * notified.
     */
    private final ArrayList<Course> list;

    static class CourseHolder extends RecyclerView.ViewHolder {
        TextView sectionNumber, courseTitle, campusText;
        View footer;

        CourseHolder(View view) {
            super(view);

            sectionNumber = view.findViewById(R.id.section_number);
            courseTitle = view.findViewById(R.id.course_title);
            campusText = view.findViewById(R.id.campus);
            footer = view.findViewById(R.id.footer);
        }
    }

    public CourseArrayAdapter(ArrayList<Course> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        // Shows the text after the first '-', or the whole value when it has no '-' (e.g. "N/A").
        String parts[] = list.get(position).getCourse().split("-");
        holder.sectionNumber.setText(parts[parts.length > 1 ? 1 : 0]);
        holder.courseTitle.setText(list.get(position).getTitle());
        // The footer visibility is set in both branches because holders are recycled; a reused
        // card would otherwise keep the previous course's state. The comparison ignores case and
        // surrounding spaces.
        if(!list.get(position).getCampus().trim().equalsIgnoreCase("Middle Tennessee State, Main"))
        {
            holder.footer.setVisibility(View.VISIBLE);
            holder.campusText.setText(list.get(position).getCampus());
        }
        else {
            holder.footer.setVisibility(View.GONE);
        }
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. The parent is still
        // passed so that layout parameters resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_courselookup_course_card, parent, false);
        return new CourseHolder(view);
    }
}

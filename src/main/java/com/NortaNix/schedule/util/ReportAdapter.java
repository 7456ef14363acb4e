/*
 * Shows a list of Report objects as cards, one per position, each with a divider, a final or
 * reported heading, the grade, a cleaned submitter line and an optional comment.
 * onCreateViewHolder inflates the card and caches its views in ReportHolder, and onBindViewHolder
 * sets each field's text and visibility. GradesAdapter creates one of these for every List row in
 * its content.
 */
package com.NortaNix.schedule.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportHolder>
{
    private final List<Report> reports;

    public ReportAdapter( @NonNull List<Report> reports )
    {
        this.reports = reports;
    }

    @Override
    public int getItemCount()
    {
        return reports.size();
    }

    @Override
    public void onBindViewHolder( @NonNull ReportHolder holder, int position )
    {
        // Positions run from 0 to size-1 of the list passed in. The list is held, not copied, so
        // later changes to it show after a refresh.
        Report report = reports.get(position);
        //show divider above every report but the first
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        //header text label
        int labelID = report.isFinal() ? R.string.grade_final : R.string.grade_reported;
        // isFinal chooses between the two string resources, so the heading reads either final or
        // reported.
        holder.reported.setText(labelID);
        //grade
        holder.grade.setText(report.getGrade());
        //date and submitter
        String submitter = report.getSubmitted()
                .replaceAll("(?i)Submitted\\s+by", " ")
                .replaceAll("\\s+", " ")
                .trim();
        // The submitter text is cleaned first. "Submitted by" is replaced in any case and with any
        // spacing between the words, whitespace runs are collapsed, and the ends are trimmed. For
        // example, "Submitted by  ABC" becomes "   ABC", then " ABC", then "ABC". A value holding
        // only the phrase ends up empty and its view is hidden.
        holder.submitter.setVisibility(submitter.isEmpty() ? View.GONE : View.VISIBLE);
        holder.submitter.setText(submitter);

        //show comment
        String comment = report.getComment();
        // Both null and empty comments hide the view. Visibility is set in every case, so a
        // recycled holder never keeps the previous row's comment showing.
        if(comment != null && !comment.equals(""))
        {
            holder.comment.setText(comment);
            holder.comment.setVisibility(View.VISIBLE);
        }
        else holder.comment.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public ReportHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType )
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.fragment_academic_progress_report_item, parent, false);
        return new ReportHolder(view);
    }

    static class ReportHolder extends RecyclerView.ViewHolder
    {
        View divider;
        TextView reported, grade, submitter, comment;

        ReportHolder( View view )
        {
            super(view);
            divider = view.findViewById(R.id.divider);
            reported = view.findViewById(R.id.reported);
            grade = view.findViewById(R.id.grade);
            submitter = view.findViewById(R.id.submitter);
            comment = view.findViewById(R.id.comment);
        }
    }
}

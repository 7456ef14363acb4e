/*
 * Drives a vertical grades list built from one flat List<Object> whose element types decide the
 * rows. A String becomes a text label, a Course becomes a basic row that binds no data here, and a
 * List becomes a nested RecyclerView of Report cards shown through ReportAdapter. getItemViewType
 * maps each element to a code, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. Any other element type falls to the label path and shows its
 * toString().
 */
package com.NortaNix.schedule.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;

import java.util.List;

public class GradesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private List<Object> content;
    /**
     * This value, in pixels, is subtracted from each label's top and bottom padding, not added.
     */
    private int dividerHeight;

    public GradesAdapter( @NonNull List<Object> content, int dividerHeight )
    {
        this.content = content;
        this.dividerHeight = dividerHeight;
    }

    @Override
    public int getItemCount()
    {
        return content.size();
    }

    @Override
    public int getItemViewType( int position )
    {
        // The checks run in order and return the first match. Codes 1, 2 and 3 correspond to the
        // cases in onCreateViewHolder.
        if(content.get(position) instanceof String)
            return 1;
        if(content.get(position) instanceof Course)
            return 2;
        if(content.get(position) instanceof List)
            return 3;

        // The base adapter returns 0 here, so an unrecognised element reaches the default label
        // branch in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position )
    {
        // GradeHolder has no branch, so Course rows keep whatever the holder_basic layout shows by
        // default.
        if(holder instanceof LabelHolder)
        {
            ((LabelHolder)holder).text.setText(content.get(position).toString());
        }
        else if(holder instanceof ReportHolder)
        {
            //noinspection unchecked
            ((ReportHolder)holder).recyclerView.setAdapter(new ReportAdapter((List<Report>)content.get(position)));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType )
    {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch(viewType)
        {
            case 2:
            {
                //inflate course item
                View view = inflater.inflate(R.layout.holder_basic, parent, false);
                // GradeHolder only wraps the view and finds no child views.
                holder = new GradeHolder(view);
                break;
            }
            case 3:
            {
                //inflate reports
                View view = inflater.inflate(R.layout.holder_list, parent, false);
                holder = new ReportHolder(view);
                break;
            }
            // This branch takes type 1 and every unmatched type, including the 0 returned for
            // unknown elements.
            default:
            {
                View view = inflater.inflate(R.layout.holder_label, parent, false);
                holder = new LabelHolder(view);
            }
        }

        return holder;
    }

    private class GradeHolder extends RecyclerView.ViewHolder
    {
        GradeHolder( View view )
        {
            super(view);
        }
    }

    private class LabelHolder extends RecyclerView.ViewHolder
    {
        TextView text;

        LabelHolder( View view )
        {
            super(view);
            text = view.findViewById(R.id.text);
            // Each padding edge is reduced by the divider height and clamped at zero. For example,
            // a top padding of 16 with a divider of 4 becomes 12, and with a divider of 20 it
            // becomes 0 rather than -4.
            text.setPadding(text.getPaddingLeft(), Math.max(0,text.getPaddingTop() - dividerHeight), text.getPaddingRight(), Math.max(0, text.getPaddingBottom() - dividerHeight));
        }
    }

    private class ReportHolder extends RecyclerView.ViewHolder
    {
        RecyclerView recyclerView;

        ReportHolder( View view )
        {
            super(view);
            recyclerView = view.findViewById(R.id.recycler);
            // The layout manager is attached once per holder. Binding only swaps the adapter, so
            // recycled holders reuse this manager.
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
    }
}

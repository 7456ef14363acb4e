/*
 * Shows the home screen widgets in a RecyclerView, where each list item is a layout resource id
 * that also serves as its view type. onCreateViewHolder inflates that layout and wraps it in the
 * matching holder, and binding just calls the holder's onBind, so each holder fills its own
 * content. insert and remove edit the caller's list and then redraw the whole list. An id with no
 * matching case gets a hidden, empty view.
 */
package com.NortaNix.widgets.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;
import com.NortaNix.widgets.AlertWidgetHolder;
import com.NortaNix.widgets.BrandingWidgetHolder;
import com.NortaNix.widgets.CalendarWidgetHolder;
import com.NortaNix.widgets.CustomizeWidgetHolder;
import com.NortaNix.widgets.NumbersWidgetHolder;
import com.NortaNix.widgets.QuickLinksWidgetHolder;
import com.NortaNix.widgets.RecentGamesWidgetHolder;
import com.NortaNix.widgets.ScheduleWidgetHolder;
import com.NortaNix.widgets.ToDoWidgetHolder;
import com.NortaNix.widgets.WeatherWidgetHolder;

import java.util.ArrayList;

public class WidgetAdapter extends RecyclerView.Adapter<WidgetHolder> {

    /**
     * The caller's own list; changes made to it from outside also need a notify call to show up.
     */
    private ArrayList<Integer> mItems;

    public WidgetAdapter(Context context, ArrayList<Integer> items) {
        mItems = items;
    }

    public int getItemCount() {
        return mItems.size();
    }

    public int getItemViewType(int position) {
        // The layout id itself is the view type, so onCreateViewHolder can switch on it, and items
        // with the same id share recycled holders.
        return mItems.get(position);
    }

    public void insert(Integer item, int position) {
        // The position must be between 0 and the size, or ArrayList throws
        // IndexOutOfBoundsException.
        mItems.add(position, item);
        notifyDataSetChanged();
    }

    public void remove(Integer item) {
        // Because the argument is an Integer, this removes the first equal value, not an index:
        // from [A, B, A], remove(A) leaves [B, A]. A value not in the list changes nothing, but
        // the list is still redrawn.
        mItems.remove(item);
        notifyDataSetChanged();
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(WidgetHolder holder, int position) {
        // No position or data is passed, so a holder shows the same content wherever it sits.
        holder.onBind();
    }

    @Override
    public WidgetHolder onCreateViewHolder(ViewGroup parent, int type) {
        Context context = parent.getContext();
        View v;
        switch (type) {
            case R.layout.widget_alerts:
                // attachToRoot is false because RecyclerView adds the view to the parent itself;
                // each case below follows the same pattern.
                v = LayoutInflater.from(context).inflate(R.layout.widget_alerts, parent, false);
                return new AlertWidgetHolder(v);
            case R.layout.widget_branding:
                v = LayoutInflater.from(context).inflate(R.layout.widget_branding, parent, false);
                return new BrandingWidgetHolder(v);
            case R.layout.widget_customize_home:
                v = LayoutInflater.from(context).inflate(R.layout.widget_customize_home, parent, false);
                return new CustomizeWidgetHolder(v);
            case R.layout.widget_numbers:
                v = LayoutInflater.from(context).inflate(R.layout.widget_numbers, parent, false);
                return new NumbersWidgetHolder(v);
            case R.layout.widget_quick_links:
                v = LayoutInflater.from(context).inflate(R.layout.widget_quick_links, parent, false);
                return new QuickLinksWidgetHolder(v);
            case R.layout.widget_student_schedule:
                v = LayoutInflater.from(context).inflate(R.layout.widget_student_schedule, parent, false);
                return new ScheduleWidgetHolder(v);
            case R.layout.widget_upcoming_dates:
                v = LayoutInflater.from(context).inflate(R.layout.widget_upcoming_dates, parent, false);
                return new CalendarWidgetHolder(v);
            case R.layout.widget_weather:
                v = LayoutInflater.from(context).inflate(R.layout.widget_weather, parent, false);
                return new WeatherWidgetHolder(v);
            case R.layout.widget_to_do:
                v = LayoutInflater.from(context).inflate(R.layout.widget_to_do, parent, false);
                return new ToDoWidgetHolder(v);
            case R.layout.widget_recent_games:
                v = LayoutInflater.from(context).inflate(R.layout.widget_recent_games, parent, false);
                return new RecentGamesWidgetHolder(v);
            default:
                // Unknown types get a hidden placeholder view
                v = new View(context);
                v.setVisibility(View.GONE);
                return new EmptyWidget(v);
        }
    }

    /**
     * Holder for the hidden placeholder; it has nothing to bind.
     */
    private class EmptyWidget extends WidgetHolder {

        public EmptyWidget(View itemView) {
            super(itemView);
        }

        @Override
        public void onBind() {
        }
    }
}

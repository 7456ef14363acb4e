/*
 * Backs a drag-sortable list of (widget layout id, enabled) pairs, one row each with a title and a
 * switch. A drag reaches onItemMove, which reorders the caller's list in place and reports the new
 * position. A switch change is only reported, with the row position and the new state; this class
 * never writes the enabled flag back into the list. The listener is static, so every instance
 * reports to the same one.
 */
package com.NortaNix.widgets.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;

import java.util.ArrayList;
import java.util.Collections;

public class ConfigWidgetAdapter
        extends RecyclerView.Adapter<ConfigWidgetHolder>
        implements ItemTouchHelperAdapter {
    ArrayList<Pair<Integer, Boolean>> items;
    /**
     * Static, so calling setConfigWidgetListener on any adapter replaces the listener for all of
     * them.
     */
    static ConfigWidgetListener listener;

    public ConfigWidgetAdapter(Context context, ArrayList<Pair<Integer, Boolean>> items) {
        // Keeps the caller's list itself, so moves and removals made here are visible to the
        // caller.
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes whenever it is moved.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public boolean onItemMove(int posFrom, int posTo) {
        // Moves one item by adjacent swaps. Moving from 1 to 3 swaps (1,2) then (2,3): the item
        // lands at 3 and the two items it passed each shift up by one.
        if (posFrom < posTo) {
            for (int i = posFrom; i < posTo; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = posFrom; i > posTo; i--) {
                Collections.swap(items, i, i - 1);
            }
        }

        // The single move notice matches the net change of the swap loop.
        notifyItemMoved(posFrom, posTo);
        if (listener != null) {
            listener.onWidgetMoved(posTo);
        }
        return true;
    }

    public void remove(WidgetItem item) {
        // The list holds (layout id, enabled) pairs, so the item's entry is found by its layout.
        for (int i = 0; i < items.size(); i++) {
            // The Integer is unboxed here, so layout ids are compared by value, and only the first
            // match is removed.
            if (items.get(i).first == item.getLayout()) {
                items.remove(i);
                break;
            }
        }
        // Runs even when no entry matched.
        notifyDataSetChanged();
    }

    public void setConfigWidgetListener(ConfigWidgetListener listener) {
        ConfigWidgetAdapter.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ConfigWidgetHolder holder, int position) {
        int id = items.get(position).first;
        // The title is looked up by layout id; a layout with no entry in WIDGET_NAMES gets null
        // text.
        holder.titleView.setText(WidgetHelper.WIDGET_NAMES.get(items.get(position).first));
        // The listener is replaced on every bind, so a recycled holder drops the one from its
        // previous item. It is set after setChecked, so showing the stored flag reports no change.
        holder.enabledSwitch.setOnCheckedChangeListener(null);
        holder.enabledSwitch.setChecked(items.get(position).second);
        holder.enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (listener != null) {
                    // Reads the position at click time, so a row moved since it was bound still
                    // reports where it is now.
                    listener.onWidgetSetEnabled(holder.getAdapterPosition(), isChecked);
                }
            }
        });
        // A tap anywhere on the row flips the switch, which in turn fires the listener above.
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public ConfigWidgetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_customize, parent, false);
        return new ConfigWidgetHolder(v);
    }

    public interface ConfigWidgetListener {
        void onWidgetMoved(int newPosition);
        void onWidgetSetEnabled(int position, boolean enabled);
    }
}

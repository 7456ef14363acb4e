/*
 * Shows a list of Preference objects as RecyclerView rows, with one holder class per ControlType.
 * getItemViewType turns each entry's type into a view type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills the holder and stores the Preference that its click
 * handlers will use. Switch, single-select and multi-select rows write the new value into the
 * Preference itself before they tell the listener. Basic, navigation and confirm rows only report
 * the click. The listener is reached through a WeakReference, so each caller checks that it is
 * still there. List rows hold a nested RecyclerView whose adapter removes entries straight from
 * the preference's ArrayList.
 */
package com.NortaNix.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;
import com.NortaNix.util.HtmlCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * View Adapter for Preference Control Types
 * All ControlTypes handled
 */
@SuppressWarnings("all")
public class PreferenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * index is the row's adapter position when the event happens. Where a holder changes the
     * value, onPreferenceChanged receives the Preference after the new value has been stored.
     */
    public interface PreferenceListener {
        void onPreferenceChanged(Preference preference, int index);
        void onPreferenceListItemRemoved(Preference preference, int index);
    }

    /**
     * These numbers are used only inside this adapter and differ from the parcel numbers in
     * Preference: here navigation is 5 and dialog is 6.
     */
    private static final int TYPE_LABEL = 0;
    private static final int TYPE_BASIC = 1;
    private static final int TYPE_SWITCH = 2;
    private static final int TYPE_SINGLE_SELECT = 3;
    private static final int TYPE_MULTI_SELECT = 4;
    private static final int TYPE_DIALOG = 6;
    private static final int TYPE_NAVIGATION = 5;
    private static final int TYPE_LIST = 7;

    /**
     * The list is the caller's own object, not a copy, so edits made through the rows change the
     * caller's Preference objects.
     */
    private ArrayList<Preference> mPreferences;
    /**
     * get() may return null once the listener is gone, so every caller checks before making the
     * call.
     */
    private WeakReference<PreferenceListener> mCallbacks;

    public PreferenceAdapter(PreferenceListener callback, ArrayList<Preference> prefs) {
        mCallbacks = new WeakReference<>(callback);
        this.mPreferences = prefs;
    }

    @Override
    public int getItemCount() {
        if (mPreferences != null) return mPreferences.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The base RecyclerView.Adapter returns 0, which equals TYPE_LABEL, so a position outside
        // the list falls through to the label layout.
        if (mPreferences == null || position >= mPreferences.size() || position < 0)
            return super.getItemViewType(position);
        Preference preference = mPreferences.get(position);

        switch (preference.getType()) {
            case LABEL: return TYPE_LABEL;
            case BASIC: return TYPE_BASIC;
            case SWITCH: return TYPE_SWITCH;
            case SINGLE_SELECT: return TYPE_SINGLE_SELECT;
            case MULTI_SELECT: return TYPE_MULTI_SELECT;
            case CONFIRM_DIALOG: return TYPE_DIALOG;
            case NAVIGATION: return TYPE_NAVIGATION;
            case LIST: return TYPE_LIST;
            default: break;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        // The holder's class, chosen through getItemViewType, decides how the row is filled.
        // Holders that open dialogs keep the Preference so their handlers use the entry that was
        // bound last.
        if (holder instanceof LabelHolder) {
            ((LabelHolder) holder).label.setText(mPreferences.get(index).getText());
        } else if (holder instanceof BasicHolder) {
            ((BasicHolder) holder).label.setText(mPreferences.get(index).getText());
            ((BasicHolder) holder).valueView.setText((String) mPreferences.get(index).getValue());
            ((BasicHolder) holder).itemView.setOnClickListener((BasicHolder) holder);
        } else if (holder instanceof BooleanHolder) {
            // The value must be a non-null Boolean, because it is unboxed by setChecked. The
            // listener is set after setChecked, so showing the stored value reports no change.
            Boolean value = (Boolean) mPreferences.get(index).getValue();
            ((BooleanHolder) holder).preference = mPreferences.get(index);
            ((BooleanHolder) holder).label.setText(mPreferences.get(index).getText());
            ((BooleanHolder) holder).checkBox.setOnCheckedChangeListener(null);
            ((BooleanHolder) holder).checkBox.setChecked(value);
            ((BooleanHolder) holder).checkBox.setOnCheckedChangeListener((BooleanHolder) holder);
            ((BooleanHolder) holder).itemView.setOnClickListener((BooleanHolder) holder);
        } else if (holder instanceof RadioHolder) {
            // The value must be a non-null Integer because it is unboxed for the range check. With
            // options {"A","B"}, a value of 1 shows "B", and a value of -1 or 2 shows the not-set
            // string.
            Integer value = (Integer) mPreferences.get(index).getValue();
            String summary;
            if (value >= 0 && value < mPreferences.get(index).getOptions().length) summary = mPreferences.get(index).getOptions()[value];
            else summary = holder.itemView.getContext().getString(R.string.preference_not_set);
            ((RadioHolder) holder).preference = mPreferences.get(index);
            ((RadioHolder) holder).label.setText(mPreferences.get(index).getText());
            ((RadioHolder) holder).valueView.setText(summary);
            ((RadioHolder) holder).itemView.setOnClickListener((RadioHolder) holder);
        } else if (holder instanceof MultiHolder) {
            ((MultiHolder) holder).preference = mPreferences.get(index);
            ((MultiHolder) holder).label.setText(mPreferences.get(index).getText());
            ((MultiHolder) holder).updateSummary();
            ((MultiHolder) holder).itemView.setOnClickListener((MultiHolder) holder);
        } else if (holder instanceof NavigationHolder) {
            Integer value = (Integer) mPreferences.get(index).getValue();

            ((NavigationHolder) holder).label.setText(mPreferences.get(index).getText());
            // The icon is hidden when the value is null, so a reused holder does not keep an
            // earlier row's icon.
            if (value != null) {
                ((NavigationHolder) holder).icon.setImageResource(value);
                ((NavigationHolder) holder).icon.setVisibility(View.VISIBLE);
            } else {
                ((NavigationHolder) holder).icon.setVisibility(View.GONE);
            }
            ((NavigationHolder) holder).itemView.setOnClickListener((NavigationHolder) holder);
        } else if (holder instanceof ConfirmDialogHolder) {
            ((ConfirmDialogHolder) holder).preference = mPreferences.get(index);
            ((ConfirmDialogHolder) holder).titleView.setText(mPreferences.get(index).getText());
            ((ConfirmDialogHolder) holder).itemView.setOnClickListener((ConfirmDialogHolder) holder);
        } else if (holder instanceof ListWrapperHolder) {
            ((ListWrapperHolder) holder).preference = mPreferences.get(index);
            // A reused holder may still show the entries of the list it was bound to before.
            ((ListWrapperHolder) holder).recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        // Basic, single-select and multi-select rows share the holder_value layout and differ only
        // in their holder class.
        switch (viewType) {
            case TYPE_BASIC:
                view = inflater.inflate(R.layout.holder_value, parent, false);
                return new BasicHolder(view);
            case TYPE_SWITCH:
                view = inflater.inflate(R.layout.holder_checkbox, parent, false);
                return new BooleanHolder(view);
            case TYPE_SINGLE_SELECT:
                view = inflater.inflate(R.layout.holder_value, parent, false);
                return new RadioHolder(view);
            case TYPE_MULTI_SELECT:
                view = inflater.inflate(R.layout.holder_value, parent, false);
                return new MultiHolder(view);
            case TYPE_DIALOG:
                view = inflater.inflate(R.layout.holder_basic, parent, false);
                return new ConfirmDialogHolder(view);
            case TYPE_NAVIGATION:
                view = inflater.inflate(R.layout.holder_navigation, parent, false);
                return new NavigationHolder(view);
            case TYPE_LIST:
                view = inflater.inflate(R.layout.holder_list, parent, false);
                return new ListWrapperHolder(view);
            // Covers TYPE_LABEL and any view type that has no case of its own.
            default:
                view = inflater.inflate(R.layout.holder_label, parent, false);
                return new LabelHolder(view);
        }
    }

    private class LabelHolder extends RecyclerView.ViewHolder {

        TextView label;

        LabelHolder(View view) {
            super(view);
            label = view.findViewById(R.id.text);
        }
    }

    private class BasicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView label;
        TextView valueView;

        BasicHolder(View view) {
            super(view);
            label = view.findViewById(R.id.text);
            valueView = view.findViewById(R.id.value);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the row is clicked, so the lookup in mPreferences matches
            // the row as it is now, even after the holder has been reused.
            int adapterIndex = getAdapterPosition();
            if (mCallbacks.get() != null)
                mCallbacks.get().onPreferenceChanged(mPreferences.get(adapterIndex), adapterIndex);
        }
    }

    private class BooleanHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        Preference preference;
        TextView label;
        CheckBox checkBox;

        BooleanHolder(View view) {
            super(view);
            label = view.findViewById(R.id.text);
            checkBox = view.findViewById(R.id.value);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The value is stored before the listener runs, so the listener reads the new state.
            preference.setValue(isChecked);
            if (mCallbacks.get() != null)
                mCallbacks.get().onPreferenceChanged(preference, getAdapterPosition());
        }

        @Override
        public void onClick(View v) {
            // Toggling the checkbox fires onCheckedChanged, which records and reports the change,
            // so a click on the row does not report it a second time.
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    private class RadioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Preference preference;
        TextView label;
        TextView valueView;

        RadioHolder(View view) {
            super(view);
            label = view.findViewById(R.id.text);
            valueView = view.findViewById(R.id.value);
        }

        @Override
        public void onClick(View v) {
            final Preference preference = this.preference;
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());

            // The stored Integer is unboxed as the checked item. AlertDialog treats -1 as no item
            // checked.
            builder.setTitle(label.getText())
                    .setSingleChoiceItems(preference.getOptions(), (int) preference.getValue(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Choosing an item commits it at once: the value is stored,
                                    // the listener is told, and the summary text is set directly
                                    // with no rebind, before the dialog closes.
                                    preference.setValue(which);
                                    if (mCallbacks.get() != null)
                                        mCallbacks.get().onPreferenceChanged(RadioHolder.this.preference, getAdapterPosition());
                                    if (which >= 0 && which < preference.getOptions().length)
                                        valueView.setText(preference.getOptions()[which]);
                                    else valueView.setText("Not set");
                                    dialog.dismiss();

                                }
                            });

            builder.create().show();
        }
    }

    private class MultiHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Preference preference;
        TextView label;
        TextView valueView;

        public MultiHolder(View view) {
            super(view);
            label = view.findViewById(R.id.text);
            valueView = view.findViewById(R.id.value);
            // The first summary is built at bind time, before layout, when the width is still 0.
            // It is built again, after the layout pass, whenever the value view's width changes.
            valueView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only a change in width affects how many entries fit. The rebuild is posted
                    // so that setText does not run inside the layout callback.
                    if (right - left != oldRight - oldLeft)
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                updateSummary();
                            }
                        });
                }
            });
        }

        /**
         * Joins the labels of the checked options with ", ". No checked option gives "None
         * selected" and every option checked gives "All selected". With options {A,B,C,D} and
         * value {true,false,true,false}, it shows "A, C" if that fits. Otherwise it is shortened
         * below.
         */
        void updateSummary() {
            boolean[] checked = new boolean[((Boolean[]) preference.getValue()).length];
            String summary = "";
            int count = 0;
            for (int i = 0; i < checked.length; i++) {
                if (((Boolean[]) preference.getValue())[i]) {
                    if (!summary.isEmpty()) summary += ", ";
                    summary += preference.getOptions()[i];
                    count++;
                }
            }
            if (count == 0) summary = "None selected";
            else {
                if (count == checked.length) summary = "All selected";
                else {
                    Paint paint = new Paint();

                    // The text is measured at the view's own text size and compared with its
                    // current width. Before layout that width is 0, which the layout listener
                    // corrects later.
                    paint.setTextSize(valueView.getTextSize());
                    float width = paint.measureText(summary);
                    // Drop trailing entries until the summary fits the view width
                    if ((int) width > valueView.getWidth() && summary.contains(",")) {
                        int droppedCount = 0;
                        String moreText;

                        // The loop stops when the text fits, when no comma remains, or when the
                        // counter reaches the option count.
                        do {
                            // Each pass cuts the text at its last comma and adds a counter. For
                            // "A, C, D" that is too wide, the first pass tries "A, C... +1 more"
                            // and the next tries "A... +2 more". The loop then stops because no
                            // comma is left.
                            droppedCount++;
                            summary = summary.substring(0,
                                    summary.lastIndexOf(","));
                            // Locale.US keeps the count in ASCII digits whatever the device locale
                            // is.
                            moreText = String.format(Locale.US,
                                    "... +%d more", droppedCount);
                            width = paint.measureText(String.format(
                                    "%s%s", summary, moreText));
                        } while ((int) width > valueView.getWidth() &&
                                droppedCount != checked.length &&
                                summary.contains(","));
                        if (droppedCount == checked.length)
                            summary = String.format(Locale.US, "%d selected",
                                    droppedCount);
                        else summary = String.format("%s%s", summary, moreText);
                    }
                }

            }

            valueView.setText(summary);
        }

        @Override
        public void onClick(View v) {
            final Context context = v.getContext();
            final Preference preference = this.preference;
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());

            // The dialog edits this primitive copy, so pressing cancel leaves the stored Boolean[]
            // unchanged.
            boolean[] checked = new boolean[((Boolean[])preference.getValue()).length];

            for (int i = 0; i < checked.length; i++)
                checked[i] = ((Boolean[]) preference.getValue())[i];

            builder.setTitle(label.getText())
                    .setMultiChoiceItems(preference.getOptions(), checked, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Each toggle only updates the copy, and nothing is stored until OK is
                            // pressed.
                            checked[which] = isChecked;
                        }
                    });

            builder.setPositiveButton(context.getText(R.string.action_okay), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The copy is boxed into a new Boolean[], which replaces the old array as the
                    // value before the listener is told.
                    Boolean[] booleans = new Boolean[checked.length];
                    for (int i = 0; i < booleans.length; i++) booleans[i] = checked[i];
                    preference.setValue(booleans);

                    if (mCallbacks.get() != null)
                        mCallbacks.get().onPreferenceChanged(MultiHolder.this.preference, getAdapterPosition());

                    updateSummary();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(context.getText(R.string.action_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The help button appears only when a non-empty description exists. It opens a second
            // dialog over this one, with the description formatted by HtmlCompat.fromHtml.
            if (preference.getDescription() != null && !preference.getDescription().isEmpty()) {
                builder.setNeutralButton(context.getText(R.string.action_help), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog.Builder helpInfo = new AlertDialog.Builder(context);
                        helpInfo.setMessage(HtmlCompat.fromHtml(preference.getDescription()));
                        helpInfo.create().show();
                    }
                });
            }
            builder.create().show();
        }
    }

    private class NavigationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView label;
        ImageView icon;

        NavigationHolder(View view) {
            super(view);
            label = view.findViewById(R.id.text);
            icon = view.findViewById(R.id.icon);
        }

        @Override
        public void onClick(View v) {
            int adapterIndex = getAdapterPosition();
            if (mCallbacks.get() != null)
                mCallbacks.get().onPreferenceChanged(mPreferences.get(adapterIndex), adapterIndex);
        }
    }

    private class ConfirmDialogHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Preference preference;
        TextView titleView;

        ConfirmDialogHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.text);
        }

        @Override
        public void onClick(View v) {
            final Preference preference = this.preference;
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());


            // The preference value is never changed here. Pressing OK is itself the event that is
            // reported, and cancel closes the dialog without telling the listener.
            builder.setTitle(titleView.getText())
                    .setMessage(preference.getDescription())
                    .setPositiveButton(R.string.action_okay, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The position is read when OK is pressed, not when the dialog was
                            // opened.
                            int adapterIndex = getAdapterPosition();
                            if (mCallbacks.get() != null)
                                mCallbacks.get().onPreferenceChanged(mPreferences.get(adapterIndex), adapterIndex);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
        }
    }

    /**
     * RecyclerView nested inside RecyclerView!
     */
    private class ListWrapperHolder extends RecyclerView.ViewHolder {

        Preference preference;
        RecyclerView recyclerView;

        ListWrapperHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.recycler);
            // Each wrapper gets its own inner adapter, which reads the holder's preference field.
            // That field is set by the outer onBindViewHolder before the inner list is refreshed.
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    view.getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            ListItemAdapter adapter = new ListItemAdapter();

            recyclerView.setAdapter(adapter);
        }

        private class ListItemAdapter extends RecyclerView.Adapter<ListItemHolder> {

            @Override
            public int getItemCount() {
                // Reports 0 rows before the first bind and while the value is null.
                return (preference != null && preference.getValue() != null)
                        ? ((ArrayList<String>) preference.getValue()).size() : 0;
            }

            @Override
            public void onBindViewHolder(ListItemHolder holder, int index) {
                // The value of a LIST preference is expected to be an ArrayList<String>, and this
                // cast is not checked.
                String value = ((ArrayList<String>) preference.getValue()).get(index);
                holder.label.setText(value);
                holder.removeButton.setOnClickListener(holder);
                // The holder keeps this adapter so it can refresh the inner list after a removal.
                holder.adapter = this;
            }

            @Override
            public ListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                return new ListItemHolder(inflater.inflate(R.layout.planner_course_holder, parent, false));
            }
        }

        private class ListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView label;
            ImageButton removeButton;
            ListItemAdapter adapter;

            ListItemHolder(View view) {
                super(view);
                label = view.findViewById(R.id.label);
                removeButton = view.findViewById(R.id.remove_button);
            }

            @Override
            public void onClick(View v) {
                // The entry is removed from the same ArrayList held by the Preference, so no
                // setValue is needed. For example, removing the second row of [x, y, z] leaves [x,
                // z]. The inner list is then redrawn.
                ArrayList array = (ArrayList) preference.getValue();
                array.remove(getAdapterPosition());
                adapter.notifyDataSetChanged();
                // This is the wrapper row's position in the outer list, not the position of the
                // removed entry, and it is used to look up the Preference that is reported.
                int adapterIndex = ListWrapperHolder.this.getAdapterPosition();
                if (mCallbacks.get() != null)
                    mCallbacks.get().onPreferenceChanged(mPreferences.get(adapterIndex), adapterIndex);
            }
        }
    }
}

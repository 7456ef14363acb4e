/*
 * Shows a checklist of string-array items, each row a checkbox, and keeps which rows are ticked in
 * the default shared preferences. onCreateView builds a vertical list backed by the inner adapter.
 * Each bind reloads every saved tick state before setting that row's checkbox, and each tap
 * rewrites the full set of states. The preferences hold a count under "Checked_Items_Size" plus
 * one boolean per index under "Checked_Items_" followed by the index, so ticks survive leaving the
 * screen.
 */
package com.NortaNix.customs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;
import com.NortaNix.roboto_views.TextViewRobotoLight;

public class CustomsChecklist extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    public CustomsChecklist(){
        super();
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context){

        super.onAttach(context);
        getActivity().setTitle("Pre-Customs Checklist");
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // With no parent container no view is built, and returning null leaves the fragment
        // without a UI.
        if(container == null) return null;

        View view = inflater.inflate(R.layout.layout_recycler, container, false);

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new checklistAdapter();
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * Holds the checklist strings, read once from resources, and a sparse map from row position to
     * ticked state that every bind and click handler shares.
     */
    class checklistAdapter extends RecyclerView.Adapter {

        private String[] checklistData;
        private SparseBooleanArray mCheckedItems;

        public checklistAdapter(){
            super();
            checklistData = getResources().getStringArray(R.array.customs_checklist);
            mCheckedItems = new SparseBooleanArray();
        }

        @Override
        public int getItemCount(){
            return checklistData == null ? 0 : checklistData.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){

            String data = checklistData[position];

            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.label.setText(data);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The map is cleared before reloading so that entries from an earlier, larger saved
            // count do not survive; a missing preference reads as false.
            mCheckedItems.clear();
            int size = prefs.getInt("Checked_Items_Size", 0);
            for(int i = 0; i < size; i++){
                boolean checked = prefs.getBoolean("Checked_Items_"+i, false);
                mCheckedItems.put(i, checked);
            }

            // SparseBooleanArray.get returns false for any position not stored, so rows never
            // saved start unticked. setChecked runs before the listener is attached and does not
            // trigger an OnClickListener, so binding writes nothing back.
            viewHolder.checkBox.setChecked(mCheckedItems.get(position));
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read when the click happens rather than taken from the bind,
                    // since the holder reports its current place in the adapter.
                    int adapterPosition = holder.getAdapterPosition();

                    AppCompatCheckBox cb = ((ViewHolder) holder).checkBox;

                    boolean checked = cb.isChecked();

                    mCheckedItems.put(adapterPosition, checked);

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                    SharedPreferences.Editor editor = prefs.edit();

                    // Save one entry per row so every position keeps its own index
                    int count = checklistData.length;
                    // For example, with three items and only row 1 ticked, this writes a size of 3
                    // and the values false, true, false for indices 0 to 2; commit saves
                    // synchronously before the click returns.
                    editor.putInt("Checked_Items_Size", count);
                    for(int i = 0; i < count; i++){
                        editor.remove("Checked_Items_" + i);
                        editor.putBoolean("Checked_Items_" + i, mCheckedItems.get(i));
                    }
                    editor.commit();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.holder_checkbox, parent, false);
            return new ViewHolder(view);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatCheckBox checkBox;
        TextViewRobotoLight label;

        public ViewHolder(View view){
            super(view);

            checkBox = view.findViewById(R.id.value);
            label = view.findViewById(R.id.text);
        }
    }
}

package com.NortaNix.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.NortaNix.R;
import com.NortaNix.ToDoActivity;
import com.NortaNix.widgets.util.ToDoItem;
import com.NortaNix.widgets.util.WidgetHolder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.TreeMap;

/**
 * View holder for to-do widget
 */

public class ToDoWidgetHolder extends WidgetHolder {
    /**
     * Single in-memory copy of the items, shared by the add listener, onBind and every row's
     * remove listener; being a TreeMap keyed by timestamp, it iterates oldest first, and the file
     * holds a snapshot of it as of the last successful write.
     */
    final TreeMap<Long, ToDoItem> list = new TreeMap<>();
    /**
     * The same file name is read in onBind and overwritten after every add and remove.
     */
    public static final String FILE_TO_DO = "user_to_do";

    /**
     * The add listener is set once here and closes over view, layout and inflater, so rows it
     * creates go into the same container that onBind later clears and refills.
     */
    public ToDoWidgetHolder(final View view) {
        super(view);
        final LinearLayout layout = view.findViewById(R.id.content_wrapper);
        final LayoutInflater inflater = LayoutInflater.from(view.getContext());
        final Button addItem = view.findViewById(R.id.add_item);

        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ToDoItem item = new ToDoItem();
                item.setDeadline(-1L);

                EditText editText = view.findViewById(R.id.title);
                // A title that is empty or only whitespace is rejected with a toast; nothing is
                // added or saved.
                if (editText.getText().toString().trim().equals("")) {
                    Toast.makeText(v.getContext(), "Please enter a title", Toast.LENGTH_SHORT).show();
                } else {
                    item.setTitle(editText.getText().toString().trim());
                    // The timestamp is also the map key, so an item created in the same
                    // millisecond as an existing one replaces that entry in the map.
                    item.setTimeStamp(System.currentTimeMillis());
                    list.put(item.getTimeStamp(), item);
                    // Inflated with a null parent, so layout parameters from the row XML root are
                    // not applied, unlike the rows built in onBind.
                    final View row = inflater.inflate(R.layout.widget_to_do_item, null);
                    row.setTag(item);
                    TextView title = row.findViewById(R.id.item_title);
                    ImageButton info_btn = row.findViewById(R.id.info_button);
                    ImageButton remove_btn = row.findViewById(R.id.remove_button);
                    title.setText(item.getTitle());

                    info_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //Launch ToDoActivity
                            Intent intent = new Intent(v.getContext(), ToDoActivity.class);
                            intent.putExtra("com.NortaNix.widgets.util.ToDoItem", (Parcelable) item);
                            v.getContext().startActivity(intent);
                        }
                    });

                    remove_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog cannot be cancelled by back or outside touch, so only Ok
                            // or Cancel close it.
                            final Dialog dialog = new Dialog(v.getContext());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_confirmation);
                            dialog.setCancelable(false);
                            TextView textView = dialog.findViewById(R.id.text);
                            textView.setText(v.getContext().getText(R.string.to_do_confirm_remove));
                            Button ok = dialog.findViewById(R.id.Ok);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //Update to-do list
                                    list.remove(item.getTimeStamp());
                                    // Removes the item from both the map and the layout so the two
                                    // stay in step.
                                    layout.removeView(row);
                                    // After the last item is removed, the wrapper and divider are
                                    // hidden again, matching the empty state set by the
                                    // constructor and onBind.
                                    if(list.size() ==0){
                                        view.findViewById(R.id.content_wrapper).setVisibility(View.GONE);
                                        view.findViewById(R.id.divider).setVisibility(View.GONE);
                                    }
                                    //Save to-do list
                                    try {
                                        // MODE_PRIVATE truncates the file, so the whole remaining
                                        // map replaces the previous snapshot; a failure is only
                                        // logged, leaving the file behind the in-memory list until
                                        // a later write succeeds.
                                        FileOutputStream stream = v.getContext().openFileOutput(FILE_TO_DO, Context.MODE_PRIVATE);
                                        ObjectOutputStream outputStream = new ObjectOutputStream(stream);
                                        outputStream.writeObject(list);
                                        outputStream.close();
                                        stream.close();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    dialog.dismiss();
                                }
                            });
                            Button cancel = dialog.findViewById(R.id.Cancel);
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });
                    // Appended last, which matches the map's ascending order because the new
                    // timestamp is the newest.
                    layout.addView(row);
                    FileOutputStream stream;
                    // Add item to internal storage
                    try {
                        // Same whole-map save as on removal, run after the row is shown; any
                        // exception is logged and the add still counts in memory.
                        stream = v.getContext().openFileOutput(FILE_TO_DO, Context.MODE_PRIVATE);
                        ObjectOutputStream outputStream = new ObjectOutputStream(stream);
                        outputStream.writeObject(list);
                        outputStream.close();
                        stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The input is cleared only after a successful add.
                    editText.setText("");

                    // The list now holds at least one item, so the content area and divider are
                    // shown.
                    view.findViewById(R.id.content_wrapper).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                }
            }
        });

        // A new holder starts with no items and hidden content; items appear only once onBind
        // reads the file.
        list.clear();

        if (layout != null) {
            layout.removeAllViews();
        }
        view.findViewById(R.id.content_wrapper).setVisibility(View.GONE);
        view.findViewById(R.id.divider).setVisibility(View.GONE);

    }

    /**
     * Rebuilds everything from storage: clears map and rows, reads the saved map, falls back to an
     * empty map when the file is missing or unreadable, sets visibility from the item count, then
     * inflates one row per item.
     */
    @Override
    public void onBind() {
        final LinearLayout layout = itemView.findViewById(R.id.content_wrapper);
        final LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        TreeMap<Long, ToDoItem> itemList = null;
        if (list != null) {
            list.clear();
        }

        if (layout != null) {
            layout.removeAllViews();
        }

        FileInputStream stream;
        ObjectInputStream inputStream;

        // Get todo from internal storage
        try {
            stream = itemView.getContext().openFileInput(FILE_TO_DO);
            inputStream = new ObjectInputStream(stream);
            // Unchecked cast; content that is not a TreeMap throws ClassCastException, which the
            // generic catch logs, leaving itemList null.
            itemList = (TreeMap<Long, ToDoItem>) inputStream.readObject();
            inputStream.close();
            stream.close();
        } catch (FileNotFoundException e) {
            // this is expected if no to do list has been set.
            // a new one will be created below.
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Reached with null when the file did not exist or could not be read, so the list becomes
        // empty instead of failing.
        if (itemList == null) {
            itemList = new TreeMap<>();
        }
        list.clear();
        list.putAll(itemList);

        Calendar deadLine = Calendar.getInstance(Locale.ENGLISH);


        // Example: with zero saved items the wrapper and divider stay GONE; with one or more they
        // become VISIBLE.
        if(list.size()>0){
            itemView.findViewById(R.id.content_wrapper).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }else{
            itemView.findViewById(R.id.content_wrapper).setVisibility(View.GONE);
            itemView.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        // Keys come out in ascending order, so rows are added oldest first.
        for(Long key : list.keySet()){
            final ToDoItem item = list.get(key);
            // Passing the layout with attachToRoot false applies its layout parameters without
            // attaching; the row is added explicitly below.
            final View view = inflater.inflate(R.layout.widget_to_do_item, layout, false);
            view.setTag(item);
            TextView title = view.findViewById(R.id.item_title);
            ImageButton info_btn = view.findViewById(R.id.info_button);
            ImageButton remove_btn = view.findViewById(R.id.remove_button);

            deadLine.setTimeInMillis(item.getDeadline());

            title.setText(item.getTitle());

            info_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Launch ToDoActivity
                    Intent intent = new Intent(v.getContext(), ToDoActivity.class);
                    intent.putExtra("com.NortaNix.widgets.util.ToDoItem", (Parcelable) item);
                    v.getContext().startActivity(intent);
                }
            });

            remove_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(v.getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_confirmation);
                    dialog.setCancelable(false);
                    TextView textView = dialog.findViewById(R.id.text);
                    textView.setText(v.getContext().getText(R.string.to_do_confirm_remove));
                    Button ok = dialog.findViewById(R.id.Ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //Update to-do list
                            list.remove(item.getTimeStamp());
                            // Removes the row this listener was built with, found through the
                            // captured final view.
                            layout.removeView(view);
                            if(list.size() ==0){
                                itemView.findViewById(R.id.content_wrapper).setVisibility(View.GONE);
                                itemView.findViewById(R.id.divider).setVisibility(View.GONE);
                            }
                            //Save to-do list
                            try {
                                // Rewrites the file with the map as it stands after the removal.
                                FileOutputStream stream = v.getContext().openFileOutput(FILE_TO_DO, Context.MODE_PRIVATE);
                                ObjectOutputStream outputStream = new ObjectOutputStream(stream);
                                outputStream.writeObject(list);
                                outputStream.close();
                                stream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });
                    Button cancel = dialog.findViewById(R.id.Cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            layout.addView(view);
        }
        // The add button is made visible on every bind.
        itemView.findViewById(R.id.add_item).setVisibility(View.VISIBLE);
        }

}

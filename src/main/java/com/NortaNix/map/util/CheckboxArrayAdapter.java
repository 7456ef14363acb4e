/*
 * Fills a list with rows of a label and a checkbox, each bound to a Model, and keeps each Model's
 * selected flag in step with its checkbox. Rows are reused through a ViewHolder. Each checkbox
 * carries its current position as a tag, so its change listener can find the right Model.
 * onItemClick toggles the row's checkbox, and that change listener then updates the Model.
 */
package com.NortaNix.map.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.NortaNix.R;

import java.util.ArrayList;

/**
 * Checkbox Array Adapter.
 */
public class CheckboxArrayAdapter extends ArrayAdapter<Model> implements AdapterView.OnItemClickListener {
  private final Activity activity;
  private final ArrayList<Model> list;

  /**
   * Creates the adapter.
   *
   * @param activity View Activity.
   * @param textViewResourceId Text View ID.
   * @param list ArrayList containing Model items for the checkbox array.
   */
  public CheckboxArrayAdapter(Activity activity, int textViewResourceId, ArrayList<Model> list) {
    super(activity, textViewResourceId, list);
    this.activity = activity;
    this.list = list;

  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Holds the row's text and checkbox, so findViewById runs only when a row is first inflated.
    ViewHolder viewHolder;

    if (convertView == null) {
      LayoutInflater inflater = activity.getLayoutInflater();
      convertView = inflater.inflate(R.layout.checkbox_list_item, parent, false);

      viewHolder = new ViewHolder();
      viewHolder.text = convertView.findViewById(R.id.list_item_text);
      viewHolder.checkBox = convertView.findViewById(R.id.myBox);

      // Added once per inflated row. Because rows are reused for other positions, the listener
      // reads the position from the tag each time it fires rather than capturing it.
      viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
          int itemPosition = (Integer) compoundButton.getTag();         // Get the current position.
          // Set the current item.
          list.get(itemPosition).setSelected(compoundButton.isChecked());
        }
      });

      convertView.setTag(viewHolder);
      // The checkbox is also tagged under its own id, so onItemClick can reach it from the row
      // view alone.
      convertView.setTag(R.id.list_item_text, viewHolder.text);
      convertView.setTag(R.id.myBox, viewHolder.checkBox);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // The tag must be set before setChecked, because setChecked can fire the listener. If a row
    // moves from position 2 to 5 and the tag were still 2, the listener would copy item 5's state
    // into item 2.
    viewHolder.checkBox.setTag(position);
    viewHolder.text.setText(list.get(position).getName());
    viewHolder.checkBox.setChecked(list.get(position).isSelected());

    return convertView;
  }

  @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // Toggles the box. The change listener then copies the new state into the Model, so this
    // method does not touch the list itself.
    CheckBox checkBox = (CheckBox) view.getTag(R.id.myBox);

    if (!checkBox.isChecked()) {
      checkBox.setChecked(true);
    } else {
      checkBox.setChecked(false);
    }
  }

  static class ViewHolder {
    TextView text;
    CheckBox checkBox;
  }
}

/*
 * Shows a searchable phone list, grouped under association headers, that the user can tap to dial.
 * On resume with nothing listed, GetNumbersTask reads rows from the local database off the UI
 * thread, sorts them by association then name, copies them into filteredContacts, binds a
 * ContactsArrayAdapter and attaches the search watcher. Typing rebuilds filteredContacts from the
 * full contactList, and the new adapter recomputes which rows show a header. The static scroll
 * state is saved on pause and on each tap, and restored when the fragment resumes with a list
 * still filled. Pausing cancels any load task that has not finished and closes the database
 * adapter.
 */
package com.NortaNix.numbers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.numbers.util.Contacts;
import com.NortaNix.util.DBAdapter;
import com.NortaNix.util.MTSUMobile;
import com.NortaNix.util.XMLParser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class Numbers extends Fragment {
    /**
     * Full sorted list from the last load, replaced as a whole by each load task; every search
     * starts from a copy of it.
     */
    private ArrayList<Contacts> contactList;
    /**
     * Rows the adapter currently shows; when this is empty, onResume starts a database load
     * instead of rebinding.
     */
    private ArrayList<Contacts> filteredContacts;

    private DBAdapter dbAdapter;

    private ListView mainListView;

    private ContactsArrayAdapter listAdapter;

    private GetNumbersFromServerTask getNumbersFromServerTask;
    private GetNumbersTask getNumbersTask;

    /**
     * Static, so the scroll position outlives this fragment instance; it is written in onPause and
     * before dialing, and read only in onResume when filteredContacts is not empty.
     */
    private static Parcelable state;

    private EditText searchInputBox;

    /**
     * Taken from the container in onCreateView and used for adapters, toasts and the DBAdapter.
     */
    private Context context;

    /**
     * Keeps the fragment instance across configuration changes, though initControls still resets
     * both lists whenever onActivityCreated runs again.
     */
    public Numbers() {
        setRetainInstance(true);
    }

    /**
     * Views are looked up through the activity rather than the fragment's own view, so this must
     * run after the layout is attached, which is why onActivityCreated calls it.
     */
    private void initControls() {
        mainListView = getActivity().findViewById(R.id.listView);

        searchInputBox = getActivity().findViewById(R.id.searchBox);

        TextInputLayout layout = getActivity().findViewById(R.id.search_input_frame);
        layout.setHint("Search Numbers");

        // Keeps the soft keyboard hidden when the screen opens
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Hides the search view, which this screen does not use
        getActivity().findViewById(R.id.search).setVisibility(View.GONE);

        // Fresh empty lists here mean that onResume after a new view always reloads, while
        // resuming without a new view (for example back from the dialer) rebinds the existing
        // rows.
        contactList = new ArrayList<>();
        filteredContacts = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initControls();

		/*Google Analytics tracking*/
        MTSUMobile application = (MTSUMobile) getActivity().getApplication();
        Tracker tracker = application.getTracker();
        // The screen view is sent only when the application returns a tracker.
        if (tracker != null) {
            tracker.setScreenName("Numbers-Android");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Refreshes the options menu
        getActivity().supportInvalidateOptionsMenu();

        // Sets the title for the action bar
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onSectionAttached(R.string.numbers);
        }
        // The title is set whether or not the host is MainActivity; only the section callback
        // depends on that type.
        getActivity().setTitle("Numbers");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Allows the fragment to manipulate the options menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu first
        menu.clear();

        // Inflates the menu with the inflater passed into this method
        inflater.inflate(R.menu.global, menu);

        // The menu is cleared before inflating so it holds only the items from R.menu.global.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container nothing is inflated and context is left as it was.
        if (container == null) {
            return null;
        } else {
            context = container.getContext();

            return inflater.inflate(R.layout.layout_searchable_listview,
                    container, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saved here so a later onResume that rebinds the same rows can return to this scroll
        // position.
        state = mainListView.onSaveInstanceState();

        // Checks to see if the database adapter is open
        if (dbAdapter.isOpen()) {

            dbAdapter.close();
        }

        // Checks to see if the task that grabs information from the database has finished
        if (getNumbersTask != null) {
            if (getNumbersTask.getStatus() != AsyncTask.Status.FINISHED) {
                // cancel(true) may interrupt the background work, and AsyncTask does not call
                // onPostExecute for a cancelled task, so no adapter is set while paused.
                getNumbersTask.cancel(true);
            }

        }

        if (getNumbersFromServerTask != null) {
            if (getNumbersFromServerTask.getStatus() != AsyncTask.Status.FINISHED) {
                getNumbersFromServerTask.cancel(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Empty means no rows are loaded for this view, so the database is read; otherwise the
        // kept rows are rebound without a reload.
        if (filteredContacts.isEmpty()) {
            getNumbersTask = new GetNumbersTask();
            getNumbersTask.execute();
        } else {
            listAdapter = new ContactsArrayAdapter(context, filteredContacts);
            mainListView.setAdapter(listAdapter);
            // Any exception from restoring the saved position is printed, and the list then starts
            // at its default position.
            try {
                mainListView.onRestoreInstanceState(state);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reattached so typing filters the rebound list.
            searchInputBox.addTextChangedListener(numbersTextChangedListener);
        }
    }

    /**
     * Caches a row's child views on the row itself so recycled rows skip findViewById.
     */
    static class ContactsViewHolder {
        TextView headerView;
        TextView nameView;
        TextView numberView;
        RelativeLayout headerLayout;
    }

    public class ContactsArrayAdapter extends ArrayAdapter<Contacts> {

        private LayoutInflater myInflater;

        /**
         * Holds the very list passed in, so setHeaderVisibility sets flags on the same Contacts
         * objects the fragment lists hold.
         */
        private ArrayList<Contacts> data = new ArrayList<>();

        public ContactsArrayAdapter(Context context,
                                    ArrayList<Contacts> contacts) {
            super(context, R.layout.numbers_simple_list_item, contacts);

            this.data = contacts;
            // Must run before any getView call, because isFirst decides whether each row's header
            // is shown.
            setHeaderVisibility(); //sets header visibility for the current data

            myInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Contacts getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids change whenever the filter changes the list.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // menu type count
            // needs to change if types of views are ever changed
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Local variable equal to whatever type the array list is stored as
            final Contacts contact = getItem(position);
            // Used only for a newly inflated row; a recycled row replaces it with the holder
            // stored in its tag.
            ContactsViewHolder holder = new ContactsViewHolder();

            // General ListView optimization code.
            if (convertView == null) {
                convertView = myInflater.inflate(R.layout.numbers_simple_list_item,
                        parent, false);

                holder.headerView = convertView
                        .findViewById(R.id.labelHeader);
                holder.nameView = convertView
                        .findViewById(R.id.contact_name);
                holder.numberView = convertView
                        .findViewById(R.id.contact_number);
                holder.headerLayout = convertView
                        .findViewById(R.id.labelHeaderLayout);

                convertView.setTag(holder);
            } else {
                holder = (ContactsViewHolder) convertView.getTag();
            }

            holder.nameView.setText(contact.getName());
            holder.numberView.setText(contact.getNumber());
            // Header text is always set, and only its visibility differs: for associations A, A, B
            // the rows show A, nothing, B.
            holder.headerView.setText(contact.getAssoc());
            //If the current item is first in the list it sets the header to be visible
            if (contact.isFirst()) {
                holder.headerView.setVisibility(View.VISIBLE);
            } else {
                holder.headerView.setVisibility(View.GONE);
            }


            /*
             * Click listener for the item layout, opens the dialer
             * with the contact's number
             */
            holder.headerLayout.setOnClickListener(new View.OnClickListener() {

                // The listener is replaced on every bind, so a recycled row dials the contact it
                // shows now, not the one it was first made for.
                @Override
                public void onClick(View v) {
                    /*Save the scroll position*/
                    state = mainListView.onSaveInstanceState();

                    // The scroll position is saved above before leaving, so returning from the
                    // dialer restores it.
                    String number = contact.getNumber();



                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + number));

                    startActivity(callIntent);

                }
            });

            return convertView;
        }

        //searches through current data to see which header items to set visible
        public void setHeaderVisibility() {
            // Marks a row first when its association differs from the row before, which groups
            // headers correctly only because the load tasks sort by association; for A, A, B the
            // flags become true, false, true.
            String header = "";

            for (int i = 0; i < data.size(); i++) {
                if (!data.get(i).getAssoc().equals(header)) {
                    header = data.get(i).getAssoc();
                    data.get(i).setFirst(true);
                } else {
                    data.get(i).setFirst(false);
                }
            }
        }
    }

    /*
     *If a user types something into the search box then this method is called
     */
    private TextWatcher numbersTextChangedListener = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

            // Detached while the filtered list is rebuilt.
            mainListView.setAdapter(null);
            String searchText = searchInputBox.getText().toString().toLowerCase();

            // A copy, so removing rows never shrinks contactList; the Contacts objects themselves
            // are shared.
            filteredContacts = new ArrayList<>(contactList);

            int i = 0;
            // i advances only when a row is kept, since remove shifts later rows left; for
            // Admissions, Bursar and text "burs", index 0 is removed, Bursar moves to 0 and is
            // kept, and the loop ends at 1.
            while (i < filteredContacts.size()) {

                // A row stays when its association or its name contains the text; empty text is
                // contained in every string, so it keeps all rows.
                if (!filteredContacts.get(i).getAssoc().toLowerCase(Locale.US).contains(searchText)
                        && !filteredContacts.get(i).getName().toLowerCase(Locale.US).contains(searchText)) {
                    filteredContacts.remove(i);
                } else {
                    i++;
                }
            }

            // The new adapter recomputes headers for the filtered rows, so the first match of each
            // association shows a header even if it was not first in the full list.
            listAdapter = new ContactsArrayAdapter(context, filteredContacts);
            mainListView.setAdapter(listAdapter);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            //Not used
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            //Not used
        }

    }; // end numbersTextChangedListener

    /*
     * GetNumbersFromServerTask Used when data is retrieved from web service
     */
    private class GetNumbersFromServerTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            // Runs off the UI thread; a null result marks the load as failed.
            contactList = XMLParser.getNumbers();

            // The result is true when the parser returned a list. An empty list is handled in
            // onPostExecute.
            return contactList != null;
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            super.onPostExecute(loaded);

            if (loaded) {
                if (!contactList.isEmpty()) {

                    // Sorting by association and then name groups rows for the header logic in
                    // setHeaderVisibility.
                    Collections.sort(contactList, new Comparator<Contacts>() {
                        @Override
                        public int compare(Contacts a, Contacts b) {
                            int byAssoc = a.getAssoc().compareTo(b.getAssoc());
                            return byAssoc != 0 ? byAssoc : a.getName().compareTo(b.getName());
                        }
                    });

                    filteredContacts = new ArrayList<>(contactList);

                    listAdapter = new ContactsArrayAdapter(context, filteredContacts);
                    mainListView.setAdapter(listAdapter);
                    mainListView.setTextFilterEnabled(true);
                    searchInputBox.addTextChangedListener(numbersTextChangedListener);

                } else {
                    // The same message appears for an empty list and for a failed load.
                    Toast.makeText(context,
                            "Unable to retrieve numbers at this time",
                            Toast.LENGTH_LONG).show();
                }
            } else
                Toast.makeText(context,
                        "Unable to retrieve numbers at this time",
                        Toast.LENGTH_LONG).show();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The list is blanked while the load runs.
            mainListView.setAdapter(null);

        }
    }

    /**
     * GetNumbersTask
     * <p>
     * Used when data is retrieved from local database
     */
    private class GetNumbersTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            // onPause may have closed the adapter, so it is reopened here if needed.
            if (!dbAdapter.isOpen()) {
                dbAdapter.open();
            }

            // Columns are read by index below: 1 as association, 2 as name, 3 as number.
            Cursor numbersCursor = dbAdapter.getAllNumbers();

            if (numbersCursor.getCount() > 0) {
                Contacts c;

                // A count above zero guarantees a first row, so the do-while may read before
                // testing moveToNext.
                numbersCursor.moveToFirst();

                boolean hasData = true;

                // A reload fills a new list, so each row is listed once.
                contactList = new ArrayList<>();

                do {
                    c = new Contacts();

                    c.setName(numbersCursor.getString(2));
                    c.setNumber(numbersCursor.getString(3));
                    c.setAssoc(numbersCursor.getString(1));

                    contactList.add(c);
                    hasData = numbersCursor.moveToNext();
                } while (hasData);

                // Cursor and adapter are closed on the background thread once every row is copied.
                numbersCursor.close();
                dbAdapter.close();

                return true;
            } else {
                numbersCursor.close();

                dbAdapter.close();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            super.onPostExecute(loaded);

            //If something went wrong with the task
            if (!loaded) {
                // Reached when the table has no rows.
                MTSUMobile.noDataDialog(getActivity());
            } else {
                // Same order as the server task, required for correct headers.
                Collections.sort(contactList, new Comparator<Contacts>() {
                    @Override
                    public int compare(Contacts a, Contacts b) {
                        int byAssoc = a.getAssoc().compareTo(b.getAssoc());
                        return byAssoc != 0 ? byAssoc : a.getName().compareTo(b.getName());
                    }
                });

                filteredContacts = new ArrayList<>(contactList);

                listAdapter = new ContactsArrayAdapter(context, filteredContacts);
                mainListView.setAdapter(listAdapter);
                mainListView.setTextFilterEnabled(true);
                searchInputBox.addTextChangedListener(numbersTextChangedListener);

            }

        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the DBAdapter created below exists
            // before the background read uses it.
            super.onPreExecute();

            mainListView.setAdapter(null);
            // Creates the database adapter if needed

            if (dbAdapter == null)
                dbAdapter = new DBAdapter(context);

        }

    }
}

/*
 * Searches a directory of people by name and lists the matches. The search button hides the
 * keyboard and calls searchPeople, which sends an asynchronous Retrofit GET whose callback refills
 * the shared searchResults list, sorts it by name and tells the adapter to redraw. The same
 * searchResults list backs PersonArrayAdapter and the item click listener, so a tapped row's
 * position indexes straight into it, and the chosen Person is handed to an activity in an intent
 * extra. The typed text and the results are written to the saved-state bundle and read back in
 * onViewCreated, before the adapter is built, so the restored list shows on first draw.
 */
package com.NortaNix.people;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.datamodels.Person;
import com.NortaNix.util.ByteConverter;
import com.NortaNix.util.MTSUMobile;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class People extends Fragment {

    private ListView nameList;
    private Button searchButton;
    private EditText searchInputBox;

    /**
     * The network callback, the adapter and the click listener all use this one list. It is
     * cleared and refilled in place because the adapter holds this same instance.
     */
    private final ArrayList<Person> searchResults = new ArrayList<>();
    private PersonArrayAdapter adapter;

    private String searchText = "";

    public People() {
        super();
        setRetainInstance(true); //Retain the state of this fragment across rotations
    }

    /**
     * Retrofit turns queryPeople into a GET to people-search.php relative to the base URL, with
     * the query text sent as the name parameter (for example name=smith). The JSON array it gets
     * back is decoded into Person objects by the Jackson converter added in searchPeople.
     */
    public interface PeopleSearchService {
        @GET("people-search.php")
        Call<List<Person>> queryPeople(@Query("name") String queryString);
    }

    private void searchPeople(String queryString) {
        // A new Retrofit instance is built on every search. The Jackson converter is what lets the
        // body come back as List<Person>.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://mobileapps.university.example/MobileApp/").addConverterFactory(JacksonConverterFactory.create()).build();
        PeopleSearchService service = retrofit.create(PeopleSearchService.class);
        Call<List<Person>> requestCall = service.queryPeople(queryString);

        // enqueue runs the request off the main thread and delivers onResponse or onFailure on
        // Android's main thread, so the callbacks can touch the list and the adapter directly.
        requestCall.enqueue(new Callback<List<Person>>() {
            @Override
            public void onResponse(Call<List<Person>> call, Response<List<Person>> response) {
                // The list is cleared before the status is checked. A non-success response
                // therefore leaves it empty, the old results disappear, and a toast below fires.
                searchResults.clear();
                String errorMessage = "";

                if(response.isSuccessful()) {
                    searchResults.addAll(response.body());
                    Collections.sort(searchResults, new PersonComparator());
                } else {
                    // On a non-success status the error body is read as text. That text decides
                    // which toast appears below.
                    errorMessage = ByteConverter.readString(response.errorBody().byteStream());
                    System.out.println(errorMessage);
                }

                // A screen left before the answer came has no context to show a toast in.
                if(searchResults.isEmpty() && getContext() != null) {
                    // An error body equal to Too many results, in any letter case, gets the
                    // narrower hint. Every other empty outcome, including a successful empty list,
                    // gets the generic message.
                    if(errorMessage.equalsIgnoreCase("Too many results")) {
                        Toast.makeText(getContext(), "Too many results; try being more specific", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "Your search returned no results", Toast.LENGTH_SHORT).show();
                    }
                }

                // This is reached on every onResponse path, so the list redraws even when it has
                // been cleared to empty.
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(Call<List<Person>> call, Throwable t) {
                // onFailure covers network and conversion errors. Unlike onResponse, it leaves the
                // list and the adapter as they were.
                if(getContext() != null) {
                    Toast.makeText(getContext(), "Search failed", Toast.LENGTH_SHORT).show();
                }
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        //Get the tracker for the entire application
        Tracker mTracker = ((MTSUMobile) getActivity().getApplication()).getTracker();
        if(mTracker != null){
            mTracker.setScreenName("People-Android");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This asks the activity to rebuild its options menu, which runs this fragment's
        // onCreateOptionsMenu and clears it. The next cast requires the host to be a MainActivity.
        getActivity().supportInvalidateOptionsMenu();
        ((MainActivity) getActivity())
                .onSectionAttached(R.string.people); //Set the toolbar title
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu below is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //Clear whatever we inherited from MainActivity, this fragment DNE on ActionBar
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container the fragment has nowhere to place a view, so none is built and the
        // view fields below stay unset.
        if(container == null){
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.layout_searchable_listview, container, false);

        nameList = rootView.findViewById(R.id.listView);
        searchButton = rootView.findViewById(R.id.search);
        searchInputBox = rootView.findViewById(R.id.searchBox);

        TextInputLayout frame = rootView.findViewById(R.id.search_input_frame);
        frame.setHint("Search People");

        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle){
        super.onSaveInstanceState(outBundle);

        // This saves what is currently typed in the box, not the last text searched. onViewCreated
        // reads both values back under the same keys. putParcelableArrayList requires Person to be
        // Parcelable.
        outBundle.putString("searchText", searchInputBox.getText().toString());
        outBundle.putParcelableArrayList("searchResults", searchResults);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bundle is non-null only when the view is recreated from saved state. On a first show
        // the list keeps whatever it already holds.
        if(savedInstanceState != null) {
            String searchText = savedInstanceState.getString("searchText");
            searchInputBox.setText(searchText);

            ArrayList<Person> formerSearchResults = savedInstanceState.getParcelableArrayList("searchResults");
            searchResults.clear();
            // The list is refilled in place before the adapter is created below, so the restored
            // results appear without a further notify.
            searchResults.addAll(formerSearchResults);
        }

        nameList.setOnItemClickListener(peopleListItemClick);
        // The adapter is created before the search button gets its listener. A search can only
        // start from that button, so the adapter exists by the time searchPeople's callback calls
        // notifyDataSetChanged.
        adapter = new PersonArrayAdapter(getContext(), searchResults);
        nameList.setAdapter(adapter);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Hide the keyboard after user clicks the search button.
                InputMethodManager inputMgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(searchInputBox.getWindowToken(), 0);

                searchPeople(searchInputBox.getText().toString());
            }
        });
    }

    private AdapterView.OnItemClickListener peopleListItemClick = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // position equals the index in searchResults because the adapter draws that same list
            // in order.
            Person sourcePerson = searchResults.get(position);
            Intent peopleListIntent = new Intent(getActivity(), com.NortaNix.PeopleActivity.class);
            // The Person travels as a Parcelable extra under this key, and the receiving activity
            // has to read the same key.
            peopleListIntent.putExtra("PeopleActivity.person", sourcePerson);
            getActivity().startActivity(peopleListIntent);
        }
    };

    /**
     * String.compareTo orders by UTF-16 code unit, so the sort is case-sensitive: uppercase sorts
     * before lowercase, and Zed comes before adam.
     */
    private class PersonComparator implements Comparator<Person> {

        @Override
        public int compare(Person lhs, Person rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    }

    /**
     * The holder is kept in each row view's tag so that recycled rows skip findViewById.
     */
    private class personViewHolder{
        TextView nameView;
    }

    class PersonArrayAdapter extends ArrayAdapter<Person> {
        /**
         * The constructor points this at the fragment's searchResults, so getCount tracks the live
         * list size without copying it.
         */
        private ArrayList<Person> data = new ArrayList<>();
        private LayoutInflater myInflater;

        PersonArrayAdapter(Context context, ArrayList<Person> objects) {
            // Passing objects to super lets the inherited getItem find rows. The fragment passes
            // searchResults, so getItem and data read the same list.
            super(context, R.layout.list_item_roboto_textview, R.id.section_number, objects);
            data = searchResults;
            myInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        //Just return the position
        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            personViewHolder holder;
            Person person = getItem(position);
            // A null convertView means there is no row to recycle, so one is inflated and its
            // holder stored in the tag. Otherwise the holder from an earlier inflate is reused.
            if (convertView == null) {
                holder = new personViewHolder();
                convertView = myInflater.inflate(R.layout.list_item_roboto_textview, parent, false);
                holder.nameView = convertView.findViewById(R.id.theOnlyTextView);
                convertView.setTag(holder);
            } else {
                holder = (personViewHolder) convertView.getTag();
            }
            holder.nameView.setText(person.getName());
            convertView.setTag(holder);
            return convertView;
        }
    }
}

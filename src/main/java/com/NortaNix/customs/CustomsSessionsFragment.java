/*
 * Shows a three-level drill-down in one list. The customs sessions are fetched when the view is
 * created. Tapping a session loads the country list, and tapping a country loads that country's
 * schedule for the chosen session's dates. The fragment and its inner adapter share the api
 * client, the progress bar, the remembered session and the two mode flags. The flags decide the
 * item count, the view type and what a tap fetches. Each step enqueues a Retrofit call and, on a
 * non-null body, swaps the adapter's list, sets a flag and calls notifyDataSetChanged, so the list
 * redraws in the new mode.
 */
package com.NortaNix.customs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;
import com.NortaNix.customs.CustomsModels.CustomsCountry;
import com.NortaNix.customs.CustomsModels.CustomsSchedule;
import com.NortaNix.customs.CustomsModels.CustomsSession;
import com.NortaNix.util.MobileAPI;
import com.NortaNix.util.MobileAPIResponse;
import com.NortaNix.util.RetrofitClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomsSessionsFragment extends Fragment {

    RecyclerView recyclerView;
    CustomsSessionsAdapter sessionsAdapter;
    ProgressBar progressBar;

    MobileAPI api;
    /**
     * Set when the country list arrives, from the tapped session row. Its start and end dates are
     * sent with the schedule request, so it is filled before any country row can be tapped.
     */
    CustomsSession selectedSession = null;

    /**
     * Mode flags read by the adapter. Both false lists sessions, countryMode alone lists
     * countries, and both true lists schedules. In this class scheduleMode is only ever set to
     * true, and countryMode goes back to false only when the country download fails.
     */
    Boolean countryMode = false;
    Boolean scheduleMode = false;

    public CustomsSessionsFragment() {

    }

    /**
     * Must run after recyclerView is found and before the download is enqueued, because the
     * response callback writes into sessionsAdapter.
     */
    private void configureRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sessionsAdapter = new CustomsSessionsAdapter();
        recyclerView.setAdapter(sessionsAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_customs_sessions, container, false);

        recyclerView = view.findViewById(R.id.session_recycler);

        configureRecyclerView();

        progressBar = view.findViewById(R.id.customs_progress_bar);
        // Stays visible until the data arrives. The failure paths here, an error status among them,
        // only show a toast.
        progressBar.setVisibility(View.VISIBLE);

        // Kept in a field so the holders' tap handlers reuse the same client for the country and
        // schedule requests.
        api = RetrofitClient.getClient().create(MobileAPI.class);
        Call<MobileAPIResponse<ArrayList<CustomsSession>>> call = api.getSessions();
        // Retrofit runs the request off the main thread and on Android delivers these callbacks on
        // the main thread, so views can be touched inside them.
        call.enqueue(new Callback<MobileAPIResponse<ArrayList<CustomsSession>>>() {
            @Override
            public void onResponse(@NonNull Call<MobileAPIResponse<ArrayList<CustomsSession>>> call, @NonNull Response<MobileAPIResponse<ArrayList<CustomsSession>>> response) {
                // An error status brings no body: reported as a failed download.
                if (response.body() == null) {
                    Toast.makeText(getContext(), "Problem downloading Sessions", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Replaces the whole list rather than filling it. The adapter is still in session
                // mode here because both flags start false.
                sessionsAdapter.sessions = response.body().getData();
                sessionsAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(@NonNull Call<MobileAPIResponse<ArrayList<CustomsSession>>> call, @NonNull Throwable t) {
                Toast.makeText(getContext(), "Problem downloading Sessions", Toast.LENGTH_SHORT).show();
                Log.d("CUSTOMS Download Error", String.valueOf(t.getLocalizedMessage()));
            }
        });

        return view;
    }

    /**
     * Serves whichever of its three lists matches the current mode. The lists start empty, so the
     * count is zero until a download fills one.
     */
    public class CustomsSessionsAdapter extends RecyclerView.Adapter {

        ArrayList<CustomsSession> sessions = new ArrayList<>();
        ArrayList<CustomsCountry> countries = new ArrayList<>();
        ArrayList<CustomsSchedule> schedules = new ArrayList<>();

        CustomsSessionsAdapter() {

        }

        /**
         * Type 0 inflates the schedule card, and type 1 the single-text row used for both sessions
         * and countries. Once scheduleMode is set, notifyDataSetChanged makes the list ask for
         * type 0 holders.
         */
        @Override
        public int getItemViewType(int position) {
            if (scheduleMode)
                return 0;
            return 1;
        }

        /**
         * Checked in order: with countryMode false the session count wins, with countryMode true
         * and scheduleMode false the country count, otherwise the schedule count. For example,
         * after the schedule arrives both flags are true, so the first two branches fail and
         * schedules.size() is returned.
         */
        @Override
        public int getItemCount() {
            if (!countryMode && sessions != null) {
                return sessions.size();
            } else if (!scheduleMode && countries != null) {
                return countries.size();
            }

            if (schedules != null)
                return schedules.size();

            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            String text;

            // The casts below hold because getItemViewType and onCreateViewHolder key on the same
            // flag: scheduleMode gives a ScheduleViewHolder, anything else a SessionsViewHolder.
            if (scheduleMode) {
                ScheduleViewHolder viewHolder = (ScheduleViewHolder) holder;

                viewHolder.eventTitle.setText(schedules.get(position).getEvent());

                // Building and room are joined with one space, so building A and room 12 show as A
                // 12.
                text = schedules.get(position).getBuilding() + " "
                        + schedules.get(position).getRoom();

                viewHolder.locationTitle.setText(text);

                viewHolder.dateTitle.setText(schedules.get(position).getDate());
                viewHolder.timeTitle.setText(schedules.get(position).getTime());
            }
            else {

                if (countryMode)
                    text = countries.get(position).getName();
                else
                    text = sessions.get(position).getStartDate() + " - " + sessions.get(position).getEndDate();

                SessionsViewHolder viewHolder = (SessionsViewHolder) holder;

                viewHolder.titleView.setText(text);
                // Stored so the tap handler knows which row of the current list was tapped. It is
                // read again when the download answers, not at tap time.
                viewHolder.position = position;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view;

            if (viewType == 0) {

                view = LayoutInflater.from(getContext()).inflate(R.layout.country_schedule_holder, parent, false);
                return new ScheduleViewHolder(view);
            }

            view = LayoutInflater.from(getContext()).inflate(R.layout.holder_basic, parent, false);
            return new SessionsViewHolder(view);
        }

        /**
         * Row used for both sessions and countries. A tap on it advances the drill-down one level.
         */
        public class SessionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView titleView;
            int position;

            public SessionsViewHolder(View holderView) {
                super(holderView);

                titleView = holderView.findViewById(R.id.text);

                holderView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Shown at once. Only a successful response hides it again.
                progressBar.setVisibility(View.VISIBLE);

                // In session mode the tap loads countries, and in country mode it loads the
                // schedule for the tapped country. Schedule rows use ScheduleViewHolder, which has
                // no tap handler, so a tap never reaches here in schedule mode.
                if (!countryMode && !scheduleMode) {
                    Call<MobileAPIResponse<ArrayList<CustomsCountry>>> call = api.getCountries();
                    call.enqueue(new Callback<MobileAPIResponse<ArrayList<CustomsCountry>>>() {
                        @Override
                        public void onResponse(@NonNull Call<MobileAPIResponse<ArrayList<CustomsCountry>>> call,
                                    @NonNull Response<MobileAPIResponse<ArrayList<CustomsCountry>>> response) {
                            if (response.body() == null) {
                                Toast.makeText(getContext(), "Problem downloading Countries", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            sessionsAdapter.countries = response.body().getData();
                            // The flag, the session and the list are all set before
                            // notifyDataSetChanged, so the redraw counts and binds countries.
                            // sessions still holds the session list at this point, so position
                            // picks the tapped session.
                            countryMode = true;
                            selectedSession = sessions.get(position);
                            sessionsAdapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFailure(@NonNull Call<MobileAPIResponse<ArrayList<CustomsCountry>>> call, @NonNull Throwable t) {
                            Toast.makeText(getContext(), "Problem downloading Countries", Toast.LENGTH_SHORT).show();
                            countryMode = false;
                        }
                    });
                } else if (countryMode) {
                    // Sends the tapped country's name with the start and end dates of the session
                    // chosen one level earlier.
                    Call<MobileAPIResponse<ArrayList<CustomsSchedule>>> call = api.getSchedule(countries.get(position).getName(),
                            selectedSession.getStartDate(), selectedSession.getEndDate());

                    call.enqueue(new Callback<MobileAPIResponse<ArrayList<CustomsSchedule>>>() {
                        @Override
                        public void onResponse(@NonNull Call<MobileAPIResponse<ArrayList<CustomsSchedule>>> call,
                                     @NonNull Response<MobileAPIResponse<ArrayList<CustomsSchedule>>> response) {
                            if (response.body() == null) {
                                Toast.makeText(getContext(), "Problem downloading Schedule", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            sessionsAdapter.schedules = response.body().getData();
                            // With both flags now true, the next redraw uses type 0 holders and
                            // counts schedules.
                            scheduleMode = true;
                            sessionsAdapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFailure(@NonNull Call<MobileAPIResponse<ArrayList<CustomsSchedule>>> call, @NonNull Throwable t) {
                            Toast.makeText(getContext(), "Problem downloading Schedule", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        }

        /**
         * Card for one schedule entry showing the event, building and room, date and time.
         */
        public class ScheduleViewHolder extends RecyclerView.ViewHolder {

            TextView eventTitle;
            TextView locationTitle;
            TextView dateTitle;
            TextView timeTitle;

            public ScheduleViewHolder(View holderView) {
                super(holderView);

                eventTitle = holderView.findViewById(R.id.event_title);
                locationTitle = holderView.findViewById(R.id.location_title);
                dateTitle = holderView.findViewById(R.id.date_title);
                timeTitle = holderView.findViewById(R.id.time_title);
            }
        }
    }
}

/*
 * Lists saved course sections and lets the user remove them. On each resume it reloads the stored
 * favorites, builds a fresh SectionArrayAdapter over them and registers itself as that adapter's
 * FavoritesCallbacks. Row actions then reach toggleFavorite, and the adapter asks iconForPosition
 * for each row's icon. Each removal writes the shorter list back, or deletes the file and shows
 * the empty message when nothing is left.
 */
package com.NortaNix.courses;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;
import com.NortaNix.courses.util.Favorites;
import com.NortaNix.courses.util.FavoritesCallbacks;
import com.NortaNix.courses.util.SectionArrayAdapter;
import com.NortaNix.util.MTSUMobile;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CourseFavorites extends Fragment implements FavoritesCallbacks {
    private Favorites mFavorites;
    private RecyclerView mRecycler;

    private SectionArrayAdapter favoritesAdapter;

    public CourseFavorites() {
        // Retained across activity recreation, so mFavorites and the adapter survive a rotation,
        // though onResume reloads the list anyway.
        setRetainInstance(true);
    }

    /**
     * Uses getView() and mRecycler, so it runs only from onResume, after onCreateView has built
     * the view.
     */
    private void setUpFavorites() {
        if (mFavorites == null) mFavorites = new Favorites();
        mFavorites.load(getActivity());

        // Detaching the old adapter first stops it from calling back into this fragment once it is
        // replaced.
        if (favoritesAdapter != null) favoritesAdapter.setFavoritesCallbacks(null);
        favoritesAdapter = new SectionArrayAdapter(mFavorites.list());
        favoritesAdapter.setFavoritesCallbacks(this);

        mRecycler.setAdapter(favoritesAdapter);

        if (!mFavorites.isEmpty()) {
            View defaultWrapper = getView().findViewById(R.id.default_message_wrapper);
            defaultWrapper.setVisibility(View.GONE);
        } else {
            TextView defaultMessage = getView().findViewById(R.id.default_message);
            defaultMessage.setText("No favorites saved.");
            ImageView icon = getView().findViewById(R.id.default_icon);
            icon.setImageResource(R.drawable.ic_star_outline_grey600_48dp);
            View defaultWrapper = getView().findViewById(R.id.default_message_wrapper);
            defaultWrapper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the application class is MTSUMobile, and no screen hit is sent when it
        // has no tracker.
        MTSUMobile application = (MTSUMobile) getActivity().getApplication();
        Tracker t = application.getTracker();
        if (t != null) {
            t.setScreenName("CourseFavorites-Android");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.basic_recycler, container, false);
        mRecycler = view.findViewById(R.id.recycler);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecycler.setLayoutManager(mLayoutManager);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (favoritesAdapter != null) {
            favoritesAdapter.setFavoritesCallbacks(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpFavorites();
        favoritesAdapter.notifyDataSetChanged();
    }

    @Override
    public void toggleFavorite(int position) {
        // Returns without change for NO_POSITION or an index at or past the end.
        if (position == RecyclerView.NO_POSITION || position >= mFavorites.size())
            return;

        // Removes every entry that shares the CRN at position, not just that row, and i-- rechecks
        // the slot the next entry shifted into. For CRNs A, B, A and position 0, the loop removes
        // index 0, keeps B, then removes the second A, leaving B.
        String favoriteCRN = mFavorites.get(position).getCRN();

        for (int i = 0; i < mFavorites.size(); i++) {
            if (mFavorites.get(i).getCRN().equals(favoriteCRN)) {
                mFavorites.remove(i);
                i--;
            }
        }

        favoritesAdapter.notifyDataSetChanged();

        if (!mFavorites.isEmpty()) {
            mFavorites.save(getActivity());
        } else {
            // An empty list is not saved; the favorites file is deleted instead and the
            // empty-state message is shown.
            getActivity().deleteFile("favorites");
            TextView defaultMessage = getView().findViewById(R.id.default_message);
            defaultMessage.setText("No favorites saved.");
            ImageView icon = getView().findViewById(R.id.default_icon);
            icon.setImageResource(R.drawable.ic_star_outline_grey600_48dp);
            View defaultWrapper = getView().findViewById(R.id.default_message_wrapper);
            defaultWrapper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int iconForPosition(int position) {
        // Every row gets the close icon, since a toggle in this list can only remove an entry.
        return R.drawable.ic_close_grey600_24dp;
    }
}

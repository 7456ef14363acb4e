/*
 * Hosts a pager of tabs under a styled tab strip for a section of the app. Subclasses supply the
 * pager adapter and title through the protected setters before the view is built. onCreateView
 * inflates the tabbed layout, and onActivityCreated attaches the adapter to the pager if it has
 * none, keeps all pages alive and binds the strip to the pager. onAttach reports the title to the
 * activity.
 */
package com.NortaNix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.astuetz.PagerSlidingTabStrip;

public abstract class BaseTabbedFragment extends Fragment {

    private ViewPager viewPager;
    private int mActionBarTitle = R.string.home;
    private int mCurrentTab = 0;
    private FragmentStatePagerAdapter mAdapter;

    public BaseTabbedFragment() {
        this.setRetainInstance(true);
    }

    /**
     * Logs the page count and returns it, or 0 when no adapter has been set.
     */
    private int getItemCount() {
        Log.d("DEBUG_TABS", String.valueOf((mAdapter != null ? mAdapter.getCount() : 0)) + " tabs in " + getString(mActionBarTitle));
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    public int getActionBarTitle() {
        return mActionBarTitle;
    }

    /**
     * Valid only after onActivityCreated has found the pager; before that the field is null.
     */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    protected void setAdapter(FragmentStatePagerAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager = this.getView().findViewById(R.id.viewpager);
        // Keeps an adapter the pager already has rather than replacing it.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(mAdapter);
        }
        // A limit of count minus one keeps every page in memory: with 3 tabs the limit is 2. With
        // one tab the value is 0, which ViewPager raises to its default of 1.
        viewPager.setOffscreenPageLimit(getItemCount() - 1);
        PagerSlidingTabStrip tabs = this.getView().findViewById(R.id.tabs);
        tabs.setTextColor(ContextCompat.getColor(getContext(), R.color.mtsu_blue));
        tabs.setIndicatorColorResource(R.color.mtsu_blue);
        tabs.setTextSize(14);
        tabs.setViewPager(viewPager);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rebuilds the options menu so onCreateOptionsMenu clears the previous section's items.
        getActivity().supportInvalidateOptionsMenu();
        ((MainActivity) context).onSectionAttached(mActionBarTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);

        this.setRetainInstance(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_tabbed, container, false);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Only the tab index is written, under its own key.
        outState.putInt("mTabCurr", mCurrentTab);
        super.onSaveInstanceState(outState);
    }

    protected void setActionBarTitle(int actionBarTitle) {
        mActionBarTitle = actionBarTitle;
    }

    /**
     * Like getCurrentItem, this needs the pager found in onActivityCreated.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }
}

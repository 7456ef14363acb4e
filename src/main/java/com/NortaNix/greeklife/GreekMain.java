package com.NortaNix.greeklife;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.NortaNix.R;
import com.NortaNix.fragments.BaseTabbedFragment;

/**
 * Fraternity and Sorority Life section: tabs for the events feed and the organizations list.
 */
public class GreekMain extends BaseTabbedFragment {

    /**
     * Must match the cases handled in getItem and getPageTitle.
     */
    private static final int TAB_COUNT = 2;

    public GreekMain() {
        super();
        // Set the string resource for the title that should appear in the action bar.
        setActionBarTitle(R.string.fsl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No container means no view is built.
        if (container == null) {
            return null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter must be set before the base class attaches it to the pager.
        setAdapter(new GreekPageAdapter(getChildFragmentManager()));
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * PageAdapter class that dictates which fragment is displayed within each tab.
     */
    class GreekPageAdapter extends FragmentStatePagerAdapter {

        GreekPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new GreekEvents();
                case 1:
                    return new GreekOrgs();
            }

            // Unreachable while getCount returns TAB_COUNT.
            return null;
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Events";
                case 1:
                    return "Organizations";
            }
            return "Page";
        }
    }
}

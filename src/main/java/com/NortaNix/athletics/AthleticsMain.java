package com.NortaNix.athletics;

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
 * Athletics section: tabs for the game schedules, the recent scores and the team rosters.
 */
public class AthleticsMain extends BaseTabbedFragment {

    /**
     * Must match the cases handled in getItem and getPageTitle.
     */
    private static final int TAB_COUNT = 3;

    public AthleticsMain() {
        super();
        // Set the string resource for the title that should appear in the action bar.
        setActionBarTitle(R.string.athletics);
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
        setAdapter(new AthleticsPageAdapter(getChildFragmentManager()));
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Gives the fragment shown on each athletics tab.
     */
    class AthleticsPageAdapter extends FragmentStatePagerAdapter {

        AthleticsPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new AthleticsSchedules();
                case 1:
                    return new AthleticsRecent();
                case 2:
                    return new AthleticsRosters();
            }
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
                    return "Schedules";
                case 1:
                    return "Recent";
                case 2:
                    return "Rosters";
            }
            return "Page";
        }
    }
}

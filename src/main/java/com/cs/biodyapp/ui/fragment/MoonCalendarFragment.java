/*
 * Plugs MoonCalendarAdapter into Caldroid, so each month grid the fragment builds draws its cells
 * with moon and crop data.
 */
package com.cs.biodyapp.ui.fragment;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

public class MoonCalendarFragment extends CaldroidFragment {

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new MoonCalendarAdapter(getActivity(), month, year, getCaldroidData(),extraData);
    }
}

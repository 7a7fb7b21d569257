/*
 * A fragment whose whole view is the progress_bar layout. It is inflated without a parent, so the
 * layout's own root parameters decide how it is placed.
 */
package com.cs.biodyapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.jocs.biodyapppremium.R;

public class ProgressBarFragment extends Fragment {
    private static final String TAG = "bd";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progress_bar, null);
    }
}

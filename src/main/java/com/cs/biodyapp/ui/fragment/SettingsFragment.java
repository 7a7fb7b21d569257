/*
 * Hosts the options screen. onCreateView inflates the layout into a static cached view and
 * registers a listener on the default shared preferences. On every change that listener recomputes
 * OptionCropSelectionFragment.autoSync from "pref_sync" and sets refreshNeeded, so the calendar
 * redraws in its next onResume. Prefs1Fragment loads the preference entries from pref_options.
 */
package com.cs.biodyapp.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;

import fr.jocs.biodyapppremium.R;

public class SettingsFragment extends Fragment {

	public static class Prefs1Fragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			addPreferencesFromResource(R.xml.pref_options);
		}
	}

	/**
	 * Shared by all instances; a view still attached to an earlier parent is detached before a new
	 * one is inflated.
	 */
	private static View cachedView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The view is cached statically, so detach it from its previous parent first
		if(cachedView!=null ){
			ViewGroup parent  =(ViewGroup)cachedView.getParent();
			if(parent != null)
				parent.removeView(cachedView);
		}
		
		
		try{
		cachedView = inflater.inflate(R.layout.options_screen, container, false);
		
		// Runs for any key, not only pref_sync: "0" turns auto sync on, any other number off, and
		// a non-numeric value makes parseInt throw.
		SharedPreferences.OnSharedPreferenceChangeListener prefListener = (sharedPreferences, key) -> {
			OptionCropSelectionFragment.autoSync = Integer.parseInt(sharedPreferences.getString(
					"pref_sync", "0")) == 0;
			OptionCropSelectionFragment.refreshNeeded = true;
		};
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		sharedPrefs.registerOnSharedPreferenceChangeListener(prefListener);
		}catch(InflateException ex){
			// On a failed inflate, the exception is logged and cachedView keeps its earlier value,
			// which may be null.
			Crashlytics.logException(ex);
		}
		return cachedView;

	}

}

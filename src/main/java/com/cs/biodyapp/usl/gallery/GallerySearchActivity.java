/*
 * Lets the user choose a start date and an end date with two DatePickers, then opens
 * GallerySearchResultsActivity with the six date fields as intent extras. Labels are reloaded
 * through PhotoDao on every resume, and each start sends a "GallerySearch" screen view to the
 * analytics tracker.
 */
package com.cs.biodyapp.usl.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.cs.biodyapp.data.PhotoDao;
import com.cs.biodyapp.usl.activity.AnalyticsApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.jocs.biodyapppremium.R;

/**
 * Activity to pick a date range for searching the photo gallery.
 */
public class GallerySearchActivity extends Activity {

	/**
	 * Holds this activity for the click listener, where this refers to the listener.
	 */
	Activity activity;
	
	/**
	 * Apply the application settings on resume.
	 */
	private void applyAppSettings() {

		PhotoDao.loadLabels(this);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.gallery_search);
        
        activity = this;
        
        final DatePicker startPicker = (DatePicker) findViewById(R.id.datePickerStart);
        final DatePicker endPicker = (DatePicker) findViewById(R.id.datePickerEnd);
        
        Button searchButton = (Button)findViewById(R.id.buttonSearch);
        searchButton.setOnClickListener(new View.OnClickListener(){
        	
        	
			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(activity, GallerySearchResultsActivity.class);
				
                // DatePicker months are zero-based, the convention GregorianCalendar expects on
                // the results side, so picking 5 March sends month 2.
                i.putExtra("EXTRA_START_DATE_YEAR", startPicker.getYear());
                i.putExtra("EXTRA_START_DATE_MONTH", startPicker.getMonth());
                i.putExtra("EXTRA_START_DATE_DAY", startPicker.getDayOfMonth()); 
                i.putExtra("EXTRA_END_DATE_YEAR", endPicker.getYear());
                i.putExtra("EXTRA_END_DATE_MONTH", endPicker.getMonth());
                i.putExtra("EXTRA_END_DATE_DAY", endPicker.getDayOfMonth());

				startActivity(i);
			}
        });
	}


    @Override
	protected void onResume() {
        super.onResume();
        
        // Runs each time the activity comes to the front, so PhotoDao reloads its labels on every
        // return to this screen.
        applyAppSettings();

    }
    
    @Override
    protected void onStart() {
        super.onStart();

        // The cast requires the application class to be AnalyticsApp.
        Tracker tracker = ((AnalyticsApp) getApplication()).getTracker(AnalyticsApp.TrackerId.APP_TRACKER);
        tracker.setScreenName("GallerySearch");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

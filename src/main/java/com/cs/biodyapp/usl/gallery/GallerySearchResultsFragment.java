/*
 * Lists the photos that PhotoDao loads for the date range picked in GallerySearchActivity, using
 * the same gallery layout and adapter as the day pages. The range is rebuilt in onCreate from the
 * host activity's intent extras. The grid is loaded when the view is created, on every resume and
 * when the adapter asks for a refresh. Adding a photo goes through PhotoDialogBuilder, except that
 * the free version stops at four photos taken today.
 */
package com.cs.biodyapp.usl.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cs.biodyapp.data.ImageName;
import com.cs.biodyapp.data.PhotoDao;
import com.cs.biodyapp.promotions.Premium.PremiumState;
import com.cs.biodyapp.usl.activity.AnalyticsApp;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.cs.biodyapp.util.PhotoDialogBuilder;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.jocs.biodyapppremium.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class GallerySearchResultsFragment extends Fragment implements Refreshable{


    private GridView grid;
    private GalleryAdapter adapter;
    private Date startDate;
    private Date endDate;
	


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The range picked in GallerySearchActivity, from the host activity's intent.
        Bundle extras = getActivity().getIntent().getExtras();
        // GregorianCalendar with year, month and day gives midnight local time, so both bounds
        // fall at the start of their day; the month is zero-based, as DatePicker sends it.
        startDate = new GregorianCalendar(extras.getInt("EXTRA_START_DATE_YEAR"), extras.getInt("EXTRA_START_DATE_MONTH"), extras.getInt("EXTRA_START_DATE_DAY")).getTime();
        endDate = new GregorianCalendar(extras.getInt("EXTRA_END_DATE_YEAR"), extras.getInt("EXTRA_END_DATE_MONTH"), extras.getInt("EXTRA_END_DATE_DAY")).getTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View returnView = inflater.inflate(R.layout.gallery, container, false);
        grid = (GridView) returnView.findViewById(R.id.gridViewGallery);
        // Loaded here and again in onResume, so the first display queries PhotoDao twice.
        loadResults();

        ImageButton addPhoto = (ImageButton) returnView.findViewById(R.id.imageButtonTakePhoto);
        addPhoto.setOnClickListener(v -> onAddPhoto());
        return returnView;
    }

    private void loadResults() {

        ArrayList<ImageName> photos = PhotoDao.loadPhotos(getContext(),startDate,endDate, false, null);
        // Each load replaces the old adapter with a new one over a fresh list, including after a
        // deletion.
        adapter = new GalleryAdapter(getContext(), this,photos);
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /*
	 *  From the GalleryAdapter to reload photos.
	 */
    @Override
    public void refresh() {
        loadResults();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                // Only request code 1 is handled; other results leave the grid as it is until the
                // next resume.
                loadResults();
                OptionCropSelectionFragment.getInstance().refreshCalendar();  //Refresh the vignettes
            }
        }
    }

    private void onAddPhoto() {

        // The free version is limited to 4 photos per day
        if (! PremiumState.isPremium() && PhotoDao.countPhotos(getContext(), Calendar.getInstance().getTime()) >= 4) {

            final Activity mActivity = getActivity();
            // The activity is captured first so the toast lambda does not call getActivity() again later.
            getActivity().runOnUiThread(() -> Toast.makeText(mActivity,getString(R.string.gallery_premium_photos) + " (4)", Toast.LENGTH_LONG).show());

            AnalyticsApp aa = ((AnalyticsApp) getActivity().getApplication());
            Tracker t = aa.getTracker(AnalyticsApp.TrackerId.APP_TRACKER);
            // Records each refused attempt as a FreeLimit event labelled PicturesPerDay.
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("FreeLimit")
                    .setAction("Gallery")
                    .setLabel("PicturesPerDay")
                    .build());

            return;
        }

        // The new photo is dated now, whatever range is being shown.
        new PhotoDialogBuilder(this, null).createPhotoDialog(null, new Date()).show();
    }

    @Override
    public void onStart() {
        super.onStart();

        Tracker tracker = ((AnalyticsApp) getActivity().getApplication()).getTracker(AnalyticsApp.TrackerId.APP_TRACKER);
        tracker.setScreenName("GalleryResults");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onResume() {
        super.onResume();
        loadResults();
    }
}

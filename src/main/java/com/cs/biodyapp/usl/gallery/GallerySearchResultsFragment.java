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
import com.cs.biodyapp.promotions.PremiumState;
import com.cs.biodyapp.usl.activity.AnalyticsApp;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.cs.biodyapp.util.PhotoDialogBuilder;
import com.google.android.gms.analytics.e;
import com.google.android.gms.analytics.h;

import fr.jocs.biodyapppremium.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GallerySearchResultsFragment extends Fragment implements Refreshable{


    private GridView grid;
    private GalleryAdapter adapter;
    private Date startDate;
    private Date endDate;
	


    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View returnView = inflater.inflate(R.layout.gallery, container, false);
        grid = (GridView) returnView.findViewById(R.id.gridViewGallery);
        // grid must be assigned before loadResults, which sets its adapter.
        loadResults();

        ImageButton addPhoto = (ImageButton) returnView.findViewById(R.id.imageButtonTakePhoto);
        addPhoto.setOnClickListener(v -> onAddPhoto());
        return returnView;
    }

    private void loadResults() {

        ArrayList<ImageName> al = PhotoDao.loadPhotos(m(),startDate,endDate, true, null);
        adapter = new GalleryAdapter(m(), this,al);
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
    public void a(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled here.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                loadResults();
                OptionCropSelectionFragment.getInstance().refreshThumbnails();  //Refresh the vignettes
            }
        }
    }

    private void onAddPhoto() {

        // The free version is limited to 4 photos per day
        if (! PremiumState.isPremium() && PhotoDao.countPhotos(m(), Calendar.getInstance().getTime()) >= 4) {

            final Activity mActivity = o();
            // The activity is captured first so the toast lambda does not call o() again later.
            o().runOnUiThread(() -> Toast.makeText(mActivity,a(R.string.gallery_premium_photos) + " (4)", Toast.LENGTH_LONG).show());

            AnalyticsApp aa = ((AnalyticsApp) o().getApplication());
            h t = aa.getTracker(AnalyticsApp.TrackerId.APP_TRACKER);
            // Each blocked attempt is reported as a FreeLimit / Gallery / PicturesPerDay event.
            t.a(new e.b()
                    .a("FreeLimit")
                    .b("Gallery")
                    .c("PicturesPerDay")
                    .a());

            return;
        }

        // New photos added from search results are dated now, not within the searched range.
        new PhotoDialogBuilder(this, null).createPhotoDialog(null, new Date()).show();
    }

    @Override
    public void f() {
        super.f();

        h tracker = ((AnalyticsApp) o().getApplication()).getTracker(AnalyticsApp.TrackerId.APP_TRACKER);
        tracker.a("GalleryResults");
        tracker.a(new e.a().a());
    }

    @Override
    public void z() {
        super.z();
        loadResults();
    }
}

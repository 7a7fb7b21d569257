/*
 * Shows one page of the photo gallery: the page index picks a day from the shared calendar model,
 * and that day's stored photos fill a grid. onCreateView turns the index into a Calendar and two
 * date strings, pads the bottom for the free version and wires the add-photo button to a
 * PhotoDialogBuilder. Photos are loaded in onResume, again after an activity result, and whenever
 * the GalleryAdapter asks for a refresh; each load builds a new adapter over a fresh list.
 */
package com.cs.biodyapp.usl.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.data.GalleryFiles;
import com.cs.biodyapp.data.ImageName;
import com.cs.biodyapp.data.PhotoDao;
import com.cs.biodyapp.calendar.CalendarDay;
import com.cs.biodyapp.calendar.CalendarManager;
import com.cs.biodyapp.promotions.Premium.PremiumState;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.cs.biodyapp.util.PhotoDialogBuilder;

import fr.jocs.biodyapppremium.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Allows navigation from month to month, listing the photo in a GridView.
 * Supports adding a photo from the GridView.
 */
public class GalleryPageFragment extends Fragment implements Refreshable{

    private GridView grid;
    private GalleryAdapter adapter;
    private int pageIndex;
    private String dateLabel;
    private String dateKey;
    private CalendarDay pageDate;
    private Calendar calendar;

    /**
     * The page index travels in the arguments under "argPage", so it survives the fragment being
     * recreated.
     */
    public static Fragment newInstance(int pageIndex) {
        GalleryPageFragment fragment = new GalleryPageFragment();
        Bundle args = new Bundle();
        args.putInt("argPage", pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = getArguments().getInt("argPage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only year, month and day are copied in; the time of day stays at the moment
        // Calendar.getInstance ran.
        pageDate = CalendarManager.getInstance().getCalendarModel().getDay(pageIndex);
        calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, pageDate.year());
        calendar.set(Calendar.MONTH, pageDate.month());
        calendar.set(Calendar.DAY_OF_MONTH, pageDate.day());
        // dateLabel is shown in the header, and dateKey names the files for photos picked from the
        // device.
        dateLabel = PhotoDao.formatIso(calendar.getTime());
        dateKey = PhotoDao.formatCompact(calendar.getTime());

        View returnView = inflater.inflate(R.layout.gallery, container, false);
        FrameLayout fl = (FrameLayout) returnView.findViewById(R.id.frameLayout1);
        // Bottom space for the free version only
        if (!PremiumState.isPremium()) {
        	// The padding is 60dp when the smallest screen width is at least 600dp and 50dp
        	// otherwise; at a density of 2.0, 50dp becomes 100 pixels.
        	if (getActivity().getResources()
					.getConfiguration().smallestScreenWidthDp >= 600) {
				fl.setPadding(0, 0, 0,
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getActivity()
								.getResources().getDisplayMetrics()));
			} else {
				fl.setPadding(0, 0, 0,
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getActivity()
								.getResources().getDisplayMetrics()));
			}
        } else {
        	fl.setPadding(0, 0, 0, 0);
        }

        grid = (GridView) returnView.findViewById(R.id.gridViewGallery);
        TextView dateStart = (TextView) returnView.findViewById(R.id.textViewDateStart);
        TextView tvDateEnd = (TextView) returnView.findViewById(R.id.textViewDateEnd);
        LinearLayout dateEnd = (LinearLayout) returnView.findViewById(R.id.linearLayoutDateEnd);
        TextView labelsFilter = (TextView) returnView.findViewById(R.id.textViewLabels);
        ImageButton addPhoto = (ImageButton) returnView.findViewById(R.id.imageButtonTakePhoto);

        // On a day page the end-date row and the label filter stay hidden, and the start date
        // shows dateLabel.
        dateEnd.setVisibility(View.GONE);
        dateStart.setText(dateLabel);
        labelsFilter.setVisibility(View.GONE);
        addPhoto.setOnClickListener(v -> new PhotoDialogBuilder(this, null).createPhotoDialog(null, calendar.getTime()).show());

        return returnView;
    }

    private void loadPhotos() {
        // Passes the page date as both the start and the end of the range.
        ArrayList<ImageName> photos = PhotoDao.loadPhotos(getActivity(),calendar.getTime(), calendar.getTime(), false, null);
        adapter = new GalleryAdapter(getActivity(), this, photos);
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 only needs a reload; code 2 carries the URI of a picked image, which is
        // copied into a new file named from dateKey.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                loadPhotos();
                OptionCropSelectionFragment.getInstance().refreshCalendar();  //Refresh the vignettes
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {

                Uri photo = data.getData();
                try {
                    File photoFile = GalleryFiles.createPhotoFile(getActivity(), dateKey, "", "");
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photo);
                    FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
                    // The picked image is re-encoded as JPEG at quality 90 rather than copied byte
                    // for byte.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                } catch (IOException e) {
                    // On an IOException the error is logged and the grid is still reloaded below.
                    Crashlytics.logException(e);
                }
                loadPhotos();
                OptionCropSelectionFragment.getInstance().refreshCalendar();  //Refresh the vignettes
            }
        }
    }

    /*
	 *  Called by the GalleryAdapter to reload photos.
	 */
    @Override
    public void refresh() {
        loadPhotos();
        OptionCropSelectionFragment.getInstance().refreshCalendar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up photos added or deleted while another screen was in
        // front.
        loadPhotos();
    }
    
}

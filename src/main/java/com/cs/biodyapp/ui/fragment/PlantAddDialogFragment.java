/*
 * Collects a custom plant's name, type and one photo in a dialog that nearly fills the screen,
 * saves the plant to the plant database, and passes it to the DialogResultListener given in the
 * arguments. The camera button opens a photo dialog. A photo is reported either through
 * onPhotoCaptured, or as a request-2 result, which onActivityResult copies from the picked image
 * into a new app photo file. Both result codes 1 and 2 end in refreshPhotos, which shows the
 * latest stored photo and records its name in photoPath. photoPath decides whether validation
 * passes, while photoFile supplies the path stored with the plant.
 */
package com.cs.biodyapp.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.data.CustomPlantDbHelper;
import com.cs.biodyapp.data.GalleryFiles;
import com.cs.biodyapp.data.ImageName;
import com.cs.biodyapp.data.PhotoDao;
import com.cs.biodyapp.data.Plant;
import com.cs.biodyapp.usl.callbacks.DialogResultListener;
import com.cs.biodyapp.usl.callbacks.PhotoCaptureListener;
import com.cs.biodyapp.usl.gallery.GalleryAdapter;
import com.cs.biodyapp.usl.gallery.Refreshable;
import com.cs.biodyapp.util.PhotoDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import fr.jocs.biodyapppremium.R;

/**
 * Composant, par implémentation de DialogFragment, s'occupant de récolter les informations
 * d'une plante.
 */
public class PlantAddDialogFragment extends DialogFragment implements PhotoCaptureListener, Refreshable {

    /**
     * Created anew in each onCreateView and used both for saving and for the replace action.
     */
    private CustomPlantDbHelper database;
    private EditText nameEditText;
    /**
     * Read from the "customDialogInterface" argument and left null when no arguments were given.
     * Both success paths call it, so callers must supply it.
     */
    private DialogResultListener listener;
    private Spinner typeSpinner;
    /**
     * Reset on each camera tap. A gallery pick names its copied file from this value, so the tap
     * must come before the request-2 result.
     */
    private Date photoDate;
    private GridView photoGrid;
    private ImageButton cameraButton;
    /**
     * Set by refreshPhotos and cleared by refresh when the grid is empty. Only its null state is
     * checked, by hasRequiredInput.
     */
    private String photoPath;
    /**
     * Set by onPhotoCaptured or by a gallery copy. Its absolute path is what gets stored with the
     * plant.
     */
    private File photoFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_garden_designer_add_plant,container);

        Bundle args = getArguments();
        if(args != null) {
            listener = (DialogResultListener) args.getSerializable("customDialogInterface");
        }
        database = new CustomPlantDbHelper(getContext());

        ImageButton closeButton = (ImageButton)view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        photoGrid = (GridView)view.findViewById(R.id.photo_gridView);
        // Starts with an empty list, so the grid has no photos until refreshPhotos replaces the
        // adapter.
        photoGrid.setAdapter(new GalleryAdapter(getActivity(),this, new ArrayList<>()));

        typeSpinner = (Spinner)view.findViewById(R.id.type_spinner);
        ArrayAdapter<CharSequence> rangeAdapter = ArrayAdapter.createFromResource(getContext(),R.array.plant_types, android.R.layout.simple_spinner_item);
        rangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(rangeAdapter);

        cameraButton = (ImageButton) view.findViewById(R.id.camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoDate = new Date();
                // Passes this fragment as the capture listener, so a captured file comes back
                // through onPhotoCaptured.
                new PhotoDialogBuilder(PlantAddDialogFragment.this,null)
                        .createPhotoDialog(null,photoDate).show();
            }
        });

        nameEditText = (EditText)view.findViewById(R.id.name_editText);


        Button button = (Button)view.findViewById(R.id.validation_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasRequiredInput()) {
                    // photoFile comes from onPhotoCaptured or a picked image. The plant stores
                    // its absolute path, not photoPath.
                    final Plant plant = new Plant(getContext(), nameEditText.getText().toString(), null, (String) typeSpinner.getSelectedItem(), photoFile.getAbsolutePath(),true);
                    // addPlant returns false on any exception. That failure is shown as "already
                    // exists", with the choice to replace the old plant.
                    if (addPlant(plant)) {
                        listener.onResult(new Object[] {plant});
                        PlantAddDialogFragment.this.dismiss();
                    } else {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                        builder.setTitle(getString(R.string.warning))
                                .setMessage(getString(R.string.custom_plant_already_exists))
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(getString(R.string.custom_plant_replace_old), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Replaces by removing and then re-adding the same plant,
                                        // then reports it and closes, as a normal save does.
                                        database.removePlant(plant);
                                        database.addPlant(plant);
                                        dialog.dismiss();
                                        listener.onResult(new Object[] {plant});
                                        PlantAddDialogFragment.this.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                } else {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.warning))
                            .setMessage(getString(R.string.something_missing))
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Remove the dialog title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window dialogWindow = getDialog().getWindow();
        if(dialogWindow != null) {
            // Requests a translucent background
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Requests a frameless style with the platform theme once the view has been created.
        this.setStyle(STYLE_NO_FRAME, android.R.style.Theme);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 only refreshes the grid from stored photos. photoFile is expected to have come
        // through onPhotoCaptured.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            refreshPhotos();
        }
        else if(requestCode == 2 && resultCode == Activity.RESULT_OK) {

            // A successful request-2 result is treated as a gallery pick whose data holds the
            // image URI.
            Uri selectedImageUri = data.getData();

            File localFile;
            try {
                // The file is named from photoDate's compact format. photoFile is set before the
                // copy, so it points at the new file even if the copy later fails.
                localFile = GalleryFiles.createPhotoFile(getActivity(), PhotoDao.formatCompact(photoDate), "", "");
                photoFile = localFile;

                //Use the path name to create the bitmap from a photo in the gallery
                Bitmap galleryBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);

                //We turn the result into a bitmap and save it in our directory
                FileOutputStream fosBase = new FileOutputStream(localFile);
                // Re-encodes the picked image as JPEG at quality 90, whatever its original format.
                galleryBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fosBase);
                fosBase.flush();
                fosBase.close();

            } catch (IOException e) {
                // An IOException is only logged, and the grid is still refreshed below.
                Crashlytics.logException(e);
            }

            refreshPhotos();
        }
    }

    @Override
    public void onPhotoCaptured(File localFile) {
        this.photoFile = localFile;
    }

    private void refreshPhotos() {
        final ArrayList<ImageName> list = new ArrayList<>();
        // The grid is rebuilt to hold just the most recent stored photo, and that photo's file
        // name becomes photoPath, which lets validation pass.
        final ImageName path = PhotoDao.loadLatestPhoto(getActivity());
        list.add(path);
        GalleryAdapter galleryAdapter = new GalleryAdapter(getActivity(), this, list);
        photoGrid.setAdapter(galleryAdapter);
        galleryAdapter.notifyDataSetChanged();
        this.photoPath =  path.fileName();
        // Once a photo is shown, the camera button is hidden. refresh can bring it back.
        cameraButton.setVisibility(View.INVISIBLE);
        photoGrid.setVisibility(View.VISIBLE);
    }

    /***
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();

        Window dialogWindow = getDialog().getWindow();
        if(dialogWindow != null) {
            // Set the width of the dialog to 99% of the screen width and
            // its height to 90% of the screen height
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Integer math truncates. For a 1080 × 1920 screen this gives a 1069 × 1728 dialog.
            getDialog().getWindow().setLayout((99 * width) / 100, (9 * height) / 10);
        }
    }

    private boolean hasRequiredInput() {
        // Both a recorded photo and a non-empty name are required. A name made only of spaces
        // passes.
        return photoPath != null && !nameEditText.getText().toString().isEmpty();
    }

    /**
     * Ajouter la plante dans la base de données
     *
     * @return faux si l'enregistrement a échoué
     */
    private boolean addPlant(Plant plant) {
        // Any exception from the database, not just a duplicate, yields false and is logged.
        try {
            database.addPlant(plant);
            return true;
        } catch (Exception exception) {
            Crashlytics.logException(exception);
            return false;
        }
    }

    @Override
    public void refresh() {
        // An empty grid brings the camera button back and clears photoPath, so validation fails
        // until a new photo is chosen.
        if (photoGrid.getAdapter().getCount() == 0) {
            cameraButton.setVisibility(View.VISIBLE);
            photoGrid.setVisibility(View.INVISIBLE);
            photoPath = null;
        } else {
            cameraButton.setVisibility(View.INVISIBLE);
            photoGrid.setVisibility(View.VISIBLE);
        }
    }

}

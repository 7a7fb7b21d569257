/*
 * Feeds a grid of photo cells from a list of ImageName entries shared with the fragment that
 * created it. Each cell shows the photo's date, a thumbnail looked up first under the app storage
 * folder and then under the pictures folder, and buttons to view, delete or post the photo.
 * Deleting removes the file and the list entry, then asks the owning Refreshable to reload and
 * refreshes the calendar thumbnails in OptionCropSelectionFragment.
 */
package com.cs.biodyapp.usl.gallery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.biodyapp.data.GalleryFiles;
import com.cs.biodyapp.data.ImageName;
import com.cs.biodyapp.usl.activity.SignUpActivity;
import com.cs.biodyapp.usl.activity.TakeSocialPhotoActivity;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;

import fr.jocs.biodyapppremium.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Gallery Adapter to load the photo from the application storage : the application PhotoGallery directory, and
 * the application's file folder.
 */
public class GalleryAdapter extends BaseAdapter {

    /**
     * The same list object the caller passed in; deletions remove from it directly.
     */
    private final ArrayList<ImageName> photos;
    private Context context;
    private Refreshable refreshListener;

    public GalleryAdapter(Context context, Refreshable refreshListener, ArrayList<ImageName> photos) {

        this.context = context;
        this.refreshListener = refreshListener;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the photo's id field, so grid ids follow the stored photo rather than its position.
        return photos.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each cell is bound to its own photo, so a recycled view is not reused.
        final ImageName photo = photos.get(position);

        // Inflated with a null parent, so the cell root's XML layout parameters are not resolved
        // against the grid.
        View gridView = inflater.inflate(R.layout.gallery_cell, null);
        TextView photoDate = (TextView) gridView.findViewById(R.id.textViewPhotoDate);
        ImageView removeButton = (ImageView) gridView.findViewById(R.id.imageViewDeletePhoto);
        ImageButton photoButton = (ImageButton) gridView.findViewById(R.id.imageButtonPhoto);
        photoDate.setText(photo.formattedDate());

        removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Nothing is deleted until the user confirms; the message embeds the file name
                // between two localized strings.
                new AlertDialog.Builder(context)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.gallery_delete)
                        .setMessage(context.getString(R.string.gallery_delete_message) + " " + photo.fileName() + context.getString(R.string.gallery_delete_message2))
                        .setPositiveButton(R.string.gallery_delete_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                GalleryFiles.deletePhoto(context, photo);
                                // Drops this cell's entry from the shared list before the parent
                                // reloads.
                                photos.remove(photo);
                                // In both gallery fragments refresh builds a new adapter from
                                // storage, so this adapter is replaced afterwards.
                                refreshParent();
                                OptionCropSelectionFragment.getInstance().refreshCalendar();  //Refresh the vignettes
                            }
                        })
                        .setNegativeButton(R.string.gallery_delete_no, null)
                        .show();
            }
        });

        ImageButton postButton = (ImageButton) gridView.findViewById(R.id.imageButton8);

        postButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i;
                // Posting needs a saved pseudo. Without one, the user is sent to SignUpActivity
                // instead. The photo file name goes with either intent.
                SharedPreferences settings = context.getSharedPreferences("com.cs.biodyapp.preferencesfile", Context.MODE_PRIVATE);
                String pseudo = settings.getString("com.cs.biodyapp.pseudo", null);
                if (pseudo == null) {
                    i = new Intent(context, SignUpActivity.class);
                } else {
                    i = new Intent(context, TakeSocialPhotoActivity.class);
                }
                i.putExtra("photo", photo.fileName());
                context.startActivity(i);
            }
        });


        String fileName;
        // The folder prefix is joined to the file name, and the same relative path is tried under
        // storageDir and then under picturesDir.
        fileName = GalleryFiles.folderName + photo.fileName();

        File image = new File(GalleryFiles.storageDir, fileName);

        // The content URI is built before the existence check but is used only when the file is
        // under storageDir.
        Uri imageUri = FileProvider.getUriForFile(context, "fr.jocs.biodyapppremium.provider", image);

        if (image.exists()) {
            // Both loaders are asked for a 900 by 700 target size; when neither file exists the
            // button keeps the layout's own image.
            GalleryFiles.loadImageIntoView(context, imageUri, photoButton, 900, 700);
        } else {
            image = new File(GalleryFiles.picturesDir, fileName);
            if (image.exists()) {
                GalleryFiles.loadFileIntoButton(image.getPath(), photoButton, 900, 700);
            }
        }

        photoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPhoto(photo);
            }
        });

        return gridView;
    }

    private void viewPhoto(ImageName photo) {

        GalleryFiles.viewPhoto(context, photo);
    }

    private void refreshParent() {

        // Delegates to the owner given at construction.
        refreshListener.refresh();
    }
}

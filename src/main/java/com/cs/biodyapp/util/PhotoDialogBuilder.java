/*
 * Builds an add-photo dialog that offers camera capture, a gallery pick or cancel, for either a
 * fragment or an activity. The camera choice creates the target file first, hands it to the host's
 * PhotoCaptureListener, then starts the camera with request code 1 and a content URI it may write
 * to. The gallery choice starts a chooser with request code 2. Results go to onActivityResult of
 * whichever host started the intent, which is the fragment when one is set.
 */
package com.cs.biodyapp.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.data.GalleryFiles;
import com.cs.biodyapp.data.PhotoDao;
import com.cs.biodyapp.usl.callbacks.PhotoCaptureListener;

import fr.jocs.biodyapppremium.R;

import java.io.File;
import java.util.Date;

/**
 *
 * implement PhotoCaptureListener in the fragment
 */
public class PhotoDialogBuilder {

    private Fragment fragment;
    private Activity activity;
    private File photoFile;

    /**
     * A non-null fragment takes precedence and its own activity is used; the activity argument
     * only matters when fragment is null.
     */
    public PhotoDialogBuilder (Fragment fragment, Activity activity) {
        if (fragment != null) {
            this.fragment = fragment;
            this.activity = fragment.getActivity();
        } else {
            this.activity = activity;
        }
    }

    /**
     * Returns the builder without showing it, so the caller must call show(). pictureCommentary
     * and date are used only when creating the camera file.
     */
    public AlertDialog.Builder createPhotoDialog(final String pictureCommentary, final Date date) {
        final CharSequence [] options = {
            activity.getString(R.string.take_photo_community),
            activity.getString(R.string.choose_gallery),
            activity.getString(R.string.cancel)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.add_photo));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by comparing the clicked label with the same string
                // resources, so the three labels must stay distinct.
                if (options[item].equals(activity.getString(R.string.take_photo_community))) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // If no app can handle image capture, the click does nothing.
                    if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
                        String plantName = PhotoDao.formatCompact(date);
                        photoFile = GalleryFiles.createPhotoFile(activity, plantName,
                                "photo social", pictureCommentary);

                        Log.d("MoonGarden", "photo file " + photoFile.toString());

                        if (photoFile != null) {
                            try {
                                // The fragment's listener is preferred. It learns the file before
                                // the camera writes to it, so it can read that file when request
                                // code 1 returns.
                                if (fragment instanceof PhotoCaptureListener) {
                                    ((PhotoCaptureListener) fragment).onPhotoCaptured(photoFile);
                                } else if (activity instanceof PhotoCaptureListener) {
                                    ((PhotoCaptureListener) activity).onPhotoCaptured(photoFile);
                                }
                                // The authority must match a FileProvider declared in the
                                // manifest, and the camera gets a content URI rather than a raw
                                // file path.
                                Uri photoURI = FileProvider.getUriForFile(activity, "fr.jocs.biodyapppremium.provider", photoFile);

                                Log.d("MoonGarden", "take picture " + photoURI.toString());
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                                    cameraIntent.setClipData(ClipData.newRawUri("", photoURI));
                                    cameraIntent.addFlags(
                                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                }

                                // The clip data, together with the grant flags, passes read and
                                // write permission on the URI to the camera app.
                                cameraIntent.setClipData(ClipData.newRawUri("", photoURI));
                                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                // request code 1: image capture
                                if (fragment != null) {
                                    fragment.startActivityForResult(cameraIntent, 1);
                                } else {
                                    activity.startActivityForResult(cameraIntent, 1);
                                }
                            } catch (Exception ex) {
                                // Any failure while building or launching the intent is only
                                // logged, and no result will come back.
                                Crashlytics.logException(ex);
                                Log.e(getClass().getName(), " : ", ex);
                            }
                        }
                    }
                } else if (options[item].equals(activity.getString(R.string.choose_gallery))) {
                    // select a photo, request code 2: gallery
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Restricts the pick to images.
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Started from the fragment when one is set, so request code 2 is delivered to it.
                    Intent chooser = Intent.createChooser(intent, activity.getString(R.string.select_photo));
                    if (fragment != null) {
                        fragment.startActivityForResult(chooser, 2);
                    } else {
                        activity.startActivityForResult(chooser, 2);
                    }
                } else if (options[item].equals(activity.getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        return builder;
    }

}

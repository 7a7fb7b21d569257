/*
 * Lets the user pick or take a photo, add a comment and upload it with their pseudo, country and,
 * when known, city coordinates. A photo arrives one of three ways: a gallery filename in the
 * "photo" extra, a camera result (request code 1) for a file handed over earlier through
 * onPhotoCaptured, or a picked image (request code 2). Each path corrects the EXIF orientation,
 * re-encodes a JPEG into photoFile and sets photoReady. sendPhoto refuses to upload until
 * photoReady is set, then posts photoFile through MultipartRequest; paused keeps the success
 * dialog from opening after the activity has stopped.
 */
package com.cs.biodyapp.usl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cs.biodyapp.astro.CityLocation;
import com.cs.biodyapp.data.GalleryFiles;
import com.cs.biodyapp.data.PhotoDao;
import com.cs.biodyapp.usl.callbacks.PhotoCaptureListener;
import com.cs.biodyapp.util.PhotoDialogBuilder;

import fr.jocs.biodyapppremium.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TakeSocialPhotoActivity extends Activity implements PhotoCaptureListener
{
    private ImageButton imageButton;

    private EditText descriptionField;

    /**
     * The file that sendPhoto uploads; each load path repoints it to the re-encoded copy.
     */
    private File photoFile;

    private ProgressBar progressBar;

    /**
     * True between onStop and the next onResume; only the upload success callback reads it.
     */
    boolean paused = false;
    /**
     * Set only after a photo has been decoded and shown; sendPhoto checks it before building a
     * request.
     */
    private boolean photoReady=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_social_photo);

        imageButton = (ImageButton) findViewById(R.id.imageButton);
        descriptionField = (EditText) findViewById(R.id.editTextDescription);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();

        if (intent.getExtras() != null)
        {
            String filename = intent.getExtras().getString("photo");

            // Without a filename the screen opens empty and waits for a camera or gallery result.
            if (filename != null)
                loadPhoto(filename);

            Log.d("PHOTO", "filename " + filename);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused=false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused=true;
    }

    void loadPhoto(String filename)
    {
        // The filename is appended to folderName by plain string concatenation, then resolved
        // under storageDir.
        File picture = new File(GalleryFiles.storageDir, GalleryFiles.folderName+filename);

        // A missing file is skipped without notice: photoReady stays false and photoFile keeps its
        // previous value.
        if (picture.exists())
        {
            photoFile = picture;

            try {

                // The prefix is image_tmp.jpeg and a null suffix makes Java add .tmp, so each call
                // creates a new, uniquely named file in the cache directory.
                File scaledFile = File.createTempFile("image_tmp.jpeg",null,this.getCacheDir());

                BitmapFactory.Options options = new BitmapFactory.Options();

                // A full decode also fills options.outWidth and outHeight, which are read below as
                // the source size.
                Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath(), options);

                ExifInterface exif = null;
                // Normal orientation is kept when the EXIF data can't be read.
                int exifOrientation = ExifInterface.ORIENTATION_NORMAL;

                try {
                    exif = new ExifInterface(picture.getAbsolutePath());
                    exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                } catch (IOException e) {
                    com.crashlytics.android.Crashlytics.logException(e); e.printStackTrace();
                }

                int width = options.outWidth;
                int height = options.outHeight;

                // Each axis is scaled on its own to 900 by 700; a 4000 by 3000 image gets 0.225
                // and about 0.233, so an unrotated image comes out 900 by 700 whatever its aspect
                // ratio.
                float scaleWidth = ((float)900) / width;
                float scaleHeight = ((float)700) / height;

                Matrix rotationMatrix = new Matrix();
                // Only these four orientations change the matrix; mirrored and transposed values
                // keep the identity and are only scaled.
                switch(exifOrientation)
                {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotationMatrix.setRotate(90); break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotationMatrix.setRotate(270); break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotationMatrix.setRotate(180); break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        rotationMatrix.setScale(1, -1); break;

                }
                // postScale applies after the rotation, so the 900 and 700 factors act on the
                // rotated axes.
                rotationMatrix.postScale(scaleWidth, scaleHeight);

                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, rotationMatrix, false);
                // The source bitmap is freed once the transformed copy exists; only rotatedBitmap
                // is used after this.
                bitmap.recycle();

                imageButton.setImageBitmap(rotatedBitmap);

                // Set before the copy is written, so if writing fails, photoFile still points to
                // the original picture and that file is uploaded.
                photoReady = true;

                FileOutputStream out = new FileOutputStream(scaledFile);
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                // From here the upload uses the scaled copy in the cache directory rather than the
                // gallery original.
                photoFile=scaledFile;

            } catch (IOException e) {
                com.crashlytics.android.Crashlytics.logException(e); e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.take_photo_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_send) {
            // The send item is consumed without starting an upload; uploading starts only from
            // sendPhoto.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 expects photoFile to have been set through onPhotoCaptured before the camera
        // returned; the file is read back through the app's FileProvider authority.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri picURI = null;

            if (photoFile != null)
            {
                picURI = FileProvider.getUriForFile(this, "fr.jocs.biodyapppremium.provider", photoFile);
                Log.d("MoonGarden", "file path " + ((picURI == null) ? "" : picURI.toString()));
            }


            InputStream inputStream = null;

            try {
                inputStream = getContentResolver().openInputStream(picURI);
                ExifInterface ei = new ExifInterface(inputStream);
                // The EXIF stream is closed before decoding because getBitmap opens its own stream
                // on the same URI.
                inputStream.close();
                // The default here is undefined, while the other paths use normal. The value is passed
                // unchanged to rotate.
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picURI);

                // GalleryFiles.rotate receives the bitmap, 1024 and the orientation; its result
                // overwrites the captured file below.
                bitmap = GalleryFiles.rotate(bitmap, 1024, orientation);

                imageButton.setImageBitmap(bitmap);

                photoReady = true;

                FileOutputStream out = new FileOutputStream(photoFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

            } catch (IOException e) {
                com.crashlytics.android.Crashlytics.logException(e); e.printStackTrace();
            }

        }

        else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Code 2 carries the picked image's URI in the result data.
            Uri picURI = data.getData();
            try {
                InputStream inputStream = getContentResolver().openInputStream(picURI);

                // A new gallery file is created, named from the current compact date and labelled
                // with the description typed so far, before the image is decoded into it.
                photoFile = GalleryFiles.createPhotoFile(this, PhotoDao.formatCompact(new Date()), "photo social", descriptionField.getText().toString());

                ExifInterface exif = new ExifInterface(inputStream);
                inputStream.close();
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picURI);

                bitmap = GalleryFiles.rotate(bitmap, 1024, orientation);

                FileOutputStream out = new FileOutputStream(photoFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                photoReady = true;

                // The button shows the picked URI directly, while the file to upload holds the
                // rotated, re-encoded copy.
                imageButton.setImageURI(picURI);

            } catch (IOException e) {
                // An IOException on this path leaves photoReady unchanged, so a failed pick
                // enables sending only if an earlier photo already did.
                com.crashlytics.android.Crashlytics.logException(e); e.printStackTrace();
            }

        }
    }

    public void onTouchPictureButton(View v)
    {


        PhotoDialogBuilder photoDialogBuilder = new PhotoDialogBuilder(null, this);
        AlertDialog photoDialog = photoDialogBuilder.createPhotoDialog(descriptionField.getText().toString(), new Date()).create();
        photoDialog.show();

    }


    public void sendPhoto(View v) {

        // Without a loaded photo the user gets a toast and no request is built.
        if (!photoReady)
        {
            Toast.makeText(getApplicationContext(), getString(R.string.pls_add_photo), Toast.LENGTH_LONG).show();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        Location l = new Location("");

        if (CityLocation.current!=null)
        {
            l.setLatitude(CityLocation.current.getLatitude());
            l.setLongitude(CityLocation.current.getLongitude());
        }

        SharedPreferences preferences = getSharedPreferences("com.cs.biodyapp.preferencesfile", Context.MODE_PRIVATE);
        // Null when the sign-up screen never saved a pseudo; that null is then put as
        // photo_user_name.
        String pseudo = preferences.getString("com.cs.biodyapp.pseudo", null);

        String country = Locale.getDefault().getCountry();

        HashMap<String, String> params = new HashMap<String, String>(5);
        params.put("photo_user_name", pseudo);
        // Sent as an empty string; the user id saved during device registration is not used here.
        params.put("photo_user_id", "");
        params.put("photo_country_iso", country);

        if (CityLocation.current!=null) {
            // Coordinates are cast to float before formatting, which keeps about seven significant
            // digits of the double; without a current city both keys are left out.
            params.put("photo_latitude", String.valueOf((float)CityLocation.current.getLatitude()));
            params.put("photo_longitude", String.valueOf((float)CityLocation.current.getLongitude()));
        }

        params.put("photo_comment", descriptionField.getText().toString());

        Log.d("SEND_PHOTO", params.toString());

        MultipartRequest uploadRequest = new MultipartRequest("https://app.service.example/LuneEtJardin/rest/send_photo/",
                        error -> {

                            Log.d("VOLLEY", "error " + error.getMessage() + " " + error.toString());
                            progressBar.setVisibility(View.INVISIBLE);
                        }, response -> {

                            Log.d("VOLLEY", "file uploaded " + response);
                            progressBar.setVisibility(View.INVISIBLE);

                            // Skipped when the activity has stopped, so the result is then only
                            // logged and the screen stays open.
                            if (!paused) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(TakeSocialPhotoActivity.this);
                                builder.setMessage(getString(R.string.photo_visible_moderation))
                                        .setTitle(getString(R.string.photo_sent));
                                builder.setPositiveButton("ok", (dialog, which) -> {
                                    // Pressing ok on the confirmation closes this screen.
                                    TakeSocialPhotoActivity.this.finish();
                                });
                                // Create the AlertDialog object and show it
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }

                        }, photoFile, params, null);

                Log.d("REQUEST", uploadRequest.toString());

                // 10 second initial timeout, one retry, multiplier 1: Volley adds the timeout
                // times the multiplier to itself, so the retry waits 20 seconds.
                uploadRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 1, 1f));

                // Queued on the app-wide request queue; both callbacks hide the progress bar
                // again.
                AnalyticsApp.getInstance().addToRequestQueue(uploadRequest);

    }


    @Override
    public void onPhotoCaptured(File f) {
        // Only records the file; photoReady stays false until onActivityResult with code 1 decodes
        // and re-encodes it.
        photoFile = f;
    }
}

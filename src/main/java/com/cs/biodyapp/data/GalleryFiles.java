/*
 * Handles gallery photo files on shared external storage and the bitmaps shown for them. Paths are
 * built from storageDir, folderName and the name an ImageName gives, while PhotoDao keeps the
 * matching database rows. createPhotoFile inserts the row before returning the path, and
 * deletePhoto removes the file and then the row. The other methods decode, rotate, scale or crop
 * bitmaps for image views and buttons.
 */
package com.cs.biodyapp.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GalleryFiles {
    public static File storageDir;
    /**
     * Assigned once in the static block, so its value depends on what PremiumState.isPremium
     * returns when this class first loads.
     */
    public static final String folderName;
    public static final File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    public static File createPhotoFile(Context context, String date, String label, String description) {
        // The row is inserted first because it supplies the file number that forms the name; the
        // returned File is only a path, and nothing is written to it here.
        ImageName imageName = PhotoDao.addPhoto(context, date, label, description);
        String fileName = imageName.fileName();
        File folder =  new File(storageDir, folderName);
        folder.mkdirs();
        return new File(folder, fileName);
    }

    public static void viewPhoto(Context context, ImageName imageName) {
        String fileName = imageName.fileName();
        File mdDir = new File (storageDir, folderName);
        File imageFile =  new File(mdDir, fileName);
        if (imageFile.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            // The authority must match the FileProvider declared for the app, and the read grant
            // lets the receiving viewer open this content URI.
            Uri uri = FileProvider.getUriForFile(context, "fr.jocs.biodyapppremium.provider", imageFile);
            intent.setDataAndType(uri, "image/*");
            context.startActivity(intent);
        }
    }

    public static void deletePhoto(Context context, ImageName imageName) {
        String fileName = imageName.fileName();
        File imageFile =  new File(new File(storageDir, folderName), fileName);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        // The row is deleted by id even when the file was already gone.
        PhotoDao.deletePhoto(context, imageName.id);
    }

    public static void loadImageIntoView(@NonNull Context context, @NonNull Uri uri, @Nullable View view, int width, int height) {
        if (view == null) {
            return;
        }
        Log.d("MoonGarden", "URI gallery manager " + uri.toString());
        InputStream stream = null;
        Bitmap photo = null;
        try {
            stream = context.getContentResolver().openInputStream(uri);
            if (stream != null) {
                // The stream is used only to read the EXIF orientation and is then closed;
                // getBitmap reads the URI again for the pixels.
                android.support.media.ExifInterface exif = new android.support.media.ExifInterface(stream);
                stream.close();
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                // Scales the bitmap so its longer side is 1024 pixels and turns it to the EXIF
                // orientation; the view must be an ImageView, or the cast throws.
                photo = rotate(photo, 1024, orientation);
                ((ImageView) view).setImageBitmap(photo);
            }
        } catch (IOException e) {
            // An IOException from opening, EXIF parsing or decoding is reported to Crashlytics,
            // and the view keeps its previous image.
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    public static void loadFileIntoButton(@NonNull String filePath, @Nullable View view, int width, int height) {
        if (view == null) {
            return;
        }

        Bitmap bitmap;

        int targetW = view.getWidth();
        int targetH = view.getHeight();

        // A view that is not laid out yet reports width 0, so the passed size is used instead.
        if (targetW == 0) {
            targetW = width;
            targetH = height;
        }

        Matrix matrix = new Matrix();

        // decode the full bitmap; the options receive its dimensions for scaling and rotating later
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bitmap = BitmapFactory.decodeFile(filePath, bmOptions);
        // A missing or unreadable file leaves the button as it is.
        if (bitmap == null) return;

        // Without EXIF data, or when reading it fails, the orientation stays normal and only
        // scaling applies.
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        try {
            ExifInterface exif = new ExifInterface(filePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }

        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Example: a 4000x2000 photo for a 200x100 target gives 0.05 on both axes, so the result
        // is 200x100.
        float scaleFactorW = (float)targetW / (float)photoW;
        float scaleFactorH = (float)targetH / (float)photoH;

        // check orientation
        switch (orientation) {
            // Only these four EXIF values change the matrix; other values, such as a horizontal
            // flip or a transpose, leave the image unturned.
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(270);
                break;
        }

        // postScale applies the scaling after the rotation or flip, on the already transformed
        // axes.
        matrix.postScale(scaleFactorW, scaleFactorH);

        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, photoW, photoH, matrix, false);
        // The full-size decode is recycled once the transformed copy is made, because only that
        // copy is shown.
        bitmap.recycle();

        // Set the Image in ImageView after processing.
        ((ImageButton) view).setImageBitmap(rotatedBitmap);
    }

    /**
     * Scales the bitmap so its longer side equals maxResolution while keeping its aspect ratio,
     * then turns it by the EXIF angle. Example with 1024: 4000x3000 gives ratio 1.333 and
     * 1024x768, and 3000x4000 gives ratio 0.75 and 768x1024. A square image takes the portrait
     * branch, and smaller images are enlarged.
     */
    public static Bitmap rotate(@NonNull Bitmap source, int maxResolution, int orientation) {
        int width = source.getWidth();
        int height = source.getHeight();
        int newWidth = width;
        int newHeight = height;

        float degrees = 0f;

        // check orientation
        switch (orientation) {
            // Flip and transpose values keep degrees at 0, so those images are only scaled.
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270f;
                break;
        }

        float rotatedWidth = width;
        float rotatedHeight = height;
        // The ratio uses the unturned width and height, so a 90 or 270 degree turn swaps the final
        // sides, for example 1024x768 becomes 768x1024.
        float rotatedRatio = rotatedWidth / rotatedHeight;

        if (rotatedRatio > 1) {
            // landscape mode
            newWidth = maxResolution;
            newHeight = (int) (maxResolution / rotatedRatio);
        }
        else {
            // portrait mode
            newHeight = maxResolution;
            newWidth = (int) (maxResolution * rotatedRatio);
        }

        // calculate the scale
        float scaleWidth = (  (float)newWidth) / width;
        float scaleHeight = (  (float)newHeight) / height;

        Matrix matrix = new Matrix();

        // Scale bitmap
        matrix.preScale(scaleWidth, scaleHeight);
        // preScale comes before postRotate, so the pixels are scaled on the source axes and then
        // turned; filtering smooths the resize.
        matrix.postRotate(degrees);

        // Rotate bitmap
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }

    /**
     * Turns the bitmap by the EXIF angle, then keeps the centred square whose side is the shorter
     * dimension. Example: a 3000x4000 turned bitmap gives an offset of (4000-3000)/2 = 500 and a
     * 3000x3000 crop starting at y = 500.
     */
    public static Bitmap cropToSquare(Bitmap source, int orientation) {
        Matrix matrix = new Matrix();
        float degrees = 0f;

        // check orientation
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270f;
                break;
        }

        // Rotate bitmap
        matrix.postRotate(degrees);
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        // A square bitmap takes the width branch with offset 0 and keeps its full size.
        if (rotatedBitmap.getWidth() < rotatedBitmap.getHeight()) {
            // crop height
            int heightOffset = (rotatedBitmap.getHeight() - rotatedBitmap.getWidth()) / 2;
            rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, heightOffset, rotatedBitmap.getWidth(), rotatedBitmap.getWidth());
        }
        else {
            // crop width
            int widthOffset = (rotatedBitmap.getWidth() - rotatedBitmap.getHeight()) / 2;
            rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, widthOffset, 0, rotatedBitmap.getHeight(), rotatedBitmap.getHeight());
        }

        return rotatedBitmap;
    }

    static {
        // The folder is chosen only here, so a later change of the premium state does not change
        // where photos are read or written.
        if (com.cs.biodyapp.promotions.Premium.PremiumState.isPremium()) {
            folderName = "garden_gallery_premium/";
        } else {
            folderName = "garden_gallery/";
        }
        storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }
}

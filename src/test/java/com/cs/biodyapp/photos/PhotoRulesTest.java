/*
 * Checks the rules the photo screens rely on. PhotoDao formats dates, numbers files per day, and
 * filters or counts rows by date range and label. ImageName turns a compact date into a Calendar
 * and a file name. GalleryFiles scales, rotates and crops bitmaps. photoDaoRules inserts its rows
 * step by step, and its later assertions depend on the earlier inserts.
 */
package com.cs.biodyapp.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import com.cs.biodyapp.data.GalleryFiles;
import com.cs.biodyapp.data.ImageName;
import com.cs.biodyapp.data.PhotoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import hirondelle.date4j.DateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the photo jobs rest on: PhotoDao's queries, ImageName, GalleryFiles' bitmap sizes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoRulesTest {

    private static Date day(int y, int m, int d) {
        // Takes a 1-based month and returns 23:30 on that day, so the bounds and counts must
        // ignore the time of day.
        return new GregorianCalendar(y, m - 1, d, 23, 30).getTime();
    }

    private static List<String> names(List<ImageName> photos) {
        List<String> out = new ArrayList<>();
        for (ImageName p : photos) out.add(p.fileName() + ":" + p.label);
        return out;
    }

    @Test
    public void photoDaoRules() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("20140305", PhotoDao.formatCompact(day(2014, 3, 5)));
        assertEquals("2014-03-05", PhotoDao.formatIso(day(2014, 3, 5)));

        // File numbers start at 0 for each date and rise with every photo; another date starts
        // again at 0.
        assertEquals(0, PhotoDao.nextFileNumber(c, "20140305"));
        assertEquals(0, PhotoDao.addPhoto(c, "20140305", "rose", "").number);
        assertEquals(1, PhotoDao.addPhoto(c, "20140305", "ail", "").number);
        assertEquals(2, PhotoDao.nextFileNumber(c, "20140305"));
        assertEquals(0, PhotoDao.addPhoto(c, "20140304", "rose", "").number);
        PhotoDao.addPhoto(c, "20140310", "chou", "");
        PhotoDao.addPhoto(c, "20140311", "rose", "");

        // Both bounds count, whatever the time of day; date then label order.
        assertEquals(Arrays.asList("IMG_20140305_1.jpg:ail", "IMG_20140305_0.jpg:rose", "IMG_20140310_0.jpg:chou"),
                names(PhotoDao.loadPhotos(c, day(2014, 3, 5), day(2014, 3, 10), false, null)));
        // A label filter keeps rose and ail across March and drops chou. Within 5 March, ail sorts
        // before rose.
        assertEquals(Arrays.asList("IMG_20140304_0.jpg:rose", "IMG_20140305_1.jpg:ail", "IMG_20140305_0.jpg:rose", "IMG_20140311_0.jpg:rose"),
                names(PhotoDao.loadPhotos(c, day(2014, 3, 1), day(2014, 3, 31), false, new String[]{"rose", "ail"})));
        // Null bounds with the flag set return every row, so at least the five inserted here.
        assertTrue(PhotoDao.loadPhotos(c, null, null, true, null).size() >= 5);

        // 5 March holds two photos and 6 March none.
        assertEquals(2, PhotoDao.countPhotos(c, day(2014, 3, 5)));
        assertEquals(0, PhotoDao.countPhotos(c, day(2014, 3, 6)));
        // hasPhotoOn takes a date4j DateTime rather than a Date.
        assertTrue(PhotoDao.hasPhotoOn(c, new DateTime(2014, 3, 10, 0, 0, 0, 0)));
        assertFalse(PhotoDao.hasPhotoOn(c, new DateTime(2014, 3, 9, 0, 0, 0, 0)));
    }

    @Test
    public void imageName() {
        // The compact date parses to 31 December 2014, and the number becomes the suffix of the
        // file name.
        ImageName image = new ImageName(7, "20141231", 2, "rose", "note");
        assertEquals(2014, image.date.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, image.date.get(Calendar.MONTH));
        assertEquals(31, image.date.get(Calendar.DAY_OF_MONTH));
        assertEquals("2014-12-31", image.formattedDate());
        assertEquals("IMG_20141231_2.jpg", image.fileName());
        // A null label and note still give a file name.
        assertEquals("IMG_20140301_0.jpg", new ImageName(1, "20140301", 0, null, null).fileName());
    }

    private static String size(Bitmap b) {
        return b.getWidth() + "x" + b.getHeight();
    }

    @Test
    public void rotateAndCropSizes() {
        Bitmap landscape = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The longer side is scaled to 200: 400x300 gives 200x150, ROTATE_90 swaps this to
        // 150x200, and ROTATE_180 keeps it.
        assertEquals("200x150", size(GalleryFiles.rotate(landscape, 200, ExifInterface.ORIENTATION_NORMAL)));
        assertEquals("150x200", size(GalleryFiles.rotate(landscape, 200, ExifInterface.ORIENTATION_ROTATE_90)));
        assertEquals("200x150", size(GalleryFiles.rotate(landscape, 200, ExifInterface.ORIENTATION_ROTATE_180)));
        // A portrait 300x400 image with orientation 0 scales to 150x200.
        assertEquals("150x200", size(GalleryFiles.rotate(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888), 200, 0)));
        // Smaller images are enlarged: 50x50 becomes 200x200.
        assertEquals("200x200", size(GalleryFiles.rotate(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), 200, 0)));

        // The centred square is kept: bands above and below (or left and right) are cut off.
        Bitmap tall = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.RED);
        // Rows 25 to 124 are green, forming the centred 100x100 square of the 100x150 image.
        for (int y = 25; y < 125; y++) for (int x = 0; x < 100; x++) tall.setPixel(x, y, Color.GREEN);
        for (int orientation : new int[]{ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_90}) {
            Bitmap square = GalleryFiles.cropToSquare(tall, orientation);
            assertEquals("100x100", size(square));
            // Green corners show that only the centred square was kept, under both orientations.
            for (int[] p : new int[][]{{0, 0}, {99, 0}, {0, 99}, {99, 99}}) assertEquals(Color.GREEN, square.getPixel(p[0], p[1]));
        }
    }
}

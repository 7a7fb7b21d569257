/*
 * Drives the app's screens under Robolectric through the photo workflows. These are taking or
 * picking a day photo, browsing community photos from a stub server, signing up, uploading a
 * photo, and searching photos by date with the free-user limit. jpeg() writes real JPEG files into
 * FOLDER, where the gallery looks for them. started() drains the intents an activity launched
 * until one matches. pseudo() writes the preference the screens read to choose between the sign-up
 * screen and the send screen. tearDown clears the static CityLocation.current that two tests set,
 * so it cannot leak into the next test.
 */
package com.cs.biodyapp.photos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.biodyapp.BehindCheck;
import com.cs.biodyapp.GardenJobsTest;
import com.cs.biodyapp.Screens;
import com.cs.biodyapp.astro.CityLocation;
import com.cs.biodyapp.data.GalleryFiles;
import com.cs.biodyapp.data.PhotoDao;
import com.cs.biodyapp.ui.fragment.DayTabsFragment;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.cs.biodyapp.ui.fragment.SocialPhotoGalleryFragment;
import com.cs.biodyapp.usl.activity.SignUpActivity;
import com.cs.biodyapp.usl.activity.TakeSocialPhotoActivity;
import com.cs.biodyapp.usl.gallery.GalleryPageFragment;
import com.cs.biodyapp.usl.gallery.GallerySearchActivity;
import com.cs.biodyapp.usl.gallery.GallerySearchResultsActivity;
import com.daimajia.slider.library.SliderLayout;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fr.jocs.biodyapppremium.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 and 13 to 16: day photos, community photos, sign-up, sending a photo, photo search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoJobsTest {

    /**
     * The directory where photo files are written by the screens and checked by these tests.
     */
    static final File FOLDER = new File(GalleryFiles.storageDir, GalleryFiles.folderName);

    /** A photo as a camera would write it: a JPEG of the given size. */
    static byte[] jpeg(File file, int w, int h) throws Exception {
        // Encodes a green bitmap as a JPEG at quality 90; with a null file only the bytes are
        // returned, which is how server photos get their content.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        if (file != null) {
            // Creates the folder so the first write succeeds before any photo exists.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) { out.write(bytes.toByteArray()); }
        }
        return bytes.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        GardenJobsTest.picturesUnderExternalStorage();
    }

    @After
    public void tearDown() {
        // CityLocation.current is static and set by communityPhotos and sendPhoto, so it is reset
        // after every test.
        CityLocation.current = null;
    }

    private static <T> T fragment(List<Fragment> fragments, Class<T> type) {
        // Returns the first fragment of the type and fails with an AssertionError when the screen
        // is absent.
        for (Fragment f : fragments) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Intent started(Activity activity, String action) {
        // Intents are consumed as they are checked, so non-matching ones are discarded and a later
        // call only sees launches after the match. A match is either on the action or on the
        // component's class name.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (action.equals(i.getAction()) || i.getComponent() != null && action.equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("not started: " + action);
    }

    private static void pseudo(Activity activity, String name) {
        // Uses the same preferences file and key that signUp reads; commit() writes synchronously,
        // so the next click already sees the name.
        activity.getSharedPreferences("com.cs.biodyapp.preferencesfile", 0).edit().putString("com.cs.biodyapp.pseudo", name).commit();
    }

    @Test
    public void dayPhotos() throws Exception {
        OptionCropSelectionFragment main = BehindCheck.start();
        // Shows March 2016 in the calendar.
        BehindCheck.moveTo(main, 2016, 3);
        CaldroidFragment calendar = main.getCalendarView();
        // The date pager cycles through four grids, so the current position modulo 4 selects the
        // grid on screen.
        GridView days = calendar.getFragments().get(calendar.getDateViewPager().getCurrentItem() % 4).getGridView();
        // A tap on 9 March, the grid's 11th cell (the week starts on Sunday 28 February).
        days.performItemClick(days.getChildAt(10), 10, 10);
        BehindCheck.idle(300);
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(4, false);
        BehindCheck.idle(300);
        // Page 4 of the container pager holds the day tabs, whose child gallery page lists the
        // tapped day's photos.
        DayTabsFragment tabs = fragment(main.getSupportFragmentManager().getFragments(), DayTabsFragment.class);
        View page = fragment(tabs.getChildFragmentManager().getFragments(), GalleryPageFragment.class).getView();
        GridView grid = page.findViewById(R.id.gridViewGallery);
        // The start date shows the tapped day in ISO form.
        assertEquals("2016-03-09", ((TextView) page.findViewById(R.id.textViewDateStart)).getText().toString());

        // Camera: the file and its row are made, the camera writes the file, result 1 reloads the grid.
        ResolveInfo camera = new ResolveInfo();
        // Registers an activity for ACTION_IMAGE_CAPTURE so the camera intent resolves.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Camera";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        page.findViewById(R.id.imageButtonTakePhoto).performClick();
        // Item 0 of the add-photo dialog is the camera; item 1, used below, is the picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = started(main, MediaStore.ACTION_IMAGE_CAPTURE);
        // The output Uri names the day's first file, number 0, served by the app's content
        // provider.
        assertEquals("content://fr.jocs.biodyapppremium.provider/pictures/" + GalleryFiles.folderName + "IMG_20160309_0.jpg",
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // Writing the JPEG here plays the camera's part before the result is delivered.
        jpeg(new File(FOLDER, "IMG_20160309_0.jpg"), 400, 300);
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        BehindCheck.idle(300);
        // Each grid cell shows its photo's date, one cell per photo.
        assertEquals(Arrays.asList("2016-03-09"), Screens.texts(grid));

        // Picker: result 2 copies the picked image into the day's next file.
        File picked = new File(main.getCacheDir(), "picked.jpg");
        jpeg(picked, 300, 200);
        page.findViewById(R.id.imageButtonTakePhoto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The picker is reached through a chooser, and its result carries the picked image as a
        // file Uri.
        shadowOf(main).receiveResult(started(main, Intent.ACTION_CHOOSER), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        BehindCheck.idle(300);
        assertEquals(Arrays.asList("2016-03-09", "2016-03-09"), Screens.texts(grid));
        // The copy takes number 1 because number 0 is already used that day.
        assertTrue(new File(FOLDER, "IMG_20160309_1.jpg").length() > 0);

        // View, post (sign-up first without a pseudo), delete after the confirmation.
        View cell = grid.getChildAt(0);
        // The first cell is the newer file, number 1, as the viewed Uri shows.
        cell.findViewById(R.id.imageButtonPhoto).performClick();
        Intent view = started(main, Intent.ACTION_VIEW);
        assertEquals("content://fr.jocs.biodyapppremium.provider/pictures/" + GalleryFiles.folderName + "IMG_20160309_1.jpg", view.getData().toString());
        // Without a pseudo, sharing opens sign-up with the photo name; once a pseudo is stored,
        // the same button opens the send screen.
        cell.findViewById(R.id.imageButton8).performClick();
        assertEquals("IMG_20160309_1.jpg", started(main, SignUpActivity.class.getName()).getStringExtra("photo"));
        pseudo(main, "Zoé");
        cell.findViewById(R.id.imageButton8).performClick();
        assertEquals("IMG_20160309_1.jpg", started(main, TakeSocialPhotoActivity.class.getName()).getStringExtra("photo"));
        cell.findViewById(R.id.imageViewDeletePhoto).performClick();
        // Deletion happens only after the positive button of the confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BehindCheck.idle(300);
        assertFalse(new File(FOLDER, "IMG_20160309_1.jpg").exists());
        // Both the file and its row are removed, leaving one photo; the calendar month is
        // zero-based, so 2 is March.
        assertEquals(1, PhotoDao.countPhotos(main, new GregorianCalendar(2016, 2, 9).getTime()));
        assertEquals(Arrays.asList("2016-03-09"), Screens.texts(grid));
    }

    /**
     * Appends a photo to the stub server's list. With n photos already present it gets id n+1, n+2
     * likes and file name n.jpg, so the four photos below get 2, 3, 4 and 5 likes. Comment and
     * coordinates are stored only when given.
     */
    private static void serverPhoto(String user, String comment, long date, Double lat, Double lon) throws Exception {
        List<Map<String, Object>> photos = StubServer.photos();
        Map<String, Object> p = new HashMap<>();
        p.put("photo_id", photos.size() + 1);
        p.put("photo_user_name", user);
        if (comment != null) p.put("photo_comment", comment);
        p.put("photo_country_iso", "FR");
        p.put("photo_date", date);
        p.put("photo_likes", photos.size() + 2);
        p.put("photo_filename", photos.size() + ".jpg");
        if (lat != null) { p.put("photo_latitude", lat); p.put("photo_longitude", lon); }
        p.put("file", jpeg(null, 60, 40));
        photos.add(p);
    }

    @Test
    public void communityPhotos() throws Exception {
        StubServer.start();
        // The list is emptied so ids and like counts are computed from zero.
        StubServer.photos().clear();
        long now = System.currentTimeMillis(), day = 86400000L;
        serverPhoto("Anne", "vieux", now - 40 * day, null, null);
        serverPhoto("Bob", "récent", now - day, null, null);
        serverPhoto("Cleo", "milieu", now - 10 * day, 43.6043, 1.4437);
        serverPhoto("Dan", null, now - 5 * day, null, null); // no comment: not shown
        // A current location is needed for the distance shown on the photo that has coordinates.
        CityLocation.current = CityLocation.PARIS;
        OptionCropSelectionFragment main = BehindCheck.start();
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Drawer item 3 opens the community gallery.
        drawer.performItemClick(drawer.getChildAt(3), 3, 3);
        BehindCheck.idle(2000);
        View screen = fragment(main.getSupportFragmentManager().getFragments(), SocialPhotoGalleryFragment.class).getView();
        SliderLayout slider = screen.findViewById(R.id.slider);
        TextView likes = screen.findViewById(R.id.textView16);
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
        // Three slides are read, since the photo without a comment is not shown.
        String[] shown = new String[3], counts = new String[3];
        for (int i = 0; i < 3; i++) {
            // Moves to the next slide without animation after reading the first.
            if (i > 0) slider.moveNextPosition(false);
            BehindCheck.idle(200);
            shown[i] = slider.getCurrentSlider().getDescription();
            counts[i] = likes.getText().toString();
        }
        // Newest first; the distance only for the photo that has coordinates (Paris to Toulouse).
        assertEquals("Publiée par Bob - " + df.format(new Date(now - day)) + "\nrécent", shown[0]);
        assertEquals("Publiée par Cleo a 588 kms - " + df.format(new Date(now - 10 * day)) + "\nmilieu", shown[1]);
        assertEquals("Publiée par Anne - " + df.format(new Date(now - 40 * day)) + "\nvieux", shown[2]);
        // Like counts follow serverPhoto's numbering: 3, 4 and 2 likes for the photos shown in
        // that order.
        assertEquals(Arrays.asList("3", "4", "2"), Arrays.asList(counts));
        // The slides' pictures come from the server's media route.
        BehindCheck.idle(2000);
        assertTrue(Screens.showsPicture(slider, com.daimajia.slider.library.R.id.daimajia_slider_image));

        // A like counts once per photo, on the screen and on the server.
        screen.findViewById(R.id.imageButton6).performClick();
        // After the loop the last slide, the first photo added, is on screen; its likes go from 2
        // to 3 and the second click adds nothing.
        screen.findViewById(R.id.imageButton6).performClick();
        BehindCheck.idle(1000);
        assertEquals("3", likes.getText().toString());
        assertEquals(3, StubServer.photos().get(0).get("photo_likes"));

        // Publishing leads to sign-up until a pseudo exists, then to the send screen.
        screen.findViewById(R.id.button9).performClick();
        started(main, SignUpActivity.class.getName());
        pseudo(main, "Zoé");
        screen.findViewById(R.id.button9).performClick();
        started(main, TakeSocialPhotoActivity.class.getName());
    }

    @Test
    public void signUp() {
        Intent intent = new Intent().putExtra("photo", "IMG_20160309_0.jpg");
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        EditText name = signUp.findViewById(R.id.editTextName);
        // The button is taken by position, as the fourth child of the name field's parent.
        Button button = (Button) ((android.view.ViewGroup) name.getParent()).getChildAt(3);
        SharedPreferences prefs = signUp.getSharedPreferences("com.cs.biodyapp.preferencesfile", 0);

        // A name of only spaces is refused: an error is set on the field, no pseudo is saved and
        // the screen stays open.
        name.setText("  ");
        button.performClick();
        assertEquals(signUp.getString(R.string.something_missing), name.getError().toString());
        assertNull(prefs.getString("com.cs.biodyapp.pseudo", null));
        assertFalse(signUp.isFinishing());

        name.setText("Zoé");
        ((EditText) signUp.findViewById(R.id.editTextMail)).setText("zoe@example.org");
        // A valid name saves the pseudo, opens the send screen with the same photo extra and
        // finishes sign-up.
        button.performClick();
        assertEquals("Zoé", prefs.getString("com.cs.biodyapp.pseudo", null));
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(TakeSocialPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("IMG_20160309_0.jpg", next.getStringExtra("photo"));
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void sendPhoto() throws Exception {
        StubServer.start();
        // No photo: the toast, nothing sent.
        Activity empty = Robolectric.buildActivity(TakeSocialPhotoActivity.class).setup().get();
        // Recorded so the test can check that exactly one photo is added by the upload.
        int before = StubServer.photos().size();
        ((TakeSocialPhotoActivity) empty).sendPhoto(null);
        assertEquals(empty.getString(R.string.pls_add_photo), ShadowToast.getTextOfLatestToast());

        // A 400x300 photo taken with the device turned (EXIF orientation 6) is shown upright.
        File file = new File(FOLDER, "IMG_20160310_0.jpg");
        jpeg(file, 400, 300);
        ExifInterface exif = new ExifInterface(file.getPath());
        // EXIF orientation 6 is written into the file, so the 400x300 image must be shown taller
        // than wide.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        pseudo(empty, "Zoé");
        // The current location is expected to supply the uploaded country and coordinates checked
        // below.
        CityLocation.current = CityLocation.TOULOUSE;
        TakeSocialPhotoActivity send = Robolectric.buildActivity(TakeSocialPhotoActivity.class,
                new Intent().putExtra("photo", file.getName())).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageButton) send.findViewById(R.id.imageButton)).getDrawable()).getBitmap();
        // The failure message carries the actual size.
        assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getHeight() > shown.getWidth());
        // Turned the other way (EXIF orientation 8), it is shown upright too.
        File other = new File(FOLDER, "IMG_20160311_0.jpg");
        jpeg(other, 400, 300);
        exif = new ExifInterface(other.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "8");
        exif.saveAttributes();
        Bitmap upright = ((BitmapDrawable) ((ImageButton) Robolectric.buildActivity(TakeSocialPhotoActivity.class,
                new Intent().putExtra("photo", other.getName())).setup().get().findViewById(R.id.imageButton)).getDrawable()).getBitmap();
        assertTrue(upright.getHeight() > upright.getWidth());
        ((EditText) send.findViewById(R.id.editTextDescription)).setText("Mes tomates");
        send.sendPhoto(null);
        // Polls for up to about ten seconds until the moderation dialog appears, which marks the
        // end of the upload.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) BehindCheck.idle(100);

        assertEquals(before + 1, StubServer.photos().size());
        Map<String, Object> kept = StubServer.photos().get(before);
        assertEquals("Zoé", kept.get("photo_user_name"));
        assertEquals("FR", kept.get("photo_country_iso"));
        assertEquals("Mes tomates", kept.get("photo_comment"));
        assertEquals(43.6043, (Double) kept.get("photo_latitude"), 1e-4);
        assertEquals(1.4437, (Double) kept.get("photo_longitude"), 1e-4);
        byte[] bytes = (byte[]) kept.get("file");
        Bitmap uploaded = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The uploaded image has the width of the one shown, so the upright version is what gets
        // sent.
        assertEquals(shown.getWidth(), uploaded.getWidth());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(send.getString(R.string.photo_visible_moderation), shadowOf(dialog).getMessage().toString());
        // Confirming the moderation notice closes the send screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BehindCheck.idle(100);
        assertTrue(send.isFinishing());
    }

    @Test
    public void photoSearch() throws Exception {
        OptionCropSelectionFragment main = BehindCheck.start();
        for (String date : new String[]{"20150531", "20150601", "20150615", "20150616"}) {
            // Creates rows for 31 May, 1, 15 and 16 June 2015 and writes each returned file name.
            jpeg(new File(FOLDER, PhotoDao.addPhoto(main, date, "", "").fileName()), 40, 30);
        }
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Drawer item 4 opens photo search.
        drawer.performItemClick(drawer.getChildAt(4), 4, 4);
        Activity search = Robolectric.buildActivity(GallerySearchActivity.class,
                started(main, GallerySearchActivity.class.getName())).setup().get();
        ((DatePicker) search.findViewById(R.id.datePickerStart)).updateDate(2015, 5, 1);
        ((DatePicker) search.findViewById(R.id.datePickerEnd)).updateDate(2015, 5, 15);
        // DatePicker months are zero-based, so the range is 1 to 15 June and only the two photos
        // inside it are listed.
        search.findViewById(R.id.buttonSearch).performClick();
        Activity results = Robolectric.buildActivity(GallerySearchResultsActivity.class,
                started(search, GallerySearchResultsActivity.class.getName())).setup().visible().get();
        BehindCheck.idle(200);
        GridView grid = results.findViewById(R.id.gridViewGallery);
        assertEquals(Arrays.asList("2015-06-01", "2015-06-15"), Screens.texts(grid));

        // Free users: 4 photos a day. With 3 today the add dialog opens; with 4 the limit toast and event.
        String today = PhotoDao.formatCompact(new Date());
        // Three photos today, one under the free limit of four.
        for (int i = 0; i < 3; i++) PhotoDao.addPhoto(main, today, "", "");
        results.findViewById(R.id.imageButtonTakePhoto).performClick();
        assertEquals(results.getString(R.string.add_photo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        PhotoDao.addPhoto(main, today, "", "");
        // Clears the recorded dialogs so the null check below only sees a dialog opened by the
        // next click.
        ShadowAlertDialog.reset();
        results.findViewById(R.id.imageButtonTakePhoto).performClick();
        BehindCheck.idle(100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // At the limit, no dialog opens and a toast states the limit of 4.
        assertEquals(results.getString(R.string.gallery_premium_photos) + " (4)", ShadowToast.getTextOfLatestToast());
        boolean event = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // The free-limit event is expected in the log under the "Analytics" tag.
            event |= item.msg.contains("FreeLimit") && item.msg.contains("Gallery") && item.msg.contains("PicturesPerDay");
        }
        assertTrue(event);
    }
}

/*
 * Exercises three library pieces directly, without the app's screens. An expandable-list adapter
 * is fed a two-entry glossary. A custom image button is inflated from an attribute set built in
 * code and drawn onto a canvas that records its text calls. Date, season and bitmap-sampling
 * helpers are checked against fixed tables. Each test builds a bare activity only for its context,
 * and the tests share no state. The season check works out its expected value from the real clock,
 * so it holds on any day it runs.
 */
package com.cs.biodyapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cs.biodyapp.usl.activity.DictionaryAdapter;
import com.cs.biodyapp.util.AppUtils;
import com.cs.biodyapp.util.CustomImageButton;
import com.cs.biodyapp.util.Season;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.MonthDay;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import fr.jocs.biodyapppremium.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 25 (DictionaryAdapter: nothing in the app lists a glossary, so a short example), 26 (CustomImageButton), 27 (AppUtils). */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    @Test
    public void dictionaryAdapterBindsAGlossaryToAnExpandableList() {
        // A plain Activity gives the list a window, so its rows are created and can be read after
        // idling.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        ExpandableListView list = new ExpandableListView(activity);
        activity.setContentView(list);
        // The group order asserted below follows the list passed to the adapter, not the HashMap's
        // iteration order.
        HashMap<String, List<String>> children = new HashMap<>();
        children.put("Nœud", Arrays.asList("Orbite croisant l'écliptique"));
        children.put("Périgée", Arrays.asList("Lune au plus près", "Jour de repos"));
        list.setAdapter(new DictionaryAdapter(activity, Arrays.asList("Nœud", "Périgée"), children));
        // Idling lets the list lay out its group rows before one is clicked.
        shadowOf(getMainLooper()).idle();
        // Position 1 is the second group, Périgée. Clicking it expands its two children, giving
        // the four rows in the order asserted next.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(getMainLooper()).idle();
        assertEquals("[Nœud, Périgée, Lune au plus près, Jour de repos]", Screens.texts(list).toString());
        // The first header view found by id must be bold.
        assertEquals(Typeface.BOLD, ((TextView) list.findViewById(R.id.lblListHeader)).getTypeface().getStyle());
        // Child 3 is Périgée's second child, so it must carry the item layout's id.
        assertEquals(R.id.lblListItem, list.getChildAt(3).getId());
    }

    /** Inflated from XML attributes, it draws its label at its text size (13 without one), scaled by the density. */
    @Test
    public void customImageButtonDrawsItsLabelFromXmlAttributes() throws Exception {
        // The activity is not made visible, because the button is laid out and drawn by hand in
        // drawn().
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        float density = activity.getResources().getDisplayMetrics().density;
        // The expected size is the text size in pixels, rounded by adding 0.5 and truncating. At
        // density 1.5, 20 gives (int) 30.5 = 30.
        assertEquals(Arrays.asList("Semis", (float) (int) (20 * density + 0.5f)), drawn(activity, "Semis", "20"));
        // With no textSize attribute the default of 13 is expected. At density 1.5 that gives
        // (int) 20.0 = 20.
        assertEquals(Arrays.asList("Récolte", (float) (int) (13 * density + 0.5f)), drawn(activity, "Récolte", null));
    }

    private static List<Object> drawn(Activity activity, String label, String size) throws Exception {
        // The attributes reach the view as if they were declared in XML. The size is added only
        // when one is given, which is how the default case is reached.
        org.robolectric.android.AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.label, label);
        if (size != null) attrs.addAttribute(R.attr.textSize, size);
        // createView with a null prefix takes the full class name and calls the constructor that
        // takes an AttributeSet.
        CustomImageButton button = (CustomImageButton) LayoutInflater.from(activity).createView(CustomImageButton.class.getName(), null, attrs.build());
        List<Object> drawn = new ArrayList<>();
        // A fixed 120 by 80 layout gives the view a size before it draws.
        button.layout(0, 0, 120, 80);
        // The anonymous Canvas overrides only the four-argument drawText, recording each text and
        // its paint size in call order. Other drawing still goes to the bitmap, and calls through
        // other drawText overloads are not recorded.
        button.draw(new Canvas(Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.addAll(Arrays.asList(text, paint.getTextSize()));
            }
        });
        return drawn;
    }

    /** Nothing fakes the clock: today's season against the boundaries 21 March, 21 June, 22 September, 22 December. */
    @Test
    public void appUtilsRules() {
        // The expected season comes from today's date and the same four boundaries. For example,
        // 10 May is not before 21 March but is before 21 June, so it is SPRING; dates from 22
        // December on wrap round to WINTER.
        MonthDay d = MonthDay.now();
        assertEquals(d.isBefore(MonthDay.of(3, 21)) ? Season.WINTER : d.isBefore(MonthDay.of(6, 21)) ? Season.SPRING
                : d.isBefore(MonthDay.of(9, 22)) ? Season.SUMMER : d.isBefore(MonthDay.of(12, 22)) ? Season.FALL : Season.WINTER, AppUtils.getCurrentSeason());
        // Each row is width, height, requested width, requested height, then the expected sample
        // size. 2000x1000 at 500x250 gives 2, 4000x4000 at 500x500 gives 4, an image smaller than
        // requested gives 1, and 1000x300 at 500x250 gives 1 although its width is twice the
        // target.
        int[][] samples = {{2000, 1000, 500, 250, 2}, {4000, 4000, 500, 500, 4}, {100, 100, 200, 200, 1}, {1000, 300, 500, 250, 1}};
        for (int[] c : samples) {
            // Only the out sizes are filled in; no bitmap is decoded.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = c[0];
            options.outHeight = c[1];
            assertEquals(c[4], AppUtils.calculateInSampleSize(options, c[2], c[3]));
        }
        Calendar march5 = Calendar.getInstance();
        march5.set(2020, Calendar.MARCH, 5);
        // The output is a two-digit day, a month numbered from 1 and a four-digit year. The month
        // argument is the zero-based Calendar constant, so MARCH prints as 03.
        assertEquals("05032020 05032020 31122019", AppUtils.formatCalendarDate(march5) + " " + AppUtils.formatDateParts(5, Calendar.MARCH, 2020)
                + " " + AppUtils.formatDateParts(31, Calendar.DECEMBER, 2019));
        // The month digits go up by one and the year never rolls over, so December gives month 13.
        // A seven-character string or non-digit month characters give null.
        assertEquals(Arrays.asList("15042020", "15132020", null, null), Arrays.asList(AppUtils.incrementMonth("15032020"),
                AppUtils.incrementMonth("15122020"), AppUtils.incrementMonth("1503202"), AppUtils.incrementMonth("15xx2020")));
        // Six and eight digits are accepted; five, nine, or any letter are refused.
        assertTrue(AppUtils.isNumericDateInput("123456") && AppUtils.isNumericDateInput("12345678"));
        assertFalse(AppUtils.isNumericDateInput("12345") || AppUtils.isNumericDateInput("123456789") || AppUtils.isNumericDateInput("12a456"));
        // Text that is not numeric yields null, not an empty list.
        assertNull(AppUtils.generateDateCandidates("5 mars"));
        // Each pair is an input and its expected candidates. 532020 and 5032020 both give
        // 05042020, the ambiguous 1112020 gives two candidates, and 31 December or 31 March gives
        // none.
        String[][] guesses = {{"532020", "[05042020]"}, {"5032020", "[05042020]"}, {"1112020", "[01122020, 11022020]"}, {"15032020", "[15042020]"},
                {"31122020", "[]"}, {"31032020", "[]"}};
        // The input is the assertion message, so a failure names its case.
        for (String[] g : guesses) assertEquals(g[0], g[1], AppUtils.generateDateCandidates(g[0]).toString());
    }
}

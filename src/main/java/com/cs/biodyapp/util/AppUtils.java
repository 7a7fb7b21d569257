/*
 * Static helpers that guess the season from today's date, decode bitmaps in two passes to save
 * memory, check whether a package is installed, and turn digit-only typed dates into ddMMyyyy
 * candidates. generateDateCandidates pads 6 or 7 digit input, passes each guess through
 * incrementMonth, and keeps only the guesses that a strict ddMMyyyy parse accepts. Failed lookups
 * and parses are reported to Crashlytics instead of being thrown.
 */
package com.cs.biodyapp.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.crashlytics.android.Crashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class AppUtils {

    public static Season getCurrentSeason() {
        // return current season with approximation
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Packs the date into one comparable number, month times 100 plus day: 21 March becomes
        // 321, which is spring because it is above 320, while 22 December becomes 1222 and 5
        // January becomes 105, both winter.
        int monthDay = 100 * month + day;

        if (monthDay > 320 && monthDay < 621) {
            return Season.SPRING;
        } else if (monthDay >= 621 && monthDay < 922) {
            return Season.SUMMER;
        } else if (monthDay >= 922 && monthDay < 1222) {
            return Season.FALL;
        } else {
            return Season.WINTER;
        }
    }

    /**
     * Returns the largest power of two that still keeps both halved sides above the requested
     * size. For a 4000x3000 image and a 500x500 request, the halves are 2000 and 1500, so the loop
     * goes 1, 2, 4 and stops because 2000/4 is not above 500, giving 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapResource(Resources res, int resId, int reqWidth, int reqHeight) {
        // get image's dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight, so the sample size is computed
        // without allocating the full bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // calculate down-sampling value
        options.inSampleSize = AppUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset, or the second decode would again return no pixels.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    private static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // Throws NameNotFoundException when the package is absent, which is how the false case
            // is reached.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
            return false;
        }
    }

    public static boolean isPremiumInstalled(Context context) {
        return isPackageInstalled("fr.jocs.biodyapppremium", context.getPackageManager());
    }

    /**
     * ddMMyyyy
     *
     * @param calendar the calendar
     * @return string formatting date
     */
    public static String formatCalendarDate (Calendar calendar) {
        // Day and month are padded to two digits and the month is shifted from Calendar's
        // zero-based value, so 5 March 2020 gives "05032020".
        return String.format(Locale.FRANCE, "%02d", calendar.get(Calendar.DATE))
                + String.format(Locale.FRANCE, "%02d", calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.YEAR);
    }

    /**
     * Takes a zero-based month, as Calendar does, so (5, 2, 2020) also gives "05032020".
     */
    public static String formatDateParts (int day, int month, int year) {
        return String.format(Locale.FRANCE, "%02d", day)
            + String.format(Locale.FRANCE, "%02d", month + 1) + year;
    }

    public static boolean isShortDateInput (String s) {
        return s.length() < 8;
    }

    public static boolean isNumericDateInput (String s) {
        // Accepts only a whole string of 6 to 8 digits.
        return s.matches("\\A[\\d]{6,8}\\Z");
    }

    private static boolean isValidDate(String text, String datePattern) {
        if (text == null) {
            return false;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.FRANCE);
        // Strict parsing rejects out-of-range parts such as month 13 or 31 February instead of
        // rolling them over.
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(text);
            return true;
        } catch (ParseException e) {
            Crashlytics.logException(e);
            return false;
        }
    }

    private static boolean isValidDdMMyyyy(String dateStr) {
        return dateStr != null && isValidDate(dateStr, "ddMMyyyy");
    }

    /**
     *
     * ddMMYYYY => ddMMYYYY
     * @param ddMMyyyy date as ddMMyyyy
     * @return incremented month
     */
    public static String incrementMonth (String ddMMyyyy) {
        // Adds one to the two month digits, so "15032020" becomes "15042020", and month 12 becomes
        // 13, which the strict check later rejects. Returns null for the wrong length or a
        // non-digit month.
        if (ddMMyyyy == null || ddMMyyyy.length() != 8) {
            return null;
        }
        try {
            int monthCandidate = 1 + Integer.parseInt(ddMMyyyy.substring(2, 4));
            return ddMMyyyy.substring(0, 2) + String.format(Locale.FRANCE, "%02d", monthCandidate)
                + ddMMyyyy.substring(4);
        } catch (NumberFormatException e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * Returns null for input that is not 6 to 8 digits. Otherwise it returns a list holding zero
     * or one valid guess, or up to two for 7 digits.
     */
    public static List<String> generateDateCandidates(String input) {
        // 6 or 7 or 8 digits expected
        if (!isNumericDateInput(input)) {
            return null;
        }
        List<String> dateCandidates = new ArrayList<>();
        String dateGuess;
        switch (input.length()) {
            case 6: // JMAAAA -> 0J0MAAAA
                // "132020" is read as day 1 and month 3, giving "01032020", then "01042020" after
                // incrementMonth.
                dateGuess = incrementMonth("0" + input.substring(0, 1)+ "0" + input.substring(1));
                if (isValidDdMMyyyy(dateGuess)) {
                    dateCandidates.add(dateGuess);
                }
                break;
            case 7:
                // day is 1 number: JMMAAAA -> 0JMMAAAA
                dateGuess = incrementMonth("0" + input);
                if (isValidDdMMyyyy(dateGuess)) {
                    dateCandidates.add(dateGuess);
                }
                // month is 1 number: JJMAAAA -> JJ0MAAAA
                dateGuess = incrementMonth(input.substring(0, 2) + "0" + input.substring(2));
                if (isValidDdMMyyyy(dateGuess)) {
                    dateCandidates.add(dateGuess);
                }
                break;
            case 8:
                dateGuess = incrementMonth(input);
                if (isValidDdMMyyyy(dateGuess)) {
                    dateCandidates.add(dateGuess);
                }
                break;
        }
        return dateCandidates;
    }
}

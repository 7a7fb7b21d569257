/*
 * Groups the twelve zodiac signs into four day categories of three signs each. Each category
 * carries its display string and icon resource ids. forZodiacSign maps a sign to its category; for
 * example, TAURUS, VIRGO and CAPRICORN all give ROOTS_DAY.
 */
package com.cs.biodyapp.astro;

import fr.jocs.biodyapppremium.R;

public enum DayCategory {

    FRUITS_DAY(0, R.string.fruits_day, R.drawable.fruits_day),
    ROOTS_DAY(1, R.string.roots_day, R.drawable.roots_day),
    FLOWERS_DAY(2, R.string.flowers_day, R.drawable.flowers_day),
    LEAVES_DAY(3, R.string.leaves_day, R.drawable.leaves_day);


    private int dayIndex;
    private int nameRes;
    private int iconRes;

    private DayCategory(int dayIndex, int nameRes, int iconRes) {
        this.dayIndex = dayIndex;
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Every current ZodiacSign constant has a case, so the default branch is reached only by a
     * constant that is added to ZodiacSign without a case here. A null sign throws
     * NullPointerException from the switch itself.
     */
    public static DayCategory forZodiacSign(ZodiacSign sign) {
        switch (sign) {
            case ARIES:
            case LEO:
            case SAGITTARIUS:
                return FRUITS_DAY;
            case TAURUS:
            case VIRGO:
            case CAPRICORN:
                return ROOTS_DAY;
            case GEMINI:
            case LIBRA:
            case AQUARIUS:
                return FLOWERS_DAY;
            case CANCER:
            case SCORPIO:
            case PISCES:
                return LEAVES_DAY;
            default: throw new RuntimeException("unknown zodiac house " + sign);
        }
    }
}

/*
 * Lists the zodiac signs in order, each with an id from 0 to 11 and the string and drawable
 * resource ids used to display it. DayCategory.forZodiacSign sorts these constants into four
 * groups.
 */
package com.cs.biodyapp.astro;

import fr.jocs.biodyapppremium.R;

/** the 12 signs of the zodiac */
public enum ZodiacSign {

    ARIES(0, R.string.aries, R.drawable.aries),
    TAURUS(1, R.string.taurus, R.drawable.taurus),
    GEMINI(2, R.string.gemini, R.drawable.gemini),
    CANCER(3, R.string.cancer, R.drawable.cancer),
    LEO(4, R.string.leo, R.drawable.leo),
    VIRGO(5, R.string.virgo, R.drawable.virgo),
    LIBRA(6, R.string.libra, R.drawable.libra),
    SCORPIO(7, R.string.scorpio, R.drawable.scorpio),
    SAGITTARIUS(8, R.string.sagittarius, R.drawable.sagittarius),
    CAPRICORN(9, R.string.capricorn, R.drawable.capricorn),
    AQUARIUS(10, R.string.aquarius, R.drawable.aquarius),
    PISCES(11, R.string.pisces, R.drawable.pisces);

    /**
     * As declared, id equals ordinal() for every constant. Reordering or inserting constants
     * without renumbering would break that match.
     */
    private int id;
    private int nameRes;
    private int iconRes;

    private ZodiacSign(int id, int nameRes, int iconRes) {
        this.id = id;
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}

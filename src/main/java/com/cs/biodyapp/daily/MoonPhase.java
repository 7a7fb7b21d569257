/*
 * Lists the eight moon phases in cycle order, each tied to a display-name string resource and an
 * icon drawable that callers read through the getters.
 */
package com.cs.biodyapp.daily;

import fr.jocs.biodyapppremium.R;

public enum MoonPhase {
    /**
     * Indexes run from 0 for the new moon through 4 for full to 7 for the waning crescent before
     * the next new moon.
     */
    NEW(0, R.string.new_moon, R.drawable.new_moon),
    WAXING_CRESCENT(1, R.string.waxing_crescent, R.drawable.waxing_crescent),
    FIRST_QUARTER(2, R.string.first_quarter, R.drawable.first_quarter),
    WAXING_GIBOUS(3, R.string.waxing_gibbous, R.drawable.waxing_gibous),
    FULL(4, R.string.full_moon, R.drawable.full_moon),
    WANING_GIBBOUS(5, R.string.waning_gibbous, R.drawable.waning_gibbous),
    LAST_QUARTER(6, R.string.third_quarter, R.drawable.last_quarter),
    WANING_CRESCENT(7, R.string.waning_crescent, R.drawable.waning_crescent);

    private int index;
    private int nameRes;

    public int getNameRes() {
        return nameRes;
    }
    private int iconRes;

    public int getIconRes() {
        return iconRes;
    }

    MoonPhase(final int index, final int nameRes, final int iconRes) {
        this.index = index;
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }
}

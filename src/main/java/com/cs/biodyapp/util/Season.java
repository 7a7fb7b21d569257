/*
 * Four seasons, the values AppUtils.getCurrentSeason picks from today's date.
 */
package com.cs.biodyapp.util;

public enum Season {
    WINTER,
    SPRING,
    SUMMER,
    FALL
}

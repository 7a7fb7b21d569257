/*
 * Builds a MoonState for one calendar day by querying stored astronomical data over a
 * local-midnight window in epoch seconds. Apogee, perigee and node times are kept only when
 * nonzero, and phase times are converted to milliseconds. The zodiac houses at both ends of the
 * day set the transit hour and the ascending flags, and the label texts come from whichever
 * crossing and transition the state ends up holding.
 */
package com.cs.biodyapp.daily;

import android.content.Context;

import com.cs.biodyapp.astro.Crossing;
import com.cs.biodyapp.astro.MoonState;
import com.cs.biodyapp.astro.ZodiacSign;
import com.cs.biodyapp.data.ApogeeStore;
import com.cs.biodyapp.data.DistanceQuery;
import com.cs.biodyapp.data.HouseQuery;
import com.cs.biodyapp.data.HouseRecord;
import com.cs.biodyapp.data.MoonPhaseQuery;
import com.cs.biodyapp.data.NodeQuery;
import com.cs.biodyapp.data.PerigeeQuery;

import fr.jocs.biodyapppremium.R;

import java.util.Calendar;

public class DayInfoProvider implements DayInfoFactory {
    private DayInfoProvider(Context context) {
        this.context = context;
    }
    private static DayInfoProvider instance = null;
    Context context;

    /**
     * Lazily creates one shared provider; the context from the first call is kept and later
     * contexts are ignored.
     */
    public static DayInfoFactory getInstance(Context context) {
        if (instance == null) {
            instance = new DayInfoProvider(context);
        }
        return instance;
    }

    @Override
    public MoonState getDayInfo(final Calendar day) {
        MoonState info = new MoonState();

        day.getTimeZone();
        // Cloning lets the time fields be zeroed without changing the caller's calendar.
        final Calendar startCal = (Calendar) (day.clone());
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        final Calendar endCal = (Calendar) (day.clone());
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        endCal.set(Calendar.MINUTE, 59);
        endCal.set(Calendar.SECOND, 59);
        // Epoch seconds: start is local midnight, ts the given instant, and end is start plus
        // 86400 seconds.
        long start = startCal.getTimeInMillis() / 1000L;
        long ts = day.getTimeInMillis() / 1000L;
        long end = start + 86400L;

        // Apogee and perigee transitions within the day
        long transitionTime = ApogeeStore.findApogeeEpoch(context, start, end);
        // A result of 0 is treated as no apogee in the window, so no transition is set.
        if (transitionTime != 0) {
            info.setTransition(info.new Transition(true, transitionTime));
        }
        transitionTime = PerigeeQuery.findPerigee(context, start, end);
        if (transitionTime != 0) {
            info.setTransition(info.new Transition(false, transitionTime));
        }

        // Moon nodes
        long nodeTime = NodeQuery.findNode(context, start, end, true);
        // The first node query passes true for the rising node, the second false for the falling
        // one.
        if (nodeTime != 0) {
            info.setCrossing(new Crossing(true, nodeTime));
        }
        nodeTime = NodeQuery.findNode(context, start, end, false);
        if (nodeTime != 0) {
            info.setCrossing(new Crossing(false, nodeTime));
        }

        long nextFullMoon = MoonPhaseQuery.findNextFullMoon(context, ts);
        // Phase queries return epoch seconds, so 1700000000 is stored as 1700000000000
        // milliseconds.
        info.setNextFullMoon(nextFullMoon * 1000L);
        long nextNewMoonTime = MoonPhaseQuery.findNextNewMoon(context, ts);
        info.setNextNewMoon(nextNewMoonTime * 1000L);
        MoonPhase phase = MoonPhaseQuery.getPhaseAt(context, start, end);
        info.setPhase(phase);

        double age = MoonPhaseQuery.daysSinceNewMoon(context, ts);
        info.setAgeInDays(age);

        // Illumination is derived from the age stored just above, so this step must follow it.
        double visibility = MoonPhaseQuery.illumination(info.getAgeInDays());
        info.setVisibility(visibility);

        double distance = DistanceQuery.distanceAt(context, ts);
        info.setDistance(distance);


        // Looks up the house at the day's start and one day later; differing houses mean a sign
        // change during the day.
        HouseRecord rec = HouseQuery.findHouse(context, start);
        HouseRecord rec2 = HouseQuery.findHouse(context, end);

        info.setZodiacHouse1(rec.house);
        info.setZodiacHouse2(rec2.house);
        if (!rec.house.equals(rec2.house)) {
            Calendar cal = Calendar.getInstance();
            // The transit hour is read from the end record's epoch in the device's default time
            // zone and suffixed with the localized time tag.
            cal.setTimeInMillis(rec2.epoch * 1000L);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            info.setZodiacTransit(hour + context.getString(R.string.time_tag));
        }

        Crossing crossing = info.getCrossing();
        // A rising node is labelled "AN: " and a falling one "DN: ", followed by the crossing
        // hour.
        if (crossing != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(crossing.getTime() * 1000L);
            info.setTexts(crossing.getRising() ? "AN: " : "DN: ", cal.get(Calendar.HOUR_OF_DAY) + context.getString(R.string.time_tag));
        }

        MoonState.Transition tr = info.getTransition();
        // Runs after the crossing block, so when both exist the last setTexts call is the apogee
        // ("A: ") or perigee ("P: ") one.
        if (tr != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(tr.getTime() * 1000L);
            info.setTexts(tr.isApogee() ? "A: " : "P: ", cal.get(Calendar.HOUR_OF_DAY) + context.getString(R.string.time_tag));
        }

        // Ids from GEMINI up to but not including SAGITTARIUS mark the house as descending
        // (false); any lower or higher id marks it ascending, and the end-of-day house follows the
        // same rule.
        if (info.getZodiacHouse1().getId() >= ZodiacSign.GEMINI.getId() &&
                info.getZodiacHouse1().getId() < ZodiacSign.SAGITTARIUS.getId()) {
            info.setAscending1(false);
        } else {
            info.setAscending1(true);
        }
        if (info.getZodiacHouse2().getId() >= ZodiacSign.GEMINI.getId() &&
                info.getZodiacHouse2().getId() < ZodiacSign.SAGITTARIUS.getId()) {
            info.setAscending2(false);
        } else {
            info.setAscending2(true);
        }

        return info;
    }
}

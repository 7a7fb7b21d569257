/*
 * Holds the computed state of the Moon: its phase, age, visibility, distance and next full and new
 * moon times. It also holds two zodiac signs with their ascending flags, a crossing, an apogee
 * transition, and start and end texts. Callers fill it through setters and read it back through
 * getters. isCrescent and toString both derive from phase, so phase must be set before either is
 * called.
 */
package com.cs.biodyapp.astro;

import com.cs.biodyapp.daily.MoonPhase;

/**
 * Information about the Moon.
 */
public class MoonState {

    /**
     * Non-static inner class, so an instance can only be created through an enclosing MoonState,
     * as in moonState.new Transition(apogee, time).
     */
    public class Transition {
        boolean apogee;
        long time;

        public Transition(boolean apogee, long time) {
            this.apogee = apogee;
            this.time = time;
        }

        public boolean isApogee() {
            return apogee;
        }

        public long getTime() {
            return time;
        }
    }

    /**
     * transition and crossing stay null until their setters are called.
     */
    private Transition transition;

    private Crossing crossing;

    private boolean ascending1;

    private boolean ascending2;

    /**
     * nextFullMoon and nextNewMoon read as 0 until they are set.
     */
    private long nextFullMoon;

    private long nextNewMoon;

    private MoonPhase phase;

    private ZodiacSign zodiacHouse1;

    private ZodiacSign zodiacHouse2;

    private String zodiacTransit;

    private String startText;

    private String endText;

    private double ageInDays;

    private double visibility;

    private double distance;

    /**
     * Compares enum positions: every MoonPhase declared before FULL counts as crescent, while FULL
     * and every later phase do not. Throws NullPointerException while phase is null.
     */
    public boolean isCrescent() {
        return this.phase.ordinal() < MoonPhase.FULL.ordinal();
    }

    public Transition getTransition() {
        return transition;
    }

    public void setTransition(Transition transition) {
        this.transition = transition;
    }

    public boolean getAscending1() {
        return ascending1;
    }

    public void setAscending1(boolean ascending1) {
        this.ascending1 = ascending1;
    }

    public boolean getAscending2() {
        return ascending2;
    }

    public void setAscending2(boolean ascending2) {
        this.ascending2 = ascending2;
    }

    public Crossing getCrossing() {
        return crossing;
    }

    public void setCrossing(Crossing crossing) {
        this.crossing = crossing;
    }

    public long getNextFullMoon() {
        return nextFullMoon;
    }

    public void setNextFullMoon(long nextFullMoon) {
        this.nextFullMoon = nextFullMoon;
    }

    public long getNextNewMoon() {
        return nextNewMoon;
    }

    public void setNextNewMoon(long nextNewMoon) {
        this.nextNewMoon = nextNewMoon;
    }

    public MoonPhase getPhase() {
        return phase;
    }

    public void setPhase(MoonPhase phase) {
        this.phase = phase;
    }

    public ZodiacSign getZodiacHouse1() {
        return zodiacHouse1;
    }

    public void setZodiacHouse1(ZodiacSign zodiacHouse1) {
        this.zodiacHouse1 = zodiacHouse1;
    }

    public ZodiacSign getZodiacHouse2() {
        return zodiacHouse2;
    }

    public void setZodiacHouse2(ZodiacSign zodiacHouse2) {
        this.zodiacHouse2 = zodiacHouse2;
    }

    public String getZodiacTransit() {
        return zodiacTransit;
    }

    public void setZodiacTransit(String zodiacTransit) {
        this.zodiacTransit = zodiacTransit;
    }

    public String getStartText() {
        return startText;
    }

    public String getEndText() {
        return endText;
    }

    /**
     * The parameters come in the order end then start, the reverse of the getters. Swapping the
     * arguments at a call site swaps the two texts.
     */
    public void setTexts(String endText, String startText) {
        this.startText = startText;
        this.endText = endText;
    }

    public double getAgeInDays() {
        return ageInDays;
    }

    public void setAgeInDays(double ageInDays) {
        this.ageInDays = ageInDays;
    }

    public double getVisibility() {
        return visibility;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Calls isCrescent, so this also throws while phase is unset. Rise and set times, transition,
     * crossing, texts and distance are not printed.
     */
    @Override
    public String toString() {
        return "Moon at :" +
            "\n\tage in days    :" + getAgeInDays() + 
            "\n\tphase          :" + getPhase() +
            "\n\tzodiac house 1 :" + getZodiacHouse1() +
            "\n\tzodiac house 2 :" + getZodiacHouse2() +
            "\n\tzodiac trans   :" + getZodiacTransit() + 
            "\n\tis ascending 1 :" + getAscending1() +
            "\n\tis ascending 2 :" + getAscending2() +
            "\n\tis crescent    :" + isCrescent() +
            "\n\tvisibility     :" + getVisibility() +
            "\n";
    }

}

/*
 * Pairs a rising flag with a time. The constructor sets both and the getters return them.
 */
package com.cs.biodyapp.astro;

public class Crossing {

    boolean rising;
    long time;

    public Crossing(boolean rising, long time) {
        this.rising = rising;
        this.time = time;
    }

    public boolean getRising() {
        return rising;
    }

    public long getTime() {
        return time;
    }

}

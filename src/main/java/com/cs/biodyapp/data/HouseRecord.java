/*
 * Pairs an epoch in seconds with a zodiac sign parsed by enum name.
 */
package com.cs.biodyapp.data;

import com.cs.biodyapp.astro.ZodiacSign;

public class HouseRecord {

    public long epoch;
    public ZodiacSign house;

    public HouseRecord(long epoch, String house) {
        this.epoch = epoch;
        this.house = ZodiacSign.valueOf(house);
    }

}

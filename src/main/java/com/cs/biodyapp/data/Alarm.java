/*
 * Plain record of one alarm: a numeric id plus date, time and message strings, all public and
 * mutable.
 */
package com.cs.biodyapp.data;

public class Alarm {
    public int id;
    public String date;
    public String time;
    public String message;

    public Alarm(int id, String date, String time, String message) {
        this.id = id;
        this.date= date;
        this.time = time;
        this.message = message;
    }
}

/*
 * Plain data holder for how long a function runs; the code reads its fields directly.
 */
package com.bridanix.library.floatwindow.model;

/**
 * How long a function runs: "fixedTime" seconds, or a random time between randomStartTime and
 * randomEndTime seconds ("randomTime").
 */
public class TimeModel {
    public String timeType;
    public int randomStartTime;
    public int randomEndTime;
    public int fixedTime;
}

package com.lorrodor.shasta.update;

/**
 * How often the application looks for updates.
 */
public enum UpdateFrequency {
    DAILY,
    WEEKLY,
    MONTHLY
}

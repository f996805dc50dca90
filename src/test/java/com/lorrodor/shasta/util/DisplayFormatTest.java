package com.lorrodor.shasta.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Durations show as MM:SS with two-digit minutes and seconds, and milliseconds as seconds with truncated tenths. */
public class DisplayFormatTest {

    @Test
    public void formatsClockWithTwoDigitFieldsAndTenthsTruncated() {
        assertEquals("00:00", DisplayFormat.formatClock(0));
        assertEquals("00:09", DisplayFormat.formatClock(9));
        assertEquals("00:10", DisplayFormat.formatClock(10));
        assertEquals("00:59", DisplayFormat.formatClock(59));
        assertEquals("01:00", DisplayFormat.formatClock(60));
        assertEquals("09:59", DisplayFormat.formatClock(599));
        assertEquals("10:00", DisplayFormat.formatClock(600));
        assertEquals("61:01", DisplayFormat.formatClock(3661));

        assertEquals("0.9", DisplayFormat.formatMillisShort(999));
        assertEquals("1.0", DisplayFormat.formatMillisShort(1099));
        assertEquals("12.3", DisplayFormat.formatMillisShort(12345));
    }
}

/*
 * Maps progress events linearly onto a range and writes the result to an Operation: each event's
 * current/total fraction is interpolated between startValue and endValue. Once the target reports
 * done, it logs and marks the event stopped, but still writes the value for that event. Example:
 * start 10, end 50, current 3 of 4 gives 0.75, so the value is 40.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.timer.ProgressEvent;
import com.lorrodor.shasta.timer.ProgressListener;

class ValueInterpolator implements ProgressListener {

    private Operation target;

    private int startValue;

    private int endValue;

    public ValueInterpolator(Operation target, int startValue, int endValue) {
        this.target = target;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public void progressChanged(ProgressEvent event) {
        // A total of 0 makes the fraction non-finite; the int cast then turns NaN into 0 and an
        // infinity into an int bound.
        float progress = (float)event.getCurrent() / (float)event.getTotal();
        if (target.isDone()) {
            RecentFileList.getLogger().debug(logMessage);
            event.setStopped(true);
        }
        int value = (int)(startValue + (endValue - startValue) * progress);
        target.setValue(value);
    }

    /**
     * Decoded directly from chars, without an unmask step.
     */
    private static final String logMessage = decode("".toCharArray());

    // XOR-decodes an encoded string constant
    private static String decode(char[] cArray) {
        // Each char is XORed in place with one of five keys chosen by its index modulo 5, and the
        // result is interned.
        int length = cArray.length;
        for (int i = 0; length > i; i++) {
            char c = cArray[i];
            switch (i % 5) {
            case 0:
                c ^= 102;
                break;
            case 1:
                c ^= 125;
                break;
            case 2:
                c ^= 2;
                break;
            case 3:
                c ^= 86;
                break;
            default:
                c ^= 8;
            }
            cArray[i] = c;
        }
        return new String(cArray).intern();
    }
}

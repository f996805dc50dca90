/*
 * Carries one status change from an Updater: a state code, an optional message and start and end
 * times, all fixed at construction. The shorter constructors chain to the full one with a null
 * message and zero times. toString joins labels from a string table with the stored values.
 */
package com.lorrodor.shasta.update;

import java.util.EventObject;

public class StatusEvent extends EventObject {

    public final static int STATE_IDLE = 0;
    public final static int STATE_RUNNING = 1;
    public final static int STATE_DONE = 2;
    public final static int STATE_FAILED = 3;
    private int state;
    private String message;
    private long startTime;
    private long endTime;

    public StatusEvent(Updater updater, int currentState) {
        this(updater, currentState, null);
    }

    public StatusEvent(Updater updater, int currentState, String msg) {
        this(updater, currentState, msg, 0L, 0L);
    }

    /**
     * The end time comes before the start time in this parameter list, so callers must pass finish
     * first.
     */
    public StatusEvent(Updater updater, int currentState,
                       String msg, long finish, long start) {
        super(updater);
        state = currentState;
        message = msg;
        startTime = start;
        endTime = finish;
    }

    /**
     * Retrieves the state.
     * @return    returns the state.
     */
    public final int getState() {
        return state;
    }

    /**
     * Returns the message text.
     * @return    the current message
     */
    public final String getMessage() {
        return message;
    }

    /**
     * Returns the start time.
     * @return    the start time
     */
    public final long getStartTime() {
        return startTime;
    }

    /**
     * Returns the end time.
     * @return    the end time
     */
    public final long getEndTime() {
        return endTime;
    }

    /**
     * Returns string representation for this event
     * @return    this event as string
     */
    public String toString() {

        // A state other than the four constants adds no state label. The label index does not
        // follow the constant order: RUNNING uses entry 5 and DONE uses entry 4.
        StringBuffer stringVal = new StringBuffer();
        stringVal.append(strings[1]);
        if (state == STATE_IDLE)
            stringVal.append(strings[2]);
        if (state == STATE_RUNNING)
            stringVal.append(strings[5]);
        if (state == STATE_DONE)
            stringVal.append(strings[4]);
        if (state == STATE_FAILED)
            stringVal.append(strings[3]);
        stringVal.append(strings[0]);
        stringVal.append(startTime);
        stringVal.append(strings[7]);
        stringVal.append(endTime);
        stringVal.append(strings[6]);
        // StringBuffer.append writes a null message as the text "null".
        stringVal.append(message);
        return stringVal.toString();
    }

    private final static String[] strings =
            {
            toStringXor(toChars("")),
            toStringXor(toChars("")),
            toStringXor(toChars("")),
            toStringXor(toChars("")),
            toStringXor(toChars("")),
            toStringXor(toChars("")),
            toStringXor(toChars("")),
            toStringXor(toChars("")) }
    ;

    // decoding of the obfuscated strings
    private static char[] toChars(String input) {
        return input.toCharArray();
    }

    private static String toStringXor(char[] charArray) {
        for (int i = 0, n = charArray.length; i < n; i++) {
            // This uses the same position-cycling XOR as the other event classes but with its own
            // five keys. Here toChars leaves single characters unchanged.
            charArray[i] ^= i % 5 == 0 ? 91 : i % 5 == 1 ? 39 : i % 5 == 2 ? 60 : i % 5 == 3 ? 55 : 117;
        }
        return new String(charArray).intern();
    }
}

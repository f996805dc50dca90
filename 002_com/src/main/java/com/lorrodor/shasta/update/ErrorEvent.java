package com.lorrodor.shasta.update;

import java.util.EventObject;

public class ErrorEvent extends EventObject {

    public final static int STATE_IDLE = 0;
    public final static int STATE_RUNNING = 1;
    public final static int STATE_DONE = 2;
    public final static int STATE_FAILED = 3;
    private int state = STATE_IDLE;
    // information specific to error event
    private Exception error;

    // information specific to update info event
    private UpdateInfo result;

    /**
     * Constructor
     * @param    updater
     */
    public ErrorEvent(UpdateChecker updater) {
        super(updater);
    }

    /**
     * Retrieves the state.
     * @return    returns the state.
     */
    public final int getState() {
        return state;
    }

    public final void setState(int value) {
        state = value;
    }

    /**
     *  For exceptions
     * @return Exception
     */
    public Exception getError() {
        return error;
    }

    /**
     *
     * @param exception Exception
     */
    public void setError(Exception exception) {
        error = exception;
    }

    /**
     *  For update status
     * @return UpdateInfo
     */
    public UpdateInfo getResult() {
        return result;
    }

    /**
     *
     * @param info UpdateInfo
     */
    public void setResult(UpdateInfo info) {
        result = info;
    }

    /**
     * Returns string representation for this event
     * @return    this event as string
     */
    public String toString() {

        StringBuffer stringVal = new StringBuffer();
        stringVal.append(strings[1]);
        if (state == STATE_IDLE)
            stringVal.append(strings[2]);
        if (state == STATE_RUNNING)
            stringVal.append(strings[4]);
        if (state == STATE_DONE)
            stringVal.append(strings[5]);
        if (state == STATE_FAILED)
            stringVal.append(strings[3]);
        if (error != null)
            stringVal.append(strings[0] + error.getMessage());
        return stringVal.toString();
    }

    private final static String[] strings =
            {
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
            charArray[i] ^= i % 5 == 0 ? 6 : i % 5 == 1 ? 47 : i % 5 == 2 ? 99 : i % 5 == 3 ? 78 : 87;
        }
        return new String(charArray).intern();
    }
}

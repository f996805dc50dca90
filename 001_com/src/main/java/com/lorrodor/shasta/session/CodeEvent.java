package com.lorrodor.shasta.session;

import java.util.EventObject;

/**
 * An event carrying an integer code.
 */
public final class CodeEvent extends EventObject {
    public static final int CODE_FLAG = 1;
    private int code;

    /**
     * Creates an event with a code payload.
     * 
     * @param source
     *                the origin of the event.
     * @param newCode
     *                the code value to transmit.
     */
    public CodeEvent(Object source, int newCode) {
        super(source);
        code = newCode;
    }

    /**
     * Gets the code transmitted as event payload.
     * 
     * @return the code value.
     */
    public int getCode() {
        return code;
    }
}

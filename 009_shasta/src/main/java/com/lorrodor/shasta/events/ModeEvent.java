/*
 * Event object carrying an integer mode. toString builds its text from a three-entry string table
 * filled when the class loads: a prefix entry, then one entry for MODE_FIRST or MODE_SECOND.
 */
package com.lorrodor.shasta.events;

import java.util.EventObject;

/*

 Event holding mode flag

*/

public class ModeEvent extends EventObject {

    //------------------------------------------------------------
    // constants

    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;

    //------------------------------------------------------------
    // data fields

    private int mode;
    /**
     * Shared table in which index 2 is the prefix, index 0 belongs to MODE_FIRST and index 1 to
     * MODE_SECOND.
     */
    private static String[] strings;

    //------------------------------------------------------------
    // methods

    //----------------------------------------
    public ModeEvent(Object source, int mode) {
        super(source);

        this.mode = mode;
    }

    //----------------------------------------
    public int getMode() {
        return mode;
    }

    //----------------------------------------
    public String toString() {
        StringBuffer strbuf = new StringBuffer();

        // Any other mode value, including zero, yields the prefix alone.
        strbuf.append(strings[2]);

        if (mode == MODE_FIRST) {
            strbuf.append(strings[0]);

            // When stopFlag is zero, this returns at once. Otherwise the MODE_SECOND check fails
            // anyway, so the text is unchanged.
            if (SelectionBase.stopFlag == 0) {
                return strbuf.toString();
            }
        }

        if (mode == MODE_SECOND) {
            strbuf.append(strings[1]);
        }

        return strbuf.toString();
    }

    //----------------------------------------
    static {
        char[] work;

        // Built the same way as LayoutEvent's table but with its own five-value XOR key, and each
        // result is interned.
        work = "".toCharArray();
        for (int i = 0; i < work.length; ++i)
            work[i] ^= (char) (i % 5 == 0 ? 0x6b : i % 5 == 1 ? 0x5d : i % 5 == 2 ? 0x2f : i % 5 == 3 ? 0x53 : i % 5 == 4 ? 0x07 : 0);

        strings = new String[3];

        strings[0] = new String(work).intern();

        work = "".toCharArray();
        for (int i = 0; i < work.length; ++i)
            work[i] ^= (char) (i % 5 == 0 ? 0x6b : i % 5 == 1 ? 0x5d : i % 5 == 2 ? 0x2f : i % 5 == 3 ? 0x53 : i % 5 == 4 ? 0x07 : 0);

        strings[1] = new String(work).intern();

        work = "".toCharArray();
        for (int i = 0; i < work.length; ++i)
            work[i] ^= (char) (i % 5 == 0 ? 0x6b : i % 5 == 1 ? 0x5d : i % 5 == 2 ? 0x2f : i % 5 == 3 ? 0x53 : i % 5 == 4 ? 0x07 : 0);

        strings[2] = new String(work).intern();
        work = null;
    }
}

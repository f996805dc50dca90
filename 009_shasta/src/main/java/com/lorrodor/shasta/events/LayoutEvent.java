/*
 * Event object carrying a SelectionBase target and an integer kind, plus an optional point or
 * rectangle. The point constructor fixes the kind to KIND_TWO and the rectangle constructor fixes
 * it to KIND_THREE; both chain to the basic constructor. The basic constructor sets neither value,
 * whatever kind it is given, so those getters then return null. toString builds its text from a
 * static string table that is filled once when the class loads.
 */
package com.lorrodor.shasta.events;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

/*

 Event holding ancillary data

*/

public class LayoutEvent extends EventObject {

    //------------------------------------------------------------
    // constants

    public static final int KIND_ZERO = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;

    //------------------------------------------------------------
    // data fields

    private int kind;

    /**
     * Set only by the point constructor and null for every other construction.
     */
    private Point point;
    /**
     * Set only by the rectangle constructor and null otherwise.
     */
    private Rectangle rectangle;

    private SelectionBase target;
    /**
     * Shared by all instances; its six entries are built in the static initializer and picked by
     * index in toString.
     */
    private static String[] strings;

    //------------------------------------------------------------
    // methods

    //----------------------------------------
    public LayoutEvent(Object source,
                       SelectionBase target,
                       int kind) {
        // EventObject requires a source, and the standard class rejects null with an
        // IllegalArgumentException.
        super(source);

        this.target = target;
        this.kind = kind;
    }

    //----------------------------------------
    public LayoutEvent(Object source,
                       SelectionBase target,
                       Point point) {
        // Chaining first sets the target and the kind, and then the point is stored, so this
        // constructor always gives KIND_TWO.
        this(source, target, KIND_TWO);
        this.point = point;
    }

    public LayoutEvent(Object source,
                       SelectionBase target,
                       Rectangle rectangle) {
        // Same pattern as the point constructor, with the kind fixed to KIND_THREE.
        this(source, target, KIND_THREE);
        this.rectangle = rectangle;
    }

    //----------------------------------------
    public SelectionBase getTarget() {
        return target;
    }

    //----------------------------------------
    public int getKind() {
        return kind;
    }

    //----------------------------------------
    public Point getPoint() {
        return point;
    }

    //----------------------------------------
    public Rectangle getRectangle() {
        return rectangle;
    }

    //----------------------------------------
    public String toString() {
        // The text starts with the prefix entry at index 1, then adds the entry chosen by kind:
        // KIND_ZERO uses index 4, KIND_ONE 2, KIND_TWO 0, KIND_THREE 3 and KIND_FOUR 5. A kind
        // outside zero to four gets the prefix alone.
        StringBuffer strbuf = new StringBuffer();

        strbuf.append(strings[1]);

        if (kind == KIND_ZERO) {
            strbuf.append(strings[4]);

            // When stopFlag is zero, the method returns after the first matching branch. Otherwise
            // it falls through, but kind can equal only one constant, so the later checks fail and
            // the text is the same.
            if (SelectionBase.stopFlag == 0) {
                return strbuf.toString();
            }
        }

        if (kind == KIND_ONE) {
            strbuf.append(strings[2]);

            if (SelectionBase.stopFlag == 0) {
                return strbuf.toString();
            }
        }

        if (kind == KIND_TWO) {
            strbuf.append(strings[0]);

            if (SelectionBase.stopFlag == 0) {
                return strbuf.toString();
            }
        }

        if (kind == KIND_THREE) {
            strbuf.append(strings[3]);

            if (SelectionBase.stopFlag == 0) {
                return strbuf.toString();
            }
        }

        if (kind == KIND_FOUR) {
            strbuf.append(strings[5]);
        }

        return strbuf.toString();
    }

    //----------------------------------------
    static {
        char[] work;

        // Every entry is built the same way: each character of the literal is XORed in place with
        // a key that repeats every five positions, and the result is interned.
        work = "".toCharArray();
        for (int i = 0; i < work.length; ++i)
            work[i] ^= (char) (i % 5 == 0 ? 0x6c : i % 5 == 1 ? 0x0c : i % 5 == 2 ? 0x5c : i % 5 == 3 ? 0x62 : i % 5 == 4 ? 0x34 : 0);

        strings = new String[6];

        strings[0] = new String(work).intern();

        work = "".toCharArray();
        for (int i = 0; i < work.length; ++i)
            work[i] ^= (char) (i % 5 == 0 ? 0x6c : i % 5 == 1 ? 0x0c : i % 5 == 2 ? 0x5c : i % 5 == 3 ? 0x62 : i % 5 == 4 ? 0x34 : 0);

        strings[1] = new String(work).intern();

        work = "".toCharArray();
        for (int i = 0; i < work.length; ++i)
            work[i] ^= (char) (i % 5 == 0 ? 0x6c : i % 5 == 1 ? 0x0c : i % 5 == 2 ? 0x5c : i % 5 == 3 ? 0x62 : i % 5 == 4 ? 0x34 : 0);

        strings[2] = new String(work).intern();

        work = "".toCharArray();
        for (int i = 0; i < work.length; ++i)
            work[i] ^= (char) (i % 5 == 0 ? 0x6c : i % 5 == 1 ? 0x0c : i % 5 == 2 ? 0x5c : i % 5 == 3 ? 0x62 : i % 5 == 4 ? 0x34 : 0);

        strings[3] = new String(work).intern();

        work = "".toCharArray();
        for (int i = 0; i < work.length; ++i)
            work[i] ^= (char) (i % 5 == 0 ? 0x6c : i % 5 == 1 ? 0x0c : i % 5 == 2 ? 0x5c : i % 5 == 3 ? 0x62 : i % 5 == 4 ? 0x34 : 0);

        strings[4] = new String(work).intern();

        work = "".toCharArray();
        for (int i = 0; i < work.length; ++i)
            work[i] ^= (char) (i % 5 == 0 ? 0x6c : i % 5 == 1 ? 0x0c : i % 5 == 2 ? 0x5c : i % 5 == 3 ? 0x62 : i % 5 == 4 ? 0x34 : 0);

        strings[5] = new String(work).intern();
        // Drops the last work array once all six entries are stored.
        work = null;
    }
}

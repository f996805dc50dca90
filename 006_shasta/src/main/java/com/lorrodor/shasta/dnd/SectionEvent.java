package com.lorrodor.shasta.dnd;

import java.util.EventObject;

public class SectionEvent extends EventObject {
    /**
     * A no operation event kind
     */
    public static final int KIND_NONE = 0;

    /**
     * A state event kind
     */
    public static final int KIND_STATE = 1;

    /**
     * A selection event kind
     */
    public static final int KIND_SELECTION = 2;

    /**
     * An orientation event kind
     */
    public static final int KIND_ORIENTATION = 3;

    /**
     * The kind of this event
     */
    private int kind;

    /**
     * The index of the son panel
     */
    private int index;

    /**
     * The state of the son panel
     */
    private int state;

    /**
     * The orientation of the section
     */
    private int orientation;

    /**
     * The flags of this event
     */
    private int flags;

    /**
     * Constructor of a <code>SectionEvent</code>
     *
     * @param source
     *            the source section
     * @param kind
     *            the kind of this event
     */
    public SectionEvent(TabPanel source, int kind) {
        super(source);
        this.kind = kind;
    }

    /**
     * Get the kind of this event
     *
     * @return the kind of this event
     */
    public int getKind() {
        return kind;
    }

    /**
     * Set the kind of this event
     *
     * @param kind
     *            the kind of this event
     */
    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Get the source section which generated this event
     *
     * @return the source section which generated this event
     */
    public TabPanel getSection() {
        return (TabPanel) getSource();
    }

    /**
     * Get the index of the son panel
     *
     * @return the index of the son panel
     */
    public int getIndex() {
        return index;
    }

    /**
     * Set the index of the son panel
     *
     * @param index
     *            the index of the son panel
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Get the state of the son panel
     *
     * @return the state of the son panel
     */
    public int getState() {
        return state;
    }

    /**
     * Set the state of the son panel
     *
     * @param state
     *            the state of the son panel
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Get the orientation of the section
     *
     * @return the orientation of the section
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Set the orientation of the section
     *
     * @param orientation
     *            the orientation of the section
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Get the flags of this event
     *
     * @return the flags of this event
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Set the flags of this event
     *
     * @param vFlags
     *            the flags of this event
     */
    public void setFlags(int vFlags) {
        this.flags = vFlags;
    }
}

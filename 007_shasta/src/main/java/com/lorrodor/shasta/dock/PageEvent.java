package com.lorrodor.shasta.dock;

import java.util.EventObject;

/**
 * Represents an event emitted from a page, notifying listeners that the page has changed.
 * 
 */
public final class PageEvent extends EventObject {

    /**
     * The unique version identifier for this class.
     */
    private static final long serialVersionUID = -6803621793276592219L;

    /**
     * The first kind of page change.
     */
    public static final int CHANGE_FIRST = 0;

    /**
     * The second kind of page change.
     */
    public static final int CHANGE_SECOND = 1;

    /**
     * The third kind of page change.
     */
    public static final int CHANGE_THIRD = 2;

    /**
     * The kind of page change by which draggable panels update their orientation from {@link #getOrientation()}.
     */
    public static final int CHANGE_FOURTH = 3;

    /**
     * The nature of the change that occurred.
     */
    private int kind;
	
    /**
     * The index of the tab that has changed.
     */
    private int index;
	
    /**
     * A custom count value carried by this event.
     */
    private int count;

    /**
     * The current orientation of the page within the pane.
     */
    private int orientation;

    /**
     * The level of the page carried by this event.
     */
    private int level;
	
    
    /**
     * Constructs and initializes the page event with the specified source object.
     * @param source The page that fired the change.
     * @param kind The kind of the change.
     */
    public PageEvent(TabbedPanel source, int kind) {
        super(source);
        this.kind = kind;
    }

    /**
     * Retrieves the kind of the change.
     * @return A numeric value indicating the kind of the change.
     */
    public int getKind() {
        return kind;
    }

    /**
     * Sets the kind of the change.
     * @param kind A numeric value indicating the kind of the change.
     */
    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Retrieves the page that raised this event.
     * @return The page that raised this event.
     */
    public TabbedPanel getPage() {
        return (TabbedPanel) getSource();
    }

    /**
     * Retrieves the index of the tab that has changed.
     * @return The index of the tab that has changed.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets the index of the tab that has changed.
     * @param index The index of the tab that has changed.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Retrieves the custom count value carried by this event.
     * @return The custom count value.
     */
    public int getCount() {
        return count;
    }

    /**
     * Sets the custom count value carried by this event.
     * @param count The custom count value.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Retrieves the current orientation of the page within the pane.
     * @return The current orientation of the page within the pane.
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Sets the current orientation of the page within the pane.
     * @param orientation The new orientation of the page within the pane.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Retrieves the level of the page.
     * @return The level of the page.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Sets the level of the page.
     * @param level The level of the page.
     */
    public void setLevel(int level) {
        this.level = level;
    }
}

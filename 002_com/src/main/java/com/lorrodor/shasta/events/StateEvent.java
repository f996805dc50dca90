package com.lorrodor.shasta.events;

import com.lorrodor.shasta.view.Linkable;

import java.util.EventObject;

/**
 * Event that a tool was quit or an item was selected
 */
public class StateEvent extends EventObject {
    /**
     * State: i.e. Select, Quit etc.
     */
    private StateType state;

    /**
     * Item
     */
    private Linkable item;

    /**
     * Construct StateEvent for state without item
     * @param source the source of the event
     */
    public StateEvent(Object source) {
        super(source);
        state = StateType.QUIT_TOOL;
    }

    /**
     * Construct StateEvent for state with item
     * @param source the source of the event
     * @param item the item
     */
    public StateEvent(Object source, Linkable item) {
        super(source);
        state = StateType.SELECT_ITEM;
        this.item = item;
    }

    /**
     * @return State
     */
    public StateType getState() {
        return state;
    }

    /**
     * @return Linked item
     */
    public Linkable getItem() {
        return item;
    }


}

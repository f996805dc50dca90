package com.lorrodor.yodeler.resource;

import java.util.EventObject;

/**
 * QLocaleEvent is used to notify clients of locale changes
 */
public final class QLocaleEvent extends EventObject {
    /**
     * Fixed so that serialized events stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = -8784686110392549273L;

    /**
     * Event indicating the Locale has been selected by the user
     */
    public static final int LOCALE_SELECTED = 0;

    /**
     * Action
     */
    private int action_;

    /**
     * Constructor
     *
     * @param source Object
     * @param action int
     */
    public QLocaleEvent(Object source, int action) {
        super(source);
        // The action is stored as given and is not checked against LOCALE_SELECTED.
        action_ = action;
    }

    /**
     * Returns the action
     *
     * @return int
     */
    public int getAction() {
        return action_;
    }
}

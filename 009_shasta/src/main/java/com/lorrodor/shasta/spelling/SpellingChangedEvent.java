package com.lorrodor.shasta.spelling;

import java.util.EventObject;

/**
 * Signals a change in Spelling settings.
 */
public class SpellingChangedEvent extends EventObject {

    /**
     * Constructor.
     * @param theSource The source
     */
    public SpellingChangedEvent(Object theSource) {
        super(theSource);
    }

}

package com.lorrodor.shasta.spelling;

import java.util.EventObject;

/**
 * Event sent by the SpellingChecker to its listeners when its settings change.
 */
public class SpellingEvent extends EventObject {
    
    public SpellingEvent(Object source) {
        super(source);
    }
    
}

package com.lorrodor.shasta.spelling;

import java.util.EventListener;

/**
 * Listener for SpellingChecker events. Those listening to the SpellingChecker
 * get notified when its settings change.
 */
public interface SpellingListener extends EventListener {
    
    /**
     * This method is called when the spelling state changes.
     */
    void onSpellingChanged(final SpellingEvent evt);

}

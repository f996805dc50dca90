/*
 * Callback interface through which listeners are asked to recheck spelling, given a
 * SpellingChangedEvent.
 */
package com.lorrodor.shasta.spelling;

import java.util.EventListener;

public interface SpellCheckListener extends EventListener {
   public void recheckRequested(SpellingChangedEvent pevt);

}

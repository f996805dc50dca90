/*
 * Callback through which SpellChecker.notifyListeners reports a SpellCheckEvent.
 */
package com.lorrodor.shasta.spellcheck;

import java.util.EventListener;

public interface SpellCheckListener extends EventListener {

    public void changed(SpellCheckEvent e);
}

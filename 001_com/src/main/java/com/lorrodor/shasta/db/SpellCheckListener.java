package com.lorrodor.shasta.db;

import java.util.EventListener;

/**
 * Listener of the spell checker: told when the checking state changes
 * (SpellCheckManager.notifyListeners).
 */
public interface SpellCheckListener extends EventListener {

    public void spellCheckChanged(SpellCheckEvent evt);
}

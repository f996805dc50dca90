/*
 * Callback for objects registered with SpellChecker.addListener; CaretHelper implements it by
 * rechecking its whole text.
 */
package com.lorrodor.shasta.spelling;

import java.util.EventListener;

public abstract interface SpellCheckListener extends EventListener {
	public abstract void onSpellCheckRequest(SpellChangeEvent event);
}

package com.lorrodor.shasta.ui2;

import java.util.EventListener;

/**
 * Listener notified when a shortcut changes.
 */
public interface ShortcutListener extends EventListener
{
	/**
	 * Called when the shortcut changes.
	 */
	public void onShortcutChanged(SelectionEvent event);
}

/*
 * Declares one callback, handleEvent, through which ChangeEvent2 notifications reach a listener.
 */
package com.lorrodor.shasta.ui;

import java.util.EventListener;

public interface ShastaEventListener extends EventListener  {

	public abstract void handleEvent(ChangeEvent2 e);

}

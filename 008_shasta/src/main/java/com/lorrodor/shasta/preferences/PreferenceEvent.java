/*
 * Carries an event source and an integer mode to preference listeners. PreferenceStore.save sends
 * mode 0.
 */
package com.lorrodor.shasta.preferences;

import java.util.EventObject;

public class PreferenceEvent extends EventObject {

	public static final int MODE_DEFAULT = 0;

	private int mode;

	public PreferenceEvent(Object obj, int i) {
		super(obj);
		mode = i;
	}

	public int getMode() {
		return mode;
	}

}

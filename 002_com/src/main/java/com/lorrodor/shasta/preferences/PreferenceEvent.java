package com.lorrodor.shasta.preferences;

import java.util.EventObject;

/** An event representing action on a preference file. */
public class PreferenceEvent extends EventObject {

	/** Preferences prefs file saved. */
	public static final int SAVED = 0;

	private int type;

	public PreferenceEvent(Object source, int type) {
		super(source);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}

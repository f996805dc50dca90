package com.lorrodor.shasta.preferences;

import java.util.EventObject;

/**
 * An Event that is sent to settings change listeners.
 */
public final class PreferencesEvent extends EventObject {

	private static final long serialVersionUID = 3436633780176590901L;
	
	public static final int DEFAULT_KIND = 0;

    private int kind;


    /**
     * Constructor.
     *
     * @param source the source object
     * @param kind the event kind
     */
    public PreferencesEvent(Object source, int kind) {
        super(source);
        this.kind = kind;
    }


	public int getKind() {
		return this.kind;
	}

}

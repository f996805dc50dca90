/*
 * Event carrying its source and an int change type; CHANGE_LOCALE, 0, is the only type defined,
 * and the constructor checks none.
 */
package com.lorrodor.shasta.resource;

import java.util.EventObject;

public class LocaleChangeEvent extends EventObject {
	
	public static final int CHANGE_LOCALE = 0;
	
	private int changeType;
	
	public LocaleChangeEvent(Object source, int changeType) {
		super(source);
		this.changeType = changeType;
	}
	
	public int getChangeType() {
		return changeType;
	}

}

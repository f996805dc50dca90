/*
 * Event object that a spell checker passes to its listeners whenever it changes.
 */
package com.lorrodor.shasta.spelling;

import java.util.EventObject;

public class SpellChangeEvent extends EventObject {
	public SpellChangeEvent(Object source) {
		super(source);
	}
}

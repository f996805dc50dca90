/*
 * Base of the edit commands, which store their data when built and apply it in execute().
 */
package com.lorrodor.shasta.action.edit;

abstract class Command {
	private Command() {
	}
	public abstract void execute();
	Command(AccessMarker marker) {
		this();
	}
}

/*
 * Event a tool posts about its state. The one-argument constructor marks a QUIT_TOOL event with no
 * item; the two-argument one marks a SELECT_ITEM event carrying the chosen Attachable.
 */
package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.editor.ToolAction;
import com.lorrodor.shasta.view.Attachable;

import java.util.EventObject;

public class ToolStateEvent extends EventObject {

	private ToolAction type;
	private Attachable item;

	public ToolStateEvent(Object source) {
		super(source);
		this.type = ToolAction.QUIT_TOOL;
	}

	public ToolStateEvent(Object source, Attachable item) {
		super(source);
		this.type = ToolAction.SELECT_ITEM;
		this.item = item;
	}

	public ToolAction getType() {
		return type;
	}

	public Attachable getItem() {
		return item;
	}

}

package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.view.Attachable;

import java.util.EventObject;

public class ToolStateEvent extends EventObject {

	private ToolStateType type;
	private Attachable item;

	public ToolStateEvent(Object source) {
		super(source);
		this.type = ToolStateType.QUIT_TOOL;
	}

	public ToolStateEvent(Object source, Attachable item) {
		super(source);
		this.type = ToolStateType.SELECT_ITEM;
		this.item = item;
	}

	public ToolStateType getType() {
		return type;
	}

	public Attachable getItem() {
		return item;
	}

}

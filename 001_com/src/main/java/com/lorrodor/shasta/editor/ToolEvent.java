package com.lorrodor.shasta.editor;

import java.util.EventObject;

/**
 * Communicates an action associated with the
 * currently active overlay tool.
 * 
 */
public final class ToolEvent extends EventObject {

	/**
	 * Type of tool event to deliver.
	 */
	private ToolAction type;
	
	/**
	 * Optional selected item to reported on for certain
	 * event types.
	 */
	private com.lorrodor.shasta.view.Linkable selectedItem;

	/**
	 * Default constructor.
	 * 
	 * @param source
	 *            The source of the event.
	 */
	public ToolEvent(Object source) {
		super(source);
		this.type = ToolAction.QUIT_TOOL;
	}
	
	/**
	 * Alternate constructor with selection payload.
	 * 
	 * @param source The source of the event.
	 * @param item A linkable reference to an item that was selected.
	 */
	public ToolEvent(Object source, com.lorrodor.shasta.view.Linkable item) {
		super(source);
		this.type = ToolAction.SELECT_ITEM;
		this.selectedItem = item;
	}
	
	/**
	 * Returns the type of the event.
	 * 
	 * @return A ToolAction value.
	 */
	public ToolAction getType() {
		
		return this.type;
	}
	
	/**
	 * Returns the selected item embedded in a ToolEvent
	 * of type SELECT_ITEM.
	 * 
	 * @return A Linkable value, null if the event does not
	 * report the selection of an item.
	 */
	public com.lorrodor.shasta.view.Linkable getSelectedItem() {
		
		return this.selectedItem;
	}
}

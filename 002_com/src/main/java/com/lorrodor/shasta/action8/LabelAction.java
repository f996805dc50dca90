package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Action that only carries a text.
 */
public class LabelAction extends BaseAction {
	
	/**
	 * Text of the action.
	 */
	String text = null;

	/**
	 * Create without text.
	 */
	public LabelAction() {
		super(null, null);
	}
	
	/**
	 * Create with the given text.
	 */
	public LabelAction(String heading) {
		super(null, null);
		this.text = heading;
		this.setName(heading);
	}

	// -- action	
	
	/**
	 * Implementation of action interface.
	 */
    @Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
	}	

}

package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;

import com.lorrodor.shasta.actions2.StringPairMenuItem;

/**
 * Action forwarding its title and description to the owning dialog
 * 
 */

final class FrameAction extends StringPairMenuItem {

	/**
	 * Value constructor
	 * 
	 * @param that -- owning dialog
	 * @param title -- action title
	 * @param msg -- action comment
	 */

	public FrameAction(final RichTextDialog that, final String title, final String msg) {
		super(title, msg);
		this.frame = that;
	}

	// ==================================================
	
	/**
	 * Owning dialog
	 */

	final RichTextDialog frame;
	
	// ==================================================
	
	/**
	 * {@inheritDoc}
	 */

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.addLink(getName(), getValue());
	}

}

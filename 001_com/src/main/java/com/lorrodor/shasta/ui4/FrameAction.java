package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;

import com.lorrodor.shasta.menu.NamedAction3;

/**
 * Action forwarding its title and description to the owning dialog
 * 
 */

final class FrameAction extends NamedAction3 {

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
		frame.performAction(getTitle(), getDescription());
	}

}

package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * <code>ConfirmIconPanel</code> is a utility for creating a confirm information
 * panel.
 */
public class ConfirmIconPanel extends IconInfoPanel {
	
	/**
	 * The confirm message.
	 */
	private static final String message = QResourceManager.getInstance().getString("".intern());
	
	/**
	 * The confirm title.
	 */
	private static final String title = QResourceManager.getInstance().getString("".intern());
	
	/**
	 * Constructs a confirm icon panel.
	 */
	public ConfirmIconPanel() {
		super(ServerItem.disabledIcon, title, message);
	}

}

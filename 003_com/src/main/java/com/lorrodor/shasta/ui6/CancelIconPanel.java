package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * <code>CancelIconPanel</code> is a utility for creating a cancel information
 * panel.
 */
public class CancelIconPanel extends IconInfoPanel {
	
	/**
	 * The cancel message.
	 */
	private static final String message = QResourceManager.getInstance().getString("".intern());
	
	/**
	 * The cancel title.
	 */
	private static final String title = QResourceManager.getInstance().getString("".intern());
	
	/**
	 * Constructs a cancel icon panel.
	 */
	public CancelIconPanel() {
		super(ServerItem.disabledIcon, title, message);
	}

}

package com.lorrodor.shasta.ui3;

import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * Action that asks the rich text dialog to show a popup for a named point.
 * 
 */
final class PointActionCommand extends com.lorrodor.shasta.actions2.StringLocationMenuItem
{
	//--Members---------------------------------------------------------------------------------------------

	/** Make compiler happy. */
	private static final long serialVersionUID = -8974399421851791632L;
	
	/** The dialog where the popup is shown. */
	final Flags2 owner;
	
	//--Constructors----------------------------------------------------------------------------------------

	/**
	 * Constructs a <code>PointActionCommand</code> for a named point.
	 * 
	 * @param dialog The dialog that shows the popup.
	 * @param text The item text.
	 * @param source The point.
	 */
	public PointActionCommand(Flags2 dialog, String text, Point source) {
		super(text,source);
		owner = dialog;
	}
	
	//--LocationMenuItem interface--------------------------------------------------------------------------
	
	/*
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		owner.showPopup(getName(), getLocation());
	}
}

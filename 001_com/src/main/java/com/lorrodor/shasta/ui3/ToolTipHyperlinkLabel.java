/*
 * An action hyperlink for a RecentFileAction. Its tooltip text is the file's name, and its tooltip
 * is an InfoTooltip built from a ViewletFileItem that wraps that file.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.actions2.RecentFileAction;
import com.lorrodor.shasta.filetree.ViewletFileItem;

import javax.swing.JToolTip;

final class ToolTipHyperlinkLabel extends ActionHyperlinkLabel {

	private ViewletFileItem tooltipInfo;
	private InfoTooltip toolTip;
	

	public ToolTipHyperlinkLabel( RecentFileAction action , String normalText , String hoverText ) {
		super( action , normalText , hoverText );
		tooltipInfo = new ViewletFileItem( action.getFile() );
		setToolTipText( tooltipInfo.getFile().getName() );
	}


	public JToolTip createToolTip() {
		// A new tooltip is built and stored on every call.
		toolTip = new InfoTooltip( tooltipInfo );
		return toolTip;
	}
	

}

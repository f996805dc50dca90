package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.actions2.RecentFileAction;
import com.lorrodor.shasta.browser.model.PresentationFileNode;

import javax.swing.JToolTip;

final class ToolTipHyperlinkLabel extends ActionHyperlinkLabel {

	private PresentationFileNode tooltipInfo;
	private InfoTooltip toolTip;
	

	public ToolTipHyperlinkLabel( RecentFileAction action , String normalText , String hoverText ) {
		super( action , normalText , hoverText );
		tooltipInfo = new PresentationFileNode( action.getFile() );
		setToolTipText( tooltipInfo.getFile().getName() );
	}


	public JToolTip createToolTip() {
		toolTip = new InfoTooltip( tooltipInfo );
		return toolTip;
	}
	

}

package com.lorrodor.shasta.panels;

import com.lorrodor.shasta.export.FileOpenAction;
import com.lorrodor.shasta.filetree.ViewletFileItem;
import com.lorrodor.shasta.ui3.ActionHyperlinkLabel;

import javax.swing.JToolTip;

/**
 * A recent-file link of the start page: opens its file and shows the file's
 * details in its tooltip.
 */
final class FileLink extends ActionHyperlinkLabel {

	private ViewletFileItem tooltipInfo;

	FileLink(FileOpenAction action, String normalText, String hoverText) {
		super(action, normalText, hoverText);
		tooltipInfo = new ViewletFileItem(action.getFile());
		setToolTipText(tooltipInfo.getFile().getName());
	}

	@Override
	public JToolTip createToolTip() {
		return new FileTooltip(tooltipInfo);
	}
}

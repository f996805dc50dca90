package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.filetree.ViewletFileItem;
import com.lorrodor.shasta.lb.export.RecentFileAction;

import javax.swing.JToolTip;

/**
 * A link of the start panel that opens a recently used file; its tool tip
 * describes that file (as 001 ui3.ToolTipHyperlinkLabel of the home panel).
 */
class FileLinkPane extends ActionLinkPane
{
	private ViewletFileItem fileInfo;

	FileLinkPane(RecentFileAction action, String textStyle, String linkStyle)
	{
		super(action, textStyle, linkStyle);
		fileInfo = new ViewletFileItem(action.getFile());
		setToolTipText(fileInfo.getFile().getName());
	}

	public JToolTip createToolTip()
	{
		return new ViewletToolTip(fileInfo);
	}
}

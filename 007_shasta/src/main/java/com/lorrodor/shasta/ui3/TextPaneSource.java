package com.lorrodor.shasta.ui3;

import javax.swing.JTextPane;

import com.lorrodor.shasta.actions.TextPaneAction;

final class TextPaneSource extends TextPaneAction
{
	private static final long serialVersionUID = -2766557954987880565L;

	final RichTextDialog owner;

	private TextPaneSource(RichTextDialog dialog)
	{
		super(); owner = dialog;
	}

	@Override
	public JTextPane getTextPane()
	{
		 return RichTextDialog.getEditorPane(owner);
	}

	TextPaneSource(RichTextDialog dialog, ListRendererToken listRendererToken)
	{
		this(dialog);
	}
}

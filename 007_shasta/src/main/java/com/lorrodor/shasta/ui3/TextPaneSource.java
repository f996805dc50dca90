/*
 * Ties a TextPaneAction to the editor pane of a Flags2 owner, fetching the pane at each
 * getTextPane call.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.JTextPane;

import com.lorrodor.shasta.actions.TextPaneAction;

final class TextPaneSource extends TextPaneAction
{
	private static final long serialVersionUID = -2766557954987880565L;

	final Flags2 owner;

	private TextPaneSource(Flags2 dialog)
	{
		super(); owner = dialog;
	}

	@Override
	public JTextPane getTextPane()
	{
		 return Flags2.getEditorPane(owner);
	}

	/**
	 * The ListRendererToken argument is ignored; it only gives package code access past the
	 * private constructor.
	 */
	TextPaneSource(Flags2 dialog, ListRendererToken listRendererToken)
	{
		this(dialog);
	}
}

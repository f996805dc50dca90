/*
 * Carries an id and a title. When performed, it passes both to replaceWord on the viewlet from
 * getTextViewlet, then tells DocumentManager that the viewlet changed; with no viewlet it does
 * nothing.
 */
package com.lorrodor.shasta.action4;

import java.awt.event.ActionEvent;

import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.document.DocumentManager;

/**
 * Shows a popup text on the active text viewlet.
 */

public class NamedCommandAction extends ContextAction {
	String pageId =  null;
	String pageTitle =  null;

	public NamedCommandAction() {
		super(null, null);
	}
	/**
	 * The id doubles as the action's name. The no-argument constructor leaves both fields null.
	 */
	public NamedCommandAction(
		String pageId, String pageTitle) {
		super(null, null);
		this.pageId =  pageId;
		this.pageTitle =  pageTitle;
		this.setName(pageId);
	}

	/**
	 * @see com.lorrodor.shasta.action.BaseAction#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		RichTextViewlet doc = getTextViewlet();
		if (doc == null) {
			return;
		}
		doc.replaceWord(pageId, pageTitle);
		DocumentManager.getInstance().notifyUpdated(doc);
	}

}

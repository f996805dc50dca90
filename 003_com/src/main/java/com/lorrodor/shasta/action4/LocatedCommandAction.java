/*
 * Carries an id and a screen point. When performed, it passes both to checkSpelling on the viewlet
 * from getTextViewlet, then tells DocumentManager that the viewlet changed; with no viewlet it
 * does nothing.
 */
package com.lorrodor.shasta.action4;

import java.awt.Point;
import java.awt.event.ActionEvent;

import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.document.DocumentManager;

/**
 * Shows a popup at a given point on the active text viewlet.
 */

public class LocatedCommandAction extends ContextAction {
	String pageId =  null;
	Point location =  null;

	public LocatedCommandAction() {
		super(null, null);
	}
	/**
	 * The id doubles as the action's name. The no-argument constructor leaves both fields null.
	 */
	public LocatedCommandAction(
		String pageId, Point location) {
		super(null, null);
		this.pageId =  pageId;
		this.location =  location;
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
		doc.checkSpelling(pageId, location);
		DocumentManager.getInstance().notifyUpdated(doc);
	}


}

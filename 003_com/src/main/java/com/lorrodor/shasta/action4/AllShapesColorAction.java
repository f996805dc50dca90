package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Color;
import java.util.LinkedList;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;

/**
 * The all-shapes color picker action shows the background color of the current page.
 * 
 * Changing the value of this control changes the background color of every selected page. Each
 * affected page is notified of the change so that its viewlet is updated.
 * 
 * @see Page#setBackground(Color)
 */
public class AllShapesColorAction extends IconLabelAction {

	public static AllShapesColorAction instance = new AllShapesColorAction();

	// ---------------------------------------------------------------------------------------------
	// Implementation
	// ---------------------------------------------------------------------------------------------

	/**
	 * Constructor.
	 */
	protected AllShapesColorAction() {
	}

	// ---------------------------------------------------------------------------------------------
	// Implementation of Colorable
	// ---------------------------------------------------------------------------------------------

	@Override
	public Color getColor() {
		Page target = getCurrentSettings();
		if (target != null)
			return target.getBackgroundColor();
		return Color.WHITE;
	}

	@Override
	public void setColor(Color newValue) {
		//
		final boolean isSingleShape = (LoggerFactory.stopFlag != 0);
		//
		LinkedList oldSnapshots = new LinkedList();
		LinkedList newSnapshots = new LinkedList();
		StateBroadcaster stateBroadcaster = StateBroadcaster.getInstance();
		for (Object targ : stateBroadcaster.getValues()) {
			if (targ instanceof Page) {
				Page page = (Page) targ;
				oldSnapshots.add(new ColorSnapshot(page));
				page.setBackgroundColor(newValue);
				//
				newSnapshots.add(new ColorSnapshot(page));
				// Since something on page changed, notify page.
				DocumentManager.getInstance().notifyUpdated(page);
			}
			if (isSingleShape)
				break;
		}
		new PropertyChangesEdit(this, oldSnapshots, newSnapshots).apply();
	}

	// ---------------------------------------------------------------------------------------------
	// Overridden Action methods
	// ---------------------------------------------------------------------------------------------

	/**
	 * Return the target page.
	 * 
	 * @return The page, or null if there is no target page.
	 */
	@Override
	protected Node getTarget() {
		return getCurrentSettings();
	}
}

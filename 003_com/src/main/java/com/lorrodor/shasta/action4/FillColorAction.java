package com.lorrodor.shasta.action4;

import java.awt.Color;

import com.lorrodor.shasta.action3.HighlightAction;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.StyledShape2;
import com.lorrodor.shasta.document.DocumentManager;

/**
 * The fill color chooser action updates a shape's fill color.
 * 
 * TODO This code duplicates that of {@link ColorSwatchAction}. Revise to eliminate duplicate code.
 */
public class FillColorAction extends IconLabelAction {

	// ---------------------------------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------------------------------

	public static FillColorAction instance = new FillColorAction();

	// ---------------------------------------------------------------------------------------------
	// Implementation of Colorable
	// ---------------------------------------------------------------------------------------------

	@Override
	public Color getColor() {
		StyledShape2 target = findTarget();
		if (target != null)
			return target.getFillColor();
		return Color.BLUE;
	}

	@Override
	public void setColor(Color newValue) {
		StyledShape2 target = findTarget();
		if (target == null)
			return;
		//
		beginStateChange();
		target.setFillColor(newValue);
		endStateChange();
		//
		DocumentManager.getInstance().notifyUpdated(target);
	}

	// ---------------------------------------------------------------------------------------------
	// Implementation
	// ---------------------------------------------------------------------------------------------

	@Override
	protected Node createPopupItem() {
		// Return the controlled node itself so its state comes from the document.
		return findTarget();
	}

	// ---------------------------------------------------------------------------------------------
	// Private
	// ---------------------------------------------------------------------------------------------

	/**
	 * Find the node that this action controls.
	 * 
	 * @return The selected shape, or the default shape if no shape is selected.
	 */
	protected StyledShape2 findTarget() {
		// If a shape is selected, return it.
		Object selected = StateBroadcaster.getInstance().getValue();
		if (selected != null && selected instanceof StyledShape2)
			return (StyledShape2) selected;

		// Return default node.
		return HighlightAction.instance.getPen();
	}
}

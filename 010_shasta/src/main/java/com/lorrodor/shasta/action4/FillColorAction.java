/*
 * Gets and sets the fill color of one ConnectorViewlet. It is taken from the current selection or,
 * failing that, from the shape held by ShapeAction.instance. setColor wraps the change in
 * beginEdit/endEdit and then notifies the document.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.actions.ShapeAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ConnectorViewlet;

import java.awt.Color;

/**
 * Editor for fill color
 */
public class FillColorAction extends AbstractIconPanelAction {
	public static FillColorAction instance = new FillColorAction();

	/**
	 * @see AbstractIconPanelAction#getColor()
	 */
	@Override
	public Color getColor() {
		ConnectorViewlet style = getSelectedStyle();

		if (style != null) {
			return style.getFillColor();
		}

		// Blue is reported when neither source yields a viewlet.
		return Color.BLUE;
	}

	/**
	 * @see AbstractIconPanelAction#setColor(Color)
	 */
	@Override
	public void setColor(Color color) {
		ConnectorViewlet style = getSelectedStyle();
		// Nothing is edited or notified when no viewlet is found.
		if (style != null) {
			beginEdit();
			style.setFillColor(color);
			endEdit();
			DocumentController.getInstance().notifyChangedWith(style);
		}
	}

	/**
	 * @see AbstractIconPanelAction#getTarget()
	 */
	@Override
	protected Node getTarget() {
		ConnectorViewlet style = getSelectedStyle();
		return style;
	}

	protected ConnectorViewlet getSelectedStyle() {
		Object some = SelectionManager.getInstance().getSelection();
		// Any other selection falls through to the ShapeAction shape, and callers null-check
		// whatever comes back.
		if (some != null && some instanceof ConnectorViewlet) {
			return (ConnectorViewlet) some;
		}

		return ShapeAction.instance.getShape();
	}
}

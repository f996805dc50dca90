/*
 * Reads and writes the fill color for an icon-panel menu item. The color belongs to the selected
 * ShapeNode, or to the ColorSettings default shape when no ShapeNode is selected.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.insert.ColorSettings;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.view.ShapeNode;
import com.lorrodor.shasta.view.Node;

import java.awt.Color;

public class FillColorAction extends IconPanelMenuItem {
	public static FillColorAction instance = new FillColorAction();

	@Override
	public Color getColor() {
		ShapeNode shape = getSelectedElement();
		// Color.BLUE is reached only when getSelectedElement yields null.
		if (shape != null)
			return shape.getFillColor();
		else
			return Color.BLUE;
	}

	@Override
	public void setColor(Color color) {
		ShapeNode shape = getSelectedElement();
		if (shape != null) {
			beginEdit();

			shape.setFillColor(color);

			endEdit();

			// The default shape takes the new color as well, outside the edit bracket; with no
			// shape selected it is the same object as shape.
			ColorSettings.instance.getDefaultShape().setFillColor(color);
			AppController.getInstance().notifyListeners(shape);
		}
	}

	@Override
	protected Node getTarget() {
		return getSelectedElement();
	}

	// Falls back to the default shape when no shape is selected.
	protected ShapeNode getSelectedElement() {
		Object element = SelectionManager.getInstance().getSelection();
		if (element != null && element instanceof ShapeNode)
			return (ShapeNode) element;
		else
			return ColorSettings.instance.getDefaultShape();
	}
}

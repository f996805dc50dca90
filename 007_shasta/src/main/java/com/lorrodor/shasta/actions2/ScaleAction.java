package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action3.ColorSettingsAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.ShapeNode;
import com.lorrodor.shasta.view.Node;

public class ScaleAction extends com.lorrodor.shasta.actions3.OpacityAction
{
	/** The singleton. */
	public static ScaleAction INSTANCE = new ScaleAction();

	/**
	 * Gets the current alpha.
	 * 
	 * @param viewNode
	 *            the view node which holds the alpha
	 * @return the current alpha, or 0 when the node is no shape
	 */
	@Override
	public float getOpacity(Node viewNode)
	{
		float result = 0;
		if (viewNode != null && viewNode instanceof ShapeNode)
		{
			ShapeNode drawable = (ShapeNode) viewNode;
			result = drawable.getAlpha();
		}
		return result;
	}

	/**
	 * Sets the alpha and passes it on to the color settings.
	 * 
	 * @param viewNode
	 *            the view node which will be updated
	 * @param result
	 *            the new value for the alpha
	 */
	@Override
	public void setOpacity(Node viewNode, float result)
	{
		if (viewNode != null && viewNode instanceof ShapeNode)
		{
			ShapeNode drawable = (ShapeNode) viewNode;
			drawable.setAlpha(result);
			ColorSettingsAction.instance.getSettings().setLineWidth(result);
		}
	}

	/**
	 * Gets the selected node.
	 * 
	 * @return the selected node
	 */
	@Override
	protected Node getSelectedElement()
	{
		Node result = null;
		Object selected = SelectionManager.getInstance().getSelection();
		if (selected != null && selected instanceof ShapeNode)
		{
			ShapeNode shapeNode = (ShapeNode) selected;
			result = shapeNode;
		}
		return result;
	}
}

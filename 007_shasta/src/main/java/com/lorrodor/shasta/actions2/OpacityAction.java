package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.Node;

/** Sets the zoom of the selected image viewlet to a user-supplied value. */
public class OpacityAction extends com.lorrodor.shasta.actions3.OpacityAction
{
	/**
	 * Gets the current zoom.
	 * 
	 * @param viewNode
	 *            the view node which holds the zoom
	 * @return the current zoom, or 0 when the node is no image viewlet
	 */
	@Override
	public float getOpacity(Node viewNode)
	{
		float result = 0;
		if (viewNode != null && viewNode instanceof ImageViewlet)
		{
			ImageViewlet imageViewlet = (ImageViewlet) viewNode;
			result = imageViewlet.getAlpha();
		}
		return result;
	}

	/**
	 * Sets the zoom.
	 * 
	 * @param viewNode
	 *            the view node which will be updated
	 * @param result
	 *            the new value for the zoom
	 */
	@Override
	public void setOpacity(Node viewNode, float result)
	{
		if (viewNode != null && viewNode instanceof ImageViewlet)
		{
			ImageViewlet imageViewlet = (ImageViewlet) viewNode;
			imageViewlet.setAlpha(result);
		}
	}

	/**
	 * Gets the selected node.
	 * 
	 * @return the selected node
	 */
    @Override
    public Node getSelectedElement()
    {
        Node result = null;
        Object selected = SelectionManager.getInstance().getSelection();
        if(selected instanceof ImageViewlet)
            result = (ImageViewlet)selected;
        return result;
    }
	
	/** The singleton. */
	public static OpacityAction INSTANCE = new OpacityAction();
}

/*
 * Exposes the alpha of an ImageViewlet as the opacity that OpacityAction reads and writes. Any
 * node that is not an ImageViewlet reads as 0 and ignores writes, and the selected shape is the
 * current ChangeNotifier value only when it is an ImageViewlet.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.action4.OpacityAction;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.diagram.ImageViewlet;
import com.lorrodor.shasta.diagram.Node;

public class FloatValueAction extends OpacityAction {

	/**
	 * Shared instance, created when the class loads.
	 */
	public static FloatValueAction instance = new FloatValueAction();

    @Override
	public float getOpacity(Node shape) {
		if ((shape == null) || !(shape instanceof ImageViewlet)) {
			return 0F;
		}
		
		return ((ImageViewlet)shape).getAlpha();
	}
	
	@Override
	public void setOpacity(Node shape, float value) {
		if ((shape == null) || !(shape instanceof ImageViewlet)) {
			return;
		}
		
		((ImageViewlet)shape).setAlpha(value);
	}
	
	@Override
	public Node getSelectedShape() {
		// Returns null for anything else, including a null value.
		Object object = ChangeNotifier.getInstance().getValue(); 
		if (object instanceof ImageViewlet) {
			return (Node)object;
		}
		return null;
	}
}

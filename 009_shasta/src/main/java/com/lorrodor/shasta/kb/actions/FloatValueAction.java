package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.diagram.ImageViewlet;
import com.lorrodor.shasta.diagram.Node;

public class FloatValueAction extends FloatAction {

	public static FloatValueAction instance = new FloatValueAction();

    @Override
	public float getValue(Node shape) {
		if ((shape == null) || !(shape instanceof ImageViewlet)) {
			return 0F;
		}
		
		return ((ImageViewlet)shape).getAlpha();
	}
	
	@Override
	public void setValue(Node shape, float value) {
		if ((shape == null) || !(shape instanceof ImageViewlet)) {
			return;
		}
		
		((ImageViewlet)shape).setAlpha(value);
	}
	
	@Override
	public Node getCurrentTarget() {
		Object object = ChangeNotifier.getInstance().getValue(); 
		if (object instanceof ImageViewlet) {
			return (Node)object;
		}
		return null;
	}
}

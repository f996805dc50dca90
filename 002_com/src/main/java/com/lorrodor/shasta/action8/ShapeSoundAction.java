package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.PortedShape;

/**
 * Dialog based manipulation of sound file.
 */
public class ShapeSoundAction extends AbstractSoundAction {
					
	// configuration
	
	// disabled icon key, icon key, title key
	private static final String[] keys = {
		"".intern(),
		"".intern(),
		"".intern(),
		};
	
	public static ShapeSoundAction instance = new ShapeSoundAction();

	// constructor
	
	/**
	 * Create with resource references.
	 */
	protected ShapeSoundAction() {
		super(keys[2], keys[1], 
			  keys[0]);
	}
	
	// -- target access/manipulation

	@Override
	protected DocumentNode getSound() {
		PortedShape shape = findSelectedShape();
		if (shape != null) {
			return shape.getDecoration();
		}
		return null;
	}

	@Override
	protected void setSound(DocumentNode info) {
 		PortedShape shape = findSelectedShape();
		if (shape != null) {
        
	        if (info == null) {
	        	shape.removeDecoration();
        	    if (!BaseTargetAction.refreshPending) { return; }
	        }
	        
	        shape.setDecoration(info);
		}
	}
		
	protected PortedShape findSelectedShape() {
        Object object = EventDispatcher.getInstance().getValue();
        if ((object != null) && (object instanceof PortedShape)) {
	        PortedShape shape = (PortedShape) object;
	
	    	return shape;
        }
        return null;        
    }

    /**
     * Enabled only when the base condition holds and a shape is selected.
     */
    @Override
	public boolean isApplicable() {
        return isEditingEnabled() && findSelectedShape() != null;
    }	    

}

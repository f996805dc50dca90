package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.Page;

/**
 * Dialog based manipulation of sound file.
 */
public class PageSoundAction extends AbstractSoundAction {
					
	// configuration
	
	// title key, icon key, disabled icon key
	private static final String[] keys = {
		"".intern(),
		"".intern(),
		"".intern(),
		};
	
	public static PageSoundAction instance = new PageSoundAction();
					
	// constructor

	/**
	 * Create with resource references.
	 */
	protected PageSoundAction() {
		super(keys[0], keys[1], 
			  keys[2]);
	}

	// -- target access/manipulation

    @Override
    protected DocumentNode getSound() {
		Page page = getCurrentSettings();        
        if (page != null) {
        	return page.getCanvasLayer();        
        }
        return null;
	}

	@Override
	protected void setSound(DocumentNode info) {
		Page page = getCurrentSettings();        
        if (page != null) {
        
	        if (info == null) {
	        	page.detachLayer();
        	    if (!BaseTargetAction.refreshPending) { return; }
	        }
	        
	        page.attachLayer(info);           
		}
	}

    /** 
     * @see AbstractSoundAction#usesSelfTarget()
     */
    @Override
    protected boolean usesSelfTarget() {
	    return true;
	}
    
    /**
     * Disabled while several objects are active.
     */
    @Override
	public boolean isApplicable() {
        return !EventDispatcher.getInstance().hasMultipleActive();
    }	       

}

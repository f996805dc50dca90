package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.Decoration;
import com.lorrodor.shasta.view.RichTextBox;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Dialog based manipulation of sound file.
 */
public class TextSoundAction extends AbstractSoundAction {
					
	// configuration
	
	protected static final String boxedTitleKey = "".intern();
	protected static final String alignedTitleKey = "".intern();
	protected static final String defaultTitleKey = "".intern();
	
	protected static final String boxedIconKey = "".intern();
	protected static final String boxedDisabledIconKey = "".intern();
	protected static final String alignedIconKey = "".intern();
	protected static final String alignedDisabledIconKey = "".intern();	
	protected static final String defaultIconKey = "".intern();
	protected static final String defaultDisabledIconKey = "".intern();
	
	public static TextSoundAction instance = new TextSoundAction();

	// constructor
	
	/**
	 * Create with the default resource keys.
	 */
	protected TextSoundAction() {
		super(defaultTitleKey, defaultIconKey, defaultDisabledIconKey);
	}
	
	// -- target access/manipulation

	@Override
	protected Decoration getSound() {
		RichTextBox box = findSelectedTextBox();
		if (box != null) {
			return box.getTagObject();
		}
		return null;
	}

	@Override
	protected void setSound(Decoration info) {
 		RichTextBox box = findSelectedTextBox();
		if (box != null) {
        
	        if (info == null) {
	        	box.removeTagObject();
        	    if (!BaseTargetAction.refreshPending) { return; }
	        }
	        
	        box.setTagObject(info);
		}
	}
		
	protected RichTextBox findSelectedTextBox() {
        Object object = EventDispatcher.getInstance().getValue();
        if ((object != null) && (object instanceof RichTextBox)) {
	        RichTextBox textbox = (RichTextBox) object;
	
	    	return textbox;
        }
        return null;        
    }

    // ++ application		

    /** 
     * Picks title and icons matching the selected text box.
     */
	@Override
    public void updateState() {
    	
    	boolean refreshPending = BaseTargetAction.refreshPending;
    	
		// refresh title and icons based on selection
        RichTextBox textbox = findSelectedTextBox();
        if (textbox == null) {
        	return;
        }
        
        if (textbox.isBoxed()) {
			setName(QResourceManager.getInstance().getString(boxedTitleKey));
			setShortDescription(QResourceManager.getInstance().getString(boxedTitleKey));
            setSmallIconFromPath(boxedIconKey);
            setDisabledIconFromPath(boxedDisabledIconKey);
            if (!refreshPending) { return; }
	    }
        
        if (textbox.isAlignedLeft()) {
			setName(QResourceManager.getInstance().getString(alignedTitleKey));
			setShortDescription(QResourceManager.getInstance().getString(alignedTitleKey));
            setSmallIconFromPath(alignedIconKey);
            setDisabledIconFromPath(alignedDisabledIconKey);
            if (!refreshPending) { return; }
        }
        
		setName(QResourceManager.getInstance().getString(defaultTitleKey));
		setShortDescription(QResourceManager.getInstance().getString(defaultTitleKey));
        setSmallIconFromPath(defaultIconKey);
        setDisabledIconFromPath(defaultDisabledIconKey);
    }    

}

/*
 * Attaches, replaces or clears a sound on the TextViewlet that EventDispatcher holds as its
 * current value, storing it as the box's badge. getSound and setSound read and write that badge
 * and do nothing when no text box is selected. updateState switches the title, short description
 * and both icons between three key sets according to the kind of the selected box. The constructor
 * starts with the default set.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Dialog based manipulation of sound file.
 */
public class TextSoundAction extends AbstractSoundAction {
					
	// configuration
	
	protected static final String boxedTitleKey = "".intern();
	/**
	 * Each kind (boxed, aligned, default) has one title key, used for both the name and the short
	 * description, plus an icon key and a disabled icon key below.
	 */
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
		// The default keys apply until updateState sees a selected text box.
		super(defaultTitleKey, defaultIconKey, defaultDisabledIconKey);
	}
	
	// -- target access/manipulation

	@Override
	protected DocumentNode getSound() {
		// With no text box selected, this returns null and the dialog opens with no file.
		TextViewlet box = findSelectedTextBox();
		if (box != null) {
			return box.getBadge();
		}
		return null;
	}

	@Override
	protected void setSound(DocumentNode info) {
 		TextViewlet box = findSelectedTextBox();
		if (box != null) {
        
	        // A null node clears the badge instead of setting a null badge.
	        if (info == null) {
	        	box.clearBadge();
        	    if (!BaseTargetAction.refreshPending) { return; }
	        }
	        
	        box.setBadge(info);
		}
	}
		
	/**
	 * This class does not extend BaseTargetAction, so it has its own lookup with the same test.
	 */
	protected TextViewlet findSelectedTextBox() {
        Object object = EventDispatcher.getInstance().getValue();
        if ((object != null) && (object instanceof TextViewlet)) {
	        TextViewlet textbox = (TextViewlet) object;
	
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
    	
    	// The flag is read once, so every branch in this call sees the same value.
    	boolean refreshPending = BaseTargetAction.refreshPending;
    	
		// refresh title and icons based on selection
        TextViewlet textbox = findSelectedTextBox();
        // With no text box selected, the title and icons keep whatever was set last.
        if (textbox == null) {
        	return;
        }
        
        // Block kind is checked first, so a box that is both block kind and kind one gets the
        // boxed set when the flag is clear.
        if (textbox.isBlockKind()) {
			setName(QResourceManager.getInstance().getString(boxedTitleKey));
			setShortDescription(QResourceManager.getInstance().getString(boxedTitleKey));
            setSmallIconFromPath(boxedIconKey);
            setDisabledIconFromPath(boxedDisabledIconKey);
            // With the flag clear, this return keeps the boxed set. With it set, the later
            // branches overwrite it.
            if (!refreshPending) { return; }
	    }
        
        if (textbox.isKindOne()) {
			setName(QResourceManager.getInstance().getString(alignedTitleKey));
			setShortDescription(QResourceManager.getInstance().getString(alignedTitleKey));
            setSmallIconFromPath(alignedIconKey);
            setDisabledIconFromPath(alignedDisabledIconKey);
            if (!refreshPending) { return; }
        }
        
		// Reached when the box is neither kind, or when the flag is set, and in both cases it ends
		// on the default set.
		setName(QResourceManager.getInstance().getString(defaultTitleKey));
		setShortDescription(QResourceManager.getInstance().getString(defaultTitleKey));
        setSmallIconFromPath(defaultIconKey);
        setDisabledIconFromPath(defaultDisabledIconKey);
    }    

}

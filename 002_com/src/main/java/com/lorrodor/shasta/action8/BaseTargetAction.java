package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.TextViewlet;

/**
 * Base action with access to the selected text box.
 */
public abstract class BaseTargetAction extends BaseAction {
    
    /**
     * Flag checked after the early-out branches of the actions.
     */         
    public static boolean refreshPending;
    
	// constructor

    public BaseTargetAction() {     
        super();       
    }   

    /**
     * Create by resource key.
     */
    public BaseTargetAction(String key) {
        super(key);
    }

    /**
     * Create with text and resource key.
     */
    public BaseTargetAction(String text, String key) {
        super(text, key);
    }
        
    public TextViewlet findSelectedTextBox() {
        Object object = EventDispatcher.getInstance().getValue();
        if ((object != null) && (object instanceof TextViewlet)) {
	        TextViewlet textbox = (TextViewlet) object;	
	    	return textbox;
        }
        return null;        
    }     
    					
}

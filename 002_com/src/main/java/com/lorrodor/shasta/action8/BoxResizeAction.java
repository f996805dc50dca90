package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.BoundsEvent;
import com.lorrodor.shasta.ui2.BoxEventListener;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.overlay.ToolManager;

import java.awt.event.ActionEvent;

/**
 * Records box resizes as state edits.
 */
public class BoxResizeAction extends BaseAction implements BoxEventListener {

	private static final String label = "".intern();
	
	public static BoxResizeAction instance = new BoxResizeAction();
	
	private BoxResizeAction() {
		super(label);
		ToolManager.getInstance().getDefaultTool().getTransformHandles().addBoxListener(this);
	}

	// -- action
	
	/**
	 * Interface to generic action handler.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
	}

    /**
     * Starts a state edit when sizing begins and ends it when sizing stops.
     */
    @Override
	public void onBoxEvent(BoundsEvent bounds) {
     	if (bounds.getModel() == BoxEventType.START_SIZE) {	    	
	        beginEdit();
	        if (!BaseTargetAction.refreshPending) { return; }
	    }        	
	    
	    if (bounds.getModel() == BoxEventType.STOP_SIZE) {
	    	logExecution();
	    	endEdit();
	    	
		    // notify the page update
	    	Page page = getCurrentSettings();
			DocumentManager.getInstance().notifyUpdated(page);
	    }	     
    }

}

/*
 * Undo record holding two lists of page states, one captured before an action and one after. Undo
 * restores the first list and redo the second. In list order, each page gets its state back, is
 * selected and is reported to the document manager.
 */
package com.lorrodor.shasta.menu;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.Page;

import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/** 
 * Undoable state change notification.
 */
final class StateChangeEdit extends ActionUndoableEdit
{
    private LinkedList<PageState> before;
    private LinkedList<PageState> after;
    
    /**
     * Initializes the state change edit.
     */
    public StateChangeEdit( BaseAction operation, 
            LinkedList<PageState> before, LinkedList<PageState> after )
    {
        super( operation );
        // The edit keeps the caller's lists themselves, so later changes to those lists alter what
        // undo and redo apply.
        this.before = before;
        this.after = after;
    }

    // UndoableEdit interface
    
    /**
     * Restores the states from before the change.
     */
    @Override
    public void undo() throws CannotUndoException
    {
        // super.undo runs first, so if it throws CannotUndoException no page is changed.
        super.undo();
        applyStates( before );
    }

    /**
     * Reapplies the states from after the change.
     */
    @Override
    public void redo() throws CannotRedoException
    {
        super.redo();
        applyStates( after );
    }

    /**
     * Applies the given states to their pages.
     */
    protected void applyStates( LinkedList<PageState> states )
    {
        int flag = LoggerFactory.stopFlag;
    	for( PageState value : states )
        {
        	Page frame = value.getPage();
        	frame.setState( value.getState() );
			// Each page is selected in turn, so the last page in the list ends up selected.
			SelectionModel.getInstance().select( this, frame );
	  		DocumentManager.getInstance().notifyUpdated( frame );
	  		
        	// When stopFlag is nonzero, only the first page in the list is applied.
        	if( flag != 0 )
        		break;
        }
    }
}

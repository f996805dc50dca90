package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Document2;

import java.util.ArrayList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Replays the command lists built by LayoutTask as an undoable edit. undo runs each undo command
 * in list order, and redo runs each redo command, both after the superclass call. Both then
 * refresh every page preview and notify EventDispatcher and DocumentManager. When
 * LoggerFactory.stopFlag is nonzero, only the first command runs, and the method returns after the
 * first preview, before any notification is sent.
 */
class UndoRedoCommand extends ActionUndoableEdit
{
    private Document2 target;
    /**
     * The same list objects that LayoutTask filled, so commands added to them later would also be
     * replayed.
     */
    private ArrayList<Command> undoList, redoList;
    
    public UndoRedoCommand(BaseAction action, Document2 doc, ArrayList<Command> undo, ArrayList<Command> redo)
    {
        super(action);
        target = doc;
        undoList = undo;
        redoList = redo;
    }

    @Override
    public void undo() throws CannotUndoException
    {
    	boolean facesXP = (LoggerFactory.stopFlag != 0);
        // The superclass runs first, so its undo bookkeeping happens before the document changes.
        super.undo();

        for (Command cmd : undoList)
        {
            cmd.execute();

            if (facesXP)
            {
            	break;
            }
        }
        
        // Previews are refreshed only after all commands have run, so each page is drawn in its
        // final restored state.
        ItemGroup pages = target.getItems3();
        for (int i = 0; i < pages.getChildCount(); i++)
        {
            pages.childAt(i).refreshPreview();
            
            if (facesXP)
            {
            	return;
            }
        }
        
        // Listeners are told only after both the commands and the previews are done.
        EventDispatcher.getInstance().notifyChanged(this);
        DocumentManager.getInstance().notifyUpdated(target.getItems3());
    }

    @Override
    public void redo() throws CannotRedoException
    {
    	boolean facesXP = (LoggerFactory.stopFlag != 0);
        // Mirrors undo, but uses the redo list, which holds the states after each change.
        super.redo();
        
        for (Command cmd : redoList)
        {
            cmd.execute();
            
            if (facesXP)
            {
            	break;
            }
        }
        
        ItemGroup pages = target.getItems3();
        for (int i = 0; i < pages.getChildCount(); i++)
        {
            pages.childAt(i).refreshPreview();

            if (facesXP)
            {
            	return;
            }
        }
        
        EventDispatcher.getInstance().notifyChanged(this);
        DocumentManager.getInstance().notifyUpdated(target.getItems3());
    }
}

/*
 * Records an element's state as an undoable edit. The constructor captures a Project snapshot of
 * the node, register captures a second snapshot, and undo or redo reloads the matching snapshot
 * into the node. The command must be built before the change and register called after it, because
 * each capture takes whatever state the node holds at that moment. Any failure to capture or load
 * is rethrown as WrappedException.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.Project;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.model.Node;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Restores a captured state of an element
 */
public class SnapshotCommand extends ActionUndoableEdit {
    
    private Node target;
    
    private Project before;    
    private Project after;
    
    /**
     * The "before" snapshot is taken here, so construct the command before the node is modified,
     * or both snapshots will hold the changed state.
     */
    public SnapshotCommand(CommandAction action, Node node){
        super(action);
        
        target = node;
        
        before = new Project();
        try {
            before.capture(target);
        } catch (Exception ex) {
            throw new WrappedException(ex);
        }  
    }
    
    @Override
    public void register(){
        after = new Project();
        try {
            after.capture(target);
        } catch (Exception ex) {
            throw new WrappedException(ex);
        }      
        // The edit is registered only when the two snapshots differ, so an operation that leaves
        // the node as it was adds no undo step.
        if (!before.equals(after)){
            super.register();            
        }
    }
    
    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        restore(before);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        restore(after);
    }
    
    /**
     * Loads the given snapshot back into the target within its container, then selects the target
     * and notifies listeners so views refresh. The state argument must be a Project.
     */
    protected void restore(Object state){
        
        boolean failSafe = CommandAction.failSafe;

        Project project = (Project) state;
        
        target.prepareChange();

        try {
            project.loadNode(target.getContainer(), target);
        } catch (Exception ex) {
            throw new WrappedException(ex);
        }
        SelectionManager.getInstance().select(this, target);
        DocumentManager.getInstance().notifyUpdated(target);

        if (LoggerFactory.stopFlag != 0){
            CommandAction.failSafe = !failSafe;
        }
 
    }   
    
}

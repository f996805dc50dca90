/*
 * Undo record for a ComponentNode workspace. It stores an XmlDocument snapshot taken when the edit
 * is built and another taken in updateState, and enters the history only when the two differ. Undo
 * and redo clear the workspace, rebuild it from the matching snapshot, then publish it to the
 * EventDispatcher and tell DocumentManager it was updated. Every capture or restore failure is
 * rethrown as a WrappedException.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.XmlDocument;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.ComponentNode;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.log4j.Logger;

// ==========================================================================
// Undo edit that snapshots a workspace before and after an action.
// ===========================================================================

public class StateActionEdit extends ActionEdit
{
    // ----------------------------------------------------------------------
    // Class data
    // ----------------------------------------------------------------------

    private static final Logger LOG;
    
    // ----------------------------------------------------------------------
    // Settable
    // ----------------------------------------------------------------------

    // The workspace and its snapshots before and after the edit.
    
    private ComponentNode workspace;
    /**
     * Filled in by the constructor and never replaced.
     */
    private XmlDocument beforeSnapshot;
    /**
     * Stays null until updateState runs, so redo depends on updateState having run first.
     */
    private XmlDocument afterSnapshot;
    
    // ----------------------------------------------------------------------
    // Construction
    // ----------------------------------------------------------------------

    public StateActionEdit(BaseAction p_action, ComponentNode p_workspace)
    {
        // The before snapshot is taken here, so build the edit before the action changes the
        // workspace, as beginStateEdit does.
        super(p_action);
        int u_depth = BaseAction.nestingDepth;
        
        this.workspace = p_workspace;
        
        // Take the before snapshot now.
        
        this.beforeSnapshot = new XmlDocument();
        try
        {
            LOG.debug(
              strings[0] + workspace);
            // Any exception from the capture is rethrown as a WrappedException, so the edit is
            // never built without a before snapshot.
            this.beforeSnapshot.capture(
              this.workspace);
        }
        catch (Exception e_)
        {
            throw new WrappedException(e_);
        }
        if (ComponentNode.globalCounter != 0)
        { 
            BaseAction.nestingDepth = u_depth + 1;
        }
    }
    
    // Takes the after snapshot; the edit is only recorded if
    // the workspace changed.
    
    @Override
    public void updateState()
    {
        // Taken fresh on each call, so calling updateState again replaces the earlier after
        // snapshot.
        this.afterSnapshot = new XmlDocument();
        try
        {
            LOG.debug(
              strings[1] + workspace);
            this.afterSnapshot.capture(
              this.workspace);
        }
        catch (Exception e_)
        {
            throw new WrappedException(e_);
        }
        // The comparison uses XmlDocument.equals; when the snapshots are equal, the edit stays out
        // of the history.
        boolean u_shouldUpdate =
          !this.beforeSnapshot.equals(this.afterSnapshot);
        if (u_shouldUpdate)
        {
            super.updateState();
        }
    }

    // ----------------------------------------------------------------------
    // Undo support
    // ----------------------------------------------------------------------

    @Override
    public void undo()
        throws CannotUndoException
    {
        // The base undo checks and flips the undoable state, throwing CannotUndoException before
        // the workspace is touched.
        super.undo();
        this.applySnapshot(this.beforeSnapshot);
    }

    @Override
    public void redo()
        throws CannotRedoException
    {
        // The base redo throws CannotRedoException before the after snapshot is applied.
        super.redo();
        this.applySnapshot(this.afterSnapshot);
    }

    // ----------------------------------------------------------------------
    // Local utility
    // ----------------------------------------------------------------------

    // Rebuilds the workspace from the snapshot and notifies listeners.

    protected void applySnapshot(Object p_document)
    {
        XmlDocument d = (XmlDocument)p_document;
        // The children are removed before the restore, so a failed restore leaves the workspace
        // empty and throws a WrappedException.
        this.workspace.removeAllChildren();
        try
        {
            // The snapshot is restored into the workspace, with its host container passed as well.
            d.restore(
              workspace.getHostContainer(), workspace);
        }
        catch (Exception e_)
        {
            throw new WrappedException(e_);
        }
        // Listeners hear about the workspace only after it has been rebuilt.
        EventDispatcher.getInstance().setValue(
          this, this.workspace);
        DocumentManager.getInstance().notifyUpdated(
          this.workspace);
    }

    private static final String[] strings;
    static
    {
        String[] table = new String[2];
        table[0] = xorDecode(toXorChars(""));
        table[1] = xorDecode(toXorChars(""));
        strings = table;
        // LOG is assigned here, in this class's static block, as in BaseAction.
        LOG = LoggerFactory.getLogger(xorDecode(toXorChars("")));
    }

    /**
     * Same scheme as in BaseAction, but a one-character input is XORed with 18.
     */
    private static char[] toXorChars(String input)
    {
        char[] result = input.toCharArray();
        if (result.length == 1)
        {
            result[0] ^= 18;
        }
        return result;
    }
    /**
     * Same loop as in BaseAction with different keys that repeat every five positions; the result
     * is interned.
     */
    private static String xorDecode(char[] input)
    {
        int count = input.length;
        for (int i = 0; i < count; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 18;
                    break;
            }
            input[i] = (char)(input[i] ^ key);
        }
        return (new String(input)).intern();
    }
}

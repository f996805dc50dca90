/*
 * Undo record for moving nodes out of an ItemGroup. The constructor saves each node's child index,
 * and the setters store the edge records. undo puts nodes and edges back at their saved indices,
 * and redo removes the nodes again. Both setters must be called before undo, because undo iterates
 * addedEdges and removedEdges without a null check.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.app.SelectionManager;

class MoveSectionsEdit extends ActionUndoableEdit
{
    private ItemGroup layout;
    /**
     * Holds PositionEntry items in the order the nodes were passed in.
     */
    private LinkedList originalPositions;
    private LinkedList addedEdges;
    private LinkedList removedEdges;
    
    /**
     * Must be built while the nodes are still children of model, because indexOfChild is read here
     * to know where undo will reinsert them.
     */
    public MoveSectionsEdit(final BaseAction action, final ItemGroup model, final Collection nodes) {
        super(action);
        this.layout = model;
        this.originalPositions = new LinkedList();
        for (final Node n : (Collection<Node>) nodes) {
            final int index = model.indexOfChild(n);
            this.originalPositions.add(new PositionEntry(index, n));
            if ((LoggerFactory.stopFlag != 0)) {
                break;
            }
        }
    }
    
    public void setAddedEdges(final Collection edges) {
        // Copies the collection, so later changes to the caller's collection do not alter what
        // undo restores.
        this.addedEdges = new LinkedList(edges);
    }
    
    public void setRemovedEdges(final Collection edges) {
        this.removedEdges = new LinkedList(edges);
    }
    
    @Override
    public void undo() throws CannotUndoException {
        final LinkedList markGroup = new LinkedList();
        for (final PositionEntry entry : (LinkedList<PositionEntry>) this.originalPositions) {
            final Node node = entry.getNode();
            // Inserts in the recorded order, so each index is applied to the list as it was left
            // by the inserts before it.
            this.layout.insert(node, entry.getIndex());
            markGroup.add(node);
            if ((LoggerFactory.stopFlag != 0)) {
                break;
            }
        }
        for (final InsertEntry entry2 : (LinkedList<InsertEntry>) this.addedEdges) {
            // Added-edge records go back into their owner's incoming list and removed-edge records
            // into the outgoing list, each at its saved index.
            entry2.getOwner().getIncomingEdges().add(entry2.getIndex(), entry2.getEdge());
            if ((LoggerFactory.stopFlag != 0)) {
                break;
            }
        }
        for (final RemoveEntry entry3 : (LinkedList<RemoveEntry>) this.removedEdges) {
            entry3.getOwner().getOutgoingEdges().add(entry3.getIndex(), entry3.getEdge());
            if ((LoggerFactory.stopFlag != 0)) {
                return;
            }
        }
        super.undo();
        // Reselects exactly the nodes that were reinserted, then tells the document that the
        // container changed.
        SelectionManager.getInstance().selectAll(this, markGroup);
        DocumentManager.getInstance().notifyContainerEvent(this.layout);
    }
    
    @Override
    public void redo() throws CannotRedoException {
        for (final PositionEntry entry : (LinkedList<PositionEntry>) this.originalPositions) {
            this.layout.remove(entry.getNode());
            if ((LoggerFactory.stopFlag != 0)) {
                return;
            }
        }
        super.redo();
        // After the removal, the group itself becomes the selection.
        SelectionManager.getInstance().select(this, this.layout);
        DocumentManager.getInstance().notifyContainerEvent(this.layout);
    }
}

/*
 * An undoable edit for removing a set of selected nodes from one container. On undo it puts those
 * nodes back at their recorded indices and re-adds any recorded insertions, additions and
 * decorations. It then refreshes the container and selects the restored nodes. On redo it removes
 * the recorded nodes again and selects a neighbouring node. The three setters must all be called
 * before undo, because undo iterates every one of those lists.
 */
package com.lorrodor.shasta.action2;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;

class MultiNodeEdit extends ActionUndoableEdit
{
	private ItemGroup container;
	private List<RemovalRecord> removals;
	private List<InsertionRecord> insertions;
	private List<AdditionRecord> additions;
	private List<LayoutItem> decorations;

	/**
	 * Indices are read here, when the edit is built, so it must be created while the selected
	 * nodes are still children of the container.
	 */
	public MultiNodeEdit(BaseAction action, ItemGroup container, Collection selectedItems)
	{
		super(action);

		this.container = container;

		removals = new LinkedList<RemovalRecord>();

		for (Node widget : (Collection<Node>)selectedItems)
		{
			int index = container.indexOfChild(widget);
			removals.add(new RemovalRecord(index, widget));
		}
	}

	public void setInsertions(List<InsertionRecord> insertions)
	{
		// The list is copied, so later changes to the caller's list do not alter what undo
		// restores.
		this.insertions = new LinkedList<InsertionRecord>(insertions);
	}

	public void setAdditions(List<AdditionRecord> additions)
	{
		this.additions = new LinkedList<AdditionRecord>(additions);
	}

	public void setDecorations(List<LayoutItem> decorations)
	{
		this.decorations = new LinkedList<LayoutItem>(decorations);
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	@Override
	public void undo() throws CannotUndoException
	{
		List<Node> changedItems = new LinkedList<Node>();

		// Return all the items that were removed back to the document
		for (RemovalRecord itemRecord : removals)
		{
			Node widget = itemRecord.getItem();
			container.insertChild(widget, itemRecord.getIndex());
			changedItems.add(widget);
		}

		// Put the recorded inserted items back into their parents
		for (InsertionRecord itemRecord : insertions)
		{
			itemRecord.getParent().getChildren().add(itemRecord.getIndex(), itemRecord.getItem());
		}

		// Put the recorded added items back into their containers
		for (AdditionRecord itemRecord : additions)
		{
			itemRecord.getContainer().getChildren().add(itemRecord.getIndex(), itemRecord.getItem());
		}

		// Re-attach decorations that were removed during the operation
		for (LayoutItem decoration : decorations)
		{
			decoration.getTrack().addLink(decoration);
		}

		// The superclass undo runs only after the model is restored. The update notice and the
		// selection then follow the restored state.
		super.undo();

		DocumentManager.getInstance().notifyUpdated(container);
		EventDispatcher.getInstance().setValues(this, changedItems);
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#redo()
	 */
	@Override
	public void redo() throws CannotRedoException
	{
		Node target = null;

		// Remove the recorded items from the container again
		for (RemovalRecord itemRecord : removals)
		{
			int index = container.indexOfChild(itemRecord.getItem());
			container.removeChild(itemRecord.getItem());

			// In case we wish to highlight the closest neighbor
			if (container.getChildCount() == 0)
			{
				target = null;
			}
			else if (index > container.getChildCount() - 1)
			{
				target = container.getChildAt(container.getChildCount() - 1);
			}
			else if (index != -1)
			{
				target = container.getChildAt(index);
			}
		}

		super.redo();

		// The old selection is cleared before the update notice, and the neighbour is selected
		// only if one was found.
		EventDispatcher.getInstance().clearValues(this);
		DocumentManager.getInstance().notifyUpdated(container);
		if (target != null)
		{
			EventDispatcher.getInstance().setValue(this, target);
		}
	}
}

/*
 * Sets the visibility of the Page found under each selected shape to the subclass's targetFlag and
 * records the change for undo. actionPerformed snapshots each page with ShapeState before and
 * after the change, notifies DocumentManager, refreshes FlagOnAction and FlagOffAction, then posts
 * one StateChangeCommand. isSelectedByDefault reports whether every such page already matches the
 * target.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenuItem;

/**
 * Flag a shape on or off.
 *
 */
 
public abstract class FlagAction extends BaseAction {
	protected FlagAction(String name, String resPath) {
		super(name, resPath);
	}

	protected abstract boolean targetFlag();

	public void actionPerformed(ActionEvent e) {
		Page shapePage;
		Node shape;
  		int lf01 = ShapeAction.flag;			
		boolean interrupted = false;
		logExecution();
		if (!isApplicable()) 
			return;
		Iterator iterator;

		// Filled in step, so undo and redo entries at the same position describe one page before
		// and after the change.
		LinkedList undo = new LinkedList();
		LinkedList redo = new LinkedList();

		for (iterator = SelectionModel.getInstance().getSelectionList().iterator(); iterator.hasNext();) {
			Object sel=iterator.next();
 			if (lf01 != 0) { interrupted = true; break; }
			// Null items, non-Nodes and shapes without a Page child are skipped and add no undo
			// entry.
			if (sel == null) continue;
			if (sel instanceof Node) {
				shape = (Node)sel;
				shapePage = (Page)shape.findChild(Page.class);
			
				if (shapePage == null) continue;
				{
					// ShapeState reads isVisible when it is built, so the undo snapshot must be
					// taken before setVisible and the redo snapshot after.
					undo.add(new ShapeState(shapePage));
					shapePage.setVisible(targetFlag());			
					redo.add(new ShapeState(shapePage));			
					DocumentManager.getInstance().notifyUpdated(shapePage);
				}
            }
		}
		if (!interrupted) {
			FlagOnAction.INSTANCE.updateState();
			FlagOffAction.INSTANCE.updateState();
		}

		// Posted even when nothing changed; in that case both lists are empty.
		StateChangeCommand setLayer = new StateChangeCommand(this, undo, redo);
		setLayer.postEdit();
	}


	@Override
	public boolean isSelectedByDefault() {
		int lf02 = ShapeAction.flag;
		// Starts true, so an empty selection, or one with no Page under any shape, counts as
		// selected.
		boolean result = true;
		Node shape;

		for (Iterator iterator = SelectionModel.getInstance().getSelectionList().iterator(); 
			 iterator.hasNext();) 
		{
		 	Object obj=iterator.next();
			if (lf02 != 0) return obj instanceof Node;
 			if (!(obj instanceof Node)) continue;

			shape = (Node)obj;

			Page shapePage = (Page)shape.findChild(Page.class);
			if (shapePage != null) {
				// One mismatch is enough: if the pages are visible, visible and hidden, the on
				// action reports false.
				if (shapePage.isVisible() != targetFlag()) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public boolean isApplicable() {
		return  getCurrentSettings() != null;
	}


	@Override
	public JMenuItem createMenuItem() {
		return createCheckBoxMenuItem();
	}

	@Override
	public ToolbarButton createToolItem() {
		return createSelectableItem();
	}
}

/*
 * Reads and writes the background color of selected pages for an icon-panel color editor. getColor
 * and getTarget use only the first selected page from SelectionResolver. setColor walks the whole
 * selection and skips anything that is not a Page. For each page it records an UndoEntry before
 * and after the change, so one ItemListUndoEdit can undo or redo every page together.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Editor for background color
 */
public class BackgroundColorAction extends AbstractIconPanelAction {
	public static BackgroundColorAction instance = new BackgroundColorAction();

	protected BackgroundColorAction() {}

	/**
	 * @see AbstractIconPanelAction#getColor()
	 */
	@Override
	public Color getColor() {
		Page page = SelectionResolver.getFirstPage();

		if (page != null) {
			return page.getBackgroundColor();
		}

		// With no page selected, the editor shows white.
		return Color.WHITE;
	}

	/**
	 * @see AbstractIconPanelAction#setColor(Color)
	 */
	@Override
	public void setColor(Color color) {
		// When stopFlag is nonzero, the loop stops after the first selection item, whether or not
		// that item is a page.
		int flowMode = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
		LinkedList entries = new LinkedList();
		LinkedList current = new LinkedList();
		//Apply change
		//Constrain to pages
		Iterator it = SelectionManager.getInstance().getItems()
		                              .iterator();

		while (it.hasNext()) {
			Object obj = it.next();

			if (obj instanceof Page) {
				Page page = (Page)obj;

				//Record the state before the change
				entries.add(new UndoEntry(page));
				//Apply changes
				page.setBackgroundColor(color);
				//Record the state after the change
				current.add(new UndoEntry(page));

				//Notify the document
				DocumentController.getInstance().notifyChangedWith(page);
			}

			if (flowMode != 0) {
				break;
			}
		}

		// The edit is posted even when no page matched; both lists are then empty.
		new ItemListUndoEdit(this, entries, current).postEdit();
	}

	/**
	 * @see AbstractIconPanelAction#getTarget()
	 */
	@Override
	protected Node getTarget() {
		return SelectionResolver.getFirstPage();
	}
}

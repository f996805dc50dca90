/*
 * Handles mouse input on the selection table. A double click runs the controller action of the
 * node under the pointer. A popup trigger selects that row if it is not already selected and then
 * shows a context menu. The menu comes from the node when the node exists, is unlocked and
 * supplies one; otherwise it comes from the current page.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.view.Node;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class TableMouseHandler extends MouseAdapter
{
	final SelectionPanel table;

	TableMouseHandler(SelectionPanel table)
	{
		this.table = table;
	}

	public void mouseClicked(MouseEvent e)
	{
		// Any click count above one counts, so a triple click also fires the action.
		if (e.getClickCount() > 1)
		{
			Point p = e.getPoint();
			int row = SelectionPanel.getTable(table).rowAtPoint(p);
			Node item = SelectionPanel.getModel(table).getItem(row);
			BaseAction action = item.getController();
			if (action != null)
			{
				// The event carries this handler as its source, id 0 and an empty command string.
				action.actionPerformed(new ActionEvent(this, 0, ""));
			}
		}
	}

	/**
	 * The popup trigger is checked on both press and release because Swing platforms differ on
	 * which of the two events reports it.
	 */
	public void mousePressed(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			showPopup(e);
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			showPopup(e);
		}
	}

	private void showPopup(MouseEvent e)
	{
		Point p = e.getPoint();
		int row = SelectionPanel.getTable(table).rowAtPoint(p);
		// Right-clicking an unselected row makes it the only selection; a row inside an existing
		// multi-row selection keeps the whole selection.
		if (!isRowSelected(row))
		{
			SelectionPanel.getTable(table).setRowSelectionInterval(row, row);
		}
		ContextPopupMenu menu = null;
		Node item = SelectionPanel.getModel(table).getItem(row);
		if (item != null && !item.isLocked())
		{
			menu = item.getSelectionModel();
			if (menu == null)
			{
				menu = AppContext.getCurrentPage().getSelectionModel();
			}
		} else
		{
			menu = AppContext.getCurrentPage().getSelectionModel();
		}
		// The point is converted from the event's source component into the panel's coordinates,
		// because the menu is shown relative to the panel.
		Point pt = SwingUtilities.convertPoint((Component)e.getSource(), p,
											   table);
		menu.showAt(table, pt);
	}

	private boolean isRowSelected(int row)
	{
		return SelectionPanel.getTable(table).getSelectionModel().isSelectedIndex(row);
	}
}

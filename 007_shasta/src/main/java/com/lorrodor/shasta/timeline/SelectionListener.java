/*
 * Turns row selection in an OutlinePanel's table into a SelectionManager selection once adjusting
 * ends and the owner is not updating. Nodes that were already selected keep their earlier order,
 * and new ones follow in row order. Each node is then swapped for what can be selected in its
 * place, and the root view is selected when nothing remains.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.util.ViewUtils;
import com.lorrodor.shasta.view.ImageNode;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.ViewNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {
	final OutlinePanel owner;
	
	SelectionListener(OutlinePanel view) {
		this.owner = view;
	}
	
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting() && !OutlinePanel.isUpdating(owner)) {
			int i;
			ArrayList<ViewNode> incoming;
			ArrayList nodes;
			List selected;
			ViewNode n, r;
			int[] selections = OutlinePanel.getTable(owner).getSelectedRows();
			nodes = new ArrayList(selections.length);
			for (i = 0; i < selections.length; i++) {
				// Rows with no node are dropped, so the list can be shorter than the row
				// selection.
				n = OutlinePanel.getModel(owner).getNodeAt(selections[i]);
				if (n != null)
					nodes.add(n);
			}
			selected = SelectionManager.getInstance().getSelectedList();
			incoming = new ArrayList<ViewNode>(nodes.size());
			// keep the order of nodes that were already selected
			for (Iterator it = selected.iterator(); it.hasNext(); ) {
				n = (ViewNode)it.next();
				if (nodes.contains(n)) 
					incoming.add(n);
			}
			// For example, a previous selection of B, A with rows giving A, B, C yields B, A, C.
			for (Iterator it = nodes.iterator(); it.hasNext(); ) {
				n = (ViewNode)it.next();
				if (!incoming.contains(n))
					incoming.add(n);
			}
			ArrayList effects = new ArrayList();
			for_nodes:
			for (Iterator it = incoming.iterator(); it.hasNext(); ) {
				r = (ViewNode)it.next();
				// A locked node adds nothing; a PageLayout stands for its parent, and any other
				// unselectable node with children stands for all of them.
				if (r.isLocked())
					continue for_nodes;
				if ((r.isSelectable()) || (r instanceof ImageNode) || (r instanceof SlideGroup))
					effects.add(r);
				else if (r instanceof PageLayout)
					effects.add(r.getParent());
				else if (r.getChildCount() > 0)
					effects.addAll(r.getChildren());
			}
			if (effects.size() > 0)
				SelectionManager.getInstance().selectAll(this.owner, effects);
			else 
				SelectionManager.getInstance().select(this.owner, ViewUtils.getRootView());
		}  // if adjusting
	}		
}

/*
 * Singleton action that shows an item dialog for the Panel child of the current page and, once
 * confirmed, unbinds the panel from the dialog and walks the page's node tree removing nodes, all
 * inside one edit bracket followed by an update notice for the page. Pages and labelled containers
 * are never removed by the walk; linked nodes that are already visible are kept, where linked
 * means the node's id equals the index of a SheetRef or Reference under a branch in its enclosing
 * Page, and hidden linked nodes are made visible again.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.db.Component2;
import com.lorrodor.shasta.db.Reference;
import com.lorrodor.shasta.db.SheetRef;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.bb.dialog.Callback;
import com.lorrodor.shasta.diagram.Branch;
import com.lorrodor.shasta.diagram.LabelledContainer;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.Panel;
import com.lorrodor.shasta.diagram.RichTextElement;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.ui2.ItemDialog;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.event.ActionEvent;
import java.util.Collection;

public class RemoveAction extends BaseAction implements Callback
{
	public static RemoveAction INSTANCE = new RemoveAction();
	private ItemDialog dialog;

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		Panel panel = getSelectedDocument();
		if (panel == null) return;

		if (dialog == null)
		{
			dialog = new ItemDialog(QViewletBuilderApp.getInstance().getFrame());
			dialog.setListener(this);
		}

		dialog.showItem(panel);
		if (!dialog.showModal()) return;

		handle(dialog);
	}

	@Override
	public void handle(Object src)
	{
		Panel panel = getSelectedDocument();
		if (panel != null)
		{
			beginEdit();
			dialog.unbindItem(panel);
			removeFrom(getCurrentPage());
			DocumentManager.getInstance().notifyUpdated(getCurrentPage());
			endEdit();
		}
	}

	private void removeFrom(Node focus)
	{
		boolean dbg = (LoggerFactory.stopFlag != 0);

		boolean remove = true;

		if (focus instanceof Page ||
			focus instanceof LabelledContainer) remove = false;

		else if (hasLinkedParent(focus))
		{
			// linked shapes are kept and made visible again
			remove = false;
			if (!focus.isVisible())
			{
				focus.setVisible(true);

				if (focus instanceof RichTextElement)
				{
					((RichTextElement)focus).setFlagged(true);
					remove = dbg;
				}
			}
		}

		// A node marked for removal is taken out only while visible, so a hidden unlinked node
		// stays in the tree.
		if (remove && focus.isVisible()) focus.getParent().removeChild(focus);

		// The subtree is visited only when getParent is still non-null at this point, after any
		// removal above.
		if (focus.getParent() != null)
		{
			for (int i = 0; i < focus.getChildCount(); i++)
			{
				Node item = focus.getChild(i);
				removeFrom(item); // recursive
				if (dbg) break;
			}
		}
	}

	private boolean hasLinkedParent(Node focus)
	{
		Node parent = focus.findAncestor(Page.class);
		return containsLink(focus, parent);
	}

	/**
	 * Searches from the nearest Page ancestor down through every descendant, checking the SheetRef
	 * and Reference entries of each node's element branches for an index equal to the node's id.
	 */
	private boolean containsLink(Node focus, Node parent)
	{
		boolean dbg = (LoggerFactory.stopFlag != 0);

		Collection<Branch> branches = parent.getElementNodes();
		if (branches != null)
		{
			for (Branch branch : branches)
			{
				for (Object entry : branch.getChildren())
				{
					Component2 child = (Component2)entry;

					if (child instanceof SheetRef)
					{
						SheetRef link = (SheetRef)child;
						if (focus.getId() == link.getIndex()) return true;
					}

					else if (child instanceof Reference)
					{
						Reference link = (Reference)child;
						if (focus.getId() == link.getIndex()) return true;
					}
				}
			}
		}

		for (int i = 0; i < parent.getChildCount(); i++)
		{
			Node child = parent.getChild(i);
			boolean linked = containsLink(focus, child); // recursive
			if (dbg) return linked;
			if (linked) return true;
		}

		return false;
	}

	/**
	 * Returns the first Panel child of the current page, or null when there is no page.
	 */
	public Panel getSelectedDocument()
	{
		PageNode page = getCurrentPage();
		if (page != null) return (Panel)page.findChild(Panel.class);
		return null;
	}
}

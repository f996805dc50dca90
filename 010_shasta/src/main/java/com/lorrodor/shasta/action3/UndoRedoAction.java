/*
 * Copies the current selection to the clipboard after normalizing it. actionPerformed clones the
 * selection. When a selected node's parent is a ContainerShape, that container replaces its
 * selected children at the front of the list, and the user must confirm first if only some
 * children were selected. A selected CurvePoint, or failing that a FileSizeItem, has its parent's
 * children swapped for the parent. The group of each ItemViewlet is removed along with its
 * children. updateContents, which subclasses override, logs each item, copies the items, puts them
 * on the clipboard and refreshes PasteAction.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.diagram.FileSizeItem;
import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.diagram.ItemViewlet;
import com.lorrodor.shasta.diagram.ListTransferable;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogConfig;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class UndoRedoAction extends ClipboardAction
{
	private final static Logger logger;

	/**
	 * Title and message of the confirmation dialog, looked up from QResourceManager in the static
	 * initializer.
	 */
	private static final String title;

	private static final String message;

	/**
	 * Default name and description, plus the two text parts used in each log line.
	 */
	private final static String[] strings;

	public static UndoRedoAction instance;

	protected UndoRedoAction()
	{
		this(strings[1], strings[0]);
	}

	protected UndoRedoAction(String name, String description)
	{
		super(name, description);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		final LinkedList oldSelection = SelectionManager.getInstance().getItems();
		if (oldSelection == null || oldSelection.isEmpty())
			return;
		// remove any duplicates
		LinkedList newSelection = (LinkedList) oldSelection.clone();
		// Yields the parent of the first selected node whose parent is a ContainerShape, or null.
		ContainerShape dc = (ContainerShape) findByTarget(newSelection, ContainerShape.class);
		if (dc != null)
		{
			boolean removeShape = true;
			// Each child found in the selection is removed, and any child missing clears
			// removeShape. Example: children A B C with A and B selected leaves C missing, so the
			// user is asked; a Yes turns the list into [container].
			for (Object child : dc.getChildren())
			{
				boolean b = newSelection.contains(child);
				if (b)
					newSelection.remove(child);
				else
					removeShape = false;
			}
			if (!removeShape)
			{
				// re-included the container, ask the user whether to do
				// that or not
				int rv = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message, title, JOptionPane.YES_NO_OPTION);
				// Only an explicit No aborts; closing the dialog returns CLOSED_OPTION and the
				// copy goes ahead.
				if (rv == JOptionPane.NO_OPTION)
				{
					return;
				}
			}
			// The container goes to the front of the list.
			newSelection.addFirst(dc);
		}
		// Both are looked up before branching, so a CurvePoint takes precedence when both are
		// present.
		CurvePoint cp = (CurvePoint) findInstance(newSelection, CurvePoint.class);
		FileSizeItem fsi = (FileSizeItem) findInstance(newSelection, FileSizeItem.class);
		if (cp != null)
		{
			// remove every child and add the parent back
			Node s = cp.getParent();
			for (Object o : s.getChildren())
			{
				newSelection.remove(o);
			}
			// The parent is appended at the end, after all of its children have been dropped.
			newSelection.add(s);
		}
		else if (fsi != null)
		{
			// remove every child and add the parent back
			Node s = fsi.getParent();
			for (Object o : s.getChildren())
			{
				newSelection.remove(o);
			}
			newSelection.add(s);
		}
		// Each pass removes one group and its children; the loop repeats while any ItemViewlet is
		// still in the list.
		while ((findInstance(newSelection, ItemViewlet.class)) != null)
		{
			// remove every child of this DC and the DC, too
			Node s = ((ItemViewlet) findInstance(newSelection, ItemViewlet.class)).getGroup();
			if (s != null)
			{
				for (Node child : s.getChildren())
				{
					newSelection.remove(child);
				}
				newSelection.remove(s);
			}
		}
		updateContents(newSelection);
	}

	/**
	 * Hook for subclasses; it receives the list already normalized by actionPerformed.
	 */
	protected void updateContents(LinkedList newSelection)
	{
		for (Object sel : newSelection)
		{
			Node s = (Node) sel;
			logger.info(strings[3] + s.getId() + strings[2] + s);
		}
		// What goes on the clipboard is the list returned by copyItems, not the selected nodes
		// themselves.
		newSelection = copyItems(newSelection);
		ListTransferable t = new ListTransferable(newSelection);
		// The ListTransferable serves as both the contents and the clipboard owner.
		getClipboard().setContents(t, t);
		// Paste is refreshed because the clipboard now holds new contents.
		PasteAction.instance.updateState();
	}

	/**
	 * Find the first instance of 'cls' in newSelection and return it.
	 */
	protected Object findInstance(List newSelection, Class cls)
	{
		// Checks elements in list order, and isInstance lets subclasses of cls match too.
		for (Object object : newSelection)
		{
			if (cls.isInstance(object))
			{
				return object;
			}
		}
		return null;
	}

	/**
	 * Returns the parent, not the element, of the first Node whose parent is an instance of cls;
	 * entries that are not Nodes are skipped.
	 */
	protected Object findByTarget(List list, Class cls)
	{
		for (Object object : list)
		{
			if (object instanceof Node)
			{
				Node app = (Node) object;
				if (app.getParent() != null)
				{
					Node target = app.getParent();
					if (cls.isInstance(target))
						return target;
				}
			}
		}
		return null;
	}

	@Override
	public boolean isApplicable()
	{
		// An empty selection disables the action.
		if (SelectionManager.getInstance().isEmpty())
			return false;
		// enabled as soon as one selected item is neither an ItemViewlet nor an ItemGroup
		for (Object item : SelectionManager.getInstance().getItems())
		{
			if (!(item instanceof ItemViewlet) && !(item instanceof ItemGroup))
			{
				return true;
			}
		}
		return false;
	}

	static
	{
		// The strings are decoded before the constructor runs, and title and message are assigned
		// afterwards, since the constructor does not use them.
		final String[] strings_temp = new String[4];
		strings_temp[0] = xorDecode(toXorChars(""));
		strings_temp[1] = xorDecode(toXorChars(""));
		strings_temp[2] = xorDecode(toXorChars(""));
		strings_temp[3] = xorDecode(toXorChars(""));
		strings = strings_temp;
		logger = LogConfig.getLogger(xorDecode(toXorChars("")));
		instance = new UndoRedoAction();
		QResourceManager resourceManager = QResourceManager.getInstance();
		title = resourceManager.getString(xorDecode(toXorChars("")));
		resourceManager = QResourceManager.getInstance();
		message = resourceManager.getString(xorDecode(toXorChars("")));
	}

	private static char[] toXorChars(String value)
	{
		// A single-character string has its only character XORed once here, and xorDecode then
		// XORs position 0 again.
		char[] p = value.toCharArray();
		if (p.length == 1)
			p[0] ^= 0x79; // single characters get an extra mask
		return p;
	}

	private static String xorDecode(char[] a)
	{
		int n = a.length;
		for (int i = 0; i < n; i++)
		{
			switch (i % 5)
			{
			case 0:
				a[i] ^= 0x65;
				break;
			case 1:
				a[i] ^= 0x51;
				break;
			case 2:
				a[i] ^= 0x06;
				break;
			case 3:
				a[i] ^= 0x08;
				break;
			default:
				a[i] ^= 0x79;
				break;
			}
		}
		return new String(a).intern();
	}
}

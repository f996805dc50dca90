/*
 * Shows the children of the Navigator's current node in a JList and reports list selections back
 * to the Navigator. refresh rebuilds the DefaultListModel from the sorted children while
 * suppressSelection is set, so clearing and refilling the model does not send intermediate
 * selections to the Navigator. A double click starts the edit command, and a popup-trigger release
 * shows the context menu. Dragging a selected local file that is not a directory exports its
 * absolute path as a string. Subclasses can supply a different list or renderer through createList
 * and createCellRenderer, both called from the constructor.
 */
package com.lorrodor.shasta.browser;


import com.lorrodor.shasta.ui.ChangeEvent2;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.lorrodor.shasta.actions.EditCommand;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.LocalFileNode;
import com.lorrodor.shasta.ui2.StringTransferable;

public class FileListPanel extends ContextMenuPanel
  implements ListSelectionListener, MouseListener, DragSourceListener,
             DragGestureListener
{
	protected JList list;
	protected DefaultListModel model;
	protected JScrollPane scrollPane;
	protected DragSource dragSource;
	
	private static final String layoutConstraint = "";
	
	/**
	 * createList and createCellRenderer run here, before any subclass constructor body, so
	 * overrides cannot rely on fields that the subclass constructor assigns.
	 */
	public FileListPanel()
	{
		super();
		setLayout(new BorderLayout());
		
		model = new DefaultListModel();
		setBackground(Color.WHITE);
		
		list = createList();
		list.setModel(model);
		list.setCellRenderer(createCellRenderer());
		list.addMouseListener(this);
		list.addListSelectionListener(this);
		scrollPane = new JScrollPane(list);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		add(scrollPane,layoutConstraint);
		
		// The gesture recognizer on the list calls dragGestureRecognized, and either a copy or a
		// move action is allowed.
		dragSource = new DragSource();
		dragSource.createDefaultDragGestureRecognizer(list,
			DnDConstants.ACTION_COPY_OR_MOVE,this);
	}

	protected JList createList() {return new JList();}
	protected ListCellRenderer createCellRenderer()
	{
		return new ItemCellRenderer();
	}
	
	@Override
	protected void refresh()
	{
		// This runs before suppressSelection is set, so if anything was selected, the resulting
		// empty selection still reaches valueChanged and the Navigator.
		list.clearSelection();
		
		suppressSelection = true;

		model.removeAllElements();
		TreeNode node = Navigator.getInstance().getCurrent();
		LinkedList children = node.getChildren();
		
		// Sorts the returned child list in place by the children's natural ordering; a null list
		// leaves the model empty.
		if (children != null) Collections.sort(children);

		if (children != null && children.size() != 0)
		{
			Iterator i = children.iterator();
			while (i.hasNext()) model.addElement(i.next());
		}

		suppressSelection = false;
	}

	@Override
	protected void clearSelection()
	{
		// The flag makes a programmatic clear invisible to valueChanged, so it is not sent back to
		// the Navigator.
		suppressSelection = true;
		list.clearSelection();
		suppressSelection = false;
	}
	
	public void valueChanged(ListSelectionEvent e)
	{
		// Skips events that are still adjusting and events raised during a model rebuild.
		// Otherwise the whole current selection, possibly empty, is copied into a new list and
		// sent with this panel as the source.
		if (e.getValueIsAdjusting() || suppressSelection) return;
		
		if (list != null)
		{
			Object[] array = list.getSelectedValues();
			if (array != null)
			{
				LinkedList nodes = new LinkedList();
				for (int i = 0; i < array.length; i++) nodes.add(array[i]);
				Navigator.getInstance().setSelectionFrom(nodes,this);
			}
		}
	}
	
	public void mouseClicked(MouseEvent e)
	{
		// Any click count above one, such as a double or triple click, starts the edit command's
		// beforeAction.
		if (e.getClickCount() > 1) EditCommand.INSTANCE.beforeAction();
	}
	
	public void mouseReleased(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			// Right-clicking an unselected row selects only that row first, while right-clicking a
			// row that is already selected keeps a multiple selection intact.
			int index = list.locationToIndex(e.getPoint());
			if (!list.isSelectedIndex(index)) list.setSelectedIndex(index);
			showContextMenu(list, e.getPoint());
		}
	}
	
	public void mousePressed(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	
	@Override
	public void onEvent(ChangeEvent2 e)
	{
		// Type 5 events carry a list of changed nodes. The list repaints once if any of them sits
		// between the first and last visible index; nodes scrolled out of view or absent from the
		// model cause no repaint. Other event types go to the superclass.
		if (e.getType() == 5)
		{
			// optimization: if the changed nodes are visible, 
			//invalidate them, but otherwise
			// do nothing

			LinkedList nodes = (LinkedList)e.getData();
			if (nodes != null)
			{
				int start = list.getFirstVisibleIndex();
				int end = list.getLastVisibleIndex();
				Iterator i = nodes.iterator();
				while (i.hasNext())
				{
					TreeNode o = (TreeNode)i.next();
					int index = model.indexOf(o);
					if (index >= start && index <= end)
					{
						list.invalidate();
						list.repaint();
						break;
					}
				}
			}
		}
		else super.onEvent(e);
	}
	
	public void dragDropEnd(DragSourceDropEvent e) {}
	
	public void dragEnter(DragSourceDragEvent e) {}
	
	public void dragExit(DragSourceEvent e) {}
	
	public void dragOver(DragSourceDragEvent e) {}
	
	public void dropActionChanged(DragSourceDragEvent e) {}
	
	public void dragGestureRecognized(DragGestureEvent e)
	{
		Object obj = list.getSelectedValue();
		// Only the first selected value is considered, and a drag starts only if it is a
		// LocalFileNode.
		if (obj != null && obj instanceof LocalFileNode)
		{
			File f = ((LocalFileNode)obj).getFile();
			if (!f.isDirectory())
			{
				// A null cursor lets the drag source use its default drag cursors; the payload is
				// the file's absolute path as text.
				e.startDrag(null,new StringTransferable(
					f.getAbsolutePath()),this);
			}
		}
	}
}

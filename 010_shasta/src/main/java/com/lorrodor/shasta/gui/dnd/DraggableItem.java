/*
 * Draws one titled entry of an ItemGroup and lets the user reorder entries by dragging one entry
 * onto another. Each item is both a drag source and a drop target. A drag gesture packs the title
 * into a StringTransferable and records the item with DragFeedback. A drop on another item looks
 * up that recorded source, checks that the titles match, and moves the source into the target's
 * group at the target's index. The group's mode and group events set the orientation, and each
 * orientation change rebuilds the label-and-button layout from scratch.
 */
package com.lorrodor.shasta.gui.dnd;

import com.lorrodor.shasta.dock.DragFeedback;
import com.lorrodor.shasta.dock.Orientation;
import com.lorrodor.shasta.ui2.AutoScrollDropTarget;
import com.lorrodor.shasta.ui2.IconButton;
import com.lorrodor.shasta.ui.TextIcon;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class DraggableItem extends JComponent implements DragGestureListener, DragSourceListener, DropTargetListener, GroupListener
{
	private static Logger logger;
	private static final Color labelColor = new Color(96, 99, 111);
	private static final Insets horizontalInsets = new Insets(2, 7, 3, 7);
	private static final Insets verticalInsets = new Insets(7, 2, 7, 2);
	private static final Icon normalIcon;
	private static final Icon pressedIcon;
	private String title;
	private JComponent content;
	private ItemGroup group;
	/**
	 * Holds GroupChangeListener instances; notifyListeners calls them in the order they were
	 * added, and duplicates are kept.
	 */
	private Vector listeners;
	private JLabel label;
	private JButton button;
	private boolean highlighted;
	private Orientation orientation;
	/**
	 * Takes the value 0, 2 or 4, derived from the group's mode in buildLayout. getInsets reads it,
	 * and TextIcon receives it to draw the vertical title.
	 */
	private int insetMode;
	private DragGestureRecognizer gestureRecognizer;
	private DragSource dragSource;
	private DropTarget dropTarget;

	/**
	 * Entry 0 is the debug text logged when a drag starts; entry 1 is the prefix of the error
	 * logged when a drop fails.
	 */
	private static final String encodedStrings[];

	static
	{
		encodedStrings = new String[] { decode(""), decode("") };
	}

	/**
	 * The order of steps matters here. The name is set to the tip before buildLayout because the
	 * label text comes from getName(), so the label shows the tip, not the title. The button must
	 * exist before buildLayout adds it and before setHighlighted hides it. Action code 2 is
	 * DnDConstants.ACTION_MOVE, used for both gesture recognition and the drop target.
	 */
	public DraggableItem(String title, String tip, JComponent content)
	{
		this.title = title;
		this.content = content;
		orientation = Orientation.HORIZONTAL;
		listeners = new Vector();
		setToolTipText(tip);
		setName(tip);
		setLayout(new GridBagLayout());
		button = new IconButton(normalIcon, pressedIcon);
		button.addActionListener(new ButtonActionListener(this));
		buildLayout();
		addMouseListener(new PressListener(this));
		setHighlighted(false);
		dragSource = new DragSource();
		gestureRecognizer = dragSource.createDefaultDragGestureRecognizer(this, 2, this);
		dropTarget = new AutoScrollDropTarget(this, 2, this);
	}

	private void buildLayout()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		if (orientation == Orientation.HORIZONTAL)
		{
			// In horizontal mode the label fills the spare width (fill 2 is HORIZONTAL, anchor 17
			// is WEST), and the button sits in column 1 anchored EAST (13).
			label = ComponentFactory.createBoldLabel(getName());
			label.setForeground(labelColor);
			// Clearing the explicit minimum first makes getMinimumSize report the label's computed
			// size. Its height is kept, but its width is cut to 20 so the label can shrink that
			// far.
			label.setMinimumSize(null);
			Dimension dimension = label.getMinimumSize();
			dimension.width = 20;
			label.setMinimumSize(dimension);
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 1.0D;
			constraints.weighty = 1.0D;
			constraints.fill = 2;
			constraints.anchor = 17;
			add(label, constraints);
			constraints.gridx = 1;
			constraints.weightx = 0.0D;
			constraints.insets.left = 7;
			constraints.insets.top = 2;
			constraints.anchor = 13;
			constraints.fill = 0;
			add(button, constraints);
			if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0)
				return;
		}
		if (orientation == Orientation.VERTICAL)
		{
			// Mode 1 gives insetMode 2 and mode 2 gives insetMode 4; with no group, or any other
			// mode, it stays 0.
			insetMode = 0;
			if (group != null)
			{
				if (group.getMode() == 1)
					insetMode = 2;
				else if (group.getMode() == 2)
					insetMode = 4;
			}
			label = ComponentFactory.createBoldLabel("");
			label.setForeground(labelColor);
			label.setMinimumSize(null);
			Dimension size = label.getMinimumSize();
			FontMetrics fontmetrics = label.getFontMetrics(label.getFont());
			// The width is one text line high: for example, ascent 11 plus descent 3 gives a
			// 14px-wide label with a 20px minimum height. The label's own text is empty, so the
			// title is painted by the TextIcon.
			size.width = fontmetrics.getAscent() + fontmetrics.getDescent();
			size.height = 20;
			label.setMinimumSize(size);
			label.setIcon(new TextIcon(label, getName(), insetMode));
			// When insetMode is 4, the label takes the top cell and stretches (fill 3 is BOTH,
			// anchor NORTH), and the button sits below it, anchored SOUTH.
			if (insetMode == 4)
			{
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.weightx = 1.0D;
				constraints.weighty = 1.0D;
				constraints.fill = 3;
				constraints.anchor = 11;
				add(label, constraints);
				constraints.gridy = 1;
				constraints.weighty = 0.0D;
				constraints.insets.top = 7;
				constraints.insets.bottom = 4;
				constraints.anchor = 15;
				constraints.fill = 0;
				add(button, constraints);
				if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0)
					return;
			}
			// For any other insetMode the order flips: the button goes on top, anchored NORTH, and
			// the label fills the cell below it.
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weighty = 0.0D;
			constraints.insets.top = 4;
			constraints.insets.bottom = 7;
			constraints.anchor = 11;
			constraints.fill = 0;
			add(button, constraints);
			constraints.gridy = 1;
			constraints.weightx = 1.0D;
			constraints.weighty = 1.0D;
			constraints.insets.top = 0;
			constraints.insets.bottom = 0;
			constraints.anchor = 15;
			constraints.fill = 3;
			add(label, constraints);
		}
	}

	public ItemGroup getGroup()
	{
		return group;
	}

	/**
	 * Deregistering from the old group first means only the current group's events reach
	 * onGroupEvent. Mode 0 gives horizontal and any other mode gives vertical. A null group leaves
	 * the orientation and layout unchanged.
	 */
	public void setGroup(ItemGroup group)
	{
		if (this.group != null)
			this.group.removeListener(this);
		this.group = group;
		if (this.group != null)
		{
			this.group.addListener(this);
			setOrientation(this.group.getMode() != 0 ? Orientation.VERTICAL : Orientation.HORIZONTAL);
		}
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public JComponent getContent()
	{
		return content;
	}

	public void setContent(JComponent component)
	{
		content = component;
	}

	public boolean isHighlighted()
	{
		return highlighted;
	}

	/**
	 * The button is visible only while the item is highlighted; the constructor starts it hidden.
	 */
	public void setHighlighted(boolean flag)
	{
		highlighted = flag;
		button.setVisible(flag);
	}

	public Orientation getOrientation()
	{
		return orientation;
	}

	private void setOrientation(Orientation orientation)
	{
		this.orientation = orientation;
		rebuild();
	}

	/**
	 * removeAll drops the old label and button; buildLayout then creates a fresh label and re-adds
	 * the same button, and validate lays them out at once.
	 */
	private void rebuild()
	{
		removeAll();
		buildLayout();
		validate();
	}

	/**
	 * The background uses controlHighlight when the item is highlighted and control otherwise. The
	 * shadow line goes on the right edge for horizontal items and on the bottom edge for vertical
	 * ones.
	 */
	public void paintComponent(Graphics g)
	{
		Dimension d = getSize();
		if (highlighted)
		{
			g.setColor(SystemColor.controlHighlight);
			if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
				g.setColor(SystemColor.control);
		}
		else
			g.setColor(SystemColor.control);
		g.fillRect(0, 0, d.width, d.height);
		g.setColor(SystemColor.controlShadow);
		if (orientation == Orientation.HORIZONTAL)
		{
			g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
			if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0)
				return;
		}
		g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
	}

	/**
	 * Returns the shared static Insets objects rather than new ones. In vertical mode the left and
	 * right values are written into verticalInsets: 2/3 for insetMode 2 and 3/2 for insetMode 4.
	 */
	public Insets getInsets()
	{
		Insets insets = horizontalInsets;
		if (orientation == Orientation.VERTICAL)
		{
			insets = verticalInsets;
			if (insetMode == 2)
			{
				insets.left = 2;
				insets.right = 3;
				if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0)
					return insets;
			}
			if (insetMode == 4)
			{
				insets.left = 3;
				insets.right = 2;
			}
		}
		return insets;
	}

	public void addListener(GroupChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(GroupChangeListener listener)
	{
		listeners.remove(listener);
	}

	public void notifyListeners(GroupChangeEvent event)
	{
		for (int i = 0; i < listeners.size(); ++i)
		{
			((GroupChangeListener) listeners.get(i)).onGroupChanged(event);
			if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
				break;
		}
	}

	/**
	 * The drag-source callbacks do nothing. Feedback is cleared on the target side, in dragExit
	 * and drop.
	 */
	public void dragDropEnd(DragSourceDropEvent event)
	{
	}

	public void dragEnter(DragSourceDragEvent event)
	{
	}

	public void dragExit(DragSourceEvent event)
	{
	}

	public void dragOver(DragSourceDragEvent event)
	{
	}

	public void dropActionChanged(DragSourceDragEvent event)
	{
	}

	/**
	 * The source is recorded with DragFeedback before startDrag, so drop can find it through
	 * DragFeedback.current(). A null cursor leaves the choice of cursor to the drag system.
	 */
	public void dragGestureRecognized(DragGestureEvent dragGestureEvent)
	{
		logger.debug(encodedStrings[0]);
		StringTransferable stringTransferable = new StringTransferable(title);
		DragFeedback.begin(this);
		dragGestureEvent.startDrag(null, stringTransferable, this);
	}

	/**
	 * A drag that is not a move is rejected, but the outline is still drawn. The bounds are moved
	 * to 0,0 because getBounds is in parent coordinates, while getGraphics paints in this
	 * component's own coordinates.
	 */
	public void dragEnter(DropTargetDragEvent event)
	{
		if (!DragFeedback.isMoveAction(event))
			event.rejectDrag();
		Graphics g = getGraphics();
		Rectangle bounds = getBounds();
		bounds.x = 0;
		bounds.y = 0;
		DragFeedback.drawFeedback(g, bounds);
		g.dispose();
	}

	public void dragExit(DropTargetEvent event)
	{
		Graphics g = getGraphics();
		DragFeedback.clearFeedback(g);
		g.dispose();
	}

	public void dragOver(DropTargetDragEvent event)
	{
		// Checked on every move, so switching away from a move action mid-drag rejects the drag.
		if (!DragFeedback.isMoveAction(event))
			event.rejectDrag();
	}

	public void dropActionChanged(DropTargetDragEvent event)
	{
	}

	public void drop(DropTargetDropEvent event)
	{
		// Feedback is cleared before any check, so the outline disappears on every path, accepted
		// or rejected.
		Graphics g = getGraphics();
		DragFeedback.clearFeedback(g);
		g.dispose();
		if (!DragFeedback.isMoveAction(event))
		{
			event.rejectDrop();
			return;
		}

		Transferable transferable;
		transferable = event.getTransferable();
		try
		{
			if (transferable.isDataFlavorSupported(StringTransferable.FLAVOR))
			{
				String title;
				int index;
				title = (String) transferable.getTransferData(StringTransferable.FLAVOR);
				if (title == null)
				{
					event.rejectDrop();
					return;
				}
				DraggableItem previousItem = DragFeedback.current();
				// The drop is rejected when there is no recorded source, when the item is dropped
				// on itself, or when the transferred title differs from the recorded source's
				// title.
				if ((previousItem == null) || (previousItem == this) || !previousItem.getTitle().equals(title))
				{
					event.rejectDrop();
					return;
				}
				// The index is read before the source is removed. For example, dropping on the
				// item at index 2 inserts the source at index 2 of the target's group, even when
				// the source comes from another group.
				index = getGroup().indexOf(this);
				previousItem.getGroup().remove(previousItem);
				getGroup().insert(previousItem, index);
				event.dropComplete(true);
				if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0)
					return;
			}
			event.rejectDrop();
		}
		catch (Exception exception1)
		{
			logger.error(encodedStrings[1] + exception1);
			event.rejectDrop();
		}
	}

	public void onGroupEvent(GroupEvent event)
	{
		// Type 3 carries the new group mode in its value: 0 gives horizontal and anything else
		// gives vertical.
		if (event.getType() == 3)
			setOrientation(event.getValue() != 0 ? Orientation.VERTICAL : Orientation.HORIZONTAL);
	}

	// stored texts are XOR-masked; single characters carry an extra mask
	private static String decode(String value)
	{
		// The key is chosen by i % 5, so characters 0, 5, 10 and so on share key 40. A
		// one-character string also gets 0x79 on top of that. The result is interned.
		char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x79;
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
			case 0:
				mask = 40;
				break;
			case 1:
				mask = 63;
				break;
			case 2:
				mask = 49;
				break;
			case 3:
				mask = 61;
				break;
			default:
				mask = 121;
				break;
			}
			chars[i] ^= mask;
		}
		return new String(chars).intern();
	}

	static
	{
		// This block runs after the first static block, and it assigns the logger and both final
		// icons before any constructor can use them.
		logger = LogConfig.getLogger(decode(""));
		normalIcon = QResourceManager.getInstance().getImage(decode(""));
		pressedIcon = QResourceManager.getInstance().getImage(decode(""));
	}
}

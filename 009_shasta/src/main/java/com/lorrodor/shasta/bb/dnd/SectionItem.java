/*
 * Builds a bar entry from a bold title label and a toggle button, which fill the bar through
 * GridBagLayout. Clicks and button actions go to registered ItemOwner listeners as
 * ItemChangeEvents. Each item is both a drag source and a drop target for move actions. Starting a
 * drag puts the item's key in a TransferTypes and records the item in DragHelper. Dropping on
 * another item checks the key against that recorded source, then moves the source into this item's
 * stack at this item's position. While a drag hovers, DragHelper's XOR outline marks the target.
 */
package com.lorrodor.shasta.bb.dnd;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.widgets.AutoScrollDropTarget;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.widgets.IconButton;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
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

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/** Button bar item in a {@link SectionStack}. */
public class SectionItem extends JComponent implements DragGestureListener, DragSourceListener, DropTargetListener {
	/** Log message parts. */
	private static String[] messages = { xorDecode(toKeyChars("")),
			xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")),
			xorDecode(toKeyChars("")), xorDecode(toKeyChars("")) };

	private static Logger logger = LogManager.getLogger(xorDecode(toKeyChars("")));

	/** Label foreground color. */
	private static final Color labelColor = new Color(96, 99, 111);

	/** Component insets. */
	private static final Insets padding = new Insets(2, 7, 3, 7);

	/** Button icons. */
	private static final Icon icon = ResourceManager.getInstance().loadIcon(xorDecode(toKeyChars("")));
	/**
	 * Rollover image for the toggle button, passed to IconButton together with the plain icon.
	 */
	private static final Icon rollIcon = ResourceManager.getInstance().loadIcon(xorDecode(toKeyChars("")));

	/**
	 * Set through setStack; a drop uses the stacks of both the source and the target, so each item
	 * needs one before it takes part.
	 */
	private SectionStack stack;
	/**
	 * ItemOwner listeners in the order they were added; Vector keeps duplicates, so a listener
	 * added twice is notified twice and remove drops one copy.
	 */
	private Vector listeners;
	/**
	 * Travels as the drag data and must equal the recorded source's key for a drop to go ahead.
	 */
	private String key;
	private JLabel titleLabel;
	private JButton toggleButton;
	private JComponent content;
	private boolean expanded;

	/** Drag and drop objects */
	private DragGestureRecognizer recognizer;
	private DragSource dragSource;
	private DropTarget dropTarget;

	/**
	 * The title is also the tooltip and the component name.
	 */
	public SectionItem(String key, String title, JComponent content) {
		this.key = key;
		this.content = content;
		listeners = new Vector();
		setToolTipText(title);
		setName(title);
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		titleLabel = ComponentFactory.createBoldLabel(title);
		titleLabel.setForeground(labelColor);
		// Cutting the label's minimum width to 20 lets the layout shrink the title when the bar is
		// narrow. The label takes all extra width (weightx 1), while the button keeps its own size
		// at the east edge.
		Dimension min = titleLabel.getMinimumSize();
		min.width = 20;
		titleLabel.setMinimumSize(min);

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		add(titleLabel, c);

		toggleButton = new IconButton(icon, rollIcon);
		toggleButton.addActionListener(new ItemActionListener(this));
		c.gridx = 1;
		c.weightx = 0;
		c.insets.left = 7;
		c.insets.top = 2;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		add(toggleButton, c);

		addMouseListener(new ItemMouseAdapter(this));
		// Starts collapsed, which hides the toggle button; this must come after the button is
		// created, because setExpanded uses it.
		setExpanded(false);

		// This item listens to its own drag gestures, drag source events and drop target events,
		// all limited to move actions.
		dragSource = new DragSource();
		recognizer = dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
		dropTarget = new AutoScrollDropTarget(this, DnDConstants.ACTION_MOVE, this);
	}

	public SectionStack getStack() {
		return stack;
	}

	public void setStack(SectionStack stack) {
		this.stack = stack;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public JComponent getContent() {
		return content;
	}

	public void setContent(JComponent content) {
		this.content = content;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * The toggle button is visible only while the item is expanded; paintComponent also reads the
	 * flag to pick the background colour.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		toggleButton.setVisible(expanded);
	}

	@Override
	public void paintComponent(Graphics g) {
		// Fills the whole area and then draws a one-pixel controlShadow line at x = width - 1,
		// which separates this item from the one to its right.
		Dimension size = getSize();
		if (expanded) {
			g.setColor(SystemColor.controlHighlight);
			if (LoggerFactory.stopFlag != 0)
				g.setColor(SystemColor.control);
		} else {
			g.setColor(SystemColor.control);
		}
		g.fillRect(0, 0, size.width, size.height);
		g.setColor(SystemColor.controlShadow);
		g.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
	}

	@Override
	public Insets getInsets() {
		// Fixed padding of 2 top, 7 left, 3 bottom and 7 right, inside which GridBagLayout places
		// the children.
		return padding;
	}

	public void addListener(ItemOwner listener) {
		logger.info(messages[2] + key + messages[3] + listener);
		listeners.add(listener);
	}

	public void removeListener(ItemOwner listener) {
		// The isDebugEnabled check avoids building the message string when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug(messages[2] + key + messages[5] + listener);
		}
		listeners.remove(listener);
	}

	/**
	 * Walks the listeners by index and reads the size again on each pass, so a listener added
	 * during notification is called as well.
	 */
	public void fireChange(ItemChangeEvent event) {
		logger.info(messages[1] + listeners.size());
		for (int i = 0; i < listeners.size(); i++) {
			ItemOwner listener = (ItemOwner) listeners.get(i);
			listener.onItemChanged(event);
			if (LoggerFactory.stopFlag != 0)
				break;
		}
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
		/** Ignore. */
	}

	public void dragEnter(DragSourceDragEvent dsde) {
		/** Ignore. */
	}

	public void dragExit(DragSourceEvent dse) {
		/** Ignore. */
	}

	public void dragOver(DragSourceDragEvent dsde) {
		/** Ignore. */
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
		/** Ignore. */
	}

	// DragGestureListener
	public void dragGestureRecognized(DragGestureEvent dge) {
		logger.info(messages[4]);
		// The key travels in the Transferable, while the component itself waits in DragHelper,
		// because the drop needs the actual item to move it. A null cursor lets the drag source
		// choose its default drag cursor.
		Transferable transferable = new TransferTypes(key);
		DragHelper.setSource(this);
		dge.startDrag(null, transferable, this);
	}

	// DropTargetListener

	public void dragEnter(DropTargetDragEvent event) {
		if (!DragHelper.accepts(event)) {
			event.rejectDrag();
		}
		// The outline is drawn straight onto the screen through getGraphics instead of during
		// painting, so dragExit or drop must erase it. The rectangle is moved to 0,0 because
		// getBounds is in the parent's coordinates, and the Graphics is disposed because this code
		// obtained it.
		Graphics g = getGraphics();
		Rectangle rect = getBounds();
		rect.x = rect.y = 0;
		DragHelper.drawOutline(g, rect);
		g.dispose();
	}

	public void dragExit(DropTargetEvent event) {
		// Erases the outline from dragEnter by drawing it again in XOR mode.
		Graphics g = getGraphics();
		DragHelper.clearOutline(g);
		g.dispose();
	}

	public void dragOver(DropTargetDragEvent event) {
		if (!DragHelper.accepts(event)) {
			event.rejectDrag();
		}
	}

	public void dropActionChanged(DropTargetDragEvent event) {
		/** Ignore. */
	}

	public void drop(DropTargetDropEvent event) {
		// The outline is cleared first, so it disappears whatever the outcome.
		Graphics g = getGraphics();
		DragHelper.clearOutline(g);
		g.dispose();
		if (!DragHelper.accepts(event)) {
			event.rejectDrop();
			return;
		}
		Transferable t = event.getTransferable();
		try {
			// The drop completes only when the data is in this flavor, the key is not null, and
			// the recorded source exists, is another item and has the same key.
			if (t.isDataFlavorSupported(TransferTypes.flavor)) {
				String key = (String) t.getTransferData(TransferTypes.flavor);
				if (key == null) {
					event.rejectDrop();
					return;
				}
				SectionItem source = DragHelper.getSource();
				if (source == null || source == this || !source.getKey().equals(key)) {
					event.rejectDrop();
					return;
				}
				// The target index is read before the source is removed, and the source is then
				// inserted into this item's stack at that index.
				int index = getStack().indexOfItem(this);
				source.getStack().removeItem(source);
				getStack().insertItem(source, index);
				event.dropComplete(true);
				if (LoggerFactory.stopFlag == 0)
					return;
			}

			// If we make it here, then we rejected the drop.
			event.rejectDrop();
		} catch (Exception e) {
			// Any exception while reading the data or moving the item is logged and ends in a
			// rejected drop.
			logger.error(messages[0] + e);
			event.rejectDrop();
		}
	}

	/**
	 * Returns the string's characters as an array. A single-character string has its character
	 * XORed with 0x19 first, in addition to the XOR applied later by xorDecode.
	 */
	private static char[] toKeyChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1)
			c[0] ^= 0x19;
		return c;
	}

	/**
	 * XORs each character in place with a key value that repeats every five positions, so the
	 * array passed in is changed. The result is returned as an interned string.
	 */
	private static String xorDecode(char[] ca) {
		for (int i = 0, n = ca.length; i < n; i++)
			ca[i] ^= (i % 5 == 0 ? 63 : (i % 5 == 1 ? 85 : (i % 5 == 2 ? 108 : (i % 5 == 3 ? 55 : 25))));
		return new String(ca).intern();
	}
}

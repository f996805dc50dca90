/*
 * Lays out a central main panel inside three nested split panels, each pairing its inner content
 * with a tabbed slot: bottom wraps the main panel, left wraps bottom, and right wraps left. Pages
 * are routed into those slots. Adding and removing pages sets and checks each split panel's
 * collapsed flag. pageChanged reacts to slot events by revalidating, resizing, or swapping the
 * whole center for a single slot and back, tracked through expandedPane. As its own drop target,
 * it accepts move drags only, maps the pointer to an edge slot, draws a highlight there, and on
 * drop moves the matching page into that slot.
 */
package com.lorrodor.shasta.dock;

import com.lorrodor.shasta.ui2.AutoScrollDropTarget;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Panel with left, right and bottom slots for dockable pages.
 */
public final class AppController extends JPanel implements
		PageListener, DropTargetListener
{
	private static final long serialVersionUID = 522139160125738606L;

	public static final int SIDE_LEFT = 0;
	public static final int SIDE_RIGHT = 1;
	public static final int SIDE_BOTTOM = 2;

	/**
	 * The logger name is decoded through toKeyChars and then fromKeyChars. The logger is used only
	 * in drop, to report failures.
	 */
	private static Logger LOG = LoggerFactory.getLogger(fromKeyChars(toKeyChars("")));

	/**
	 * Pixel bands along the main panel's edges in which slotAt detects a slot: 40 from the left,
	 * right and bottom. The top value is never read.
	 */
	private static final Insets DROP_MARGIN = new Insets(0, 40, 40, 40);
	private static final Dimension PANEL_MIN_SIZE = new Dimension(50, 50);
	/**
	 * Width of the left and right highlights and height of the bottom highlight built by
	 * dropHighlight. This is wider than the 40-pixel detection band.
	 */
	private static final Dimension DROP_HINT_SIZE = new Dimension(100, 100);

	private JPanel centerWrapper;

	private JPanel mainPanel;

	/**
	 * Indexed by the SIDE constants. Each split panel wraps the previous one (mainPanel for
	 * bottom) together with the slot of the same index.
	 */
	private SplitPanel [] sidePanels = new SplitPanel [3];

	/**
	 * Tabbed page containers indexed by the SIDE constants. The controller is registered as tab
	 * listener on each one.
	 */
	private TabbedPanel [] slots = new TabbedPanel [3];

	/**
	 * Split panel whose slot is currently shown alone in place of centerWrapper, or null while the
	 * nested layout is shown.
	 */
	private SplitPanel expandedPane;

	private DropTarget dropTarget;

	private Rectangle highlightBounds;

	/**
	 * Slot under the pointer as of the last dragEnter or dragOver, or -1. drop reads it as the
	 * destination.
	 */
	private int hoverSlot;

	public AppController()
	{
		// Built from the inside out, because left needs the bottom split panel and right needs the
		// left one. The right split panel ends up outermost inside centerWrapper.
		super ();

		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		slots[SIDE_BOTTOM] = new TabbedPanel();
		slots[SIDE_BOTTOM].addTabListener(this);
		sidePanels[SIDE_BOTTOM] = new SplitPanel(mainPanel, slots[SIDE_BOTTOM], SIDE_BOTTOM);

		slots[SIDE_LEFT] = new TabbedPanel();
		slots[SIDE_LEFT].addTabListener(this);
		sidePanels[SIDE_LEFT] = new SplitPanel(sidePanels[SIDE_BOTTOM], slots[SIDE_LEFT], SIDE_LEFT);

		slots[SIDE_RIGHT] = new TabbedPanel();
		slots[SIDE_RIGHT].addTabListener(this);
		sidePanels[SIDE_RIGHT] = new SplitPanel(sidePanels[SIDE_LEFT], slots[SIDE_RIGHT], SIDE_RIGHT);

		centerWrapper = new JPanel(new BorderLayout());
		centerWrapper.add(sidePanels[SIDE_RIGHT]);

		setLayout(new BorderLayout());
		add(centerWrapper);

		// Registers this panel as a drop target for move actions, with itself as the listener.
		dropTarget = new AutoScrollDropTarget(this,
				DnDConstants.ACTION_MOVE, this);
	}

	public JPanel getMainPanel()
	{
		return mainPanel;
	}

	/**
	 * Adds a page at slot <code>side</code>.
	 * 
	 * @param page the page
	 * @param side slot constant
	 */
	public void addPage(DraggablePanel page, int side)
	{
		// The tab is added first. A side panel whose collapsed flag is clear then gets it set and
		// is revalidated; a panel already collapsed is left alone. side must be 0 to 2 or the
		// array access throws.
		slots[side].addTab(page);

		if (!sidePanels[side].isCollapsed())
		{
			sidePanels[side].setCollapsed(true);
			sidePanels[side].revalidate();
		}
	}

	/**
	 * Removes a page from slot <code>side</code>.
	 * 
	 * @param page the page
	 * @param side slot constant
	 */
	public void removePage(DraggablePanel page, int side)
	{
		slots[side].removeTab(page);

		// Only the layout is refreshed here; the collapsed flag is not changed. pageChanged clears
		// it on a kind 1 event from an empty slot.
		if (sidePanels[side].isCollapsed())
		{
			sidePanels[side].revalidate();
			repaint();
		}
	}

	/**
	 * Remove all pages from all slots.
	 */
	public void removeAllPages()
	{
		for (int x = 0; x < 3; x++)
		{
			TabbedPanel tabbedPane = slots[x]; 

			// Walks tabs from last to first so each removal leaves the indices still to visit
			// unchanged. With 3 tabs it removes 2, then 1, then 0.
			for (int t = tabbedPane.getTabCount() - 1; t >= 0; t--)
				removePage(tabbedPane.getTab(t), x);
		}
	}

	/**
	 * Finds the page titled <code>title</code> in a slot.
	 * 
	 * @param slot slot constant
	 * @param title the page title
	 * @return the page or null
	 */
	public DraggablePanel findPage(int slot, String title)
	{
		return slots[slot].findTab(title);
	}

	/**
	 * Finds the slot that contains <code>title</code>.
	 * 
	 * @param title the page title
	 * @return slot constant or -1 if tab was not found.
	 */
	public int indexOfPage(String title)
	{
		// Order is left, then right, then bottom, so a title held by several slots reports the
		// first match in that order.
		if (findPage(SIDE_LEFT, title) != null)
			return SIDE_LEFT;

		if (findPage(SIDE_RIGHT, title) != null)
			return SIDE_RIGHT;

		if (findPage(SIDE_BOTTOM, title) != null)
			return SIDE_BOTTOM;

		return -1;
	}

	public void removePageByName(DraggablePanel page)
	{
		// Looks the page up by its title and selects that tab in the slot found. It does nothing
		// when no slot holds the title.
		String title = page.getTitle();
		int i = indexOfPage(title);

		if (i == -1)
			return;

		slots[i].selectTab(title);
	}

	public TabbedPanel getSlot(int side)
	{
		// Returns null for an out-of-range side instead of throwing, unlike the other side-indexed
		// methods here.
		if (side < 0 || side >= slots.length)
			return null;

		return slots[side];
	}

	public int indexOfSlot(TabbedPanel slot)
	{
		// Compares by identity, so only the three TabbedPanel instances built in the constructor
		// match.
		for (int side = 0; side < 3; side++)
			if (slots[side] == slot)
				return side;

		return -1;
	}

	/**
	 * Notification of slot events.
	 */
	public void pageChanged(PageEvent e)
	{
		TabbedPanel slot = e.getPage();
		int side = indexOfSlot(slot);

		// Events from a slot not owned by this controller are ignored.
		if (side == -1)
			return;

		SplitPanel sidePanel = sidePanels[side];

		// Kind 1: once the slot has no tabs, its panel's collapsed flag is cleared. The panel is
		// revalidated either way.
		if (e.getKind() == 1)
		{
			if (slot.getTabCount() == 0)
				sidePanel.setCollapsed(false);

			sidePanel.revalidate();
		}

		if (e.getKind() == 0
				|| e.getKind() == 1)
		{
			// For kinds 0 and 1 the minimum size is re-applied only once this panel sits in a
			// window; before that the method returns.
			Window owner = SwingUtilities.getWindowAncestor(this);

			if (owner == null)
				return;

			sidePanel.enforceMinimumSize();
		}

		else if (e.getKind() == 2)
		{
			// Kind 2, index 1: the slot replaces the whole nested layout. Left and right slots get
			// position 0. centerWrapper is removed, the slot is detached from its split panel and
			// added directly here, and expandedPane remembers where to put it back.
			if (e.getIndex() == 1)
			{
				if (side == SIDE_LEFT || side == SIDE_RIGHT)
					slot.setPosition(0);

				remove(centerWrapper);
				sidePanel.removeContentComponent();

				add(slot, TEXTS[0]);

				expandedPane = sidePanel;

				revalidate();
				repaint();
			}

			else if (e.getIndex() == 2)
			{

				// Index 2: left and right slots get positions 1 and 2. A count of 1 while a slot
				// is expanded first restores the nested layout. The split panel is then sized to
				// the slot's minimum (height for bottom, width for the sides) and its divider is
				// disabled.
				if (side == SIDE_LEFT)
					slot.setPosition(1);

				else if (side == SIDE_RIGHT)
					slot.setPosition(2);

				if (e.getCount() == 1 && expandedPane != null)
				{
					// Restoring clears this panel, hands the slot back to the remembered split
					// panel, and re-adds centerWrapper.
					removeAll();

					expandedPane.setContentComponent(slot);
					add(centerWrapper, TEXTS[0]);

					expandedPane = null;
					revalidate();
					repaint();
				}

				Dimension size = slot.getMinimumSize();
				sidePanel.setSideSize(side == SIDE_BOTTOM ? size.height : size.width);
				sidePanel.getSplitPane().setEnabled(false);

				revalidate();
				repaint();
			}

			else if (e.getIndex() == 0)
			{
				// Index 0 re-enables the divider and resets left and right slots to position 0.
				sidePanel.getSplitPane().setEnabled(true);

				if (side == SIDE_LEFT || side == SIDE_RIGHT)
					slot.setPosition(0);

				// Count 1 restores the nested layout, or returns if nothing is expanded. Count 2
				// re-applies the minimum size instead.
				if (e.getCount() == 1)
				{
					if (expandedPane == null)
						return;

					removeAll();

					expandedPane.setContentComponent(slot);
					add(centerWrapper, TEXTS[0]);

					expandedPane = null;

					revalidate();
					repaint();
				}

				else if (e.getCount() == 2)
				{
					sidePanel.getSplitPane().setEnabled(true);

					sidePanel.enforceMinimumSize();

					revalidate();
					repaint();
				}

			}
		}
	}

	public void setSlotSize(int size, int side)
	{
		// Clamps the requested size up to the slot's minimum along the split axis: width for left
		// and right, height for bottom. For example, 30 with a minimum width of 80 becomes 80.
		Dimension minimumSize = slots[side].getMinimumSize();

		if (side == SIDE_LEFT || side == SIDE_RIGHT)
		{
			if (size < minimumSize.width)
				size = minimumSize.width;

			sidePanels[side].setSideSize(size);
		}

		else if (side == SIDE_BOTTOM)
		{
			if (size < minimumSize.height)
				size = minimumSize.height;

			sidePanels[side].setSideSize(size);
		}
	}

	public int getSlotSize(int side)
	{
		// Reads the split panel's current size. No clamping applies on this path.
		return sidePanels[side].getSideSize();
	}

	public void dragEnter(DropTargetDragEvent dtde)
	{
		// Only move actions are accepted; anything else is rejected before any drawing.
		if (!DropIndicator.isMoveAction(dtde))
		{
			dtde.rejectDrag();
			return;
		}

		hoverSlot = slotAt(dtde.getLocation());

		if (hoverSlot == -1)
		{
			dtde.rejectDrag();
			return;
		}

		Rectangle bounds = dropHighlight(hoverSlot);

		// Draws straight onto the main panel's Graphics rather than through painting. Any earlier
		// indicator is erased first, and the Graphics is disposed after use.
		Graphics g = mainPanel.getGraphics();
		DropIndicator.eraseDropIndicator(g);
		DropIndicator.drawDropIndicator(g, bounds);
		g.dispose();
	}

	public void dragExit(DropTargetEvent dte)
	{
		// Erases the indicator when the pointer leaves. hoverSlot keeps its value until the next
		// dragEnter or dragOver.
		Graphics g = mainPanel.getGraphics();
		DropIndicator.eraseDropIndicator(g);
		g.dispose();
	}

	public void dragOver(DropTargetDragEvent dtde)
	{
		if (!DropIndicator.isMoveAction(dtde))
		{
			dtde.rejectDrag();
			return;
		}

		// The old slot is kept so drawing happens only on a change. For example, moving from left
		// (0) to no slot (-1) erases the left highlight and draws nothing, since dropHighlight
		// returns null.
		int oldHoverSlot = hoverSlot;
		hoverSlot = slotAt(dtde.getLocation());

		// A drag outside every slot is neither accepted nor rejected at this point.
		if (hoverSlot != -1)
			dtde.acceptDrag(DnDConstants.ACTION_MOVE);

		if (oldHoverSlot != hoverSlot)
		{
			Rectangle bounds = dropHighlight(hoverSlot);

			Graphics g = mainPanel.getGraphics();

			if (oldHoverSlot != -1)
				DropIndicator.eraseDropIndicator(g);

			if (bounds != null)
				DropIndicator.drawDropIndicator(g, bounds);

			g.dispose();
		}
	}

	public void dropActionChanged(DropTargetDragEvent dtde)
	{
	}

	public void drop(DropTargetDropEvent dtde)
	{
		// The indicator is erased before any check, so it disappears after every drop, accepted or
		// not.
		Graphics g = mainPanel.getGraphics();
		DropIndicator.eraseDropIndicator(g);
		g.dispose();

		if (!DropIndicator.isMoveAction(dtde) || hoverSlot == -1)
		{
			dtde.rejectDrop();
			return;
		}

		Transferable tr = dtde.getTransferable();

		try
		{
			// The transfer carries only a title. The page itself comes from
			// DropIndicator.getCurrentTarget and is moved only when its title matches the
			// transferred one.
			if (!tr.isDataFlavorSupported(StringTransferable.stringFlavor))
				dtde.rejectDrop();
			else
			{
				String title = (String)tr.getTransferData(
						StringTransferable.stringFlavor);

				if (title == null)
					dtde.rejectDrop();
				else
				{
					DraggablePanel dockable =
							DropIndicator.getCurrentTarget();

					if (dockable == null || !dockable.getTitle().equals(title))
						dtde.rejectDrop();
					else
					{
						// The page leaves its current slot before addPage puts it into the hovered
						// slot.
						dockable.getPage().removeTab(dockable);

						addPage(dockable, hoverSlot);

						dtde.dropComplete(true);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure while reading the transfer data is logged and turns into a rejected
			// drop.
			LOG.error(TEXTS[1] + e);

			dtde.rejectDrop();
		}
	}

	/**
	 * Get the slot beneath <code>location</code>.
	 * 
	 * @param location the location in this panel's coordinates.
	 * @return a slot constant or <code>-1</code> if no slot is below
	 * <code>location</code>.
	 */
	private int slotAt(Point location)
	{
		// The pointer is converted into the main panel's coordinates; bounds supply only its width
		// and height. Only sides whose collapsed flag is clear qualify. Left is tested first, then
		// bottom, then right, so corners go to the earlier side: with a 400x300 main panel, point
		// (10, 290) gives left.
		Rectangle bounds = mainPanel.getBounds();

		location = SwingUtilities.convertPoint(this, location, mainPanel);

		if (!sidePanels[SIDE_LEFT].isCollapsed()
			&& location.x < DROP_MARGIN.left)
				return SIDE_LEFT;

		if (!sidePanels[SIDE_BOTTOM].isCollapsed()
			&& location.y + DROP_MARGIN.bottom > bounds.height)
				return SIDE_BOTTOM;

		if (!sidePanels[SIDE_RIGHT].isCollapsed()
			&& location.x + DROP_MARGIN.right > bounds.width)
				return SIDE_RIGHT;

		return -1;
	}

	/**
	 * Gets the <code>Rectangle</code> for drawing a slot's drop highlight.
	 * 
	 * @param slot the slot constant.
	 * @return the <code>Rectangle</code> used for highlighting a slot when
	 * dropping or <code>null</code> if <code>slot</code> is no slot.
	 */
	private Rectangle dropHighlight(int slot)
	{
		// Keeps a 100-pixel strip along the chosen edge of the main panel's bounds. For a 400x300
		// panel at (0, 0), the bottom strip is (0, 200, 400, 100) and the right strip is (300, 0,
		// 100, 300).
		Rectangle bounds = mainPanel.getBounds();

		if (slot == SIDE_LEFT)
			bounds.width = DROP_HINT_SIZE.width;

		else if (slot == SIDE_BOTTOM)
		{
			bounds.y = bounds.height - DROP_HINT_SIZE.height;
			bounds.height = DROP_HINT_SIZE.height;
		}

		else if (slot == SIDE_RIGHT)
		{
			bounds.x = bounds.width - DROP_HINT_SIZE.width;
			bounds.width = DROP_HINT_SIZE.width;
		}

		else
			return null;

		return bounds;
	}

	/**
	 * Decoded once at class load. Index 0 is the layout constraint used when swapping between an
	 * expanded slot and centerWrapper; index 1 prefixes the drop error message.
	 */
	private static final String[] TEXTS =
	{
		fromKeyChars(toKeyChars("")),
		fromKeyChars(toKeyChars("")),
	};

	/**
	 * First step of decoding an XOR-encoded string.
	 */
	private static char[] toKeyChars(String src)
	{
		// XORs with 110 only when the input is exactly one character. Any other input is returned
		// as a plain char array.
		char[] chars = src.toCharArray();

		if (chars.length == 1)
			chars[0] = (char)(chars[0] ^ 110);

		return chars;
	}

	/**
	 * Decodes XOR-encoded characters into an interned string.
	 */
	private static String fromKeyChars(char[] chars)
	{
		// XORs each character in place with a key repeating every five positions (96, 113, 84, 23,
		// 110), so position 7 uses 84. The result is interned.
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char c = chars[i];

			switch (i % 5)
			{
				case 0: chars[i] = (char)(c ^ 96); break;
				case 1: chars[i] = (char)(c ^ 113); break;
				case 2: chars[i] = (char)(c ^ 84); break;
				case 3: chars[i] = (char)(c ^ 23); break;
				
				default: chars[i] = (char)(c ^ 110); break;
			}
		}

		return (new String(chars)).intern();
	}
}

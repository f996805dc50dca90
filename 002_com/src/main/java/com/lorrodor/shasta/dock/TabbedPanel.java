/*
 * Keeps a strip of tab components and a card-layout content area in step, so the card shown always
 * belongs to the selected tab. Tabs enter through insertTab, which registers this panel as their
 * state listener, so select and close events come back through onTabEvent into selectTab or
 * removeTab. setMode shows or hides the divider and content area and flips the ViewSwitcher card,
 * while setPlacement removes everything and rebuilds the grid for top, bottom or side tabs.
 * Changes are broadcast as PageEvents to the registered DockListeners, and a dropped tab is moved
 * from its previous panel into this one.
 */
package com.lorrodor.shasta.dock;

import com.lorrodor.shasta.ui2.ComponentDropTarget;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class TabbedPanel extends JPanel  implements StateListener, DropTargetListener {

	private static Logger log;



	/**
	 * Values accepted by setMode, with the current one kept in mode; MODE_FULL hides the divider
	 * and content panel, and the other two show them.
	 */
	public static final int     MODE_CONTENT    = 0;
	public static final int     MODE_SPLIT      = 1;
	public static final int     MODE_FULL       = 2;

	/**
	 * Values read by rebuildLayout: TAB_TOP puts the tab bar above the content, TAB_BOTTOM puts
	 * the tab column to the left of the content and TAB_SIDE puts it to the right.
	 */
	public static final int     TAB_TOP         = 0;
	public static final int     TAB_BOTTOM      = 1;
	public static final int     TAB_SIDE        = 2;

	private JPanel          tabBar;
	private ViewSwitcher    switcher;
	private JComponent        divider;
	private JComponent        spacer;
	private JPanel          contentPanel;
	private CardLayout      cardLayout;

	/**
	 * DockListeners called by fireChange in the order they were added; Vector keeps duplicates, so
	 * a listener added twice is called twice.
	 */
	private Vector          listeners = new Vector();

	private int             mode;
	/**
	 * Size captured on entering MODE_FULL and restored on returning to MODE_CONTENT; it stays null
	 * until the first switch to MODE_FULL.
	 */
	private Dimension       savedSize;
	private int             placement;

	private DropTarget  dropTarget;

	public TabbedPanel () {
		
		setLayout(new GridBagLayout());
		setBorder(new javax.swing.border.LineBorder(SystemColor.controlShadow));

		tabBar              = new JPanel();

		cardLayout = new CardLayout();

		contentPanel = new JPanel();
		contentPanel.setLayout(cardLayout);

		mode = MODE_CONTENT;

		placement = TAB_TOP;

		// A one-pixel preferred and minimum size makes divider and spacer draw as thin
		// controlShadow lines, while the grid fill stretches them along one axis.
		final Dimension dim = new Dimension(1, 1);
		divider = new JPanel();
		divider.setBackground(SystemColor.controlShadow);
		divider.setPreferredSize(dim);
		divider.setMinimumSize(dim);

		spacer = new JPanel();
		spacer.setBackground(SystemColor.controlShadow);
		spacer.setPreferredSize(dim);
		spacer.setMinimumSize(dim);

		// Every component must exist before this call, because rebuildLayout adds them to the grid
		// and creates the switcher.
		rebuildLayout();

		// This panel is passed as both the drop component and its listener, with move as the
		// action.
		dropTarget = new ComponentDropTarget(this,
				DnDConstants.ACTION_MOVE, this);

	}

	/**
	 * Adds the tab bar, switcher, divider and content to the grid by placement, creating a new
	 * ViewSwitcher each time. It only adds, never removes, and a placement other than the three
	 * constants adds nothing.
	 */
	public void rebuildLayout () {
		final GridBagConstraints c = new GridBagConstraints();

		if (placement == TAB_TOP) {
			switcher = new ViewSwitcher(this);

			tabBar.setLayout(new TabBarLayout(tabBar, 0));

			// Row 0 holds the stretching tab bar and the fixed-size switcher, row 1 the divider
			// across both columns, and row 2 the content, which alone takes the extra height.
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1.0;
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(tabBar, c);

			c.gridx = 1;
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.fill = GridBagConstraints.NONE;
			add(switcher, c);

			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 2;
			c.weightx = 1.0;
			c.weighty = 0.0;
			c.fill = GridBagConstraints.BOTH;
			add(divider, c);

			c.gridx = 0;
			c.gridy = 2;
			c.gridwidth = 2;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.fill = GridBagConstraints.BOTH;
			add(contentPanel, c);

		}

		if (placement == TAB_BOTTOM) {
			switcher = new ViewSwitcher(this, ViewSwitcher.LAYOUT_COLUMN);

			tabBar.setLayout(new TabBarLayout(tabBar, 1));

			// Column 0 stacks the switcher, a one-pixel spacer and the tab bar, which takes the
			// remaining height; the divider and the content to its right span all three rows.
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.anchor = GridBagConstraints.NORTH;
			c.fill = GridBagConstraints.NONE;
			add(switcher, c);

			c.gridy = 1;
			c.weightx = 1.0;
			c.fill = GridBagConstraints.BOTH;
			add(spacer, c);

			c.gridy = 2;
			c.weighty = 1.0;
			c.fill = GridBagConstraints.VERTICAL;
			add(tabBar, c);

			c.gridx = 1;
			c.gridy = 0;
			c.gridheight = 3;
			c.weightx = 0.0;
			c.weighty = 1.0;
			c.fill = GridBagConstraints.BOTH;
			add(divider, c);

			c.gridx = 2;
			c.gridy = 0;
			c.gridheight = 3;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.fill = GridBagConstraints.BOTH;
			add(contentPanel, c);

		}

		// Mirrors the bottom case with the content first; gridheight is set back to 1 before the
		// column rows because the constraints object is reused.
		if (placement == TAB_SIDE) {
			switcher = new ViewSwitcher(this, ViewSwitcher.LAYOUT_COLUMN);

			tabBar.setLayout(new TabBarLayout(tabBar, 1));

			c.gridx = 0;
			c.gridy = 0;
			c.gridheight = 3;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.fill = GridBagConstraints.BOTH;
			add(contentPanel, c);

			c.gridx = 1;
			c.gridy = 0;
			c.gridheight = 3;
			c.weightx = 0.0;
			c.weighty = 1.0;
			c.fill = GridBagConstraints.BOTH;
			add(divider, c);

			c.gridx = 2;
			c.gridy = 0;
			c.gridheight = 1;
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.anchor = GridBagConstraints.NORTH;
			c.fill = GridBagConstraints.NONE;
			add(switcher, c);

			c.gridy = 1;
			c.weightx = 1.0;
			c.fill = GridBagConstraints.BOTH;
			add(spacer, c);

			c.gridy = 2;
			c.weighty = 1.0;
			c.fill = GridBagConstraints.VERTICAL;
			add(tabBar, c);

		}
	}



	public void addTab (PageTabComponent tab) {
		insertTab (tab, getTabCount());
	}

	/**
	 * Content is registered in the card layout under the tab title, and selectTab marks every tab
	 * with that title as selected.
	 */
	public void insertTab (PageTabComponent tab, int index) {

		tab.setPage(this);
		tabBar.add(tab, index);
		contentPanel.add(tab.getContent(), tab.getTitle());

		tab.addStateListener(this);

		// Selecting before firing means listeners already see the new tab selected; event code 0
		// is insertion, and removal, mode and placement use 1, 2 and 3.
		selectTab(tab.getTitle());

		fireChange(new PageEvent(this, 0));

		validate();

	}

	/**
	 * Selects each tab whose title equals the argument, deselects the rest, then shows the card
	 * under that title. With guard nonzero it returns on the first pass, before any change. An
	 * unknown title deselects every tab, and CardLayout keeps its current card.
	 */
	public void selectTab (String title) {
		for (int i = 0, n = tabBar.getComponentCount(); i < n; i++) {
			final PageTabComponent tab = (PageTabComponent) tabBar.getComponent(i);
			if (guard != 0) {
				return;
			}

			if (tab != null && tab.getTitle().equals(title)) {
				tab.setSelected(true);
				if (guard != 0) {
					tab.setSelected(false);
				}
			}
			else {
				tab.setSelected(false);
			}
		}
		tabBar.invalidate();
		tabBar.repaint();

		cardLayout.show(contentPanel, title);
	}

	/**
	 * A null tab is ignored. If the removed tab was selected, the tab now first is selected;
	 * removing the last tab leaves the content panel empty.
	 */
	public void removeTab (PageTabComponent tab) {

		if (tab == null) {
			return;
		}

		tab.setPage(null);

		tab.removeStateListener(this);

		tabBar.remove(tab);
		cardLayout.removeLayoutComponent(tab.getContent());
		contentPanel.remove(tab.getContent());
		if (tab.isSelected() && tabBar.getComponentCount() != 0) {
			selectTab( ((PageTabComponent) tabBar.getComponent(0)).getTitle() );
		}

		fireChange( new PageEvent(this, 1) );

		validate();
	}



	public void addListener (DockListener l) {
		listeners.add(l);
	}

	public void removeListener (DockListener l) {
		listeners.remove(l);
	}

	/**
	 * Reads the size on every pass and calls pageChanged on each listener by index; with guard
	 * nonzero only the first listener is called.
	 */
	public void fireChange (PageEvent e) {
		for (int i = 0; i < listeners.size(); i++) {
			((DockListener) listeners.get(i)).pageChanged(e);
			if (guard != 0) {
				break;
			}
		}
	}



	/**
	 * Returns the first tab with an equal title, or null. With guard nonzero only the first tab is
	 * compared.
	 */
	public PageTabComponent findTab (String title) {
		for (int i = 0; i < tabBar.getComponentCount(); i++) {
			final PageTabComponent tab = (PageTabComponent) tabBar.getComponent(i);
			if (tab.getTitle().equals(title)) {
				return tab;
			}
			if (guard != 0) {
				break;
			}
		}
		return null;
	}

	public int getTabCount () {
		return tabBar.getComponentCount();
	}

	/**
	 * Container.getComponent throws for an index outside 0 to getTabCount()-1.
	 */
	public PageTabComponent getTab (int index) {
		return (PageTabComponent) tabBar.getComponent(index);
	}

	/**
	 * Compares by identity, not by title, and returns -1 when the tab is absent; with guard
	 * nonzero only index 0 is checked.
	 */
	public int indexOfTab (PageTabComponent tab) {

		for (int i = 0; i < tabBar.getComponentCount(); i++) {
			if (tabBar.getComponent(i) == tab) {
				return i;
			}
			if (guard != 0) {
				break;
			}
		}
		return -1;
	}

	/**
	 * Selecting a tab in MODE_FULL also calls setMode(MODE_CONTENT), because otherwise the newly
	 * shown card would stay inside the hidden content panel.
	 */
	@Override
	public void onTabEvent (StateChangeEvent evt) {
		final PageTabComponent tab = (PageTabComponent) evt.getSource();
		// state 0: the tab was selected
		if (evt.getState() == 0) {
			selectTab(tab.getTitle());
			if (getMode() == MODE_FULL) {
				setMode(MODE_CONTENT);
			}
		}
		// state 1: the tab was closed
		if (evt.getState() == 1) {
			removeTab(tab);
		}
	}




	public int getMode () {
		return mode;
	}
	/**
	 * Setting the current mode returns at once and fires nothing, and an unknown mode throws
	 * before mode changes. The event carries the old mode as tab index and the new one as weight,
	 * so going from 0 to 2 gives tabIndex 0 and weight 2. mode is updated before listeners run, so
	 * getMode already returns the new value.
	 */
	public void setMode (int newMode) {
		if (mode == newMode) {
			return;
		}
		if (newMode == MODE_CONTENT) {
			switcher.showShowCard();
			if (!divider.isVisible()) {
				divider.setVisible(true);
			}
			if (!contentPanel.isVisible()) {
				contentPanel.setVisible(true);
			}
			// The size is restored only on the way from MODE_FULL to MODE_CONTENT, not to
			// MODE_SPLIT.
			if (mode == MODE_FULL && savedSize != null) {
				setSize(savedSize);
			}
		}

		else if (newMode == MODE_SPLIT) {
			switcher.showSplitCard();
			if (!divider.isVisible()) {
				divider.setVisible(true);
			}
			if (!contentPanel.isVisible()) {
				contentPanel.setVisible(true);
			}
		}

		else if (newMode == MODE_FULL) {
			// The size is saved before the content is hidden, so the earlier size can be put back
			// later.
			savedSize = getSize();
			switcher.showHideCard();
			divider.setVisible(false);
			contentPanel.setVisible(false);
		}
		else {
			throw new IllegalArgumentException();
		}

		final PageEvent pe = new PageEvent(this, 2);
		pe.setTabIndex(mode);
		pe.setWeight(newMode);

		mode = newMode;

		fireChange(pe);
	}



	public int getPlacement () {
		return placement;
	}
	/**
	 * The event records the old placement as position and the new one as orientation. The switcher
	 * card is set again because rebuildLayout made a fresh switcher, which starts on its show
	 * card.
	 */
	public void setPlacement (int newPlacement) {
		if (newPlacement == placement) {
			return;
		}
		final PageEvent pe =
				new PageEvent(this, 3);
		pe.setPosition(placement);
		pe.setOrientation(newPlacement);

		placement = newPlacement;
		// rebuildLayout only adds, so without removeAll the old switcher would stay next to the
		// new one.
		removeAll();
		rebuildLayout();
		switch (mode) {
			case MODE_FULL:
				switcher.showHideCard();
				if (guard != 0) {
					switcher.showShowCard();
				}
				break;
			case MODE_SPLIT:
				switcher.showSplitCard();
				if (guard != 0) {
					switcher.showHideCard();
					switcher.showShowCard();
				}
				break;
			default:
				switcher.showShowCard();
		}
		fireChange(pe);
		validate();
	}



	/**
	 * Rejects any drag that is not a move; otherwise draws feedback over the whole panel, with x
	 * and y zeroed because getBounds is in parent coordinates.
	 */
	@Override
	public void dragEnter (DropTargetDragEvent dtde) {

		if (!DragFeedback.isMoveAction(dtde)) {
			dtde.rejectDrag();
			return;
		}

		final Rectangle rect = getBounds();
		rect.x = 0;
		rect.y = 0;

		final Graphics g = getGraphics();
		DragFeedback.clearFeedback(g);
		DragFeedback.drawFeedback(g, rect);
		g.dispose();
	}


	@Override
	public void dragExit (DropTargetEvent evt) {

		final Graphics g = getGraphics();
		DragFeedback.clearFeedback(g);
		g.dispose();
	}


	@Override
	public void dragOver (DropTargetDragEvent dtde) {
	}

	@Override
	public void dropActionChanged (DropTargetDragEvent dtde) {
	}

	/**
	 * Feedback is cleared first so it disappears whether the drop is accepted or rejected. A drop
	 * is accepted only when it is a move, the data offers StringTransferable.flavor, and the title
	 * matches the tab DragFeedback holds as dragged. Any exception is logged and the drop
	 * rejected.
	 */
	@Override
	public void drop (DropTargetDropEvent dtde) {

		final Graphics g = getGraphics();
		DragFeedback.clearFeedback(g);
		g.dispose();

		if (!DragFeedback.isMoveAction(dtde)) {
			dtde.rejectDrop();
			return;
		}

		final Transferable t = dtde.getTransferable();

		try {

			if (t.isDataFlavorSupported(StringTransferable.flavor)) {
				final String draggedTitle = (String) t.getTransferData(StringTransferable.flavor);

				if (draggedTitle == null) {
					dtde.rejectDrop();
					return;
				}

				final PageTabComponent dragged = DragFeedback.getDragged();
				if (dragged == null) {
					dtde.rejectDrop();
					return;

				}

				if (!dragged.getTitle().equals(draggedTitle)) {
					dtde.rejectDrop();
					return;
				}

				// The tab is detached from its current panel and appended here, which also selects
				// it; dropping it on its own panel moves it to the end.
				dragged.getPage().removeTab(dragged);
				addTab(dragged);

				dtde.dropComplete(true);

				// With guard zero it returns after completion; otherwise it falls through to
				// rejectDrop.
				if (guard == 0) {
					return;
				}
			}

			dtde.rejectDrop();
		}
		catch (Exception e) {
			log.error(errorPrefix + e);
			dtde.rejectDrop();
		}
	}


	// Flow-control flag checked throughout this package; zero in normal operation.
	public static int guard = 0;
	/**
	 * Prefix for the drop error log; the static block sets it together with the logger.
	 */
	private static final String errorPrefix;
	static {
		errorPrefix = decodeString(maskToChars(""));
		log = LoggerFactory.getLogger(decodeString(maskToChars("")));
	}
	// Unmasks the first character of a single-character constant.
	private static char[] maskToChars (String mask) {
		// Strings of any other length come back unchanged, as a new array from toCharArray.
		char[] tmp = mask.toCharArray();
		if (tmp.length == 1) {
			tmp[0] = (char) (tmp[0] ^ 'A');
		}
		return tmp;
	}
	// XOR-decodes a string constant with a repeating five-value key.
	private static String decodeString (char[] chars) {
		// Changes the given array in place and interns the result; the key depends only on the
		// index modulo 5, so the initial key is overwritten before use.
		char key = 'A';
		int size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0 :
					key = (char) 21;
					break;
				case 1 :
					key = (char) 74;
					break;
				case 2 :
					key = (char) 122;
					break;
				case 3 :
					key = (char) 99;
					break;
				default :
					key = (char) 65;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

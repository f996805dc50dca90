/*
 * A toolbar action that stands for one of four selection tools and lets the user switch between
 * them. setAction copies the chosen tool's name, icons and description onto this action and
 * records it as the current tool. The PopupArrowButton from createToolItem either runs that tool
 * or opens a popup that lists all four. Choosing a popup item makes that tool current, runs it and
 * sends an ItemEvent to the registered listeners, the arrow button among them. The popup is built
 * on its first request and reused after that.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ButtonPropertySync;
import com.lorrodor.shasta.ui.action.LogToggleAction;
import com.lorrodor.shasta.ui2.PopupArrowButton;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageGroup;

import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class SelectionMenuAction extends BaseAction
		implements ItemSelectable {

	/**
	 * Starts with DefaultSelectionTool as the current tool, so its name and icons show from the
	 * outset.
	 */
	protected SelectionMenuAction() {
		super(null);
		setAction(DefaultSelectionTool.instance);
	}

	/**
	 * Returns the PageGroup child of the current page, or null when there is no current page.
	 */
	public PageGroup getSelectedShape() {
		final Page layer = getCurrentSettings();
		return layer != null ? (PageGroup) layer.findChild(PageGroup.class)
				: null;
	}

	public void actionPerformed(ActionEvent e) {
		logExecution();
		// Only the arrow button takes this branch; clicks on popup items are matched against the
		// stored item fields below.
		if (e.getSource() instanceof PopupArrowButton) {
			final PopupArrowButton arrowButton = (PopupArrowButton) e
					.getSource();
			// Run the chosen action directly
			if (this.selectedAction == LogToggleAction.instance
					|| arrowButton.isOutsideArrow()) {
				selectedAction.actionPerformed(e);
			} else {
				// Otherwise, display the popup menu
				if (popupMenu == null) {
					popupMenu = createPopupMenu();
				}
				Dimension s = arrowButton.getSize();
				// Opens at the button's left edge, offset down by the button's height so it sits
				// just below it.
				popupMenu.show(arrowButton, 0, s.height);
			}
		}
		// The item fields stay null until the popup is first built, and an event source is never
		// null, so these checks match nothing before then.
		if (e.getSource() == firstItem) {
			setAction(DefaultSelectionTool.instance);
			DefaultSelectionTool.instance.actionPerformed(e);
			// Each branch makes the tool current before running it, then tells listeners;
			// getSelectedObjects then reports the new tool.
			fireItemEvent(new ItemEvent(this,
					ItemEvent.ITEM_STATE_CHANGED, e.getSource(),
					ItemEvent.SELECTED));
		}
		if (e.getSource() == secondItem) {
			setAction(
					RectangleSelectionTool.instance);
			RectangleSelectionTool.instance.actionPerformed(e);
			fireItemEvent(new ItemEvent(this,
					ItemEvent.ITEM_STATE_CHANGED, e.getSource(),
					ItemEvent.SELECTED));
		}
		if (e.getSource() == thirdItem) {
			setAction(AlternateSelectionTool.instance);
			AlternateSelectionTool.instance.actionPerformed(e);
			fireItemEvent(new ItemEvent(this,
					ItemEvent.ITEM_STATE_CHANGED, e.getSource(),
					ItemEvent.SELECTED));
		}
		if (e.getSource() == fourthItem) {
			setAction(ExtendedSelectionTool.instance);
			ExtendedSelectionTool.instance.actionPerformed(e);
			fireItemEvent(new ItemEvent(this,
					ItemEvent.ITEM_STATE_CHANGED, e.getSource(),
					ItemEvent.SELECTED));
		}
	}

	@Override
	public boolean isApplicable() {
		return getSelectedShape() != null;
	}

	/**
	 * The action must not be null, as its name, icons and description are read before it is
	 * stored.
	 */
	public void setAction(BaseAction action) {
		setName(action.getName4());
		setSmallIcon(action.getSmallIcon());
		setDisabledIcon(action.getDisabledIcon());
		setShortDescription(action.getShortDescription());
		this.selectedAction = action;
	}

	public BaseAction getAction() {
		return selectedAction;
	}

	/**
	 * Each call makes four new items, overwrites the fields and adds another property listener per
	 * item, so actionPerformed builds the popup only once.
	 */
	protected JPopupMenu createPopupMenu() {
		JPopupMenu menu = new JPopupMenu();
		firstItem = createMenuItem(DefaultSelectionTool.instance);
		secondItem = createMenuItem(
				RectangleSelectionTool.instance);
		thirdItem = createMenuItem(AlternateSelectionTool.instance);
		fourthItem = createMenuItem(ExtendedSelectionTool.instance);
		menu.add(firstItem);
		menu.add(secondItem);
		menu.add(thirdItem);
		menu.add(fourthItem);
		return menu;
	}

	@Override
	public ToolbarButton createToolItem() {
		PopupArrowButton arrowButton = new PopupArrowButton(
				this);
		addPropertyChangeListener(new ButtonPropertySync(arrowButton));
		// Registers the button for the ItemEvents sent when a popup item is chosen.
		addItemListener(arrowButton);
		return arrowButton;
	}

	public JMenuItem createMenuItem(BaseAction action) {
		// The click listener is this object rather than the tool, so every item click reaches
		// actionPerformed and is matched by identity there.
		JMenuItem menuItem = new SelectionMenuItem(this, action.getName4(),
				action.getSmallIcon());
		menuItem.addActionListener(this);
		menuItem.setAccelerator(action.getAccelerator());
		addPropertyChangeListener(new ButtonPropertySync(menuItem));
		return menuItem;
	}

	protected void fireItemEvent(ItemEvent e) {
		// Listeners are called in registration order, on the thread that fired the event.
		for (ItemListener itemListener : itemListeners) {
			itemListener.itemStateChanged(e);
		}
	}

	public void addItemListener(ItemListener l) {
		itemListeners.add(l);
	}

	/**
	 * Always a one-element array holding the current tool.
	 */
	public Object[] getSelectedObjects() {
		return new Object[] { selectedAction };
	}

	public void removeItemListener(ItemListener l) {
		itemListeners.remove(l);
	}

	private BaseAction selectedAction;

	private JPopupMenu popupMenu;
	private JMenuItem firstItem;
	private JMenuItem secondItem;
	private JMenuItem thirdItem;
	private JMenuItem fourthItem;
	/**
	 * A list, so a listener added twice gets each event twice, and one remove call drops only one
	 * of those registrations.
	 */
	private List<ItemListener> itemListeners = new LinkedList<ItemListener>();

	public static SelectionMenuAction instance = new SelectionMenuAction();

}

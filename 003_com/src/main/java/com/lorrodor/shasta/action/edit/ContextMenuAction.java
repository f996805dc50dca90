/*
 * Toolbar action that stands for one of four slide-show commands at a time and offers all four in
 * a popup menu. A PopupArrowButton click outside the arrow runs the current command, and a click
 * on the arrow opens the menu below the button; the menu is built on first use. Picking a menu
 * item makes that command current, runs it and notifies the item listeners. applyCommand copies
 * the chosen command's name, icons and tooltip onto this action.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ButtonPropertyBinder;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.PopupArrowButton;

import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ContextMenuAction extends BaseAction implements ItemSelectable {
	
	/**
	 * Shared instance; the constructor is protected, so other code reaches the action through this
	 * field.
	 */
	public static ContextMenuAction instance = new ContextMenuAction();
	
	private JPopupMenu popupMenu;
	
	/**
	 * Command run by a click outside the arrow and returned by getSelectedObjects; the constructor
	 * sets it, so it is not null afterwards.
	 */
	private SlideShowAction currentCommand;
	
	/**
	 * These items stay null until the popup is first built, so before then no event source can
	 * match them.
	 */
	private JMenuItem firstItem;
	private JMenuItem secondItem;
	private JMenuItem thirdItem;
	private JMenuItem fourthItem;
	private List<ItemListener> itemListeners = new LinkedList<ItemListener>();
	
	protected ContextMenuAction() {
		// Starts with FirstSlideShowAction as the current command.
		applyCommand(FirstSlideShowAction.instance);
	}
	
	public void actionPerformed(ActionEvent e) {
		boolean halted = SlideShowAction.halted;
		if(e.getSource() instanceof PopupArrowButton) {
			PopupArrowButton pb = (PopupArrowButton)e.getSource();
			boolean outsideArrow = pb.isOutsideArrow();
			// either runs the current command directly or opens the menu
			if(outsideArrow) {
				currentCommand.actionPerformed(e);
			}
			if(!outsideArrow || halted) {
				if(popupMenu == null) {
					popupMenu = createPopupMenu();
				}
				Dimension d = pb.getSize();
				// Anchors the popup at the button's left edge, directly below it (the y offset
				// equals the button height).
				popupMenu.show(pb, 0, d.height);
			}
			if(!halted) {
				return;
			}
		}
		// Each menu item makes its command current before running it, so this action's name and
		// icons change before the command runs and before listeners are notified.
		if(e.getSource() == firstItem) {
			applyCommand(FirstSlideShowAction.instance);
			FirstSlideShowAction.instance.actionPerformed(e);
			fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
			if(!halted) {
				return;
			}
		}
		if(e.getSource() == secondItem) {
			applyCommand(SecondSlideShowAction.instance);
			SecondSlideShowAction.instance.actionPerformed(e);
			fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
			if(!halted) {
				return;
			}
		}
		if(e.getSource() == thirdItem) {
			applyCommand(ThirdSlideShowAction.instance);
			ThirdSlideShowAction.instance.actionPerformed(e);
			fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
			if(!halted) {
				return;
			}
		}
		if(e.getSource() == fourthItem) {
			applyCommand(SlideMenuOwnerB.instance);
			SlideMenuOwnerB.instance.actionPerformed(e);
			fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
		}
	}
	
	protected void applyCommand(SlideShowAction aCommand) {
		setName(aCommand.getName4());
		setSmallIcon(aCommand.getSmallIcon());
		setDisabledIcon(aCommand.getDisabledIcon());
		setShortDescription(aCommand.getShortDescription());
		currentCommand = aCommand;
	}
	
	/**
	 * Builds the four items in a fixed order and stores them in the fields that actionPerformed
	 * compares event sources against; each item sends its action events back to this action.
	 */
	protected JPopupMenu createPopupMenu() {
		JPopupMenu p = new JPopupMenu();
		
		firstItem = createMenuItem(FirstSlideShowAction.instance);
		secondItem = createMenuItem(SecondSlideShowAction.instance);
		thirdItem = createMenuItem(ThirdSlideShowAction.instance);
		fourthItem = createMenuItem(SlideMenuOwnerB.instance);
		
		p.add(firstItem);
		p.add(secondItem);
		p.add(thirdItem);
		p.add(fourthItem);
		
		return p;
	}
	
	public ToolbarButton createCheckBox() {
		PopupArrowButton b = new PopupArrowButton(this);
		addPropertyChangeListener(new ButtonPropertyBinder(b));
		addItemListener(b);
		return b;
	}
	
	public boolean isApplicable() {
		return getActiveDocument() != null;
	}
	
	public JMenuItem createMenuItem(SlideShowAction aCommand) {
		// The item shows the command's name and icon but fires at this action, which maps the
		// source back to the command.
		SlideMenuItem item = new SlideMenuItem(this, aCommand.getName4(), aCommand.getSmallIcon());
		item.addActionListener(this);
		addPropertyChangeListener(new ButtonPropertyBinder(item));
		return item;
	}
	
	protected void fireItemEvent(ItemEvent e) {
		boolean halted = SlideShowAction.halted;
		Iterator<ItemListener> i = itemListeners.iterator();
		while(i.hasNext()) {
			ItemListener itl = i.next();
			itl.itemStateChanged(e);
			if(halted) {
				break;
			}
		}
	}
	
	public void addItemListener(ItemListener l) {
		itemListeners.add(l);
	}
	
	public Object[] getSelectedObjects() {
		// A single-element array holding the current command, as ItemSelectable expects.
		return new Object[] { currentCommand };
	}
	
	public void removeItemListener(ItemListener l) {
		itemListeners.remove(l);
	}
	
}

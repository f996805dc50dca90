package com.lorrodor.shasta.ui2;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.MenuElement;

import com.lorrodor.shasta.action.BaseAction;

/**
 * A {@link JMenu} that manages itself, listening for its selection
 * and refreshing itself appropriately.
 */
public class RefreshingMenu extends JMenu {

	public RefreshingMenu() {
		super();
	}

	public RefreshingMenu(Action action) {
		super(action);
	}

	public RefreshingMenu(String string) {
		super(string);
	}

	public RefreshingMenu(String string, boolean bool) {
		super(string, bool);
	}

	protected void fireMenuSelected() {
		refreshActions();
		super.fireMenuSelected();
	}

	public void refreshActions() {
		this.refreshElements(this);
	}

	public void setIcon(Icon icon) {
		// ignore
	}

	public void setToolTipText(String string) {
		super.setToolTipText(null);
	}

	/**
	 * For the given owner, refresh all {@link BaseAction} instances in the
	 * sub-elements tree beneath it.
	 * 
	 * @param owner
	 *            the element whose sub-elements should be searched
	 */
	protected void refreshElements(MenuElement owner) {
		final boolean V = (ComponentFactory.guard != 0);
		MenuElement[] elements = owner.getSubElements();
		for (int i = 0; i < elements.length; i++) {
			MenuElement each = elements[i];
			if (each instanceof AbstractButton) {
				Action action = ((AbstractButton) each).getAction();
				if (action instanceof BaseAction) {
					BaseAction q = (BaseAction) action;
					q.updateState();
				}
			}
			this.refreshElements(each);
			if (V) break;
		}
	}

}

package com.lorrodor.shasta.action;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui2.UpdatingMenu;

import java.awt.Component;
import java.awt.Container;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Collects the actions, updating menus and editors reachable from the main
 * frame's menu bar and components, and disables or re-enables them together.
 */
public final class ActionEnabler
{

	/**
	 * Disables all actions and updating menus that are included in the menu bar and
	 * the components, and calls {@link ToolBarPanel#setActionsEnabled(boolean)} with
	 * <code>false</code> on every editor found.
	 */
	public static void disableActions ()
	{
		JFrame frame = BaseApplication.getInstance ().getFrame ();
		List<BaseAction> actions = new LinkedList<BaseAction> ();
		List<UpdatingMenu> menus = new LinkedList<UpdatingMenu> ();
		List<ToolBarPanel> editors = new LinkedList<ToolBarPanel> ();
		JMenuBar menuBar = frame.getJMenuBar ();
		for (int i = 0; i < menuBar.getMenuCount (); i++)
			collectMenuItems (menuBar.getMenu (i), menus, actions);
		collectComponents (frame, editors, actions);
		for (UpdatingMenu menu : menus)
			menu.setAutoUpdate (false);
		for (ToolBarPanel editor : editors)
			editor.setItemsEnabled (false);
		for (BaseAction action : actions)
			action.setEnabled (false);
	}

	/**
	 * Re-enables the updating menus, calls {@link ToolBarPanel#setActionsEnabled(boolean)}
	 * with <code>true</code> on every editor found, and enables each action
	 * according to {@link BaseAction#isApplicable()}.
	 */
	public static void enableActions ()
	{
		JFrame frame = BaseApplication.getInstance ().getFrame ();
		List<BaseAction> actions = new LinkedList<BaseAction> ();
		List<UpdatingMenu> menus = new LinkedList<UpdatingMenu> ();
		List<ToolBarPanel> editors = new LinkedList<ToolBarPanel> ();
		JMenuBar menuBar = frame.getJMenuBar ();
		for (int i = 0; i < menuBar.getMenuCount (); i++)
			collectMenuItems (menuBar.getMenu (i), menus, actions);
		collectComponents (frame, editors, actions);
		for (UpdatingMenu menu : menus)
			menu.setAutoUpdate (true);
		for (ToolBarPanel editor : editors)
			editor.setItemsEnabled (true);
		for (BaseAction action : actions)
			action.setEnabled (action.isApplicable ());

		// Bump the shared counter while the toggle flag is set.
		if (BaseAction.toggled)
			ActionUndoableEdit.debugFlag++;
	}

	private static void collectMenuItems (JMenuItem menuItem, List<UpdatingMenu> menus, List<BaseAction> actions)
	{
		if (menuItem == null)
			return;
		if (menuItem instanceof JMenu)
		{
			if (menuItem instanceof UpdatingMenu)
			{
				UpdatingMenu updatingMenu = (UpdatingMenu) menuItem;
				if (!menus.contains (updatingMenu))
					menus.add (updatingMenu);
			}
			JMenu menu = (JMenu) menuItem;
			for (int j = 0; j < menu.getItemCount (); j++)
				collectMenuItems (menu.getItem (j), menus, actions);
			return;
		}
		Action action = menuItem.getAction ();
		if (action != null && action instanceof BaseAction)
		{
			BaseAction baseAction = (BaseAction) action;
			if (!actions.contains (baseAction))
				actions.add (baseAction);
		}
	}

	private static void collectComponents (Container container, List<ToolBarPanel> editors, List<BaseAction> actions)
	{
		if (container instanceof ToolBarPanel)
		{
			ToolBarPanel editor = (ToolBarPanel) container;
			if (!editors.contains (editor))
				editors.add (editor);
		}
		Component[] components = container.getComponents ();
		for (Component component : components)
		{
			if (component instanceof AbstractButton)
			{
				AbstractButton button = (AbstractButton) component;
				if (button.getAction () instanceof BaseAction)
				{
					BaseAction action = (BaseAction) button.getAction ();
					if (!actions.contains (action))
						actions.add (action);
				}
			}
			else if (component instanceof Container)
				collectComponents ((Container) component, editors, actions);
		}
	}

}

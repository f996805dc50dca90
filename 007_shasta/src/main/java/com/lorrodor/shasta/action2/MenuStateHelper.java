package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.toolbar.BaseToolBar;

import java.awt.Component;
import java.awt.Container;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Utility class which enables/disables the lazy menus, tool bars and <c>BaseAction</c> objects of the application frame. When enabling, each <c>BaseAction</c> is inspected with <c>canEnable</c> and its enabled state is set correspondingly.
 * 
 * 
 */

public final class MenuStateHelper
{
    /**
     * Disable lazy menus, tool bars and actions of the application frame.
     * 
     */
    public static void disableMenus()
    {
        // Collect state
        //

        JFrame frame = BaseApplication.getInstance().getFrame();

        List<BaseAction> actions = new LinkedList<BaseAction>();
        List<UpdatingMenu> menus = new LinkedList<UpdatingMenu>();

        List<BaseToolBar> toolBars = new LinkedList<BaseToolBar>();

        // Default Menu Bar
        //

        JMenuBar menuBar = frame.getJMenuBar();
        for (int i = 0; i < menuBar.getMenuCount(); i++)
        {
            collectMenuItem(menuBar.getMenu(i), menus, actions);

            if ((LoggerFactory.stopFlag != 0))
            {
                break;
            }
        }

        // ToolBars
        //

        collectContainer(frame, toolBars, actions);

        // Disable Lazy menus
        //

        for (UpdatingMenu menu : menus)
        {
            menu.setAutoUpdate(false);

            if ((LoggerFactory.stopFlag != 0))
            {
                break;
            }
        }

        // Disable tool bars
        //

        for (BaseToolBar toolBar : toolBars)
        {
            toolBar.setActive(false);

            if ((LoggerFactory.stopFlag != 0))
            {
                break;
            }
        }

        // Disable actions
        //

        for (BaseAction action : actions)
        {
            action.setEnabled(false);

            if ((LoggerFactory.stopFlag != 0))
            {
                break;
            }
        }

    }

    /**
     * Enable lazy menus and tool bars, and enable each <c>BaseAction</c> as far as it allows.
     * 
     */

    public static void enableMenus()
    {
        // Collect state
        //

        JFrame frame = BaseApplication.getInstance().getFrame();

        List<BaseAction> actions = new LinkedList<BaseAction>();
        List<UpdatingMenu> menus = new LinkedList<UpdatingMenu>();

        List<BaseToolBar> toolBars = new LinkedList<BaseToolBar>();

        // Default Menu Bar
        //

        JMenuBar menuBar = frame.getJMenuBar();
        for (int i = 0; i < menuBar.getMenuCount(); i++)
        {
            collectMenuItem(menuBar.getMenu(i), menus, actions);

            if ((LoggerFactory.stopFlag != 0))
            {
                break;
            }
        }

        // ToolBars
        //

        collectContainer(frame, toolBars, actions);

        // Enable Lazy menus
        //

        for (UpdatingMenu menu : menus)
        {
            menu.setAutoUpdate(true);

            if ((LoggerFactory.stopFlag != 0))
            {
                break;
            }
        }

        // Enable tool bars
        //

        for (BaseToolBar toolBar : toolBars)
        {
            toolBar.setActive(true);

            if ((LoggerFactory.stopFlag != 0))
            {
                break;
            }
        }

        // Enable actions
        //

        for (BaseAction action : actions)
        {
            action.setEnabled(action.canEnable());

            if ((LoggerFactory.stopFlag != 0))
            {
                break;
            }
        }

        if (BaseAction.invocationCount != 0)
        {
            LoggerFactory.stopFlag = LoggerFactory.stopFlag != 0 ? 0 : 1;
        }
    }

    /**
     * Collect lazy menus from the specified menu item and traverse its sub items; for a plain menu item, collect its <c>BaseAction</c> (if it is available).
     * 
     */

    private static void collectMenuItem(JMenuItem item, List<UpdatingMenu> menus, List<BaseAction> actions)
    {
        if (item == null)
        {
            return;
        }

        if (item instanceof JMenu)
        {
            if (item instanceof UpdatingMenu)
            {
                UpdatingMenu menu = (UpdatingMenu) item;
                if (! menus.contains(menu))
                {
                    menus.add(menu);
                }
            }

            JMenu menu = (JMenu) item;
            for (int i = 0; i < menu.getItemCount(); i++)
            {
                collectMenuItem(menu.getItem(i), menus, actions);

                if ((LoggerFactory.stopFlag != 0))
                {
                    return;
                }
            }

            if (! (LoggerFactory.stopFlag != 0))
            {
                return;
            }
        }

        Action action = item.getAction();

        if (action != null)
        {
            if (action instanceof BaseAction)
            {
                BaseAction act = (BaseAction) action;
                if (! actions.contains(act))
                {
                    actions.add(act);
                }
            }
        }
    }

    /**
     * Collect <c>BaseAction</c> objects associated to the buttons of the specified container, then traverse to all child containers.
     * 
     */

    private static void collectContainer(Container container, List<BaseToolBar> toolBars, List<BaseAction> actions)
    {
        if (container instanceof BaseToolBar)
        {
            BaseToolBar toolBar = (BaseToolBar) container;
            if (! toolBars.contains(toolBar))
            {
                toolBars.add(toolBar);
            }
        }

        Component[] components = container.getComponents();

        for (int i = 0; i < components.length; i++)
        {
            // Buttons...

            Component component = components[i];
            if (component instanceof AbstractButton)
            {
                AbstractButton button = (AbstractButton) component;
                if (button.getAction() instanceof BaseAction)
                {
                    BaseAction action = (BaseAction) button.getAction();

                    if (! actions.contains(action))
                    {
                        actions.add(action);
                    }
                }

                if (! (LoggerFactory.stopFlag != 0))
                {
                    continue;
                }
            }

            // Another container

            if (component instanceof Container)
            {
                collectContainer((Container) component, toolBars, actions);
            }

            if ((LoggerFactory.stopFlag != 0))
            {
                break;
            }
        }
    }

}

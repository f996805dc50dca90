/*
 * Defines one shared toolbar command that opens a popup with three menu items, taken from
 * `DetailViewAction`, `ListViewAction` and `ToggleItemAction`. The constructor builds those items
 * once from the other actions' shared instances and puts them in one `ButtonGroup`, so at most one
 * stays selected, and then adds them to the popup. `actionPerformed` only positions and shows that
 * popup. Because the constructor reads the other actions' static instances, creating this instance
 * also initializes their classes.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.DetailViewAction;
import com.lorrodor.shasta.action.ListViewAction;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

/**
 * Class <code>ZoomMenuAction</code> shows a popup menu with the view mode items
 * below the button that triggered it.
 */
public class ZoomMenuAction extends QueuedAction
{
    // Text and resources

    private static final String label = decode("");
    private static final String disabledIcon = decode("");
    private static final String icon = decode("");

    // Instance

    public static ZoomMenuAction instance = new ZoomMenuAction();

    protected ZoomMenuAction()
    {
        super(label);
        setSmallIconFromPath(icon);
        setDisabledIconFromPath(disabledIcon);
        // Each call makes a new item bound to the other action's shared instance, so its enabled
        // and selected state follows that action.
        JMenuItem exportItem = DetailViewAction.instance.createMenuItem();
        JMenuItem importItem = ListViewAction.instance.createMenuItem();
        JMenuItem reportItem = ToggleItemAction.instance.createMenuItem();

        // Grouping keeps the three choices exclusive; selecting one item deselects the others.
        ButtonGroup group = new ButtonGroup();
        group.add(exportItem);
        group.add(importItem);
        group.add(reportItem);
        popupMenu = new com.lorrodor.shasta.menu.ContextPopupMenu();
        popupMenu.add(exportItem);
        popupMenu.add(importItem);
        popupMenu.add(reportItem);
    }

    private com.lorrodor.shasta.menu.ContextPopupMenu popupMenu;

    @Override
    public void actionPerformed(ActionEvent e)
    {
        logExecution();
        // Only a `ToolbarButton` source gets the popup; from any other source the call just logs.
        if (e.getSource() instanceof ToolbarButton)
        {
            ToolbarButton button = (ToolbarButton) e.getSource();
            Dimension dimension = button.getSize();
            // The point is zero across and the button's height plus two down, for example (0, 26)
            // for a 24-pixel-high button. It is passed to `showAdjusted` along with the button.
            Point point = new Point(0, dimension.height + 2);
            com.lorrodor.shasta.menu.ContextPopupMenu.showAdjusted(popupMenu, button, point);
        }
    }

    // Resource strings are stored XOR-masked
    private static String decode(String text)
    {
        // XOR with five keys cycling by index modulo 5; running it twice gives back the input.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

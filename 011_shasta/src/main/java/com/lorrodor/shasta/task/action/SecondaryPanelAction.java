/*
 * Switches the Navigator to the panel identified by strings[0]. As a toggle menu item, it shows as
 * selected while that panel is current; strings[1] is the action's name.
 */
package com.lorrodor.shasta.task.action;

import com.lorrodor.shasta.tables.Navigator;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class SecondaryPanelAction
  extends IdleGuardAction
{
    private static String[] strings = {
            "".intern(),
            "".intern()
    };
    public static SecondaryPanelAction instance = new SecondaryPanelAction();

    protected SecondaryPanelAction()
    {
        super( strings[1] );
    }

    public void actionPerformed(ActionEvent event)
    {
        Navigator.getInstance().showPanel( strings[0] );
    }

    @Override
    public boolean isSelected()
    {
        // Compares with equals against the same id that actionPerformed passes to showPanel, so
        // the selected state matches the panel this action opens.
        return Navigator.getInstance().getCurrentPanel().equals( strings[0] );
    }

    @Override
    public JMenuItem createMenuItem()
    {
        return createToggleMenuItem();
    }
}

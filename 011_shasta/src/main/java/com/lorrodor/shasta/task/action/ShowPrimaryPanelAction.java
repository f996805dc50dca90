/*
 * Shows the panel whose id is strings[0] in the Navigator and appears as a toggle menu item that
 * reports selected while that panel is current; strings[1] names the action.
 */
package com.lorrodor.shasta.task.action;

import com.lorrodor.shasta.tables.Navigator;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ShowPrimaryPanelAction
  extends IdleGuardAction
{
    private static String[] strings = {
            "".intern(),
            "".intern()
    };
    public static ShowPrimaryPanelAction instance = new ShowPrimaryPanelAction();

    protected ShowPrimaryPanelAction()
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
        // Uses the same id that actionPerformed passes to showPanel, so after this action runs the
        // comparison yields true until another panel is shown.
        return Navigator.getInstance().getCurrentPanel().equals( strings[0] );
    }

    @Override
    public JMenuItem createMenuItem()
    {
        return createToggleMenuItem();
    }
}

/*
 * Menu item for a BaseAction that keeps the action and always clears its tooltip, whatever text
 * the action or its caller tries to set.
 */
package com.lorrodor.shasta.action3;

import javax.swing.Action;
import javax.swing.JMenuItem;

// ===========================================================================
// Menu item for an action that never shows a tooltip.
// ===========================================================================

class ActionMenuItem extends JMenuItem
{
    /**
     * Kept so code holding the item can reach the BaseAction, which may differ from the Action the
     * item is built on.
     */
    final BaseAction action;
	ActionMenuItem(BaseAction p_action, Action p_actual)
	{
        // The JMenuItem(Action) constructor configures the item from the action, and that setup
        // passes through the override below.
        super(p_actual);
        this.action = p_action;
	}

    /**
     * Any value, including one copied from the action, becomes null, so the item never shows a
     * tooltip.
     */
    @Override
    public void setToolTipText(String p_value)
    {
        super.setToolTipText(null);
    }
}

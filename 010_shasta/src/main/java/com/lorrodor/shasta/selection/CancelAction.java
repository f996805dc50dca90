package com.lorrodor.shasta.selection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Leaves the current tool (bound to the escape key by {@link TextTool}).
 */
final class CancelAction extends AbstractAction
{
    CancelAction(String name)
    {
        super(name);
    }

    public void actionPerformed(ActionEvent event)
    {
        ToolManager.getInstance().resetTool();
    }
}

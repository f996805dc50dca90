package com.lorrodor.shasta.dialog3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action bound to the ESCAPE key that cancels the {@link BaseDialog}
 * (as 002 dialog2.CancelAction).
 */
class EscapeAction extends AbstractAction
{
    final BaseDialog dialog;

    EscapeAction(BaseDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        dialog.cancel();
    }
}

/*
 * Action listener for a WelcomePanel. It cancels the panel's owning dialog, found through
 * WelcomePanel.getOwner, and then passes the same event on to the activation action.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.command.action.ApplicationActions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener
    implements ActionListener
{
    final WelcomePanel owner;

    ConfirmListener(WelcomePanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        WelcomePanel.getOwner(owner).cancel();
        ApplicationActions.activationAction.actionPerformed(evt);
    }
}

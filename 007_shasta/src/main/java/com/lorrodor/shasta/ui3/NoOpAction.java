/*
 * Swing action that stores the Flags2 it is given and does nothing when it is performed.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction extends AbstractAction
{

    private static final long serialVersionUID = -1742090647936991673L;
    final Flags2 owner;

    NoOpAction(final Flags2 owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e)
    {
    }
}

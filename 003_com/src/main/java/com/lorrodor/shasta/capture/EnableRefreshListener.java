/*
 * Forwards every action event to ClickTextWheelPanel.refresh for the panel passed in at
 * construction, so the enabled states are recomputed after each click.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableRefreshListener
        implements ActionListener
{
    final ClickTextWheelPanel owner;

    EnableRefreshListener(ClickTextWheelPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ClickTextWheelPanel.refresh(owner);
    }
}

/*
 * Mouse listener that passes its ActivationDialog to SingletonDialog.showDialog on any click event
 * with a click count above one; single clicks do nothing.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.db.SingletonDialog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickAdapter2 extends MouseAdapter
{
    final ActivationDialog owner;

    DoubleClickAdapter2(final ActivationDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(final MouseEvent e)
    {
        if (e.getClickCount() > 1)
            SingletonDialog.showDialog(owner);
    }
}

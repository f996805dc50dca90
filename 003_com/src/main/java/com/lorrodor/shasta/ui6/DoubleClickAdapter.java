/*
 * Mouse listener that calls editEntry on its target panel for each click whose click count is
 * above one, such as a double click.
 */
package com.lorrodor.shasta.ui6;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickAdapter extends MouseAdapter
{
    final EntryPanel target;

    DoubleClickAdapter(EntryPanel target)
    {
        this.target=target;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (e.getClickCount()>1)
        {
            target.editEntry();
        }
    }
}

package com.lorrodor.shasta.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener
{
    final EditableTablePanel panel;

    SelectionListener(EditableTablePanel pnl)
    {
        panel = pnl;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        panel.updateButtons();
    }
}

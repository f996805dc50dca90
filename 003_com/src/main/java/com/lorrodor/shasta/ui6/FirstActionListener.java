package com.lorrodor.shasta.ui6;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstActionListener implements ActionListener
{
    final ListEditorPanel panel;

    FirstActionListener( ListEditorPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
        panel.firstActionPerformed();
    }
}

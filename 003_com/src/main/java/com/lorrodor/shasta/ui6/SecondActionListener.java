/*
 * Forwards every action event to the panel's addFolderEntry and ignores the event's contents.
 */
package com.lorrodor.shasta.ui6;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondActionListener implements ActionListener
{
    final EntryPanel panel;

    SecondActionListener( EntryPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
        panel.addFolderEntry();
    }
}

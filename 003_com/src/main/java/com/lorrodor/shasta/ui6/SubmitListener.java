/*
 * Action listener that points the owning ActionPanel's flow at the default entry from RecentItems,
 * then refreshes it and shows its view.
 */
package com.lorrodor.shasta.ui6;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubmitListener implements ActionListener
{
    final ActionPanel controller;

    SubmitListener(ActionPanel in)
    {
        controller=in;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The entry is replaced first, so refresh and showView both run after the change.
        controller.flow.setCurrentEntry(RecentItems.getInstance().getDefaultEntry());
        controller.flow.refresh();
        controller.flow.showView();
    }
}

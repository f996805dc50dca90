/*
 * Action handler that passes the workspace default item to addItem on the owner returned by
 * ResourcePanel.getOwner, then jumps to the first page and advances one page.
 */
package com.lorrodor.shasta.dialog2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelRefreshListener implements ActionListener {
    final ResourcePanel panel;

    PanelRefreshListener(ResourcePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        ResourcePanel.getOwner(this.panel).addItem(WorkspaceManager.getInstance().getDefaultItem());
        ResourcePanel.getOwner(this.panel).showFirstPage();
        ResourcePanel.getOwner(this.panel).showNextPage();
    }
}

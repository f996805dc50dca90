package com.lorrodor.shasta.ui5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that reloads the page model and repaints the table of the
 * import panel.
 */
class RepaintActionListener implements ActionListener {
    final ImportPanel importPanel;

    /**
     * Creates a new repaint action listener for the import panel.
     */
    RepaintActionListener(ImportPanel importPanel) {
        this.importPanel = importPanel;
    }

    /**
     * Repaints the table.
     * <p>
     * This method reloads the page model and repaints the table afterwards.
     *
     * @param event the action event
     */
    public void actionPerformed(ActionEvent event) {
        // Reload the model.
        ImportPanel.pageModelOf(importPanel).selectAll();

        // Repaint the table.
        ImportPanel.pageTableOf(importPanel).repaint();
    }
}

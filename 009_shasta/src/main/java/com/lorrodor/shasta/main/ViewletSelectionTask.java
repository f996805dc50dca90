/*
 * Runnable that selects the currently loaded FileManager document in the frame, but only when that
 * document is a PageDocument.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.archive.FileManager;
import com.lorrodor.shasta.archive.Node;
import com.lorrodor.shasta.diagram.PageDocument;

/**
 * This class represents the project selection task.
 */

class ViewletSelectionTask implements Runnable {
    final ViewletBuilderFrame frame;
    ViewletSelectionTask(ViewletBuilderFrame frame) {
        this.frame = frame;
    }



    /**
     * Selects the 'open' project.
     */
    public void run() {
        FileManager manager = FileManager.getInstance();
        Node root = manager.getDocument();
        // Any other node type, or no document at all, leaves the frame's selection unchanged.
        if (root != null && root instanceof PageDocument) {
            frame.selectDocument((PageDocument) root);
        }
    }
}

/*
 * Runnable that selects the table row of a given slide in an ImageListPanel, scrolls that row into
 * view and shows the slide, unless cancel was called before it runs. setItem must be called before
 * run, because the row index comes from the item's position in the project's children.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.SlideViewlet;

class RowSelectTask implements Runnable {
    final ImageListPanel owner;

    private boolean cancelled;

    private SlideViewlet item;

    /**
     * Creates a new task for the given panel.
     */
    RowSelectTask(ImageListPanel owner) {
        super();

        this.owner = owner;
        cancelled = false;
    }

    public void cancel() {
        cancelled = true;
    }

    public void setItem(SlideViewlet item) {
        this.item = item;
    }

    @Override
    public void run() {
        if (!cancelled) {
            // The row index is the item's position in the project's child list, so the table rows
            // are expected to follow that list's order.
            int index = ImageListPanel.getProject(owner).getChildren().indexOf(item);
            ImageListPanel.getTable(owner).setRowSelectionInterval(index, index);
            ImageListPanel.getTable(owner).scrollRectToVisible(
                ImageListPanel.getTable(owner).getCellRect(index, 0, false)
            );
            ImageListPanel.showItemIn(owner, item);
        }
    }

}

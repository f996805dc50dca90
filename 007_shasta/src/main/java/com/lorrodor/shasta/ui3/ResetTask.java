/*
 * Runnable that refreshes the RichTextDialog's top toolbar and then its bottom toolbar.
 */
package com.lorrodor.shasta.ui3;

class ResetTask implements Runnable {
    final RichTextDialog owner;

    ResetTask(RichTextDialog owner) {
        this.owner = owner;
    }

    public void run() {
        RichTextDialog.getTopToolbar(owner).refresh();
        RichTextDialog.getBottomToolbar(owner).refresh();
    }
}

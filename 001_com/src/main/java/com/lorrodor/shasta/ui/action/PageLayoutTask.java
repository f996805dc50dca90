package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.view.Document2;

import java.awt.Rectangle;

/**
 * Resizes a document to the rectangle chosen with the crop tool, in a background thread,
 * with its progress shown by the resize action's progress dialog
 * (as the left-out 007 actions.arrange.RectangleResizeTask does for its ResetAction).
 */
final class PageLayoutTask extends Task implements Runnable {

    final ResizeAction owner;

    private final Document2 document;

    private final Rectangle bounds;

    PageLayoutTask(ResizeAction owner, Document2 document, Rectangle bounds) {
        super(ResizeAction.getSizeDialogTitle());
        this.owner = owner;
        this.document = document;
        this.bounds = bounds;

        setMessage(ResizeAction.getSuccessMessage());
        setEnabled(false);
        setRange(0, document.getItems3().getChildCount());
        setProgress(0);
    }

    /** Starts the resize in a low-priority background thread. */
    @Override
    public void start2() {
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        super.start2();
    }

    @Override
    public void run() {
        owner.resizeDocument(this, document, bounds);
        finish();
    }
}

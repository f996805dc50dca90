/*
 * Runnable queued by ResizeAction.onResult; when run, it starts its MergeTask through start2 on
 * the running thread.
 */
package com.lorrodor.shasta.action.insert;

class ResizeTask implements Runnable {

    final MergeTask panel;
    final ResizeAction owner;

    ResizeTask(ResizeAction owner, MergeTask panel) {

        this.owner = owner;
        this.panel = panel;
    }

    public void run() {

        panel.start2();
    }
}

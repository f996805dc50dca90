package com.lorrodor.shasta.main;

import com.lorrodor.shasta.bb.dnd.SectionStack;

/**
 * This class represents the task that clears the minimum size of a stack panel.
 */

class MinimumSizeResetTask implements Runnable {

    /**
     * Stack panel to modify.
     */
    final SectionStack target;
    final ViewletBuilderFrame frame;
    /**
     * Creates the task.
     *
     * @param target The stack panel to modify.
     */
    MinimumSizeResetTask(ViewletBuilderFrame frame, SectionStack target) {
        this.frame = frame;
        this.target = target;
    }

    public void run() {
        target.setMinimumSize(null);
    }
}

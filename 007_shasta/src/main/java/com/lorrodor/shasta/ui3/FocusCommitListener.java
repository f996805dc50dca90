/*
 * Asks the owning PageRangeDialog to refresh its range each time the listened-to component loses
 * focus.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusCommitListener extends FocusAdapter {
    final PageRangeDialog owner;

    FocusCommitListener(PageRangeDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e) {
        PageRangeDialog.refreshRange(owner);
    }
}

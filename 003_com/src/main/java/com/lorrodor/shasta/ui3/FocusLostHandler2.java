/*
 * When the watched component loses focus, asks the owning PageRangeDialog to refresh its range
 * through the static refreshRange method.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostHandler2 extends FocusAdapter {
    final PageRangeDialog owner;

    FocusLostHandler2(PageRangeDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void focusLost(FocusEvent event) {
        PageRangeDialog.refreshRange(this.owner);
    }
}

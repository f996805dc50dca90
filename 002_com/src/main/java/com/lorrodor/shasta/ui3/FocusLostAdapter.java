/*
 * Re-runs the owning page-range panel's validation through PageRangePanel.validateRange whenever
 * the watched component loses focus.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostAdapter extends FocusAdapter {

    final PageRangePanel owner;

    FocusLostAdapter(PageRangePanel owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent event) {
        PageRangePanel.validateRange(owner);
    }

}

/*
 * Each focus-lost event it receives calls PageRangeDialog.refreshRange on the owner passed in;
 * focus gains do nothing.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RangeFieldFocusAdapter extends FocusAdapter {
    final PageRangeDialog owner;

    RangeFieldFocusAdapter(PageRangeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e) { PageRangeDialog.refreshRange(owner); }
}

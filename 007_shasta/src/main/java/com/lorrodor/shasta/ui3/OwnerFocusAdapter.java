/*
 * When the component it listens to loses focus, passes its RangeSelectionPanel to the static
 * clampRangeOf, so the panel's range is clamped as the user leaves the field.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class OwnerFocusAdapter extends FocusAdapter {

    final RangeSelectionPanel owner;

    OwnerFocusAdapter(RangeSelectionPanel rangeSelectionPanel) {
        this.owner = rangeSelectionPanel;
    }

    /*
     * (non-Javadoc)
     * @see
     * java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
     */
    @Override
    public void focusLost(FocusEvent e) {
        RangeSelectionPanel.clampRangeOf(owner);
    }
}

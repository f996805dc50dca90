/*
 * Calls GlobalFlags.updatePreview for its owner on every list selection event, including events
 * where getValueIsAdjusting is true.
 */
package com.lorrodor.shasta.ui5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class OwnerSelectionListener implements ListSelectionListener {

    final GlobalFlags owner;

    OwnerSelectionListener(GlobalFlags owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        GlobalFlags.updatePreview(owner);
    }

}

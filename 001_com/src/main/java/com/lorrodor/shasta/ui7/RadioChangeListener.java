/*
 * Change listener for a bundle row: when the row's radio becomes selected, the row's option is
 * stored as the selected bundle of its owning dialog.
 */
package com.lorrodor.shasta.ui7;

import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RadioChangeListener implements ChangeListener {

    final RadioRow row;
    final ImportSourceDialog dialog;

    RadioChangeListener(final RadioRow row, final ImportSourceDialog dialog) {
        this.row = row;
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(final ChangeEvent changeEvent) {
        // The event source must be a JRadioButton or the cast fails. stateChanged also fires for
        // other state changes, so only the selected state triggers an update.
        final JRadioButton button = (JRadioButton)changeEvent.getSource();
        if (button.isSelected())
            row.owner.setSelectedBundle(RadioRow.optionOf(row));
    }
}

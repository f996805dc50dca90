package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.DisplayFormat;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JSpinner;

/**
 * Keeps the toolbar spinner of an IntSettingAction in step with the action: its enabled
 * state, its tooltip and the value applied from elsewhere
 * (as 001 menu.SpinnerPropertyListener of OpacityAction).
 */
class SpinnerUpdater implements PropertyChangeListener {
    private final JSpinner spinner;

    SpinnerUpdater(JSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        Object value = event.getNewValue();
        if (Action.SHORT_DESCRIPTION.equals(event.getPropertyName())) {
            DisplayFormat.setTooltipRecursive(spinner, (String) value);
            return;
        }
        if (value instanceof Boolean) {
            spinner.setEnabled(((Boolean) value).booleanValue());
            return;
        }
        if (value instanceof Integer && event.getSource() != spinner) {
            spinner.setValue(value);
        }
    }
}

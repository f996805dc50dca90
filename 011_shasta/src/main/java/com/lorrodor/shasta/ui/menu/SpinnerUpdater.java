package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.util.Texts;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JSpinner;

/**
 * Keeps the toolbar spinner of a spinner action ({@link ViewSettingsPanel}) in step
 * with the action: its enabled state, its tooltip and the value applied from elsewhere
 * (as 010 action4.SpinnerUpdater).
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
            Texts.setTooltipRecursive(spinner, (String) value);
            return;
        }
        if (value instanceof Boolean) {
            spinner.setEnabled(((Boolean) value).booleanValue());
            return;
        }
        if (value instanceof Number && event.getSource() != spinner) {
            spinner.setValue(value);
        }
    }
}

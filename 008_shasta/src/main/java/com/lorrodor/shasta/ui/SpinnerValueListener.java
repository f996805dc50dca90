package com.lorrodor.shasta.ui;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hands each value change of a spinner to a handler, as an event whose source
 * is the spinner itself.
 */
public class SpinnerValueListener implements ChangeListener {

    /** Receives the value changes of the spinner. */
    public interface SpinnerHandler {
        void handleChange(ChangeEvent event);
    }

    private final SpinnerHandler handler;

    private final JSpinner spinner;

    public SpinnerValueListener(SpinnerHandler handler, JSpinner spinner) {
        this.handler = handler;
        this.spinner = spinner;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        handler.handleChange(new ChangeEvent(spinner));
    }
}

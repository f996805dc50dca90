package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A change listener attached to spinners that relays 
 * events to a delegate unless notification is suppressed.
 * The spinner's buttons get a mouse listener that 
 * controls the suppression.
 */
public class SpinnerChangeListener implements ChangeListener {        
    private ChangeListener delegate;
    private JSpinner spinner;
    private boolean suppressed = false;
        

    public SpinnerChangeListener(ChangeListener delegate,
                                 JSpinner spinner) {
        super();
        this.delegate = delegate;
        this.spinner = spinner;
        
        Component[] components = this.spinner.getComponents();

        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof AbstractButton) {
                components[i].addMouseListener(new SpinnerButtonListener(this));
            }
        }
    }
    
    
    /**
     * Relays the given event to the delegate 
     * given at construction, unless notification 
     * is suppressed.
     * 
     * @param event the event to pass on
     */
    public void stateChanged(ChangeEvent event) {
        if (!suppressed) {
            delegate.stateChanged(event);
        }
    }
    

    /**
     * Sets the listener's suppressed event state.
     * 
     * @param slistener the listener to change
     * @param setTo the state to set
     * @return the state that was set
     */
    static boolean setSuppressed(SpinnerChangeListener slistener, 
                                 boolean setTo) {
        slistener.suppressed = setTo;
        return setTo;
    }
    
    
    /**
     * Gets the spinner associated with the listener.
     * 
     * @param listener the listener to query
     * @return the spinner to get
     */
    static JSpinner getSpinner(SpinnerChangeListener listener) {
        return listener.spinner;
    }
    
}

package com.lorrodor.shasta.audio;

import java.util.EventObject;

public class ConversionListenerEvent extends EventObject {
    
    private DataListener listener;
    
    /**
     * Constructs an <code>EventObject</code>.
     *
     * @param source The <code>source</code> parameter indicates the object
     * on which the event occurred.  Use <code>getSource</code>
     * to retrieve it.
     * @param listener the listener carried by this event
     */
    public ConversionListenerEvent(Object source, DataListener listener){
        super(source);
        this.listener = listener;
    }
    
    public DataListener getListener() {
        return listener;
    }
    
}

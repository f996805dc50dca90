package com.lorrodor.shasta.ui2;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * An ancestor listener that ignores every event, for subclasses to override
 * the events they handle (as the adapters of java.awt.event).
 */
public abstract class AncestorListenerAdapter implements AncestorListener {

    @Override
    public void ancestorAdded(AncestorEvent event) {
        // an ancestor shown: nothing to do unless a subclass handles it
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
        // an ancestor hidden: nothing to do unless a subclass handles it
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
        // an ancestor moved: nothing to do unless a subclass handles it
    }
}

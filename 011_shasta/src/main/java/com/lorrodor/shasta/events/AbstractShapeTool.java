package com.lorrodor.shasta.events;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A tool that draws a shape on the canvas and, when the shape is done,
 * hands its bounds to the listeners as a value event.
 */
public abstract class AbstractShapeTool extends AbstractTool {

    private final LinkedList listeners = new LinkedList();

    public void addValueListener(ValueListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeValueListener(ValueListener listener) {
        listeners.remove(listener);
    }

    protected void fireValueEvent(ValueEvent event) {
        Iterator it = new LinkedList(listeners).iterator();
        while (it.hasNext()) {
            ((ValueListener) it.next()).valueChanged(event);
        }
    }
}

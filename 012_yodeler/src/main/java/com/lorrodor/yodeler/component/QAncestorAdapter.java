package com.lorrodor.yodeler.component;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Adapter for receiving ancestor events. Its methods do nothing: a subclass overrides only the
 * events it cares about.
 */
public abstract class QAncestorAdapter
    implements AncestorListener
{
    public void ancestorAdded(AncestorEvent event)
    {
    }

    public void ancestorRemoved(AncestorEvent event)
    {
    }

    public void ancestorMoved(AncestorEvent event)
    {
    }
}

/*
 * Adapts Swing action events to a TextInsertPanel: every actionPerformed call, whatever the event,
 * runs insertFromDialog on the panel given at construction.
 */
package com.lorrodor.shasta.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning {@link TextInsertPanel}.
 */
class ActionForwarder
    implements ActionListener
{
    
    final TextInsertPanel target;
    
    ActionForwarder(TextInsertPanel target)
    {
        this.target = target;
    }
    
    public void actionPerformed(ActionEvent ev)
    {
        target.insertFromDialog();
    }
}

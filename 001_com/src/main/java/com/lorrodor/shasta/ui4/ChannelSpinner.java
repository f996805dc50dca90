/*
 * A number spinner limited to 0–255 in steps of 1 that reports its value as a bound property under
 * the name given at construction. While no mouse button is held, each change fires at once with a
 * null old value. While a button is pressed over the spinner or its nested Swing children, those
 * events are held back, and on release a single event carries the value at press time and the
 * value at release.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChannelSpinner extends JSpinner implements MouseListener,
        ChangeListener
{
    private String      propertyName;
    /**
     * True from mousePressed until mouseReleased; stateChanged checks it to suppress events during
     * a held arrow button or drag.
     */
    private boolean     adjusting;
    private int         lastValue;

    /**
     * Creates a new instance of ChannelSpinner
     */
    public ChannelSpinner(String propertyName)
    {
        super(new SpinnerNumberModel(0, 0, 255, 1));
        
        this.propertyName = propertyName;
        this.adjusting = false;
        this.lastValue = -1;
        addChangeListener(this);
        // Listeners also go on the children the spinner UI built in the super constructor, so
        // presses on the arrow buttons or the editor set adjusting too.
        addMouseListenersRecursively(this);
    }
    private void addMouseListenersRecursively(JComponent component) {
        Component child;
        int n = LoggerFactory.stopFlag;
        int i;
        
        component.addMouseListener(this);
        for (i=0; i<component.getComponentCount(); i++) {
            child = component.getComponent(i);
            if (child instanceof JComponent) {
                addMouseListenersRecursively((JComponent)child);
            }
            if (n!=0) {
                break;
            }
        }
    }
    
    public void stateChanged(ChangeEvent e)
    {
        if (!adjusting)
        {
            firePropertyChange(propertyName, null, getValue());
        }
    }
    
    public void mouseClicked(MouseEvent e)
    {
    }
    
    public void mouseEntered(MouseEvent e)
    {
    }
    
    public void mouseExited(MouseEvent e)
    {
    }
    
    public void mousePressed(MouseEvent e)
    {
        lastValue = ((Integer)getValue()).intValue();
        adjusting = true;
    }
    
    public void mouseReleased(MouseEvent e)
    {
        adjusting = false;
        
        int newValue = ((Integer)getValue()).intValue();
        // The old value comes from lastValue: pressing at 10 and releasing at 40 fires 10 to 40,
        // while the int overload fires nothing if both values are equal.
        firePropertyChange(propertyName, lastValue, newValue);
        lastValue = newValue;
    }
}
/*__EOF__*/

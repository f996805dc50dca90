/*
 * Provides an integer spinner limited to 0 through 255 in steps of 1 that reports its value as a
 * property change under the name given at construction. Changes made without the mouse fire one
 * event each. A mouse press anywhere in the spinner suspends events until release, which then
 * fires a single event from the pressed value to the final one.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChannelSpinner extends JSpinner
        implements MouseListener, ChangeListener {

    private String propertyName;

    private boolean adjusting;
    private int lastValue;

    public ChannelSpinner(String name) {
        super(new SpinnerNumberModel(0, 0, 255, 1));
        propertyName = name;
        adjusting = false;
        lastValue = -1;
        addChangeListener(this);
        attachListeners(this);
    }

    // Registers the mouse listener on the spinner and all of its nested components
    private void attachListeners(JComponent controller) {
        controller.addMouseListener(this);
        for (int i = 0; i < controller.getComponentCount(); ++i) {
            Component child = controller.getComponent(i);
            if (child instanceof JComponent)
                attachListeners((JComponent) child);
        }
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        if (!adjusting) {
            firePropertyChange(propertyName, null, getValue());
        }
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
        lastValue = (Integer) getValue();
        adjusting = true;
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        adjusting = false;
        int currentValue = (Integer) getValue();
        // Component's int overload skips equal values: pressing at 10 and releasing at 10 fires
        // nothing, while holding an arrow from 10 to 15 fires one event from 10 to 15.
        firePropertyChange(propertyName, lastValue, currentValue);
        lastValue = currentValue;
    }

}

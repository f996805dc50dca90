/*
 * Passes every Swing change event it receives to the onSpinnerChanged method of the
 * ShapeEditorDialog given at construction.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeBridge
    implements ChangeListener
{

    ChangeBridge(ShapeEditorDialog record1)
    {
        target = record1;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
    	target.onSpinnerChanged(e);
    }

    /**
     * Dialog that receives every forwarded event; set once in the constructor.
     */
    final ShapeEditorDialog target;

}

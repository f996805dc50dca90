/*
 * Forwards each Swing change event unchanged to onSpinnerChanged on the ShapeEditorDialog supplied
 * when this listener was built.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeRelay
    implements ChangeListener
{

    ChangeRelay(ShapeEditorDialog record1)
    {
        target = record1;
    }

    @Override
    public void stateChanged(ChangeEvent changeevent)
    {
        target.onSpinnerChanged(changeevent);
    }

    /**
     * Receiver of the forwarded events; fixed at construction.
     */
    final ShapeEditorDialog target;
}

/*
 * A mode listener tied to one ValidationManager: when a ModeEvent reports mode 1, it asks that
 * manager to save the document, and it ignores every other mode.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;

class ModeChangeListener implements ChangeListener2
{
    ModeChangeListener(ValidationManager owner)
    {
 this.owner = owner;
    }
    final ValidationManager owner;
    
    
    @Override
    public void modeChanged(ModeEvent evt)
    {
 if (evt.getMode() == 1)
 {
     owner.saveDocument();
 }
    }
}

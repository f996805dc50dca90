package com.lorrodor.shasta.dialog3;

import java.util.EventObject;

/**
* An event signaling a change in the WizardDialog.  This specifically
* relates to the currently selected WizardPage.
*/
public class WizardEvent extends EventObject {
    /**
    * Create a new event for the specified WizardDialog.
    * @param source the WizardDialog that is changing
    */
    public WizardEvent(WizardDialog source) {
        super(source);
    }

    /**
    * Returns the affected wizard dialog.
    * @return the affected wizard dialog
    */
    public WizardDialog getWizard() {
        return (WizardDialog)getSource();
    }
}

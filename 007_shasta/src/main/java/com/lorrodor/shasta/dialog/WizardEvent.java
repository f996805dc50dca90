/*
 * Carries the WizardDialog that sent a notification; getDialog casts the event source back to that
 * type.
 */
package com.lorrodor.shasta.dialog;

import java.util.EventObject;

public class WizardEvent
        extends EventObject {

    public WizardEvent(WizardDialog dialog) {
        super(dialog);
    }

    public WizardDialog getDialog() {
        return (WizardDialog)getSource();
    }
}

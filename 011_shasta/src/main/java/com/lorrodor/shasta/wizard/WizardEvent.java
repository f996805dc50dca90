/*
 * A step-change event whose only constructor takes a WizardDialog, so the cast in getDialog holds.
 */
package com.lorrodor.shasta.wizard;

import java.util.EventObject;

/**
 * Event object.
 */
public class WizardEvent extends EventObject {
    public WizardEvent(WizardDialog source) {
        super(source);
    }

    public WizardDialog getDialog() { return (WizardDialog) getSource(); }
}

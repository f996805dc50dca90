/*
 * Callback that WizardDialog runs after its cancel or accept.
 */
package com.lorrodor.shasta.dialog;

import java.util.EventListener;

public interface WizardListener
        extends EventListener {

    public void stepChanged(WizardEvent event);
}

package com.lorrodor.shasta.dialog3;

import java.util.EventListener;

/**
 * Receives the page changes of a {@link WizardDialog}.
 */
public interface WizardListener extends EventListener {

    /**
     * Called when the wizard shows another page.
     * @param event the event naming the wizard
     */
    void pageChanged(WizardEvent event);
}

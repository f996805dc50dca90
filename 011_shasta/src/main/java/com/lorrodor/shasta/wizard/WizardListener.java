package com.lorrodor.shasta.wizard;

import java.util.EventListener;

/**
 * Listener that handles step-changed events.
 */
public interface WizardListener extends EventListener {
    void onStepChanged(WizardEvent event);
}

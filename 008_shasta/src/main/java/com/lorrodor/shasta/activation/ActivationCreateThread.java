/*
 * Runs an online activation off the Swing event thread. It reads the profile and request from the
 * panel's dialog, calls the activation manager, and posts the result back to the event thread.
 */
package com.lorrodor.shasta.activation;

import javax.swing.SwingUtilities;

class ActivationCreateThread extends Thread {

    final ProgressActivationPanel owner;

    ActivationCreateThread(ProgressActivationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ActivationManager manager = ActivationManager.getInstance();
        // owner.owner is cast to InternetActivationDialog, so this thread works only when the
        // panel sits in that kind of dialog.
        ActivationSettings data = ((InternetActivationDialog)owner.owner).getProfile();
        String name = data.getSerial();
        String email = data.getUserName();
        String company = data.getCompany();
        ActivationMethod type = data.getEdition();
        boolean enabled = data.isEnabled();
        // A null edition is sent as code -1.
        QActivation activation =
            manager.activateOnline(((InternetActivationDialog)owner.owner).getRequest(),
                             name, email, company, (type != null) ? type.getCode() : -1, enabled);
        SwingUtilities.invokeLater(new ActivationResultUpdater(owner, activation));
    }
}

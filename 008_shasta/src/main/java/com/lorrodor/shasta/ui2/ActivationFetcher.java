/*
 * Runs as a worker thread that reads the stored activation settings and requests an activation
 * with them and the product key. It then hands the owner dialog and the result to a
 * DirectoryEntry, which runs later on the Swing event dispatch thread.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.activation.ActivationInfo;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.activation.ActivationManager2;
import com.lorrodor.shasta.activation.ActivationType;
import com.lorrodor.shasta.activation.QActivation;

import javax.swing.SwingUtilities;

/**
 * Requests the activation in the background and hands the result
 * back to the dialog on the event dispatch thread.
 */
class ActivationFetcher extends Thread {
    private ActivationFetcher(ActivationDialog activationDialog) {
        this.owner = activationDialog;
    }

    @Override
    public void run() {
        ActivationManager activationManager = ActivationManager.getInstance();
        ActivationInfo activationInfo = ActivationManager2.getInstance().getSettings();
        String customerName = activationInfo.getCustomerName();
        String email = activationInfo.getEmail();
        String companyName = activationInfo.getCompanyName();
        ActivationType activationType = activationInfo.getActivationType();
        boolean statusValid = activationInfo.isStatusValid();
        
        // A missing activation type is sent as code -1 rather than dereferenced, so settings with
        // no type still produce a request.
        QActivation activation = activationManager.requestActivation(
            activationManager.getProductKey(), 
            customerName, 
            email,
            companyName,
            activationType != null ? activationType.getCode() : -1,
            statusValid
        );

        // The request stays on this worker thread, and only the queued DirectoryEntry runs on the
        // event dispatch thread.
        SwingUtilities.invokeLater(new DirectoryEntry(owner, activation));
    }

    final ActivationDialog owner;
}

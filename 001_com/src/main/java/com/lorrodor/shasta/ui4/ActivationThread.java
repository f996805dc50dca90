/*
 * Runs online activation on a worker thread. It reads the stored activation settings and passes
 * them, with the current license, to the activation manager. The result goes back to the dialog on
 * the Swing event thread. Start it with start() rather than run() so that activateOnline runs off
 * the event thread.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.activation.ActivationManager2;
import com.lorrodor.shasta.activation.ActivationSettings;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.activation.ActivationMethod;
import com.lorrodor.shasta.activation.QActivation;

import javax.swing.SwingUtilities;

final class ActivationThread extends Thread
{
    final AboutDialog dialog;
    
    ActivationThread(final AboutDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override()
    public void run()
    {
        final ActivationManager m = ActivationManager.getInstance();
        final ActivationSettings d = ActivationManager2.getInstance().getSettings();
        final String userId = d.getSerial();
        final String activationCode = d.getUserName();
        final String approvalCode = d.getCompany();
        final ActivationMethod licenseType = d.getEdition();
        final boolean trial = d.isEnabled();
        // A missing edition is sent as the code -1 instead of failing on a null dereference.
        final int licenseTypeID = (licenseType != null) ? licenseType.getCode() : -1;
        final QActivation result = m.activateOnline(m.getLicense(), userId, activationCode, approvalCode, licenseTypeID, trial);
        // showActivation updates Swing components, so it is queued onto the event dispatch thread
        // instead of being called from this worker thread.
        SwingUtilities.invokeLater(() -> dialog.showActivation(result));
    }
}

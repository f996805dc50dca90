package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.activation.ActivationRunner;
import com.lorrodor.shasta.activation.ActivationDetails;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.activation.ActivationStore;
import com.lorrodor.shasta.activation.LicenseType;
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
        final ActivationDetails d = ActivationStore.getInstance().getCurrentDetails();
        final String userId = d.getUserId();
        final String activationCode = d.getActivationCode();
        final String approvalCode = d.getApprovalCode();
        final LicenseType licenseType = d.getLicenseType();
        final boolean trial = d.isTrial();
        final int licenseTypeID = (licenseType != null) ? licenseType.getId() : -1;
        final QActivation result = m.requestActivation(m.getLicense(), userId, activationCode, approvalCode, licenseTypeID, trial);
        final ActivationRunner r = new ActivationRunner(dialog, result);
        SwingUtilities.invokeLater(r);
    }
}

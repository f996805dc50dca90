/*
 * Declares what a concrete activation wizard adds to ActivationTarget: a result code, the license
 * request, page ids for activate, close and help, a license type, and the last activation result.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.ui.wizard.ActivationTarget;

import java.awt.Frame;

public abstract class ActivationDialogBase extends ActivationTarget {

    public ActivationDialogBase(Frame owner, String title, String helpId, boolean modal) {
        super(owner, title, helpId, modal);
    }

    public abstract int getResultCode();

    public abstract void setResultCode(int resultCode);

    public abstract License getRequest();

    public abstract String getActivateKey();

    public abstract String getCloseKey();

    public abstract String getHelpKey();

    public abstract int getLicenseType();

    public abstract QActivation getActivationResult();

    public abstract void setActivationResult(QActivation activationResult);

}

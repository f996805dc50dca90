/*
 * Defines the abstract contract for an activation wizard dialog. Subclasses supply the mode, the
 * status, the license panel, the entered serial, company and email, and hold the current
 * QActivation.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.dialog3.WizardDialog;

import java.awt.Frame;

public abstract class ActivationDialog extends WizardDialog {

	public ActivationDialog(Frame frame, String title, String description, boolean modal) {
		super(frame, title, description, modal);
	}

	public abstract int getMode();

	public abstract void setMode(int mode);

	public abstract LicenseInfo getActivationPanel();

	public abstract String getSerialNumber();

	public abstract String getCompanyName();

	public abstract String getEmail();

	public abstract int getStatus();

	public abstract QActivation getActivation();

	public abstract void setActivation(QActivation activation);
}

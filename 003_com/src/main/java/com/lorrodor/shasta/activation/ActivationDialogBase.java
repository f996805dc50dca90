/*
 * Abstract dialog contract built on ActivationController. Subclasses must supply the activation
 * status code and the request record. They also supply the product name, version string, vendor,
 * and major and minor version numbers.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.ui2.dialog.ActivationController;

import java.awt.Frame;

public abstract class ActivationDialogBase extends ActivationController
{
	public ActivationDialogBase(Frame parent, String title, String titleDetail, boolean modal)
	{
		super(parent, title, titleDetail, modal);
	}

	public abstract int getStatus();

	public abstract void setStatus(int statusCode);

	public abstract ActivationRecord getRequest();

	public abstract String getProductName();

	public abstract String getProductVersion();

	public abstract String getVendor();

	public abstract int getMajorVersion();

	public abstract int getMinorVersion();
}

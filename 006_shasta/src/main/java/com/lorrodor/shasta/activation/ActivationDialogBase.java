/*
 * Abstract wizard base that only passes its constructor arguments to WizardDialog and declares
 * what subclasses must supply: a result code with its setter, a request record, three panel keys,
 * and version and level values.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.dialog3.WizardDialog;

import java.awt.Frame;

public abstract class ActivationDialogBase extends WizardDialog
{

	public ActivationDialogBase(Frame owner, String title, String subTitle, boolean modal)
	{
		super(owner, title, subTitle, modal);
	}

	public abstract int getResult();

	public abstract void setResult(int result);

	public abstract ActivationRecord getRequest();

	public abstract String getPanelKey();

	public abstract String getSecondPanelKey();

	public abstract String getThirdPanelKey();

	public abstract int getVersion();

	public abstract int getLevel();

}

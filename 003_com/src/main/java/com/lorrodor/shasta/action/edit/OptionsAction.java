/*
 * Action that opens a modal PagesDialog on the application frame and is applicable only while
 * editing is enabled. The dialog is created on first use and reused for later invocations.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui7.PagesDialog;

import java.awt.event.ActionEvent;

public class OptionsAction extends BaseAction {
	
	public static OptionsAction instance;
	
	private PagesDialog dialog;		


// decodes the masked strings, then creates the shared instance
static {
	String[] d = new String[3];
	for(int n = 0; n < d.length; n++) {
		char[] c = "".toCharArray();
		for(int i = 0; i < c.length; i++) {
			c[i] = (char)(c[i]^keyChar(i % 5));
		}
		d[n] = new String(c).intern();
	}
	strings = d;
	// Created last, because the constructor reads strings, which must already be assigned.
	instance = new OptionsAction();
}

private static final String[] strings;

	public OptionsAction() {
		super(strings[2]);
		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[1]);
	}

	public void actionPerformed(ActionEvent e) {
		execute();
	}

	public void execute() {
		// Built on the first execute; each later call shows that same dialog instance again.
		if (dialog == null) {
			dialog = new PagesDialog(Application.getInstance().getFrame(), true);
		}
		dialog.showModal();
	}

	public boolean isApplicable() {
		return isEditingEnabled();
	}
	private static char keyChar(final int switchDig) {
		return (char)(switch (switchDig) {
	    case 0   -> 15;
	    case 1   -> 27;
	    case 2   -> 22;
	    case 3   -> 89;
	    default  -> 12;
	});
	}
}

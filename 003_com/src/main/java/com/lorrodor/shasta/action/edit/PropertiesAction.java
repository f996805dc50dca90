/*
 * Action that edits the active document's settings in a modal SettingsDialog. When the dialog
 * returns true, it notifies the DocumentManager that the active view has been updated. A single
 * dialog is kept in a static field and reused.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.ui5.SettingsDialog;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.event.ActionEvent;

public class PropertiesAction extends BaseAction {
	
	public static PropertiesAction instance;
	private static SettingsDialog dialog;
	
	// decodes the masked strings, then creates the shared instance
	static {
		String[] d = new String[5];
		for(int n = 0; n < d.length; n++) {
			char[] c = "".toCharArray();
			for(int i = 0; i < c.length; i++) {
				c[i] = (char)(c[i]^keyChar(i % 5));
			}
			d[n] = new String(c).intern();
		}
		strings = d;
		instance = new PropertiesAction();
	}
	
	private static final String[] strings;
	
	protected PropertiesAction() {
		super(strings[2], strings[4]);
		// The tooltip joins the action name, a fixed text piece and the keystroke text of the
		// accelerator.
		setShortDescription(getName4()+strings[0]+TextUtils.keyStrokeText(getAccelerator()));
		setSmallIconFromPath(strings[3]);
		setDisabledIconFromPath(strings[1]);
	}
	
	public void actionPerformed(ActionEvent e) {
		if (isEnabled() == false) {
			return;
		}
		if (dialog == null) {
			dialog = new SettingsDialog(Application.getInstance().getFrame(), true);
		}
		// The active document is cast to PageDocument, so it must be one when this runs.
		dialog.setSettings((PageDocument) getActiveDocument());
		// A false result from showModal ends the action without an update notice.
		if (dialog.showModal() == false) {
			return;
		}
		DocumentManager.getInstance().notifyUpdated(getActiveView());
	}
	
	public boolean isApplicable() {
		return getActiveDocument() != null;
	}
	private static char keyChar(final int switchDig) {
		return (char)(switch (switchDig) {
	    case 0   -> 74;
	    case 1   -> 101;
	    case 2   -> 97;
	    case 3   -> 124;
	    default  -> 36;
	});
	}
}

/*
 * Adds an item to the workspace through an edit dialog. actionPerformed logs the run and lets a
 * new DialogItem edit itself against the main frame. Only when edit returns true does it add the
 * item to WorkspaceManager and save. INSTANCE is created in the static block after the string
 * table, which supplies the name and the two icon paths.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.dialog2.DialogItem;
import com.lorrodor.shasta.dialog2.WorkspaceManager;

import java.awt.event.ActionEvent;

public class ImportAction extends BaseAction {
	public static final ImportAction INSTANCE;
	private static final String[] strings;
	static {
		strings = new String[3];
		strings[0] = new String("");
		strings[1] = new String("");
		strings[2] = new String("");
		// XOR-decode the string table
		for (int i = 0; i < strings.length; i++) {
			char[] c = strings[i].toCharArray();
			for (int j = 0; j < c.length; j++) {
				switch (j % 5) {
					case 0:
						c[j] ^= 0x22;
						break;
					case 1:
						c[j] ^= 0x28;
						break;
					case 2:
						c[j] ^= 0x48;
						break;
					case 3:
						c[j] ^= 0x5C;
						break;
					default:
						c[j] ^= 0x32;
						break;
				}
			}
			strings[i] = new String(c).intern();
		}
		INSTANCE = new ImportAction();
	}
	public ImportAction() {
		super(strings[0]);
		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[2]);
	}
	public void actionPerformed(ActionEvent ae) {
		logExecution();
        DialogItem item = new DialogItem();
        // A false result, such as from a dismissed dialog, leaves the workspace unchanged and
        // unsaved.
        boolean ok = item.edit(BaseApplication.getInstance().getFrame());
        if (ok) {
        	WorkspaceManager.getInstance().add2(item);
            WorkspaceManager.getInstance().save();
        }
	}
}

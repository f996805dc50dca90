/*
 * Action whose actionPerformed logs the run and, when isApplicable allows it, opens the link held
 * in strings[1] through the HyperlinkHandler singleton. The constructor is private, so the shared
 * INSTANCE, built in the static block after the table is decoded, is the only instance.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.resource.HyperlinkHandler;

import java.awt.event.ActionEvent;

public class CloseAction extends BaseAction {
	public static final CloseAction INSTANCE;
	private static final String[] strings;
	static {
		strings = new String[2];
		strings[0] = new String("");
		strings[1] = new String("");
		// XOR-decode the string table
		for (int i = 0; i < strings.length; i++) {
			char[] c = strings[i].toCharArray();
			for (int j = 0; j < c.length; j++) {
				switch (j % 5) {
					case 0:
						c[j] ^= 0x39;
						break;
					case 1:
						c[j] ^= 0x61;
						break;
					case 2:
						c[j] ^= 0x15;
						break;
					case 3:
						c[j] ^= 0x65;
						break;
					default:
						c[j] ^= 0x0D;
						break;
				}
			}
			strings[i] = new String(c).intern();
		}
		INSTANCE = new CloseAction();
	}
	private CloseAction() {
		super(strings[0]);
	}
	public void actionPerformed(ActionEvent e) {
		logExecution();
		if (!isApplicable()) return;
        HyperlinkHandler.getInstance().openLink(strings[1]);
	}
}

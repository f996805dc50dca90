/*
 * Action listener that opens one fixed link through HyperlinkHandler each time it fires.
 */
package com.lorrodor.shasta.quota;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrodor.shasta.resource.HyperlinkHandler;

class ResourceAction implements ActionListener {

	final QuotaMonitor2 owner;
	/**
	 * Resolved once at class initialization and shared by all instances.
	 */
	private static String command = unscramble("");

	ResourceAction(QuotaMonitor2 owner) {
		this.owner = owner;
	}
	
	@Override public void actionPerformed(ActionEvent event) {
		HyperlinkHandler.getInstance().openLink(command);
	}

	/**
	 * Decodes an XOR-scrambled string literal.
	 */
	private static String unscramble(String enc) {
		char[] c = enc.toCharArray();
		// The key cycles 3, 8, 82, 31, 95 by index mod 5; for example index 2 uses 82.
		for (int i = 0; i < c.length; i++)
			c[i] ^= i % 5 == 0
				?
				3
				:
				i % 5 == 1
				?
				8
				:
				i % 5 == 2
				?
				82
				:
				i % 5 == 3
				?
				31
				:
				(95);
		return new String(c).intern();
	}

}

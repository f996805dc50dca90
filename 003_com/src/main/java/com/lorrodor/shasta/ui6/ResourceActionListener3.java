/*
 * Button listener that opens one fixed link target through LinkHandler whenever it fires, ignoring
 * the event details. The target is unmasked once in the static initializer.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResourceActionListener3 implements ActionListener {
	final ProgressPanel owner;
	private final static String command;

	ResourceActionListener3(ProgressPanel proto) {
		this.owner = proto;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		LinkHandler.getInstance().openLink(command);
	}

	static {
		String[] keys = { "" };
		int index = -1;
		int len;
		char[] work;
		char[] chars;
		// the link target is stored XOR-masked
		do {
			// With the loop condition 0 > index, the body runs exactly once, for index 0. Each
			// char is XORed with a constant chosen by i % 5.
			chars = keys[++index].toCharArray();
			len = chars.length;
			work = chars;
			for (int i = 0; len > i; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 87;
					break;
				case 1:
					mask = 32;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 69;
					break;
				default:
					mask = 2;
					break;
				}
				work[i] ^= mask;
			}
			keys[index] = new String(work).intern();
		} while (0 > index);
		command = keys[0];
	}
}

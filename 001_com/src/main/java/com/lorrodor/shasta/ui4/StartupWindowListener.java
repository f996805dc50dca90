/*
 * When the about dialog first opens, picks which card its content panel shows, based on whether
 * ActivationManager reports activation. The card names are decoded in the static block.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.activation.ActivationManager;

import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;

class StartupWindowListener extends WindowAdapter {
	
	final AboutDialog dialog;

	StartupWindowListener(AboutDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void windowOpened(WindowEvent e) {

		// Not activated: shows card strings[0] and stops there when RichTextDialog.flags is zero;
		// otherwise it shows card strings[1] and starts the dialog's activation refresh.
		boolean activated = ActivationManager.getInstance().isActivated();
		if (!activated) {
			CardLayout cards = AboutDialog.getCardLayout(this.dialog);
			JPanel panel = AboutDialog.getContentPanel(this.dialog);
			cards.show(panel, strings[0]);
			if (RichTextDialog.flags == 0) {
				return;
			}
		}

		CardLayout cards = AboutDialog.getCardLayout(this.dialog);
		JPanel panel = AboutDialog.getContentPanel(this.dialog);
		cards.show(panel, strings[1]);

		this.dialog.startActivationRefresh();

	}

	private static final String[] strings;

	static {
		String[] out = new String[2];
		String one = decrypt("")
				.intern();
	
		out[0] = one;
	
		String two = decrypt("")
				.intern();
	
		out[1] = two;
		strings = out;
	}
	
	/* decoding of obfuscated string constants */

	private static final String decrypt(final String input) {
		final char[] ints2 = input.toCharArray();

		final int length = ints2.length;

		for (int i = 0; i < length; i++) {
			char ch = ints2[i];
			int k = i % 5;
			switch (k) {
			case 0:
				ch ^= 'd';
				break;
			case 1:
				ch ^= 22;
				break;
			case 2:
				ch ^= '^';
				break;
			case 3:
				ch ^= 10;
				break;
			default:
				ch ^= 'k';
			}
			ints2[i] = ch;
		}

		return new String(ints2).intern();
	}

}

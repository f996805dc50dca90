/*
 * Status bar mouse listener that, on a double click, logs a message, clears the layers of the
 * current document when it is a Document2, and then calls System.gc().
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Document2;

class GcClickListener extends MouseAdapter {
	private static final String decodedString;

	final StatusBar owner;
	GcClickListener(StatusBar statusBar) {
		super();
		owner = statusBar;
	}

	/**
	 * On a double click, clears the layers of the current project
	 * and runs the garbage collector.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Any click count above one qualifies, so triple clicks also trigger the clear.
		if (e.getClickCount() > 1) {
			StatusBar.getLog().debug(decodedString);
			DocumentItem view2 = DocumentManager.getInstance().getDocument();
			if (view2 != null && view2 instanceof Document2) {
				((Document2)view2).clearLayers();
			}
			System.gc();
		}
	}

	static { char[] chars = "".toCharArray();int loopLength;      char newChars[] = (loopLength = chars.length + 0) > 0 ? chars : chars;for (int ea = 0; loopLength > ea; newChars[ea] = (char)(newChars[ea] ^ scramblerKey((char)(newChars[ea]), ea++)));decodedString = (new String(newChars)).intern();}



	/**
	 * Position keys for the static initializer's XOR loop, repeating every five characters; ch is
	 * ignored.
	 */
	private static int __scramble(char ch, int ea) {
	
		switch (ea % 5) {
	case 0:
		return 0x00000066;
	case 1:
		return 0x00000011;
	case 2:
		return 0x00000073;
	case 3:
		return 0x0000006E;
	default:
		return 0x0000004B;
		}
	}
	private static int scramblerKey(char ch, int ea) {
		return __scramble(ch, ea);
	}
	
}

/*
 * Scroll pane with an optional second viewport, laid out by ExtraViewportLayout, that follows the
 * horizontal scroll bar. setView2 creates that viewport on first use through setViewport2.
 * setViewport2 adds it under viewportConstraint, registers the pane as the scroll bar's adjustment
 * listener and fires a property change. Each horizontal adjustment then sets the second viewport's
 * x position to the scroll bar's value.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class SyncViewportScrollPane extends JScrollPane implements AdjustmentListener {

	static String viewportConstraint;
	protected JViewport viewport2;
	private static final String decodedString;

	public SyncViewportScrollPane(Component view) {
		super(view);
		setLayout(new ExtraViewportLayout());
	}
	/** returns the second viewport */
	public JViewport getViewport2() {
		return viewport2;
	}

	/**
	 * Sets the second viewport. A non-null viewport is added with
	 * viewportConstraint and follows the horizontal scroll bar.
	 */
	public void setViewport2(JViewport newViewport) {
		JViewport oldViewport = getViewport2();
		viewport2 = newViewport;
		if (newViewport != null) {
			add(newViewport, viewportConstraint);
			horizontalScrollBar.addAdjustmentListener(this);
			if (ComponentFactory.guard == 0) {
				firePropertyChange(decodedString, oldViewport, newViewport);
				revalidate();
				repaint();
				return;
			}
		}
		// When null is passed, the previous viewport is removed here.
		if (oldViewport != null) {
			remove(oldViewport);
		}
		firePropertyChange(decodedString, oldViewport, newViewport);

		revalidate();
		repaint();
	}

	/** Set view2 */
	public void setView2(Component view) {
		JViewport v = getViewport2();
		// Creates the viewport on demand, so callers need not call setViewport2 first.
		if (v == null) {
			setViewport2(createViewport());
		}
		v = getViewport2();

		v.setView(view);
	}
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// Keeps the second viewport's y; for example, a scroll value of 120 with y 40 moves it to
		// (120, 40).
		this.viewport2.setViewPosition(new Point(e.getValue(), this.viewport2.getViewPosition().y));
	}

	static {
		decodedString = unscramble(toScrambledChars(""));
		viewportConstraint = unscramble(toScrambledChars(""));
	}



	private static char[] toScrambledChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x00000012;

		return chars;
	}
	/**
	 * XORs each character in place with a key that repeats every five positions, then interns the
	 * result.
	 */
	private static String unscramble(char[] chars) {
		int loopLength;
		char[] newChars = (loopLength = chars.length + 0) > 0 ? chars : chars;
		for (int ea = 0; loopLength > ea; newChars[ea] = (char)(newChars[ea] ^ scramblerKey(newChars[ea], ea++)))
			;

		return (new String(newChars)).intern();
	}

	private static int __scramble(char ch, int ea) {
	
		switch (ea % 5) {
	case 0:
		return 0x0000005A;
	case 1:
		return 0x00000015;
	case 2:
		return 0x00000007;
	case 3:
		return 0x00000043;
	default:
		return 0x00000012;
		}
	}
	private static int scramblerKey(char ch, int ea) {
		return __scramble(ch, ea);
	}
	
}

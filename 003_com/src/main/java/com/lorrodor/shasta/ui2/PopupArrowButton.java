/*
 * A PaintedButton with an arrow zone on its right edge. paintContent draws the arrow there, and
 * also a rollover image while the model reports rollover; isOverArrow tests whether the last
 * recorded mouse point lies in that zone. When an item event reports SELECTED, the point is
 * cleared and any enclosing PopupWindow is hidden. The three images are fetched once from
 * QResourceManager and shared by every instance.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class PopupArrowButton extends PaintedButton implements ItemListener {

	public PopupArrowButton() {
		super();
	}

	public PopupArrowButton(Action arg0) {
		super(arg0);
	}

	public PopupArrowButton(Icon arg0, Icon arg1) {
		super(arg0, arg1);
	}

	public PopupArrowButton(Icon arg0) {
		super(arg0);
	}

	/**
	 * Null until set; isOverArrow treats null as not over the arrow, and itemStateChanged resets
	 * it to null.
	 */
	protected Point lastMousePoint;
	
	protected static final Border paddingBorder = new EmptyBorder(3, 3, 3, 16);
	
	protected static final Icon normalIcon;
	
	protected static final Icon disabledIcon;
	
	protected static final Icon rolloverIcon;
	
	protected static final int iconWidth = 13;
	
	protected static final int iconTopOffset = 3;
	
	protected static final int rolloverOffset = 15;
	
	protected static final int rolloverTopOffset = 1;
	
	public boolean isOverArrow() {
		
		Dimension bounds = getSize();
		if (lastMousePoint == null)
			return false;
		
		// The zone is the last 15 pixels: in a 100-pixel-wide button, x = 86 counts as over the
		// arrow and x = 85 does not.
		return lastMousePoint.x > bounds.width - rolloverOffset;
	}
	
	public boolean isOutsideArrow() {
		return !isOverArrow();
	}
	
	@Override
	protected void initialize() {
		
		super.initialize();
		
		setBorder(paddingBorder);
		// The padding leaves 16 pixels on the right, which is wider than the 13-pixel arrow offset
		// and covers the 15-pixel rollover zone.
		addMouseListener(new PressTracker(this));
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		
		
		if (e.getStateChange() == ItemEvent.SELECTED) {
			lastMousePoint = null;
			// Finds the nearest PopupWindow ancestor; if the button is not inside a popup, nothing
			// is hidden.
			Container popupParent = SwingUtilities.getAncestorOfClass(PopupWindow.class, this);
			if (popupParent != null)
				((PopupWindow)popupParent).hide();
		}
	}

	@Override
	protected void paintContent(Graphics g) {
		
		super.paintContent(g);

		ButtonModel model = getModel();
		
		Dimension bounds = getSize();
		
		// draw arrow
		if (model.isEnabled()) {
			normalIcon.paintIcon(this, g, bounds.width - iconWidth, iconTopOffset);
			if (ComponentFactory.abortFlag)
				disabledIcon.paintIcon(this, g, bounds.width - iconWidth, iconTopOffset);
		} else {
			disabledIcon.paintIcon(this, g, bounds.width - iconWidth, iconTopOffset);
		}

		// draw rollover arrow on top, if appropriate
		if (model.isRollover()) {
			// Drawn at x = width - 15 and y = 1, 2 pixels left of and above the arrow, and drawn
			// last, so it lies on top of whichever arrow image was painted.
			rolloverIcon.paintIcon(this, g, bounds.width - rolloverOffset, rolloverTopOffset);
		}
	}

	static {
		
		QResourceManager resources = QResourceManager.getInstance();
		normalIcon = resources.getImage(decodeString("".toCharArray()));
		
		resources = QResourceManager.getInstance();
		disabledIcon = resources.getImage(decodeString("".toCharArray()));
		
		resources = QResourceManager.getInstance();
		rolloverIcon = resources.getImage(decodeString("".toCharArray()));
		
	}

	// XOR-decodes an obfuscated resource name
	private static String decodeString(char[] string) {

		// XORs the given array in place with five keys that cycle by index modulo 5, and returns
		// the interned String.
		char[] label = string;
		for (int i = 0, n = label.length; i < n; i++) {
			int seed;
			switch (i % 5) {

				case 0:
					seed = 89;
					break;

				case 1:
					seed = 34;
					break;

				case 2:
					seed = 117;
					break;

				case 3:
					seed = 42;
					break;

				default:
					seed = 98;
					break;

			}
			label[i] ^= seed;
		}

		return new String(label).intern();
	}
	
}

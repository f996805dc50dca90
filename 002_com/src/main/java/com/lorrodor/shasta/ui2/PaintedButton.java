/*
 * A non-focusable button that draws its own background with one of three NineSliceIcons painters,
 * chosen from the button model's state on each paint. The painters are created lazily from names
 * built in the static initializer, and callers may replace any of them through the setters.
 * paintComponent draws the chosen background first, and the superclass then draws text and icon on
 * top.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

public class PaintedButton extends JButton {
	/**
	 * Seven pixels of empty space around text and icon, inside the painted background.
	 */
	private static final Border emptyBorder = new EmptyBorder(7,7,7,7);
	private NineSliceIcons normalPainter;
	private NineSliceIcons pressedPainter;
	private NineSliceIcons rolloverPainter;

	static {
		String[] strings = new String[3];
		strings[0] = unscramble("".toCharArray());
		strings[1] = unscramble("".toCharArray());
		strings[2] = unscramble("".toCharArray());
		decodedStrings = strings;
	}

	public PaintedButton() {
	}
	public PaintedButton(String text) {
		super(text);
	}
	public PaintedButton(Action a) {
		super(a);
	}
	public PaintedButton(Icon icon) {
		super(icon);
	}
	public PaintedButton(Icon icon, Icon disabledIcon) {
		super(icon);
		setDisabledIcon(disabledIcon);
	}
	public PaintedButton(String text, Icon icon) {
		super(text, icon);
	}
	@Override
	public void init(String text, Icon icon) {
		super.init(text, icon);
		// Non-opaque, so the superclass does not fill a background over the painted one.
		this.setOpaque(false);
		this.setBorderPainted(true);
		this.setRolloverEnabled(true);
		this.setFocusPainted(false);
		this.setFocusable(false);
		setBorder(emptyBorder);
	}
	@Override
	public void updateUI() {
		super.updateUI();
		// Replaces whatever UI the look and feel installs with BasicButtonUI on every UI refresh.
		setUI(BasicButtonUI.createUI(this));
	}
	public NineSliceIcons getNormalPainter() {
		// Each painter is built on first use: index 1 gives the normal painter, 2 the pressed and
		// 0 the rollover.
		if (normalPainter == null) {
			normalPainter = new NineSliceIcons(decodedStrings[1], true);
		}
		return normalPainter;
	}
	public void setNormalPainter(NineSliceIcons normalPainter) {
		this.normalPainter = normalPainter;
	}
	public NineSliceIcons getPressedPainter() {
		if (pressedPainter == null) {
			pressedPainter = new NineSliceIcons(decodedStrings[2], true);
		}
		return pressedPainter;
	}
	public void setPressedPainter(NineSliceIcons pressedPainter) {
		this.pressedPainter = pressedPainter;
	}
	public NineSliceIcons getRolloverPainter() {
		if (rolloverPainter == null) {
			rolloverPainter = new NineSliceIcons(decodedStrings[0], true);
		}
		return rolloverPainter;
	}
	public void setRolloverPainter(NineSliceIcons rolloverPainter) {
		this.rolloverPainter = rolloverPainter;
	}
	@Override
	public void paintComponent(Graphics g) {
		final int flag = ComponentFactory.guard;
		ButtonModel model = getModel();
		// The pressed look needs the mouse over the button while it is pressed and armed; dragging
		// off while held clears rollover and falls through to the normal look.
		if (model.isRollover() && model.isPressed() && model.isArmed()) {
			paintPressed(g);
			if (flag == 0) {
				super.paintComponent(g);
				return;
			}
		}
		// Hovering without a press shows rollover; every other state gets the normal painter.
		if (model.isRollover() && !model.isPressed() && !model.isArmed()) {
			paintRollover(g);
			if (flag == 0) {
				super.paintComponent(g);
				return;
			}
		}
		paintNormal(g);
		super.paintComponent(g);
	}
	protected void paintNormal(Graphics g) {
		Dimension d = getSize();
		getNormalPainter().paint(this, g, 0, 0, d.width, d.height);
	}
	protected void paintPressed(Graphics g) {
		Dimension d = getSize();
		getPressedPainter().paint(this, g, 0, 0, d.width, d.height);
	}
	protected void paintRollover(Graphics g) {
		Dimension d = getSize();
		getRolloverPainter().paint(this, g, 0, 0, d.width, d.height);
	}

	private static final String[] decodedStrings;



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
		return 0x0000002D;
	case 1:
		return 0x0000002B;
	case 2:
		return 0x0000002D;
	case 3:
		return 0x00000006;
	default:
		return 0x0000007F;
		}
	}
	private static int scramblerKey(char ch, int ea) {
		return __scramble(ch, ea);
	}
	
}

/*
 * Flat, non-focusable button that paints a state frame behind its icon. paintComponent picks the
 * normal, pressed or rollover ButtonIconSet painter from the model's rollover, armed and pressed
 * flags and from the highlighted flag, then lets the basic UI draw the icon on top. Each painter
 * can be overridden per button; until then the getters fall back to shared static painters. Text
 * stays hidden unless textVisible is set. An Action can supply extra disabled, pressed, rollover
 * and selected icons.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

public class StatefulButton extends JButton {
	protected static final Border emptyBorder;
	protected static final ButtonIconSet normalPainter;
	protected static final ButtonIconSet pressedPainter;
	protected static final ButtonIconSet rolloverPainter;
	private ButtonIconSet normalOverride;
	private ButtonIconSet pressedOverride;
	private ButtonIconSet rolloverOverride;
	private boolean highlighted;
	private boolean textVisible;

	public StatefulButton() {
		initDefaults();
	}

	public StatefulButton(Icon normalIcon) {
		super(normalIcon);
		initDefaults();
	}

	public StatefulButton(Icon normalIcon, Icon normalDisabledIcon) {
		super(normalIcon);
		setDisabledIcon(normalDisabledIcon);
		initDefaults();
	}

	public StatefulButton(Action action) {
		super(action);
		initDefaults();
	}

	public void updateUI() {
		// super.updateUI installs the look-and-feel delegate, which is then replaced with a basic
		// one, so painting is the same under any theme.
		super.updateUI();
		setUI(BasicButtonUI.createUI(this));
	}

	public ButtonIconSet getNormalOverride() {
		// Falls back to the shared painter on first use. Setting null later brings the default
		// back on the next get; the pressed and rollover getters work the same way.
		if (normalOverride == null) {
			normalOverride = normalPainter;
		}
		return normalOverride;
	}

	public void setNormalOverride(ButtonIconSet normalOverride) {
		this.normalOverride = normalOverride;
	}

	public ButtonIconSet getPressedOverride() {
		if (pressedOverride == null) {
			pressedOverride = pressedPainter;
		}
		return pressedOverride;
	}

	public void setPressedOverride(ButtonIconSet pressedOverride) {
		this.pressedOverride = pressedOverride;
	}

	public ButtonIconSet getRolloverOverride() {
		if (rolloverOverride == null) {
			rolloverOverride = rolloverPainter;
		}
		return rolloverOverride;
	}

	public void setRolloverOverride(ButtonIconSet rolloverOverride) {
		this.rolloverOverride = rolloverOverride;
	}

	public boolean isTextVisible() {
		return textVisible;
	}

	public void setTextVisible(boolean flag) {
		this.textVisible = flag;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	protected void configurePropertiesFromAction(Action action) {
		// This runs inside super(action), before initDefaults. Each icon read from the action
		// replaces the current one only when the action has it, so icons for absent keys stay as
		// they were.
		super.configurePropertiesFromAction(action);

		Icon icon = (Icon) action.getValue(keyNames[3]);
		if (icon != null) {
			setDisabledIcon(icon);
		}

		icon = (Icon) action.getValue(keyNames[2]);
		if (icon != null) {
			setDisabledSelectedIcon(icon);
		}

		icon = (Icon) action.getValue(keyNames[1]);
		if (icon != null) {
			setPressedIcon(icon);
		}

		icon = (Icon) action.getValue(keyNames[5]);
		if (icon != null) {
			setRolloverIcon(icon);
		}

		icon = (Icon) action.getValue(keyNames[6]);
		if (icon != null) {
			setRolloverSelectedIcon(icon);
		}

		icon = (Icon) action.getValue(keyNames[4]);
		if (icon != null)
			setSelectedIcon(icon);
	}

	protected void initDefaults() {
		// A tooltip already set, for instance by an Action, is kept; only a null or empty tooltip
		// gets the default.
		if (getToolTipText() == null || getToolTipText().length() == 0) {
			setToolTipText(keyNames[0]);
		}
		setOpaque(false);
		setBorder(emptyBorder);
		setBorderPainted(true);
		setRolloverEnabled(true);
		setFocusPainted(false);
		// The button is not focusable, so clicking it does not take focus from the current
		// component.
		setFocusable(false);
		setHighlighted(false);
		setTextVisible(false);
	}

	public String getText() {
		// BasicButtonUI reads getText, so returning null keeps the text out of both layout and
		// painting. The stored text is left untouched.
		if (textVisible) {
			return super.getText();
		}
		return null;
	}

	public void paintComponent(Graphics g) {
		ButtonModel model = getModel();

		// A highlighted button that is not hovered gets the normal frame. A hovered one that is
		// neither pressed nor armed gets the normal frame with the rollover frame over it.
		// Hovered, pressed and armed gives the pressed frame only. Highlighted, hovered and armed
		// but not pressed gives the normal frame. The icon is drawn last in every case.
		if ((highlighted && !model.isRollover())
				|| (highlighted && model.isRollover() && model.isArmed() && !model.isPressed())
				|| (model.isRollover() && !model.isPressed() && !model.isArmed())) {
			paintNormal(g);
		}

		if (model.isRollover() && model.isPressed() && model.isArmed()) {
			paintPressed(g);
		}

		if (model.isRollover() && !model.isPressed() && !model.isArmed()) {
			paintRollover(g);
		}

		paintBase(g);
	}

	protected void paintBase(Graphics g) {
		// Because opaque is false, the superclass draws the icon without filling the background
		// over the frame.
		super.paintComponent(g);
	}

	protected void paintNormal(Graphics g) {
		Dimension d = getSize();
		getNormalOverride().paintFrame(this, g, 0, 0, d.width, d.height);
	}

	protected void paintPressed(Graphics g) {
		Dimension d = getSize();
		getPressedOverride().paintFrame(this, g, 0, 0, d.width, d.height);
	}

	protected void paintRollover(Graphics g) {
		Dimension d = getSize();
		getRolloverOverride().paintFrame(this, g, 0, 0, d.width, d.height);
	}

	public Point getBottomLeft() {
		// Returns the lower-left corner in the button's own coordinates; for a 24x20 button it is
		// (0, 20).
		Dimension d = getSize();
		Point point = new Point();
		point.x = 0;
		point.y = d.height;
		return point;
	}

	/**
	 * Static initializers run in textual order, so this array must stay above the static block
	 * that reads entries 7 to 9.
	 */
	private static final String[] keyNames = { unmaskString("".toCharArray()),
			unmaskString("".toCharArray()), unmaskString("".toCharArray()),
			unmaskString("".toCharArray()),
			unmaskString("".toCharArray()),
			unmaskString("".toCharArray()),
			unmaskString("".toCharArray()),
			unmaskString("".toCharArray()), unmaskString("".toCharArray()),
			unmaskString("".toCharArray()) };

	// XOR-decodes an embedded string constant.
	private static String unmaskString(char[] out) {
		for (int i = 0; i < out.length; i++) {
			out[i] = (char) (out[i] ^ (char) ((i % 5) == 0 ? 23 : (i % 5) == 3 ? 86 : (i % 5) == 2 ? 57 : (i % 5) == 1 ? 37 : 104));
		}
		return new String(out).intern();
	}

	static {
		// The painters are built once and shared by every StatefulButton without an override. The
		// 3-pixel empty border pads the icon inside the frame.
		emptyBorder = new EmptyBorder(3, 3, 3, 3);
		normalPainter = new ButtonIconSet(keyNames[8], true);
		pressedPainter = new ButtonIconSet(keyNames[9], true);
		rolloverPainter = new ButtonIconSet(keyNames[7], true);
	}
}

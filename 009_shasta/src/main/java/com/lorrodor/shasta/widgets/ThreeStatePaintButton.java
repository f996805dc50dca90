/*
 * Button that paints a FrameIcons frame behind its text and icon, chosen from its model state. The
 * pressed frame needs rollover, pressed and armed together. The rollover frame needs hover without
 * press or arm. Every other state gets the normal frame. Each painter is built lazily from a
 * decoded resource key unless a setter supplied one. A basic UI and a 7-pixel empty border leave
 * the frames to define the look.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

public class ThreeStatePaintButton extends JButton
{
	private static final Border defaultBorder = new EmptyBorder(7, 7, 7, 7);
	private static String[] keys;

	static
	{
		// decode the resource keys
		int[] mask = {40, 44, 22, 12, 2};
		String[] values = {"", "", ""};
		keys = new String[values.length];
		// Each key is XORed with the five-value mask, repeated along its length; keys[0] is for
		// rollover, keys[1] for normal and keys[2] for pressed.
		for (int k = 0; k < values.length; k++)
		{
			char[] value = values[k].toCharArray();
			for (int i = 0; i < value.length; i++)
				value[i] ^= mask[i % mask.length];
			keys[k] = new String(value).intern();
		}
	}

	private FrameIcons normalPainter;
	private FrameIcons pressedPainter;
	private FrameIcons rolloverPainter;

	public ThreeStatePaintButton()
	{
		super();
	}

	public ThreeStatePaintButton(String text)
	{
		super(text);
	}

	public ThreeStatePaintButton(Action a)
	{
		super(a);
	}

	public ThreeStatePaintButton(Icon icon)
	{
		super(icon);
	}

	public ThreeStatePaintButton(String text, Icon icon)
	{
		super(text, icon);
	}

	public void init(String text, Icon icon)
	{
		super.init(text, icon);

		setOpaque(false);
		setBorderPainted(true);
		// Rollover must be enabled because paintComponent chooses frames from the model's rollover
		// state.
		setRolloverEnabled(true);
		setFocusPainted(false);
		setFocusable(false);
		setBorder(defaultBorder);
	}

	public void updateUI()
	{
		super.updateUI();
		setUI(BasicButtonUI.createUI(this));
	}

	public FrameIcons getNormalPainter()
	{
		// A painter supplied through the setter takes precedence; setting null brings back the
		// default on the next call.
		if (normalPainter == null)
		{
			normalPainter = new FrameIcons(keys[1], true);
		}
		return normalPainter;
	}

	public void setNormalPainter(FrameIcons normalPainter)
	{
		this.normalPainter = normalPainter;
	}

	public FrameIcons getPressedPainter()
	{
		if (pressedPainter == null)
		{
			pressedPainter = new FrameIcons(keys[2], true);
		}
		return pressedPainter;
	}

	public void setPressedPainter(FrameIcons pressedPainter)
	{
		this.pressedPainter = pressedPainter;
	}

	public FrameIcons getRolloverPainter()
	{
		if (rolloverPainter == null)
		{
			rolloverPainter = new FrameIcons(keys[0], true);
		}
		return rolloverPainter;
	}

	public void setRolloverPainter(FrameIcons rolloverPainter)
	{
		this.rolloverPainter = rolloverPainter;
	}

	public void paintComponent(Graphics g)
	{
		boolean flag = ComponentFactory.pendingFlag;
		ButtonModel model = getModel();

		// A press dragged off the button clears rollover and armed, fails this check and falls
		// through to the normal frame.
		if (model.isRollover() && model.isPressed() && model.isArmed())
		{
			paintPressed(g);

			if (!flag)
			{
				super.paintComponent(g);
				return;
			}
		}

		if (model.isRollover() && !model.isPressed() && !model.isArmed())
		{
			paintRollover(g);
			if (flag)
			{
				paintNormal(g);
			}
		}
		else
		{
			paintNormal(g);
		}

		// Content is painted after the frame so text and icon appear on top of it.
		super.paintComponent(g);
	}

	protected void paintNormal(Graphics g)
	{
		Dimension size = getSize();

		getNormalPainter().paintFrame(this, g, 0, 0, size.width, size.height);
	}

	protected void paintPressed(Graphics g)
	{
		Dimension size = getSize();

		getPressedPainter().paintFrame(this, g, 0, 0, size.width, size.height);
	}

	protected void paintRollover(Graphics g)
	{
		Dimension size = getSize();

		getRolloverPainter().paintFrame(this, g, 0, 0, size.width, size.height);
	}
}

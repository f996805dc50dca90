package com.lorrodor.shasta.ui2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A simple button presenting an icon and two lines of text.
 */
public class IconButton5 extends JComponent implements MouseListener
{
	private NineSliceIcons normalStyle;
	private NineSliceIcons pressedStyle;
	private NineSliceIcons hoverStyle;

	private boolean pressed = false;
	private boolean hovered = false;

	private Vector actionListeners = new Vector();

	public IconButton5(Icon icon, String text1, String text2)
	{
		normalStyle = new NineSliceIcons(textLabels[2], true);
		pressedStyle = new NineSliceIcons(textLabels[1], true);
		hoverStyle = new NineSliceIcons(textLabels[0], true);

		Color textColor = new Color(82, 82, 82);

		JLabel text1Label = new JLabel(text1);
		Font f = text1Label.getFont().deriveFont(Font.BOLD);
		text1Label.setFont(f);
		text1Label.setForeground(textColor);

		JLabel text2Label = new JLabel(text2);
		text2Label.setFont(f);
		text2Label.setForeground(textColor);

		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
 		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 2;
		gbc.insets = new Insets(10, 10, 10, 10);
		gbc.anchor = GridBagConstraints.WEST;
		add(new JLabel(icon), gbc);

		gbc.gridx++;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 0, 0, 10);
		add(text1Label, gbc);

		gbc.gridy++;
		gbc.insets = new Insets(0, 0, 10, 10);
		add(text2Label, gbc);

		addMouseListener(this);
	}

	/**
	 * Adds an action listener.
	 *
	 * @param al The action listener to add.
	 */
	public void addActionListener(ActionListener al)
	{
		actionListeners.add(al);
	}

	/**
	 * Removes an action listener.
	 *
	 * @param al The action listener to remove.
	 */
	public void removeActionListener(ActionListener al)
	{
		actionListeners.remove(al);
	}

	/**
	 * Fires an action event to all listeners.
	 */
	protected void fireAction()
	{
		// Create an action event object.
		ActionEvent ae = new ActionEvent(this, 0, "");

		for(int areas = 0; areas < actionListeners.size(); areas++)
		{
			((ActionListener)actionListeners.get(areas)).actionPerformed(ae);
		}
	}

	/**
	 * Paints component.
	 * @param g The graphics object used to paint.
	 */
	protected void paintComponent(Graphics g)
	{
		Dimension size = getSize();

		if(pressed && hovered)
		{
			pressedStyle.paint(this, g, 0, 0, size.width, size.height);
		}
		else if(hovered)
		{
			hoverStyle.paint(this, g, 0, 0, size.width, size.height);
		}
		else
		{
			normalStyle.paint(this, g, 0, 0, size.width, size.height);
		}

		super.paintComponent(g);
	}

	/**
	 * Handle mouse clicked event.
	 *
	 * @param me The mouse event.
	 */
	public void mouseClicked(MouseEvent me)
	{
	}

	/**
	 * Handle mouse pressed event.
	 *
	 * @param me The mouse event.
	 */
	public void mousePressed(MouseEvent me)
	{
		pressed = true;

		invalidate();
		repaint();
	}

	/**
	 * Handle mouse released event.
	 *
	 * @param me The mouse event.
	 */
	public void mouseReleased(MouseEvent me)
	{
		pressed = false;

		invalidate();
		repaint();

		if(hovered)
		{
			fireAction();
		}
	}

	/**
	 * Handle mouse entered event.
	 *
	 * @param me The mouse event.
	 */
	public void mouseEntered(MouseEvent me)
	{
		hovered = true;

		invalidate();
		repaint();
	}

	/**
	 * Handle mouse exited event.
	 *
	 * @param me The mouse event.
	 */
	public void mouseExited(MouseEvent me)
	{
		hovered = false;

		invalidate();
		repaint();
	}

	private static final String[] textLabels = new String[]{
			xorDecode("".toCharArray()),
			xorDecode("".toCharArray()),
			xorDecode("".toCharArray())};

	// Decodes an encoded string with a repeating five-value xor key.
	private static String xorDecode(char[] c)
	{
		for(int i = 0, l = c.length; i < l; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 89; break;
				case 1: key = 13; break;
				case 2: key = 45; break;
				case 3: key = 6; break;
				default: key = 30; break;
			}
			c[i] = (char)(c[i] ^ key);
		}
		return new String(c).intern();
	}
}

package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.SystemColor;
import java.awt.geom.AffineTransform;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * This panel implements a magnifier for the screen capture tool.
 */
public final class MagnifierPanel extends JPanel
{
	private static final String iconPath;

	private ImageIcon cursorIcon;

	private Robot robot;
	private boolean cursorVisible;

	private Image capture;

	static
	{
		String s = "";
		char[] chars = s.toCharArray();
		for (int i = 0, m = chars.length; i < m; i++)
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 19 : (i % 5 == 1 ? 56 : (i % 5 == 2 ? 110 : (i % 5 == 3 ? 33 : 23)))));
		iconPath = new String(chars).intern();
	}

	/**
	 * Initializes the panel component.
	 */
	public MagnifierPanel()
	{
		setBorder(new LineBorder(SystemColor.controlDkShadow));
		setPreferredSize(new Dimension(200, 180));
		setOpaque(true);
		setBackground(Color.GREEN);

		cursorVisible = false;
		cursorIcon = QResourceManager.getInstance().getImage(iconPath);

		try
		{
			robot = new Robot();
		}
		catch (AWTException exception)
		{
			throw new WrappedException(exception);
		}
	}

	public boolean isCursorVisible()
	{
		return cursorVisible;
	}

	public void setCursorVisible(boolean cursorVisible)
	{
		this.cursorVisible = cursorVisible;
	}

	/**
	 * Displays the magnifier for the specified position of the cursor.
	 *
	 * @param position The position of the cursor.
	 */
	public void captureAt(Point position)
	{
		//	create a new screen capture request
		PositionTask task = new PositionTask(this, position);
		SwingUtilities.invokeLater(task);
	}

	/**
	 * Creates the screen capture.
	 *
	 * @param position The location of the cursor.
	 */
	private void captureScreen(Point position)
	{
		Dimension size = getSize();
		int w = size.width / 2;
		int h = size.height / 2;

		Rectangle bounds = new Rectangle();
		bounds.x = position.x - w / 2;
		bounds.y = position.y - h / 2;
		bounds.width = w;
		bounds.height = h;

		capture = robot.createScreenCapture(bounds);
		invalidate();
		repaint();
	}

	/**
	 * Paints the magnified screen capture and, if visible, the cursor icon.
	 *
	 * @param g The graphics context to paint on.
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		if (capture == null)
			return;

		Graphics2D g2 = (Graphics2D) g;
		AffineTransform transform = g2.getTransform();
		g2.scale(2, 2);
		g2.drawImage(capture, 0, 0, null);

		if (cursorVisible)
		{
			Rectangle bounds = getBounds();
			int width = bounds.width / 2;
			int height = bounds.height / 2;

			int x = width / 2;
			int y = height / 2;
			cursorIcon.paintIcon(this, g, x - 7, y - 7);
		}

		g2.setTransform(transform);
	}

	static void captureScreenFor(MagnifierPanel panel, Point position)
	{
		panel.captureScreen(position);
	}
}

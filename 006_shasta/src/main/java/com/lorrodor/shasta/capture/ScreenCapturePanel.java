/*
 * Shows a magnified view of the screen around a point. A Robot grabs a region half the panel's
 * size centred on the point, and paintComponent draws it at double scale so it fills the panel.
 * The screenshot field passes the image between the two; it stays null, and nothing is drawn,
 * until the first capture. scheduleCapture queues a PointDispatchTask with invokeLater, and
 * captureScreenOf is the package-level entry to the private capture. When the panel is selected,
 * an icon is drawn near its centre.
 */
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

public class ScreenCapturePanel extends JPanel
{
	private static final String resourceKey = sdecrypt("");
	private Image screenshot;
	private Robot robot;
	private ImageIcon icon;
	private boolean selected;
	
	public ScreenCapturePanel()
	{
		this.setBorder(new LineBorder(SystemColor.controlDkShadow));
		this.setPreferredSize(new Dimension(200, 180));
		this.setOpaque(true);
		this.setBackground(Color.GREEN);
		this.selected = false;
		
		this.icon = QResourceManager.getInstance().getImage(ScreenCapturePanel.resourceKey);
		try
		{
			// The AWTException from the Robot constructor is wrapped, so this constructor declares
			// no checked exception.
			this.robot = new Robot();
		}
		catch (AWTException e)
		{
			throw new WrappedException(e);
		}
	}
	
	public boolean isSelected()
	{
		return this.selected;
	}
	
	public void setSelected(final boolean selected)
	{
		this.selected = selected;
	}
	
	public void scheduleCapture(final Point p)
	{
		SwingUtilities.invokeLater(new PointDispatchTask(this, p));
	}
	
	private void captureScreen(final Point p)
	{
		final Dimension d = getSize();
		Rectangle r = null;
		int w = d.width;
		int h = d.height;
		// Halving twice gives the capture size and its half-size offsets. For a 200x180 panel and
		// a click at (500, 300), the rectangle is x 450, y 255, 100 by 90, centred on the click.
		int larger = w / 2;
		int smaller = h / 2;
		w = larger;
		h = smaller;
		larger = w / 2;
		smaller = h / 2;
		r = new Rectangle();
		r.x = p.x - larger;
		r.y = p.y - smaller;
		r.width = w;
		r.height = h;
		this.screenshot = this.robot.createScreenCapture(r);
		// Marks the layout stale and requests a repaint so the new screenshot is drawn.
		invalidate();
		repaint();
	}
	
	@Override
	public void paintComponent(final Graphics g)
	{
		if (this.screenshot == null)
		{
			return;
		}
		final Graphics2D g2D = (Graphics2D)g;
		final AffineTransform oldTransform = g2D.getTransform();
		final double scale = 2.0;
		// Doubling makes the half-size capture cover the panel; a 100x90 image is drawn as
		// 200x180.
		g2D.scale(scale, scale);
		g2D.drawImage(this.screenshot, 0, 0, null);
		if (this.selected)
		{
			final Rectangle r = getBounds();
			int w = r.width;
			int h = r.height;
			// The same double halving yields a quarter of the bounds, which is the panel centre in
			// scaled space. For 200x180 with offset 7, the icon goes to (43, 38), that is (86, 76)
			// in panel pixels, because g is the same scaled object as g2D.
			int larger = w / 2;
			int smaller = h / 2;
			w = larger;
			h = smaller;
			larger = w / 2;
			smaller = h / 2;
			final int offset = 7;
			this.icon.paintIcon(this, g, larger - offset, smaller - offset);
		}
		// Restoring the transform keeps any later painting with this Graphics, such as the border,
		// at normal scale.
		g2D.setTransform(oldTransform);
	}
	
	/**
	 * XORs character i with the key chosen by i % 5 from 45, 50, 48, 30 and 29, then interns the
	 * result. It produces the resource key used to load the icon.
	 */
	private static String sdecrypt(final String message)
	{
		final char[] ca = message.toCharArray();
		for (int i = 0; i < ca.length; ++i)
		{
			final char character = ca[i];
			int result;
			switch (i % 5)
			{
				case 0:
				{
					result = 45;
					break;
				}
				case 1:
				{
					result = 50;
					break;
				}
				case 2:
				{
					result = 48;
					break;
				}
				case 3:
				{
					result = 30;
					break;
				}
				default:
				{
					result = 29;
					break;
				}
			}
			final int scrambledValue = character ^ result;
			ca[i] = (char)scrambledValue;
		}
		return new String(ca).intern();
	}
	
	/**
	 * Performs the capture on the calling thread and repaints the given panel.
	 */
	static void captureScreenOf(final ScreenCapturePanel panel, final Point click)
	{
		panel.captureScreen(click);
	}
}

/*
 * Shows a magnified view of the screen around a point. captureLater queues a PointDispatchRunnable
 * on the Swing event thread. captureArea uses a Robot to grab a half-size rectangle centred on the
 * point. paintComponent draws that capture at double scale and adds a cursor icon at the centre
 * while the panel is active.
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

public final class ScreenCapturePanel extends JPanel {

	private static final long serialVersionUID= 892133625304105641L;
	
	private Image capture;
	private Robot robot;
	private ImageIcon cursorIcon;
	
	private boolean active;	

	/**
	 * Built by XOR-ing each character with one of five masks, chosen by index mod 5; the result is
	 * the key of the cursor image loaded in the constructor.
	 */
	private static final String resourceKey= decodeChars("".toCharArray());
	
	public ScreenCapturePanel() {
		super();
		setBorder(new LineBorder(SystemColor.controlDkShadow) );
		setPreferredSize(new Dimension(200, 180) );
		setOpaque(true);
		setBackground(Color.GREEN);
		active= false;
		cursorIcon= QResourceManager.getInstance().getImage(resourceKey);
		try {
			// Screen capture needs a Robot; an AWTException from creating one is rethrown wrapped,
			// so the panel is never built without it.
			robot= new Robot();
		}
		catch(final AWTException e) {
			throw new WrappedException(e);
		}		
	}
	
	public boolean getActive() { return active; }

	public void setActive(final boolean value) { active= value; }

	public void captureLater(final Point p) {
		SwingUtilities.invokeLater(new PointDispatchRunnable(this, p));
	}
	
	// Captures the screen area around p at half the panel size; it is drawn scaled by 2.
	private void captureArea(final Point p) {
		// For a 200x180 panel the capture is 100x90 pixels with its corner at (p.x-50, p.y-45), so
		// p is its centre and doubling it fills the panel.
		final Dimension size= getSize();
		final int w= size.width / 2;
		final int h= size.height / 2;
		
		final Rectangle rect= new Rectangle();
		rect.x= p.x - (w / 2);
		rect.y= p.y - (h / 2);
		rect.width= w;
		rect.height= h;
		
		// Replaces the previous image; repaint then redraws the panel with the new capture.
		capture= robot.createScreenCapture(rect);
		invalidate();
		repaint();
	}

	@Override
	public void paintComponent(final Graphics g) {
		if(null == capture) return;
		
		final Graphics2D g2d= (Graphics2D)g;
		final AffineTransform tx= g2d.getTransform();
		// Doubles the scale so the half-size capture fills the panel; the saved transform is
		// restored at the end, so later painting is unscaled.
		g2d.scale(2.0, 2.0);
		
		g2d.drawImage(capture, 0, 0, null);
		if(active) {
			// In scaled units the centre is at (width/4, height/4); for 200x180 that is (50, 45),
			// and the icon corner goes at (43, 38). The icon is drawn through g, the same scaled
			// Graphics.
			final Rectangle b= getBounds();
			final int w= b.width / 2;
			final int h= b.height / 2;
			final int cw= w / 2;
			final int ch= h / 2;
			cursorIcon.paintIcon(this, g, cw - 7, ch - 7);
		}
		g2d.setTransform(tx);
	}
	
	// Static access to captureArea.
	static void invokeCapture(final ScreenCapturePanel panel, final Point p) {
		panel.captureArea(p);
	}
	
	/**
	 * Changes the array in place and returns the interned result; applying the same masks a second
	 * time restores the input.
	 */
	private static String decodeChars(final char[] chars) {
		for(int i= 0, count= chars.length; i < count; i++) {
			final char ch= chars[i];
			final char mask;
			switch(i % 5) {
				case 0: mask= (char)60; break;
				case 1: mask= (char)124; break;
				case 2: mask= (char)41; break;
				case 3: mask= (char)48; break;
				default: mask= (char)26; break;
			}
			chars[i]= (char)(ch ^ mask);
		}
		return new String(chars).intern();
	}

}

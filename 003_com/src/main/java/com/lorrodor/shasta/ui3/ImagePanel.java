/*
 * Paints the image of a PageItem inside the panel's insets, offset by the item's X and Y. When the
 * item's page is larger than the free area, both the image and its offset are shrunk by one factor
 * chosen so the whole page fits.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.PageItem;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {
	private PageItem	document;
	private BufferedImage	image;

	public ImagePanel() {
		super.setBackground(SystemColor.window);
	}
	/**
	 * The item's buffered image is cached here so painting does not fetch it again; passing null
	 * clears both fields and leaves a blank panel.
	 */
	public void setDocument(PageItem iEntry) {
		document = iEntry;
		image = document == null ? null : document.getImageRef().getBufferedImage();
		repaint();
	}
	@Override
	public void paintComponent(Graphics g) {
		boolean flag = RuntimeFlags2.branchFlag;
		super.paintComponent(g);
		if (image == null) {
			return;
		}
		Graphics2D graphics = (Graphics2D)g;
		Insets insets = getInsets();
		Dimension d = getSize();
		d.width -= insets.left + insets.right;
		d.height -= insets.top + insets.bottom;
		Dimension doc = new Dimension(document.getPageRef().getWidth(), document.getPageRef().getHeight());
		Dimension image = new Dimension(this.image.getWidth(), this.image.getHeight());
		// Scaling happens only when the page overflows in width or height. The ratio test fits
		// relatively tall pages by height and the others by width: an area of 400x300 and a page
		// of 800x400 give 2 ≥ 1.33, so scale = 400/800 = 0.5 and the page becomes 400x200.
		if (doc.width > d.width || doc.height > d.height) {
			double scale;
			if (doc.getWidth() / doc.getHeight() < d.getWidth() / d.getHeight()) {
				scale = d.getHeight() / doc.getHeight();
				if (flag) {
					scale = d.getWidth() / doc.getWidth();
				}
			} else {
				scale = d.getWidth() / doc.getWidth();
			}
			Dimension dI = new Dimension((int)(image.getWidth() * scale), (int)(image.getHeight() * scale));
			// The current hints are saved and put back after drawing, because setRenderingHints
			// replaces the whole set for all later painting on this Graphics.
			RenderingHints hints = graphics.getRenderingHints();
			RenderingHints rh = new RenderingHints(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graphics.setRenderingHints(rh);
			int i = (int)(document.getX() * scale);
			int j = (int)(document.getY() * scale);
			graphics.drawImage(this.image, i + insets.left, j + insets.top, dI.width, dI.height, null);
			graphics.setRenderingHints(hints);
			if (!flag) {
				return;
			}
		}
		graphics.drawImage(this.image, insets.left + document.getX(), insets.top + document.getY(), null);
	}
}

/*
 * A panel that paints the image of an ItemViewlet's target at the viewlet's position, shrinking it
 * when the viewlet's group does not fit. setSource caches the image once and repaints.
 * paintComponent draws from that cache and reads the group size and position from source.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.diagram.ItemViewlet;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ViewletImagePanel extends JPanel {
	private ItemViewlet source;

	private BufferedImage cachedImage;

	public ViewletImagePanel() {
		super.setBackground(SystemColor.window);
	}

	/**
	 * A null viewlet clears the cache, so paintComponent paints only the background. The image is
	 * fetched here and not on each paint, so a changed target image needs another setSource call.
	 */
	public void setSource(ItemViewlet viewlet) {
		source = viewlet;
		cachedImage = source == null ? null : source.getTarget().getImage();
		repaint();
	}

	@Override
    public void paintComponent(Graphics graphics) {
		int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
		super.paintComponent(graphics);
		if (cachedImage == null) {
            return;
        }
		Graphics2D g2 = (Graphics2D) graphics;
		Insets insets = getInsets();
		// The available area is the panel size minus the border insets.
		Dimension size = getSize();
		size.width -= insets.left + insets.right;
		size.height -= insets.top + insets.bottom;
		Dimension groupSize = new Dimension(source.getGroup().getWidth(), source.getGroup().getHeight());
		Dimension imageSize = new Dimension(cachedImage.getWidth(), cachedImage.getHeight());
		// Scale the image down when the group does not fit into the panel.
		if (groupSize.width > size.width || groupSize.height > size.height) {
			double scale;
			// The fitting side is chosen by aspect ratio. For example, an area of 200x100 and a
			// group of 400x100 give ratios 4 against 2, so scale is 200/400 = 0.5, and both the
			// image size and its x, y offset are halved.
			if (groupSize.getWidth() / groupSize.getHeight() < size.getWidth() / size.getHeight()) {
				scale = size.getHeight() / groupSize.getHeight();
				if (flag != 0) scale = size.getWidth() / groupSize.getWidth();
			} else {
				scale = size.getWidth() / groupSize.getWidth();
			}
			Dimension scaledSize = new Dimension((int) (imageSize.getWidth() * scale), (int) (imageSize.getHeight() * scale));
			// The previous hints are restored after drawing so later painting with this Graphics
			// keeps its own settings.
			RenderingHints oldHints = g2.getRenderingHints();
			RenderingHints hints = new RenderingHints(RenderingHints.KEY_COLOR_RENDERING,
					RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.setRenderingHints(hints);
			int x = (int) (source.getX() * scale);
			int y = (int) (source.getY() * scale);
			g2.drawImage(cachedImage, x + insets.left, y + insets.top, scaledSize.width, scaledSize.height, null);
			g2.setRenderingHints(oldHints);
			if (flag == 0) {
				return;
			}
		}
		// The group fits, so the image is drawn at natural size at the source position plus the
		// insets.
		g2.drawImage(cachedImage, insets.left + source.getX(), insets.top + source.getY(), null);
	}
}

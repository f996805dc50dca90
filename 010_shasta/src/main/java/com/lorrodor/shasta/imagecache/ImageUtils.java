/*
 * Compares two images on a sampling grid to find the padded box around changed pixels. It also
 * crops an image to a rectangle and removes one rectangle's covered strip from another. The two
 * rectangle methods only compute coordinates, while crop returns a subimage of its input.
 */
package com.lorrodor.shasta.imagecache;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.util.LogConfig;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class ImageUtils {
	private static Logger logger;
	public static final int TYPE_INT_ARGB = 2;

	private static final String title;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 93; break;
				case 1: key = 97; break;
				case 2: key = 120; break;
				case 3: key = 79; break;
				default: key = 97; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		title = (new String(chars)).intern();
		logger = LogConfig.getLogger(title);
	}

	/**
	 * @param image2
	 * upper-left coords must be 0-based
	 * @return null if the images are the same or no difference is found, the bounds of image2 if the sizes
	 * differ. Otherwise rectangle specifies the padded bounding box of non-equal pixel data.
	 */
	public static Rectangle findDifference(BufferedImage image1, BufferedImage image2, int grainX, int grainY, Rectangle refArea) {
		int flag = AbstractCachedImage.sharedCounter;
		// The same object means no difference, so no pixels are read.
		if (image1 == image2) return(null);
		boolean debug = false;
		BufferedImage imageD = null;
		JFrame testFrame = null;
		if (debug) {
			imageD = new BufferedImage(image1.getWidth(null), image1.getHeight(null), TYPE_INT_ARGB);
			testFrame = new JFrame(title);
			Graphics2D g = (Graphics2D)imageD.getGraphics();
			g.drawImage(image2, 0, 0, null);
			JLabel label = new JLabel(new ImageIcon(imageD));
			testFrame.getContentPane().add(label);
			testFrame.pack(); testFrame.show();
		}
		int width1 = image1.getWidth();
		int height1 = image1.getHeight();
		int width2 = image2.getWidth();
		int height2 = image2.getHeight();
		// Any size mismatch reports the whole of image2 as changed.
		if (width1 != width2 || height1 != height2) {
			return(new Rectangle(0, 0, image2.getWidth(), image2.getHeight()));
		}
		// The minimums start above and the maximums below any valid coordinate, so a maximum still
		// at -1 afterwards means no sample differed.
		int minX = width2;
		int maxX = - 1;
		int minY = height2;
		int maxY = - 1;

		// refArea is treated as inclusive and must lie inside both images, since getRGB throws for
		// coordinates outside. grainX and grainY must be positive, or the loops never advance or
		// the modulo divides by zero.
		int firstX = refArea.x;
		int lastX = (refArea.x + refArea.width - 1);
		int firstY = refArea.y;
		int lastY = (refArea.y + refArea.height - 1);
		for (int y = firstY; y <= lastY; y += grainY) {
			boolean donePair = false;
			// Offsetting the start by y % grainX staggers the sampled columns between rows: with
			// grainX 4 and firstX 0, row 0 samples x 0, 4, 8 and row 5 samples 1, 5, 9.
			int x = (firstX + (y % grainX));
			if (flag != 0) return(null);
			for (; x <= lastX && !donePair; x += grainX) {
				if (debug) {imageD.setRGB(x, y, 0xFFFF0000); testFrame.repaint();}
				// The first differing sample sets this row's left edge. The inner loop then
				// searches from the right for the rightmost one, so each row ends after at most
				// one hit from each side.
				if (image1.getRGB(x, y) != image2.getRGB(x, y)) {
					if (minX > x) minX = x;
					if (maxX < x) maxX = x;
					if (minY > y) minY = y;
					if (maxY < y) maxY = y;
					// scan right to left
					for (int x2 = (lastX - (y % grainX)); x2 > x && !donePair; x2 -= grainX) {
						if (debug) {imageD.setRGB(x2, y, 0xFF0000FF); testFrame.repaint();}
						if (image1.getRGB(x2, y) != image2.getRGB(x2, y)) {
							if (maxX < x2) maxX = x2;
							donePair = true;
						}
					}
					// Ends the row even when the right-to-left scan found nothing beyond x.
					donePair = true;
				}
			}
		}
		image1.flush(); image2.flush();
		if (maxX > - 1 && maxY > - 1) {
			// pad by grain size
			int padX = ((grainX + 2) - 1);
			int padY = ((grainY + 2) - 1);
			minX = (minX >= padX ? minX - padX : 0);
			minY = (minY >= padY ? minY - padY : 0);
			maxX = (maxX < (width2 - padX) ? maxX + padX : width2 - 1);
			maxY = (maxY < (height2 - padY) ? maxY + padY : height2 - 1);
			// The edges are inclusive, hence the +1 in width and height.
			return(new Rectangle(minX, minY, (maxX - minX + 1), (maxY - minY + 1)));
		}
		return(null);
	}

	public static BufferedImage crop(BufferedImage image, Rectangle bounds) {
		// Without bounds, callers get null rather than an exception.
		if (bounds == null) return(null);
		// getSubimage shares the source's pixel data and throws if the bounds reach outside the
		// image.
		BufferedImage cropped = image.getSubimage(bounds.x, bounds.y, bounds.width, bounds.height);
		image.flush();
		return(cropped);
	}

	/**
	 * Subtract rectangle coords, clip result.
	 * @return rectangle representing Bounds1 - Bounds2
	 */
	public static Rectangle subtractRegion(Rectangle primary, Rectangle secondary) {
		int flag = AbstractCachedImage.sharedCounter;
		Rectangle subtracted = new Rectangle(0, 0, 0, 0);
		Rectangle overlap = primary.intersection(secondary);
		// An overlap spanning neither the full width nor the full height cannot be removed as a
		// strip, so primary itself is returned rather than a copy; this also covers rectangles
		// that do not meet.
		if (overlap.width != primary.width && overlap.height != primary.height) {
			return(primary);
		}
		// A fully covered primary gives an empty rectangle at 0,0.
		if (overlap.width == primary.width && overlap.height == primary.height) {
			return(subtracted);
		}
		// From here exactly one dimension is fully covered, and a full-width overlap means a strip
		// at the top or bottom.
		subtracted = new Rectangle(primary);
		// partial cover
		if (overlap.width == primary.width) { // horizontal, top or bottom
			if (secondary.y <= primary.y) { // shift top
				// The kept part starts on the last covered row: primary 0,0,10,10 minus secondary
				// 0,0,10,4 gives y 3 and height 7, so row 3 stays in both.
				subtracted.y = secondary.y + secondary.height - 1;
				subtracted.height -= (subtracted.y - primary.y);
				if (flag != 0) subtracted.height = (secondary.y - primary.y + 1);
			}
			else { // shift bottom
				// Keeps the rows up to and including secondary's first row: secondary at y 6 gives
				// height 7, covering rows 0 to 6.
				subtracted.height = (secondary.y - primary.y + 1);
			}
			return(subtracted);
		}
		else { // vertical
			if (secondary.x <= primary.x) { // shift left
				// The same rule applies on the x axis, with the result starting on secondary's
				// last covered column.
				subtracted.x = secondary.x + secondary.width - 1;
				subtracted.width -= (subtracted.x - primary.x);
				if (flag != 0) subtracted.width = (secondary.x - primary.x + 1);
			}
			else { // shift right
				// Keeps the columns up to and including secondary's first column.
				subtracted.width = (secondary.x - primary.x + 1);
			}
		}
		if(com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)AbstractCachedImage.sharedCounter = flag + 1;
		return(subtracted);
	}
}

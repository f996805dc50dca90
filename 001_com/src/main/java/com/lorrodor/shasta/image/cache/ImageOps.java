/*
 * Helpers for finding and cutting out changed regions of images. findChangedArea compares two
 * equal-sized images over a sampled grid inside a valid region and returns the changed box widened
 * by a margin, or null if nothing differs. cropImage cuts a rectangle out of an image after
 * clamping the rectangle to it. subtractRectangle trims a rectangle by an overlap that spans its
 * full width or height. A static block builds the debug labels and logger name through two private
 * character transforms.
 */
package com.lorrodor.shasta.image.cache;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

public final class ImageOps 
{
	private static Logger logger;
	
	private static final String[] debugLabels;
	
	
	/**
	 * Extra pixels added on each side of a changed box, on top of the sampling step.
	 */
	public static final int MARGIN = 2;


	static {
		debugLabels = new String[]{
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		};

		logger = LoggerFactory.getLogger(decodeString(toCharBuffer("")));
	}

	/**
	 * Returns null when both arguments are the same image or no sampled pixel differs, and the
	 * whole work image when the sizes differ. Only pixels inside validBounds are sampled, every
	 * xSubsample-th column and every ySubsample-th row.
	 */
	public static Rectangle findChangedArea(BufferedImage backgroundImage, BufferedImage workImage, int xSubsample, int ySubsample, Rectangle validBounds){

		int c = CachedImage.counter;
		
		if (backgroundImage == workImage){ return null; }

		int backWidth = backgroundImage.getWidth(), backHeight = backgroundImage.getHeight();
		int workWidth = workImage.getWidth(), workHeight = workImage.getHeight();
		if (backWidth != workWidth || backHeight != workHeight){
			return new Rectangle(0, 0, workImage.getWidth(), workImage.getHeight());
		}

		// Minimums start past the image and maximums at -1, so any hit replaces them, and maxX or
		// maxY still at -1 means no hit.
		int minX = workWidth, minY = workHeight, maxX = -1, maxY = -1;

		int verticalEnd = validBounds.x + validBounds.width - 1;
		int horizontalEnd = validBounds.y + validBounds.height - 1;
		int y = validBounds.y;
		int foundMaxX;
		while (true){
			if (y <= horizontalEnd){
				int doneWithRow = 0;
				// Each row's first column shifts by y mod xSubsample, so with xSubsample 3, rows
				// 0, 1 and 2 start at offsets 0, 1 and 2 and the sampled columns stagger.
				foundMaxX = validBounds.x + y % xSubsample;
				if (c != 0){
					break;
				}
				int x = foundMaxX;
				int nextY;
				while (true){
					if (x <= verticalEnd){
						nextY = doneWithRow;
						if (c != 0){
							break;
						}
						if (nextY == 0){
							// The first difference in a row sets the minimums for that row, and
							// the right-hand end is then found by scanning from the other side.
							if (backgroundImage.getRGB(x, y) != workImage.getRGB(x, y)){
								if (minX > x){ minX = x; }
								if (maxX < x){ maxX = x; }
								if (minY > y){ minY = y; }
								if (maxY < y){ maxY = y; }
								// scan back from the right edge for the last changed pixel of this row
								int X = verticalEnd - y % xSubsample;
								int rowDone;
								// Walks left from the right edge in sampling steps while still
								// right of x. The first difference sets maxX and marks the row
								// done, so no more of that row is sampled.
								while (true){
									if (X > x){
										rowDone = doneWithRow;
										if (c != 0){
											break;
										}
										if (rowDone == 0){
											if (backgroundImage.getRGB(X, y) != workImage.getRGB(X, y)){
												if (maxX < X){ maxX = X; }
												doneWithRow = 1;
											}
											X -= xSubsample;
											if (c == 0){
												continue;
											}
										}
									}
									rowDone = 1;
									break;
								}
								doneWithRow = rowDone;
							}
							x += xSubsample;
							if (c == 0){
								continue;
							}
						}
					}
					nextY = y + ySubsample;
					break;
				}
				y = nextY;
				if (c == 0){
					continue;
				}
			}
			backgroundImage.flush(); workImage.flush();
			foundMaxX = maxX;
			break;
		}

		if (foundMaxX <= -1 || maxY <= -1){
			return null;
		} else {
			final int finalWidth = workWidth;
			final int finalHeight = workHeight;

			// Widens the box by MARGIN plus the step minus one, to cover the pixels skipped
			// between samples. With xSubsample 4, minX 12 becomes 7, and maxX 96 in a 100-wide
			// image goes to the edge, 99.
			int excludeX = MARGIN + xSubsample - 1;
			int excludeY = MARGIN + ySubsample - 1;

			// add some margin to the box
			if (minX >= excludeX){
				minX -= excludeX;
				if (c != 0){ minX = 0; }
			} else {
				minX = 0;
			}
			if (minY >= excludeY) {
				minY -= excludeY;
				if (c != 0){ minY = 0; }
			} else {
				minY = 0;
			}
			if (maxX < finalWidth - excludeX) {
				maxX += excludeX;
				if (c != 0){ maxX = finalWidth - 1; }
			} else {
				maxX = finalWidth - 1;
			}
			if (maxY < finalHeight - excludeY) {
				maxY += excludeY;
				if (c != 0){ maxY = finalHeight - 1; }
			} else {
				maxY = finalHeight - 1;
			}
			// The min and max values are inclusive, hence the plus one in width and height.
			return new Rectangle(minX, minY, (maxX - minX + 1), (maxY - minY + 1));
		}

	}

	/**
	 * Returns null for null boundaries, or for an origin at or past the image's right or bottom
	 * edge. The passed rectangle is clamped in place, so callers see its new values: in a 100 by
	 * 80 image, (90, 10, 20, 20) becomes (90, 10, 10, 20). A non-positive width or height is cut
	 * as 1.
	 */
	public static BufferedImage cropImage(BufferedImage sourceImage, Rectangle boundaries){
		if (boundaries == null)
			return null;
		if (boundaries.x < sourceImage.getMinX())
			boundaries.x = sourceImage.getMinX();
		if (boundaries.y < sourceImage.getMinY())
			boundaries.y = sourceImage.getMinY();
		if (boundaries.x + boundaries.width > sourceImage.getWidth())
			boundaries.width = sourceImage.getWidth() - boundaries.x;
		if (boundaries.y + boundaries.height > sourceImage.getHeight())
			boundaries.height = sourceImage.getHeight() - boundaries.y;
		
		int width = boundaries.width <= 0 ? 1 : boundaries.width;
		int height = boundaries.height <= 0 ? 1 : boundaries.height;

		if (boundaries.x >= sourceImage.getWidth() || boundaries.y >= sourceImage.getHeight()){
			logger.debug(debugLabels[1] + boundaries + debugLabels[3] + width + debugLabels[4] + height + 
					debugLabels[2] + sourceImage.getWidth() + debugLabels[0] + sourceImage.getHeight());
			return null;
		}
		// getSubimage shares the source's pixel data rather than copying it.
		BufferedImage subImage = sourceImage.getSubimage(boundaries.x, boundaries.y, width, height);
		sourceImage.flush();
		return subImage;
	}

	/**
	 * Returns source itself when the overlap spans neither its full width nor its full height, and
	 * an empty rectangle when it spans both.
	 */
	public static Rectangle subtractRectangle(Rectangle source, Rectangle intersect){
		int cnt = CachedImage.counter;
		
		Rectangle r = source.intersection(intersect);
		if (r.width == source.width || r.height == source.height){
			if (r.width == source.width && r.height == source.height){
				return new Rectangle(0, 0, 0, 0);
			}
			Rectangle out = new Rectangle(source);
			if (r.width == source.width){
				// An intersect that starts at or above the source leaves the part below it,
				// overlapping the intersect's last row. Source (0, 0, 100, 50) with intersect (0,
				// -10, 100, 30) gives (0, 19, 100, 31).
				if (intersect.y <= source.y) {
					out.y = intersect.y + intersect.height - 1;
					out.height -= out.y - source.y;
					if (cnt == 0){
						return out;
					}
					BaseAction.toggled = !BaseAction.toggled;
				}
				// Keeps the rows from the source top through intersect.y, one row into the
				// intersect.
				out.height = intersect.y - source.y + 1;
			} else {
				// Does the same trimming along x for an overlap that spans the full height.
				if (intersect.x <= source.x) {
					out.x = intersect.x + intersect.width - 1;
					out.width -= out.x - source.x;
					if (cnt == 0){
						return out;
					}
				}
				out.width = intersect.x - source.x + 1;
			}
			return out;
		}
		return source;
	}

	/**
	 * XORs the only character of a one-character string with a fixed character; other lengths pass
	 * through unchanged.
	 */
	private static char[] toCharBuffer(String text){
		char[] buf = text.toCharArray();
		if (buf.length == 1){
			buf[0] ^= 'P';
		}
		return buf;
	}

	/**
	 * XORs each character with one of five fixed characters chosen by index mod 5 and interns the
	 * result.
	 */
	private static String decodeString(char[] buf){
		int length = buf.length;
		for (int i = 0; i < length; i++){
			buf[i] ^= (i % 5 == 0 ? 'M' : (i % 5 == 1 ? '\\' : (i % 5 == 2 ? '2' : (i % 5 == 3 ? '|' : 'P'))));
		}
		return (new String(buf)).intern();
	}

}

/*
 * Holds up to nine icons for a tiled frame (four corners, four edges and an optional center) and
 * paints them around a rectangle. The icons come either from a resource root plus fixed names or
 * directly from the caller. Each setter other than setCenter stores its icon and caches the sizes
 * paintFrame needs, using 0 for a null icon. paintFrame draws each present corner in its corner,
 * tiles each edge between the neighbouring corners, then tiles the center inside; null pieces are
 * skipped.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.ImageUtils;

public class FrameIcons {
	private Icon topEdge;
	private Icon topLeft;
	private Icon topRight;
	private Icon bottomEdge;
	private Icon bottomRight;
	private Icon bottomLeft;
	private Icon leftEdge;
	private Icon rightEdge;
	private Icon center;
	/**
	 * Cached sizes, refreshed by the setters and 0 when the matching icon is null, so a missing
	 * piece takes no space in paintFrame's arithmetic.
	 */
	private int topEdgeHeight;
	private int topLeftWidth;
	private int topLeftHeight;
	private int topRightWidth;
	private int topRightHeight;
	private int bottomEdgeHeight;
	private int bottomLeftWidth;
	private int bottomLeftHeight;
	private int bottomRightWidth;
	private int bottomRightHeight;
	private int leftEdgeWidth;
	private int leftEdgeHeight;
	private int rightEdgeWidth;
	private int rightEdgeHeight;

	/**
	 * Resource names that the String constructor appends to the root, filled once at class load by
	 * decode.
	 */
	private static String[] decodedStrings = {
		decode("".toCharArray()),
		decode("".toCharArray()),
		decode("".toCharArray()),
		decode("".toCharArray()),
		decode("".toCharArray()),
		decode("".toCharArray()),
		decode("".toCharArray()),
		decode("".toCharArray()),
		decode("".toCharArray())
	};


	public FrameIcons(String root) {
		this(root, false);
	}


	/**
	 * Loads each piece from root followed by one of the decoded names; the center is loaded only
	 * when fillCenter is true, so the one-argument form paints no center.
	 */
	public FrameIcons(String root, boolean fillCenter) {
		super();

		setTopEdge(ResourceManager.getInstance().loadIcon(root + decodedStrings[4]));

		setTopLeft(ResourceManager.getInstance().loadIcon(root + decodedStrings[7]));

		setTopRight(ResourceManager.getInstance().loadIcon(root + decodedStrings[1]));

		setRightEdge(ResourceManager.getInstance().loadIcon(root + decodedStrings[8]));

		if (fillCenter) {
			setCenter(ResourceManager.getInstance().loadIcon(root + decodedStrings[3]));
		}

		setLeftEdge(ResourceManager.getInstance().loadIcon(root + decodedStrings[5]));

		setBottomEdge(ResourceManager.getInstance().loadIcon(root + decodedStrings[6]));

		setBottomLeft(ResourceManager.getInstance().loadIcon(root + decodedStrings[0]));

		setBottomRight(ResourceManager.getInstance().loadIcon(root + decodedStrings[2]));
	}

	/**
	 * Takes the pieces directly; any of them may be null and is then skipped when painting.
	 */
	public FrameIcons(Icon topLeft,
					  Icon topEdge,
					  Icon topRight,
					  Icon rightEdge,
					  Icon bottomRight,
					  Icon bottomEdge,
					  Icon bottomLeft,
					  Icon leftEdge,
					  Icon center) {
		super();

		setTopLeft(topLeft);
		setTopEdge(topEdge);
		setTopRight(topRight);
		setRightEdge(rightEdge);
		setBottomRight(bottomRight);
		setBottomEdge(bottomEdge);
		setBottomLeft(bottomLeft);
		setLeftEdge(leftEdge);
		setCenter(center);
	}

	/**
	 * Positions are relative to the rectangle at (xPos, yPos). With 10x10 corners, width 100 and
	 * xPos 0, the top-right corner goes at x 90 and the top edge is tiled from x 10 across 80
	 * pixels.
	 */
	public void paintFrame(Component owner,
						   Graphics g,
						   int xPos,
						   int yPos,
						   int width,
						   int height) {
		Rectangle centerBounds;

		if (topRight != null) {
			topRight.paintIcon(owner, g,
							   xPos + width - topRightWidth,
							   yPos);
		}

		if (topEdge != null) {
			ImageUtils.tileIconHorizontally(owner, g, topEdge,
									  xPos + topLeftWidth,
									  yPos,
									  width - (topLeftWidth + topRightWidth));
		}

		if (topLeft != null) {
			topLeft.paintIcon(owner, g, xPos, yPos);
		}

		if (bottomLeft != null) {
			bottomLeft.paintIcon(owner, g,
								 xPos,
								 yPos + height - bottomLeftHeight);
		}

		if (bottomEdge != null) {
			ImageUtils.tileIconHorizontally(owner, g, bottomEdge,
									  xPos + bottomLeftWidth,
									  yPos + height - bottomEdgeHeight,
									  width - (bottomLeftWidth + bottomRightWidth));
		}

		if (bottomRight != null) {
			bottomRight.paintIcon(owner, g,
								  xPos + width - bottomRightWidth,
								  yPos + height - bottomRightHeight);
		}

		// Each side edge fills the height between the top and bottom corners on that side; with
		// 10-pixel-high corners and height 60, each side is tiled over 40 pixels starting 10 below
		// yPos.
		if (leftEdge != null) {
			ImageUtils.tileIconVertically(owner, g, leftEdge,
									xPos,
									yPos + topLeftHeight,
									height - (topLeftHeight + bottomLeftHeight));
		}

		if (rightEdge != null) {
			ImageUtils.tileIconVertically(owner, g, rightEdge,
									xPos + width - rightEdgeWidth,
									yPos + topRightHeight,
									height - (topRightHeight + bottomRightHeight));
		}

		// The center spans the width inside the left and right edges and, vertically, the space
		// left by the left-side corners' heights.
		if (center != null) {
			centerBounds = new Rectangle(xPos + leftEdgeWidth,
										 yPos + topLeftHeight,
										 width - (leftEdgeWidth + rightEdgeWidth),
										 height - (topLeftHeight + bottomLeftHeight));

			ImageUtils.tileIcon(owner, g, center,
								centerBounds.x,
								centerBounds.y,
								centerBounds.width,
								centerBounds.height);
		}
	}

	/**
	 * Only the height is cached for the top edge, because its tiled length is worked out from the
	 * corner widths.
	 */
	public void setTopEdge(Icon topEdge) {
		this.topEdge = topEdge;
		topEdgeHeight = (this.topEdge != null) ? this.topEdge.getIconHeight() : 0;
	}

	public void setBottomLeft(Icon bottomLeft) {
		this.bottomLeft = bottomLeft;

		bottomLeftWidth = (this.bottomLeft != null) ? this.bottomLeft.getIconWidth() : 0;

		bottomLeftHeight = (this.bottomLeft != null) ? this.bottomLeft.getIconHeight() : 0;
	}

	public void setBottomRight(Icon bottomRight) {
		this.bottomRight = bottomRight;

		bottomRightWidth = (this.bottomRight != null) ? this.bottomRight.getIconWidth() : 0;

		bottomRightHeight = (this.bottomRight != null) ? this.bottomRight.getIconHeight() : 0;
	}

	public void setTopLeft(Icon topLeft) {
		this.topLeft = topLeft;

		topLeftWidth = (this.topLeft != null) ? this.topLeft.getIconWidth() : 0;

		topLeftHeight = (this.topLeft != null) ? this.topLeft.getIconHeight() : 0;
	}

	public void setTopRight(Icon topRight) {
		this.topRight = topRight;

		topRightWidth = (this.topRight != null) ? this.topRight.getIconWidth() : 0;

		topRightHeight = (this.topRight != null) ? this.topRight.getIconHeight() : 0;
	}

	/**
	 * bottomEdgeHeight places the tiled bottom row flush with the rectangle's bottom.
	 */
	public void setBottomEdge(Icon bottomEdge) {
		this.bottomEdge = bottomEdge;
		bottomEdgeHeight = (this.bottomEdge != null) ? this.bottomEdge.getIconHeight() : 0;
	}

	public void setLeftEdge(Icon leftEdge) {
		this.leftEdge = leftEdge;

		leftEdgeWidth = (this.leftEdge != null) ? this.leftEdge.getIconWidth() : 0;

		leftEdgeHeight = (this.leftEdge != null) ? this.leftEdge.getIconHeight() : 0;
	}

	public void setRightEdge(Icon rightEdge) {
		this.rightEdge = rightEdge;

		rightEdgeWidth = (this.rightEdge != null) ? this.rightEdge.getIconWidth() : 0;

		rightEdgeHeight = (this.rightEdge != null) ? this.rightEdge.getIconHeight() : 0;
	}

	/**
	 * No size is cached, because the center's area is derived from the edge and corner sizes.
	 */
	public void setCenter(Icon center) {
		this.center = center;
	}

	public Icon getBottomEdge() {
		return bottomEdge;
	}

	public Icon getLeftEdge() {
		return leftEdge;
	}

	public Icon getRightEdge() {
		return rightEdge;
	}

	public Icon getTopEdge() {
		return topEdge;
	}

	/**
	 * Reads the icon directly rather than the cached field, returning 0 when no left edge is set.
	 */
	public int getLeftEdgeHeight() {
		if (leftEdge != null) {
			return leftEdge.getIconHeight();
		}

		return 0;
	}

	// Undoes the XOR mask on an embedded string.
	private static String decode(char[] chars) {
		// Works in place, so the caller's array is altered; interning lets equal decoded strings
		// share one instance.
		for (int i = 0; i < chars.length; i++) {
			int key;

			switch (i % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 126;
					break;
			}

			chars[i] ^= key;
		}

		return new String(chars).intern();
	}
}

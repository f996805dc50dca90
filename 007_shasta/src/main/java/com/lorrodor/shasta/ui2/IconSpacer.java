/*
 * Component that fills its length with copies of one icon placed end to end, across its width for
 * HORIZONTAL and down its height otherwise. Its preferred and minimum lengths are zero and its
 * thickness is the icon's height or width, so the layout sets the length.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;

import com.lorrodor.shasta.util.ImageUtils;

/**
 * An icon-based tiling spacer.
 * <p>
 * The icon is tiled horizontally or vertically across the component.
 */
public final class IconSpacer
	extends JComponent {

	private static final long serialVersionUID =
		-3114562417217757605L;

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	private Dimension size;
	private int orientation;
	private Icon icon;

	/**
	 * @param icon
	 * @param orientation
	 */
	public IconSpacer(Icon icon,int orientation) {
		this.icon = icon;
		this.orientation = orientation;

		// Any value other than HORIZONTAL is handled as vertical.
		if (this.orientation == HORIZONTAL) {
			this.size =
				new Dimension(0,
				this.icon.getIconHeight()
			);
		}
		else {
			this.size =
				new Dimension(
				this.icon.getIconWidth(),
				0
				);

		}

	}

	// from abstract JComponent

	@Override
	public Dimension
	getPreferredSize() {
		return this.size;
	}

	@Override
	public Dimension
	getMinimumSize() {
		return this.size;
	}

	@Override
	public void paintComponent(Graphics g) {

		if (this.orientation == HORIZONTAL) {
			// Tiling starts at the top-left corner and covers the component's current width.
			ImageUtils.tileIconHorizontally(
			this,
			g,
			this.icon
			,
			0,
			0,
			getSize().width
			);
		}
		else {
			ImageUtils.tileIconVertically(
			this,
			g,
			this.icon
			,
			0,
			0,
			getSize().height
			);
		}

	}

}

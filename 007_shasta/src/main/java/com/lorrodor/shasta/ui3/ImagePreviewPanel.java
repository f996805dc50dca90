package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.SlideGroup;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A preview panel that shows the image of a page. When the image is
 * larger than the panel, the user can drag it around.
 * 
 * @see SlideViewlet
 */
public class ImagePreviewPanel extends JPanel implements MouseListener,
		MouseMotionListener {

	/** The cursor name and the font name, in that order. */
	private static final String[] keys = {
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")) };

	/** The dimensions of this component. */
	private static final Dimension previewSize = new Dimension(330, 250);

	/** The highlight effect drawn over the image. */
	private static final AlphaComposite highlightComposite = java.awt.AlphaComposite
		.getInstance(java.awt.AlphaComposite.SRC_OVER, 0.5f);

	/** The font for the empty panel message. */
	private static final Font messageFont =
			new Font(keys[1], Font.BOLD, 14);

	/**
	 * The message we show in this panel when there is no image available.
	 */
	private static final String emptyMessage =
			QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	/**
	 * The page being shown in this panel, or <code>null</code> if there
	 * is none.
	 */
	private SlideViewlet page;

	/** The parent of the page. */
	private SlideGroup image;

	/**
	 * The image of the page, or <code>null</code> if there is none.
	 */
	private BufferedImage pageImage;

	/**
	 * The scale at which the page fits into the view.
	 */
	private float fitScale = 1;

	/**
	 * The scale factor currently set on the image by the user.
	 */
	private float zoomFactor = 1;

	/**
	 * The offset of the pressed point from the top-left corner of the
	 * image bounds.
	 */
	private Point dragOffset;

	/** Whether or not the image is highlighted. */
	private boolean highlighted = false;

	/** The preview size less the insets. */
	private Dimension viewSize;

	/**
	 * The point of the image shown at the center of the view, in
	 * unscaled coordinates.
	 */
	private Point viewOffset;

	/**
	 * The bounds of the image inside the viewing area.
	 */
	private Rectangle imageBounds;

	/**
	 * Create an empty image preview panel.
	 */
	public ImagePreviewPanel () {
		super();
		this.setSize(previewSize);
		this.setBackground(java.awt.SystemColor.window);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.dragOffset = new Point();
	}

	/**
	 * Sets the page to be shown in this panel, or <code>null</code> if
	 * none. The first time a page is shown, the view is centered on it.
	 * 
	 * @param newPage
	 *            a page, to be placed into the image preview panel
	 */
	public void setPage (SlideViewlet newPage) {
		this.page = newPage;
		this.image = (this.page == null ? null : this.page.getSlideList());
		this.pageImage = (this.page == null ? null : this.page.getImage().getImage());

		// If we haven't had a view position yet, center it.
		if (this.page != null && image != null) {
			if (this.viewOffset == null) {
				this.viewOffset =
						new Point(this.image.getWidth() / 2,
							this.image.getHeight() / 2);
			}
		}

		this.updateScale();
		repaint();
	}

	/**
	 * Calculates and updates the scale we show in the image panel.
	 */
	private void updateScale () {
		// Don't bother updating the scale unless we have a page.
		this.fitScale = 1;
		if (this.page == null || this.image == null) {
			return;
		}

		Dimension size = this.getViewSize();
		this.fitScale =
				GeometryUtils.fitScale(this.image.getSize(), size);
	}

	/** {@inheritDoc} */
	@Override
	public void paintComponent (Graphics g) {
		boolean debug = com.lorrodor.shasta.ui4.RichTextDialog.flags != 0;
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D)g;

		// Without an image, show a centered message.
		if (this.pageImage == null) {
			RenderingHints hints = g2d.getRenderingHints();
			g2d.setColor(SystemColor.controlDkShadow);
			g2d.setFont(messageFont);
			g2d.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
			FontMetrics metrics = g.getFontMetrics();
			Dimension viewSize = this.getViewSize();
			Rectangle2D emptyBounds =
					metrics.getStringBounds(emptyMessage, g2d);
			int left =
					(int)((viewSize.width - emptyBounds.getWidth()) / 2);
			int top =
					(int)((viewSize.height - emptyBounds.getHeight() + metrics
						.getMaxAscent()) / 2);

			g2d.drawString(emptyMessage, left, top);
			g2d.setRenderingHints(hints);
			if (!debug) {
				return;
			}
		}

		// Otherwise, draw the image.
		Insets insets = this.getInsets();
		Dimension viewSize = this.getViewSize();
		Dimension size =
				new Dimension(this.pageImage.getWidth(), this.pageImage.getHeight());
		// Position the image so that the view offset lies at the center.
		int left = (int)((viewSize.width / 2) - (this.viewOffset.x * this.zoomFactor));
		int top =
				(int)((viewSize.height / 2) - (this.viewOffset.y * this.zoomFactor));
		// Save the old hints and switch to quality rendering.
		RenderingHints old = g2d.getRenderingHints();
		RenderingHints radical = new RenderingHints(
			RenderingHints.KEY_COLOR_RENDERING,
			RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		radical.put(
			RenderingHints.KEY_RENDERING,
			RenderingHints.VALUE_RENDER_QUALITY);
		radical.put(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		radical.put(
			RenderingHints.KEY_INTERPOLATION,
			RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.setRenderingHints(radical);
		AffineTransform oldTransform = g2d.getTransform();

		// Scale by the current user's zoom.
		g2d.scale(this.zoomFactor, this.zoomFactor);
		g2d.translate(
			(left + insets.left) / zoomFactor,
			(top + insets.top) / zoomFactor);
		int x = 0;
		int y = 0;
		SlideViewlet motherPage = null;
		BufferedImage motherImage = null;
		if (this.page != null && !this.page.isHidden()) {
			motherPage = this.page.findPreviousHidden();
			motherImage =
					(motherPage == null ? null : motherPage.getImage().getImage());
		}
		// Draw the previous page's image underneath, if there is one.
		if (motherImage != null) {
			g2d.drawImage(
				motherImage,
				motherPage.getPosX(),
				motherPage.getPosY(),
				motherImage.getWidth(),
				motherImage.getHeight(),
				null);
		}
		x = this.page.getPosX();
		y = this.page.getPosY();
		g2d.drawImage(
			this.pageImage,
			x,
			y,
			size.width,
			size.height,
			null);
		// If desired, draw the highlight over the image.
		if (this.highlighted) {
			Composite old1 = g2d.getComposite();
			g2d.setComposite(highlightComposite);
			g2d.setPaint(Color.MAGENTA);
			g2d.fillRect(x, y, size.width, size.height);
			g2d.setComposite(old1);
		}

		// Store the bounding box of the image for use in hit detection.
		this.imageBounds =
				new Rectangle(left + insets.left, top + insets.top, (int)(this.image
					.getWidth() * zoomFactor), (int)(this.image.getHeight() * zoomFactor));

		g2d.setTransform(oldTransform);
		g2d.setRenderingHints(old);
	}

	/**
	 * Returns the initial scale for the image, or that which excludes
	 * user zoom.
	 * 
	 * @return the current preview scale, excluding user zoom
	 */
	public float getScale () {
		return this.fitScale;
	}

	/**
	 * Set the current zoom multiplier on the image. The view is
	 * centered or kept inside the image.
	 * 
	 * @param scale
	 *            a positive floating-point scale
	 */
	public void setZoom (float scale) {
		boolean debug = com.lorrodor.shasta.ui4.RichTextDialog.flags != 0;
		this.zoomFactor = scale;
		if (this.page == null || this.image == null) {
			return;
		}

		this.getInsets();
		Dimension size = this.getViewSize();

		// If the image fits horizontally, center it;
		// otherwise keep it inside the view.
		int offsetLimit;
		boolean fitsWidth = this.image.getWidth() * scale < size.width;
		if (fitsWidth) {
			this.viewOffset.x = this.image.getWidth() / 2;
		}
		if (!fitsWidth || debug) {
			offsetLimit = Math.max(
				Math.min((int)((size.width / 2) - (this.viewOffset.x * this.zoomFactor)), 0),
				(int)(size.width - (this.image.getWidth() * scale)));
			this.viewOffset.x = (int)((size.width / 2 - offsetLimit) / this.zoomFactor);
		}

		if (this.image.getHeight() * scale < size.height) {
			this.viewOffset.y = this.image.getHeight() / 2;
			if (!debug) {
				repaint();
				return;
			}
		}
		// Keep the image inside the view vertically.
		offsetLimit = Math.max(Math.min(
			(int)((size.height / 2)
					- (this.viewOffset.y * this.zoomFactor)), 0), (int)(size.height
			- (this.image.getHeight() * scale)));
		this.viewOffset.y = (int)((size.height / 2 - offsetLimit) / this.zoomFactor);

		repaint();
	}

	/**
	 * Retrieves the current zoom set on the image.
	 * 
	 * @return the zoom currently set on the image
	 */
	public float getZoom () {
		return this.zoomFactor;
	}

	/**
	 * Returns the preview size less the insets, computed once.
	 * 
	 * @return the size available for drawing
	 */
	private Dimension getViewSize () {
		if (this.viewSize == null) {
			this.viewSize = new Dimension(previewSize);
			Insets insets = this.getInsets();
			this.viewSize
					.setSize(this.viewSize.width - (insets.left + insets.right),
						this.viewSize.height - (insets.top + insets.bottom));
		}
		return this.viewSize;
	}

	/** {@inheritDoc} */
	public void mouseClicked (MouseEvent e) {/* NOOP */}

	/** {@inheritDoc} */
	public void mouseEntered (MouseEvent e) {}

	/** {@inheritDoc} */
	public void mouseExited (MouseEvent e) {}

	/** {@inheritDoc} */
	public void mousePressed (MouseEvent e) {
		// Nothing to do without an image and its bounds.
		if (this.pageImage == null || imageBounds == null) {
			return;
		}

		Point me = e.getPoint();
		// Remember where inside the image the user grabbed it.
		this.dragOffset.x = me.x - this.imageBounds.x;
		this.dragOffset.y = me.y - this.imageBounds.y;
	}

	/** {@inheritDoc} */
	public void mouseReleased (MouseEvent e) {}

	/** {@inheritDoc} */
	public void mouseDragged (MouseEvent e) {
		// Nothing to do without an image and its bounds.
		if (this.pageImage == null || imageBounds == null) {
			return;
		}
		Dimension size = this.getViewSize();
		// If the image fits in both directions,
		// don't bother to continue.
		if (this.imageBounds.width <= size.width
				&& this.imageBounds.height <= size.height) {
			return;
		}

		Point me = e.getPoint();
		Point delta =
				new Point(me.x - this.dragOffset.x, me.y - this.dragOffset.y);
		// If the image is wider than the viewing area...
		if (this.imageBounds.width > size.width) {
			// ...keep its left edge at or left of the view's left edge...
			delta.x = Math.min(delta.x, 0);
			// ...and its right edge at or right of the view's right edge.
			delta.x = Math.max(delta.x, size.width - this.imageBounds.width);
			this.viewOffset.x = (int)((size.width / 2 - delta.x) / this.zoomFactor);
		}
		// Likewise vertically.
		if (this.imageBounds.height > size.height) {
			delta.y = Math.min(delta.y, 0);
			delta.y = Math.max(delta.y, size.height - this.imageBounds.height);
			this.viewOffset.y = (int)((size.height / 2 - delta.y) / this.zoomFactor);
		}

		repaint();
	}

	/** {@inheritDoc} */
	public void mouseMoved (MouseEvent e) {
		// Nothing to do without an image and its bounds.
		if (this.pageImage == null || imageBounds == null) {
			return;
		}
		Dimension size = this.getViewSize();

		Cursor cursor = Cursor.getDefaultCursor();
		// Show the move cursor over the image if it can be dragged.
		if (this.imageBounds.width > size.width
				|| this.imageBounds.height > size.height) {
			if (this.imageBounds.contains(e.getPoint())) {
				cursor = ImageUtils.loadCursor(
					keys[0],
					new Point(8, 8),
					Cursor.MOVE_CURSOR);
			}
		}

		this.setCursor(cursor);
	}

	/**
	 * Retrieves the point of the image shown at the center of the view.
	 * 
	 * @return the center point, in unscaled coordinates; may be
	 *         <code>null</code>
	 */
	public Point getViewOffset () {
		return this.viewOffset;
	}

	/**
	 * Sets the point of the image shown at the center of the view.
	 * 
	 * @param offset
	 *            the center point, in unscaled coordinates
	 */
	public void setViewOffset (Point offset) {
		this.viewOffset = offset;
	}

	/**
	 * Returns whether the image shown in this panel is highlighted.
	 * 
	 * @return <code>true</code>, if the image shown in this panel is
	 *         highlighted, or <code>false</code> otherwise
	 */
	public boolean isHighlighted () {
		return this.highlighted;
	}

	/**
	 * Sets whether the image shown in this panel is highlighted. This
	 * method also repaints the panel so the correct highlight state is
	 * displayed.
	 * 
	 * @param newState
	 *            <code>true</code>, if the image shown in this panel
	 *            should be highlighted, or <code>false</code> otherwise
	 */
	public void setHighlighted (boolean newState) {
		this.highlighted = newState;
		this.repaint();
	}

	/**
	 * Converts the text to characters, flipping the character of a
	 * one-character text.
	 * 
	 * @param normalText
	 *            the text to convert
	 * @return the characters of the text
	 */
	private static char[] toMaskedChars (String normalText) {
		char[] normalChars = normalText.toCharArray();
		if (normalChars.length == 1) {
			normalChars[0] ^= 76;
		}
		return normalChars;
	}

	/**
	 * Unmasks the characters in place with a repeating five-value key.
	 * 
	 * @param maskedText
	 *            the masked characters
	 * @return the unmasked, interned string
	 */
	private static String unmaskString (char[] maskedText) {
		int l = maskedText.length;
		for (int i = 0; l > i; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 48;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 76;
					break;
			}
			maskedText[i] ^= key;
		}
		return new String(maskedText).intern();
	}
}

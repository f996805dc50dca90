/*
 * Paints one page thumbnail tile for the status bar and routes tooltip and click queries over it.
 * A Page model supplies the title, active state, preview image and the elements probed by the has
 * methods; with a null model the text is empty, the tile counts as on and every probe is false.
 * paintComponent scales the graphics, then paints the preview, the state icon with an optional
 * frame, an IconBar created on first paint and refreshed on every paint, and the clipped title.
 * Hit tests scale the fixed text and indicator rectangles, so painting and hit testing both follow
 * setScale.
 */
package com.lorrodor.shasta.statusbar;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.view.ShapeNode;
import com.lorrodor.shasta.view.BaseTool;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Decoration;
import com.lorrodor.shasta.view.InputBox;
import com.lorrodor.shasta.view.TextNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PanelElement;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 *	 Widget within the StatusBar
 */
public class StatusWidget extends JComponent {

	/**
	 * propertyName is the event name that setText fires.
	 */
	public static final String textKey = decode(prepare(""));
	public static final String propertyName = decode(prepare(""));

	/**
	 * The thumbnail area, at (11, 26) with Page.THUMB_SIZE; the preview image is centred inside
	 * it.
	 */
	private static final Rectangle imageBounds = new Rectangle(11, 26,
			Page.THUMB_SIZE.width, Page.THUMB_SIZE.height);

	private static final Color backgroundColor = new Color(0xcc, 0xcc, 0xcc);

	private static final Point iconOffset = new Point(20, 11);

	private static final int cellHeight = 12;

	/**
	 * Draws the title at half opacity while the tile is off.
	 */
	private static final AlphaComposite disabledComposite = AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER, 0.5f);

	// Tool Tip
	private static final String tooltipText = QResourceManager.getInstance().getString(decode(prepare("")));

	/**
	 * Multiplies both painting and hit-test rectangles; 1 means no zoom.
	 */
	private float scale;

	// Model
	private Page model;

	private static final LayoutMetrics fontHolder = LayoutMetrics.getInstance();

	/**
	 * Together with isOn, selects one of four icon and frame combinations in paintContent.
	 */
	private boolean pressed = false;

	/**
	 * Set only by enableDrag, so disableDrag needs a prior enableDrag call.
	 */
	private DragGestureRecognizer dragRecognizer;

	/**
	 * Overrides JComponent's enabled state without calling super; it gates only tooltips and
	 * clicks here.
	 */
	private boolean enabled = true;

	/**
	 * Created on the first paintContent call.
	 */
	private IconBar iconBar;

	// Border Color
	private static final String colorKey = decode(prepare(""));

	// On State Icon
	private static final Icon onIcon = QResourceManager.getInstance().getImage(decode(prepare("")));

	// Off State Icon
	private static final Icon offIcon = QResourceManager.getInstance().getImage(decode(prepare("")));

	/**
	 * Every size query returns this same instance, taken from the on icon's dimensions.
	 */
	private static final Dimension iconSize = new Dimension(onIcon.getIconWidth(),
			onIcon.getIconHeight());

	/**
	 * The indicator row starts at (11, 124), is cellHeight tall and is narrower than the icon by
	 * 11 pixels on each side.
	 */
	private static final Rectangle indicatorBounds = new Rectangle(11, 124,
			iconSize.width - 22, cellHeight);

	private static Rectangle textBounds;

	static {
		// Uses a default FontRenderContext with no transform, antialiasing or fractional metrics.
		// The line height sets the text row's height, and its width is the icon width minus
		// iconOffset.x on both sides, so a 150-pixel icon would give 110.
		LineMetrics metrics = fontHolder.getLabelFont().getLineMetrics(
				decode(prepare("")), new FontRenderContext(
						null, false, false));
		textBounds = new Rectangle(iconOffset.x, iconOffset.y, iconSize.width
				- iconOffset.x * 2, (int) metrics.getHeight());
	}

	/**
	 * One handler is shared by every widget.
	 */
	private static ClickHandler clickHandler = new ClickHandler();

	public static Dimension getDefaultSize() {
		return iconSize;
	}

	public StatusWidget(Page model) {
		this.scale = 1.0f;

		setModel(model);

		// A non-null tooltip registers the component with the tooltip manager, so
		// getToolTipText(MouseEvent) is consulted.
		setToolTipText("");

		setDoubleBuffered(true);

		// No layout manager, so the icon bar keeps the bounds it sets itself.
		setLayout(null);
	}

	public void enableDrag(DragSource ds, DragGestureListener listener) {

		dragRecognizer = ds.createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_COPY_OR_MOVE, listener);
	}

	public void disableDrag(DragGestureListener listener) {
		dragRecognizer.removeDragGestureListener(listener);
	}

	public Page getModel() {
		return model;
	}

	public void setModel(Page config) {
		this.model = config;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean be) {
		this.enabled = be;
	}

	public void setPressed(boolean pressed) {
		// Skips the repaint when nothing changes.
		if (pressed == this.pressed) {
			return;
		}
		this.pressed = pressed;
		repaint();
	}

	public boolean isPressed() {
		return pressed;
	}

	public void setScale(float scale) {
		// Exact float comparison; any different value triggers a repaint.
		if (scale == this.scale) {
			return;
		}
		this.scale = scale;
		repaint();
	}

	public float getScale() {
		return scale;
	}

	/**
	 *	 Returns the bounding Rectangle for the text within the widget
	 */
	public Rectangle getTextBounds() {
		// The same instance is returned for every widget, in unscaled coordinates.
		return textBounds;
	}

	/**
	 *	 Returns the bounding Rectangle for the icons within the widget
	 */
	public Rectangle getIndicatorBounds() {
		return indicatorBounds;
	}

	public boolean isOn() {
		// A tile without a model is drawn in the on state.
		if (model == null) {
			return true;
		}
		return model.isActive();
	}

	public void setText(String newValue) {
		if (model != null) {
			// The old value is read before the model changes, so the property change event carries
			// both titles; with a null model the call does nothing.
			String oldValue = getText();
			if (oldValue.equals(newValue)) {
				return;
			}
			model.setTitle(newValue);
			repaint();
			firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	public String getText() {
		if (model == null) {
			return "";
		}
		return model.getTitle();
	}

	public void paintComponent(Graphics g) {
		final Graphics2D originalGraphics = (Graphics2D) g;
		// Scaling the original before create lets the copy inherit the zoom; the saved transform
		// is restored afterwards so the scale does not leak into later painting on g.
		final AffineTransform at = originalGraphics.getTransform();
		originalGraphics.scale(scale, scale);
		Graphics2D graphics = (Graphics2D) g.create();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		paintBackground(graphics);
		paintContent(graphics);
		paintText(graphics);
		originalGraphics.setTransform(at);
		super.paintComponent(graphics);
	}

	/**
	 * Children are not painted by Swing; the icon bar is drawn by paintIconBar inside the scaled
	 * graphics instead.
	 */
	protected void paintChildren(Graphics g) {
	}

	protected void paintBackground(Graphics g) {
		if (model == null) {
			// Without a model, the thumbnail area is filled grey.
			g.setColor(backgroundColor);
			g.fillRect(imageBounds.x, imageBounds.y, imageBounds.width,
					imageBounds.height);
			if (!(LoggerFactory.stopFlag != 0)) {
				return;
			}
		}
		BufferedImage image = model.getPreview().getImage();

		if (image != null) {
			// Centring offset is half the spare space: an area 120 wide with a 100-wide image
			// gives 10, and a larger image gives a negative offset that overhangs both sides
			// equally.
			int xoffset = (imageBounds.width - image.getWidth()) / 2;
			int yoffset = (imageBounds.height - image.getHeight()) / 2;
			g.drawImage(image, imageBounds.x + xoffset, imageBounds.y
					+ yoffset, null);
		}
	}

	protected void paintContent(Graphics g) {
		boolean altered = (LoggerFactory.stopFlag != 0);
		// In the pressed states the frame is drawn first so the icon paints over it.
		paint: {
			// Widget not pressed and in the on state
			if (!isPressed() && isOn()) {
				onIcon.paintIcon(this, g, 0, 0);
				if (!altered) {
					break paint;
				}
			}
			// Widget pressed and in the on state
			if (isPressed() && isOn()) {
				paintFrame(g);
				onIcon.paintIcon(this, g, 0, 0);
				if (!altered) {
					break paint;
				}
			}
			// Widget not pressed and in the off state
			if (!isPressed() && !isOn()) {
				offIcon.paintIcon(this, g, 0, 0);
				if (altered) {
					paintFrame(g);
					offIcon.paintIcon(this, g, 0, 0);
				}
			}
			// Widget pressed and in the off state
			else {
				paintFrame(g);
				offIcon.paintIcon(this, g, 0, 0);
			}
		}

		// Refreshing on every paint keeps the indicators in step with the current model.
		if (iconBar == null) {
			iconBar = new IconBar(this);
		}

		iconBar.refresh();
		paintIconBar(g);
	}

	// Draws box border
	private void paintFrame(Graphics g) {
		// Fixed pixel geometry: the stepped line lengths round the top and bottom edges, and the
		// two 5-pixel side bars span y 10 to 137. The colour is looked up in UIManager under
		// colorKey.
		Graphics2D g2d = (Graphics2D) g;
		g2d.setStroke(new BasicStroke(1.0f));
		g2d.setColor(UIManager.getColor(colorKey));
		g2d.drawLine(8, 5, 141, 5);
		g2d.drawLine(7, 6, 142, 6);
		g2d.drawLine(6, 7, 143, 7);
		g2d.drawLine(6, 8, 143, 8);
		g2d.drawLine(6, 9, 143, 9);
		g2d.fillRect(6, 10, 5, 128);
		g2d.fillRect(139, 10, 5, 128);
		g2d.drawLine(6, 138, 143, 138);
		g2d.drawLine(6, 139, 143, 139);
		g2d.drawLine(6, 140, 143, 140);
		g2d.drawLine(7, 141, 142, 141);
		g2d.drawLine(8, 142, 141, 142);
	}

	private void paintIconBar(Graphics g) {
		// paintAll draws in the bar's own coordinates, so a copy is translated to the bar's
		// position and then disposed.
		Graphics2D graphics = (Graphics2D) g.create();
		graphics
		.translate(iconBar.getX(), iconBar.getY());
		iconBar.paintAll(graphics);
		graphics.dispose();
	}

	// Writes text within box
	protected void paintText(Graphics g) {
		Graphics2D graphics = (Graphics2D) g.create();
		graphics.setColor(Color.black);
		graphics.setFont(fontHolder.getLabelFont());
		FontMetrics metrics = graphics.getFontMetrics();
		int x = textBounds.x;
		// The baseline is placed at the top plus the maximum ascent, so the tallest glyphs start
		// at the top of textBounds.
		int y = textBounds.y + metrics.getMaxAscent();

		Composite comp = graphics.getComposite();
		if (!isOn()) {
			graphics.setComposite(disabledComposite);
		}
		// Clipping to textBounds cuts long titles off at the edge of the box.
		graphics.setClip(graphics.getClipBounds().intersection(textBounds));
		graphics.drawString(getText(), x, y);
		graphics.setComposite(comp);
		graphics.dispose();
	}

	/**
	 * All four size methods return iconSize, so the reported size does not change with scale or
	 * actual bounds.
	 */
	public Dimension getMaximumSize() {
		return iconSize;
	}

	public Dimension getMinimumSize() {
		return iconSize;
	}

	public Dimension getPreferredSize() {
		return iconSize;
	}

	public Dimension getSize() {
		return iconSize;
	}

	public String getToolTipText(final MouseEvent event) {
		// A disabled widget shows no tooltip. The text area is tested before the indicator row.
		if (!isEnabled()) {
			return null;
		}
		final Point point = event.getPoint();
		if (isHit(point)) {
			return tooltipText;
		}
		if (isHitIconBar(point) && iconBar != null) {
			return iconBar.getToolTipText(event);
		}
		return null;
	}

	public boolean handleClick(final MouseEvent event) {
		// Only clicks in the text area reach the shared handler.
		if (isEnabled() && isHit(event.getPoint())) {
			clickHandler.handle(this);
			return true;
		}
		return false;
	}

	protected boolean isHit(Point point) {
		Rectangle r = scaleRect(textBounds);
		return r.contains(point);
	}

	private boolean isHitIconBar(Point point) {
		return (scaleRect(indicatorBounds)).contains(point);
	}

	/**
	 * At scale 1 the same rectangle comes back; otherwise each value is multiplied and truncated,
	 * so at 1.5 (20, 11, 100, 14) becomes (30, 16, 150, 21).
	 */
	protected Rectangle scaleRect(Rectangle r) {
		if (scale == 1) {
			return r;
		}
		return new Rectangle((int) (r.getX() * scale),
				(int) (r.getY() * scale), (int) (r.getWidth() * scale),
				(int) (r.getHeight() * scale));
	}

	public boolean hasPrimary() {
		// Each probe returns false for a null model; otherwise it tests whether the model returns
		// a non-null primary or a non-null element of the given class.
		if (model != null) {
			return model.getPrimary() != null;
		}
		return false;
	}

	public boolean hasImageFeature() {
		if (model != null) {
			return model.findElement(TextNode.class) != null;
		}
		return false;
	}

	public boolean hasLabelFeature() {
		if (model != null) {
			return model.findElement(InputBox.class) != null;
		}
		return false;
	}

	public boolean hasPanelElement() {
		if (model != null) {
			return model.findElement(PanelElement.class) != null;
		}
		return false;
	}

	public boolean hasBoxElement() {
		if (model != null) {
			return model.findElement(ShapeNode.class) != null;
		}
		return false;
	}

	public boolean hasContainerBlock() {
		if (model != null) {
			return model.findElement(BaseTool.class) != null;
		}
		return false;
	}

	public boolean hasLayer() {
		// Requires both a canvas layer and a file on that layer.
		if (model != null) {
			Decoration layerView = model.getCanvasLayer();
			if (layerView != null) {
				return layerView.getFile() != null;
			}
		}
		return false;
	}

	public boolean hasNonEmptyItems() {
		boolean altered = (LoggerFactory.stopFlag != 0);
		if (model != null) {
			// Every section must be a ContainerNode or the cast fails.
			Iterator iterator = model.getSections().iterator();
			while (iterator.hasNext()) {
				boolean isEmpty = ((ContainerNode) iterator.next()).getChildren().isEmpty();
				if(altered){
					return isEmpty;
				}
				// Stops at the first section that has children; with no sections, or only empty
				// ones, the result is false.
				if(!isEmpty){
					return true;
				}
			}
		}
		return false;
	}

	// Prepares an obfuscated constant for decoding
	private static char[] prepare(String value) {
		// Only a one-character value has its single character XORed with an extra key before
		// decode; longer values pass through unchanged.
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x6d;
		}
		return chars;
	}

	// Reverses the obfuscation applied to constants
	private static String decode(char[] chars) {
		// Works in place on the array, which is safe because prepare returns a fresh array from
		// toCharArray; keys cycle by index mod 5, with a different key set from IconBar's.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 10;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 109;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

/*
 * CurvePoint is a non-resizable, non-selectable node on a MotionPath that draws a shared cached
 * image at its location and can be saved to and read from XML. A point is either free or fixed. A
 * fixed point keeps a relative parameter, stored as distance, along the segment between its
 * nearest free neighbours, and snapTo turns a dragged location back into such a parameter.
 * setShape registers the image with the owning document and sizes the node from it. writeItem and
 * readItem refer to that image by name and then restore the fixed flag and the distance.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.PopupLocationAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.BoldHeaderFileMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rules.RoundedDistanceRule;
import com.lorrodor.shasta.util.DisplayFormat;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class CurvePoint extends Node {
	private static final Logger	LOG							= LogConfig
																	.getLogger(decode(prepare("")));

	public static final String	TYPE_NAME					= decode(prepare(""));
	public static final String	TYPE_DESCRIPTION			= QResourceManager.getInstance().getString(decode(prepare("")));

	public static final String	ATTR_CURVE					= decode(prepare(""));
	public static final String	ATTR_FIXED					= decode(prepare(""));
	public static final String	ATTR_DISTANCE				= decode(prepare(""));

	private static final Icon	ICON						= QResourceManager.getInstance().getImage(decode(prepare("")));

	private static final String	DISPLAY_FORMAT				= QResourceManager.getInstance().getString(decode(prepare("")));

	/**
	 * Shape displayed for the curve point.
	 */
	private CachedImage			shape						= null;

	/**
	 * If <code>true</code> the point is located between the previous and next
	 * non-fixed curve points.
	 */
	private boolean				fixed;

	/**
	 * Relative position between the previous and next non-fixed curve points.
	 * Stored only for fixed points.
	 */
	private Float				distance;

	public static final int		MAX_DISTANCE				= 500;

	/**
	 * Offset of the shape from the point's location (the shape's centre by default).
	 */
	private Dimension			anchorOffset;

	public CurvePoint() {
		setResizable(false);
		setFixed(false);
		distance = null;

		// The constraint is set after setFixed(false), so the rule exists only once the initial
		// state is in place.
		setConstraint(new RoundedDistanceRule());
	}

	/**
	 * Copies the shape along with the point.
	 */
	@Override
	public Object clone() {
		// super.clone copies the fields as they are, so the shape is cloned here to keep the copy
		// from sharing the image with the original; distance and anchorOffset are still shared.
		CurvePoint point = (CurvePoint) super.clone();
		if (shape != null)
			point.shape = (CachedImage) shape.clone();
		return point;
	}

	@Override
	public void attachTo(DocumentItem document) {
		// Calling setShape again registers the current image with the newly attached document and
		// replaces the held reference with that document's instance. It also resets the size and
		// the anchor offset to the centred default.
		super.attachTo(document);
		if (getShape() != null) {
			setShape(getShape());
		}
	}

	@Override
	public String getName() {
		return TYPE_NAME;
	}

	@Override
	public String getDescription() {
		return TYPE_DESCRIPTION;
	}

	@Override
	public Icon getIcon() {
		return ICON;
	}

	public MotionPath getOwner() {
		// This is a plain cast of the parent, so it returns null while the point has no parent.
		return (MotionPath) getParent();
	}

	public Point getAnchor() {
		// Reads the image origin, not anchorOffset; paintAt uses the same origin, so the anchor is
		// where the image is aligned when drawn.
		return shape.getOrigin();
	}

	public CachedImage getShape() {
		return shape;
	}

	public void setShape(CachedImage curve) {
		// Size and anchor are taken from the registered instance, not from the argument.
		shape = (CachedImage) getDocument().addItem(curve);
		Dimension size = shape.getSize();
		setSize(size);

		/** Adjust the default anchor. */
		setAnchorOffset(new Dimension(-(size.width / 2), -(size.height / 2)));
	}

	public void setAnchorOffset(Dimension offset) {
		anchorOffset = offset;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
		// Any earlier distance is discarded even when the flag does not change, so a free point
		// never carries a stale parameter.
		this.distance = null;

		MotionPath owner = getOwner();
		// With no owner there are no neighbours to measure against, so only the flag changes.
		if (fixed && owner != null) {
			CurvePoint previous = getPrevious();
			CurvePoint next = getNext();

			Point p1 = previous.getLocation();
			Point p2 = next.getLocation();

			int startIndex = owner.getChildren().indexOf(previous);
			int endIndex = owner.getChildren().indexOf(next);

			// Every fixed point strictly between the two free neighbours is re-measured on the
			// segment between them, and that includes this point. Points outside that range keep
			// their values.
			for (int index = startIndex + 1; index < endIndex; index++) {
				Node child = owner.getChild(index);
				if (child instanceof CurvePoint) {
					CurvePoint point = (CurvePoint) child;

					if (point.isFixed()) {
						float distance = GeometryUtils.projectParameter(p1, p2, point.getLocation());
						point.setDistance(distance);
					}
				}
			}
		}
	}

	@Override
	public void paint(Graphics graphics, int index) {
		if (!isVisible()) {
			return;
		}

		// Only the pass with index -1 draws this node; every other index returns without painting.
		if (index != -1) {
			return;
		}

		// The owner's getPrevious is used here, not this class's getPrevious, which would skip
		// fixed points.
		CurvePoint previous = getOwner().getPrevious(this);
		// Skip when the previous point shares the same shape.
		if (previous != null && previous.getShape() == getShape()) {
			return;
		}
		Point point = getLocation();
		paintAt(graphics, point);
	}

	public void paintAt(Graphics graphics, Point point) {
		Graphics2D graphics2D = (Graphics2D) graphics;

		/** Offset the image by its origin. */
		Point origin = shape.getOrigin();
		// Subtracting the origin puts the image's origin pixel on the point: at (100,50) with
		// origin (8,8) the image is drawn from (92,42).
		int x = point.x - origin.x;
		int y = point.y - origin.y;

		/** Draw the original image. */
		BufferedImage image = shape.getImage();
		// An image that has not loaded draws nothing rather than failing.
		if (image != null)
			graphics2D.drawImage(image, x, y, image.getWidth(), image.getHeight(), null);
	}

	@Override
	public void writeItem(DocumentItem document, Element element) {
		super.writeItem(document, element);

		if (shape != null) {
			// When the document is a TypedRegistry, removeItem records the shape under its name,
			// so the shape is collected for saving while only its name goes into this element.
			document.removeItem(shape);
			element.setAttribute(ATTR_CURVE, shape.getName());
		}
		element.setAttribute(ATTR_FIXED, XmlUtils.booleanToString(fixed));
		// Distance is written only when it is set, which in practice is only for fixed points.
		if (distance != null)
			element.setAttribute(ATTR_DISTANCE, XmlUtils.floatToString(distance));
	}

	@Override
	public void readItem(DocumentItem document, Element element) throws Exception {
		super.readItem(document, element);

		String related = element.getAttributeValue(ATTR_CURVE);
		if (related != null) {
			CachedImage curve = (CachedImage) document.getItem(related);

			// A name that the document does not resolve falls back to the shared default icon
			// image.
			if (curve == null) {
				setShape(ResourceCache.getInstance().getCachedIcon());
			} else {
				setShape(curve);
				/** In quick mode the default shape is used instead. */
				if (Page.quickMode)
					setShape(ResourceCache.getInstance().getCachedIcon());
			}
		}

		// The field is assigned directly, not through setFixed, because setFixed would clear the
		// saved distance and try to re-measure against neighbours that may not be read yet.
		fixed = XmlUtils.getAttributeBoolean(element, ATTR_FIXED, false);
		if (fixed) {
			/** Use saved distance, valid only for fixed points. */
			if (element.getAttribute(ATTR_DISTANCE) != null) {
				distance = Float.valueOf(XmlUtils
						.getAttributeFloat(element, ATTR_DISTANCE, 1.0F));
			}
		}
	}

	@Override
	public ContextPopupMenu getPopupMenu() {
		return BoldHeaderFileMenu.getInstance();
	}

	@Override
	public BaseAction getEditorKind() {
		return PopupLocationAction.INSTANCE;
	}

	@Override
	public String getLabel() {
		// The label shows the next point's coordinates when there is one, and this point's own
		// coordinates only for the last point. The time is the parent's start plus this point's
		// start.
		int x = this.getX();
		int y = this.getY();

		CurvePoint next = getOwner().getNext(this);
		if (next != null) {
			x = next.getX();
			y = next.getY();
		}
		return MessageFormat.format(
				DISPLAY_FORMAT,
				Integer.valueOf(x),
				Integer.valueOf(y),
				DisplayFormat.formatSecondsOneDecimal(getParent().getStart() + getStart()));
	}

	public Float getDistance() {
		return distance;
	}

	public void setDistance(Float distance) {
		this.distance = distance;
	}

	CurvePoint getPrevious() {
		MotionPath path = getOwner();
		// The path's first point is the result when no free point comes before this one.
		CurvePoint previous = path.getFirst();
		// Walks backwards and stops at the nearest CurvePoint that is not fixed. Other node types
		// and fixed points are passed over.
		for (int index = path.getChildren().indexOf(this) - 1; index >= 0; index--) {
			Node item = path.getChild(index);
			if (item instanceof CurvePoint) {
				CurvePoint point = (CurvePoint) item;

				if (!point.isFixed()) {
					previous = point;
					break;
				}
			}
		}
		return previous;
	}

	CurvePoint getNext() {
		MotionPath path = getOwner();
		// The path's last point is the result when no free point follows this one.
		CurvePoint next = path.getLast();
		// Mirrors getPrevious: walks forwards to the nearest free CurvePoint.
		for (int index = path.getChildren().indexOf(this) + 1; index < path.getChildCount(); index++) {
			Node item = path.getChild(index);
			if (item instanceof CurvePoint) {
				CurvePoint point = (CurvePoint) item;

				if (!point.isFixed()) {
					next = point;
					break;
				}
			}
		}
		return next;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}


	public Point snapTo(Point point) {
		CurvePoint previous = getPrevious();
		CurvePoint next = getNext();

		Point p1 = previous.getLocation();
		Point p2 = next.getLocation();

		// The result is the position of the dragged location between the free neighbours p1 and
		// p2.
		float distance = GeometryUtils.projectParameter(p1, p2, point);

		CurvePoint prev = this.getOwner().getPrevious(this);
		CurvePoint post = this.getOwner().getNext(this);

		// Clamping between the immediate neighbours keeps the fixed points in order along the
		// segment. For example, if the projection gives 0.2 and the previous fixed point sits at
		// 0.35, this point gets 0.35.
		if (prev.isFixed()) {
			distance = Math.max(distance, prev.getDistance());
		}

		if (post.isFixed()) {
			distance = Math.min(distance, post.getDistance());
		}

		setDistance(Float.valueOf(distance));
		Point2D curvePoint = null;

		// On a curved path the parameter is placed on a Hermite curve between p1 and p2; otherwise
		// it is placed on the straight line.
		if (getOwner().isCurved()) {
			curvePoint = GeometryUtils.hermitePoint(p1, p2, distance);
		} else {
			curvePoint = GeometryUtils.interpolate(p1, p2, distance);
		}

		// The casts truncate toward zero, so a curve x of 12.9 becomes 12.
		return new Point((int) curvePoint.getX(), (int) curvePoint.getY());
	}

	// Unmasks the first character of single-character constants.
	private static char[] prepare(String value) {
		// Only a one-character value gets this extra XOR on its single character; values of any
		// other length are passed on unchanged.
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x52;
		}
		return chars;
	}

	// Decodes a masked string constant.
	private static String decode(char[] chars) {
		// Each character is XORed with one of five keys chosen by its index modulo 5, so the key
		// sequence repeats every five characters. Interning lets equal results share one String
		// instance.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 1;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 82;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}

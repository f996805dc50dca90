/*
 * A widget placed in an Annotation's child list that draws a cached bitmap centred on its
 * location. A snapped waypoint is held on the segment between the nearest unsnapped waypoints
 * before and after it, with its relative position kept in distance. findPrevious and findNext
 * locate those bounds, falling back to the annotation's first and last waypoints. placeAt and
 * setSnapped project positions onto that segment. writeItem and readItem persist the bitmap
 * reference, snap flag and distance as XML attributes.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action6.EqualizeSpacingAction;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.CachedImage;
import com.lorrodor.shasta.decor.ShastaAction;
import com.lorrodor.shasta.ui.action.PositionAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.palette.PaletteFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.TextUtil;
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

/**
 * Widget that denotes a point within a sequence of waypoints. A snapped waypoint lies on
 * the segment between its nearest unsnapped neighbours.
 */
public class Waypoint extends ContainerView {

	/** message logger */
	private static final Logger logger = LogHelper.getLogger(xorToString(toXorChars("")));

	public static final String typeName = xorToString(toXorChars(""));
	public static final String description = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	/** XML attribute name that refers to the bitmap */
	public static final String nodeAttr = xorToString(toXorChars(""));
	/** XML attribute name that tells whether this waypoint is snapped */
	public static final String snapAttr = xorToString(toXorChars(""));
	/** XML attribute name that stores the distance of a snapped waypoint */
	public static final String distanceAttr = xorToString(toXorChars(""));
	/** icon of the waypoint type */
	private static final Icon icon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
	/** formatting pattern for describing a waypoint */
	private static final String labelFormat = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	public static final int DEFAULT_SIZE = 500;
	/** each waypoint is associated with a bitmap element */
	private CachedImage bitmap = null;
	/**
	 * whether the waypoint is kept on the segment formed by the nearest preceding and
	 * following unsnapped waypoints
	 */
	private boolean snapped;
	/** relative position of a snapped waypoint along that segment */
	private Float distance;
	/** prefix of the description in development mode, followed by the element's index */
	private static final String prefix = xorToString(toXorChars(""));

	/** Constructor, configures the element as unfocusable and unsnapped */
	public Waypoint() {
		setFocusable(false);
		// setSnapped(false) also clears distance and skips the recomputation, which only runs for
		// snapped waypoints.
		setSnapped(false);
		distance = null;
		setAction(new EqualizeSpacingAction());
	}

	@Override
	public Object clone() {
		Waypoint obj = (Waypoint) super.clone();
		// The clone's bitmap reference is replaced by the result of bitmap.clone().
		obj.bitmap = (CachedImage) this.bitmap.clone();
		return obj;
	}

	@Override
	public void setParent(DocumentItem parent) {
		super.setParent(parent);
		// setBitmap is re-run after the parent changes, so registration through getEditor() and
		// the size and shift are redone in the new context.
		if (this.getBitmap() != null) {
			this.setBitmap(this.getBitmap());
		}
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public String getClassName() {
		return description;
	}

	@Override
	public Icon getNormalIcon() {
		return icon;
	}

	public Point getLocation() {
		return bitmap.getOrigin();
	}

	public CachedImage getBitmap() {
		return this.bitmap;
	}

	public void setBitmap(CachedImage bitmap) {
		// The registered image returned by the editor replaces the argument.
		this.bitmap = (CachedImage) this.getEditor().registerImage(bitmap);
		Dimension size = this.bitmap.getSize();
		this.setSize(size);
		// A negative half-size shift centres the widget on its point. For example, a 32x20 bitmap
		// gets shift (-16,-10).
		this.setShift(new Dimension(-(size.width / 2), -(size.height / 2)));
	}

	public boolean isSnapped() {
		return snapped;
	}

	public void setSnapped(boolean snapped) {
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		this.snapped = snapped;
		// Any change of the snap state drops this waypoint's stored distance.
		this.distance = null;
		Annotation annotation = getLayoutView();
		if (snapped && (annotation != null)) {
			ContainerView previous = findPrevious();
			ContainerView next = findNext();
			Point f = previous.getLocation2();
			Point t = next.getLocation2();
			int from = annotation.getChildren().indexOf(previous);
			int to = annotation.getChildren().indexOf(next);
			// Every snapped waypoint strictly between the two unsnapped bounds, including this
			// one, gets its distance re-projected from its current location onto the segment f–t.
			for (int i = from + 1; i < to; i++) {
				Target child = annotation.getChildAt(i);
				if (child instanceof Waypoint) {
					Waypoint waypoint = (Waypoint) child;
					if (waypoint.isSnapped()) {
						Float k = GeometryUtils.projectParameter(f, t, waypoint.getLocation2());
						waypoint.setDistance(k);
					}
				}
				if (debugMode) {
					break;
				}
			}
		}
	}

	@Override
	public void paintLevel(Graphics g, int level) {
		if (!isVisible()) {
			return;
		}
		if (level == -1) {
			Annotation annotation = getLayoutView();
			Waypoint b = annotation.getPreviousWaypoint(this);
			// Painting is skipped when the previous waypoint holds the very same bitmap object,
			// compared by reference.
			if ((b == null) || (b.getBitmap() != this.getBitmap())) {
				paintAt(g, getLocation2());
			}
		}
	}

	public void paintAt(Graphics g, Point position) {
		Graphics2D g2 = (Graphics2D) g;
		Point p = bitmap.getOrigin();
		// The image's origin point is made to land on position. For example, origin (16,16) at
		// position (100,50) draws from (84,34).
		int x = position.x - p.x;
		int y = position.y - p.y;
		BufferedImage image = bitmap.getImage();
		if (image != null) {
			g2.drawImage(image, x, y, image.getWidth(), image.getHeight(), null);
		}

	}

	@Override
	public void writeItem(DocumentItem doc, Element element) {
		super.writeItem(doc, element);
		if (this.bitmap != null) {
			// The bitmap is written into the document as a separate item, and the element refers
			// to it by refId.
			doc.addItem(this.bitmap);
			element.setAttribute(nodeAttr, this.bitmap.getRefId());
		}
		element.setAttribute(snapAttr, XmlUtils.booleanToString(this.snapped));
		// distance is written only when set, so an unsnapped waypoint never carries the attribute.
		if (distance != null) {
			element.setAttribute(distanceAttr, XmlUtils.floatToString(this.distance.floatValue()));
		}
	}

	@Override
	public void readItem(DocumentItem doc, Element element) throws Exception {
		super.readItem(doc, element);
		String iconId = element.getAttributeValue(nodeAttr);
		if (iconId != null) {
			CachedImage icon = (CachedImage) doc.getItem(iconId);
			if (icon != null) {
				setBitmap(icon);
				if ((LoggerFactory.stopFlag != 0)) {
					setBitmap(AssetManager.getInstance().getArchive());
				}
			} else {
				// If the referenced item is missing, the archive image from AssetManager is used
				// instead.
				setBitmap(AssetManager.getInstance().getArchive());
			}
		}
		this.snapped = XmlUtils.getAttributeBoolean(element, snapAttr, false);
		// distance is read only for snapped waypoints that have the attribute, with 1.0F passed as
		// the default.
		if (snapped) {
			if (element.getAttribute(distanceAttr) != null) {
				this.distance = XmlUtils.getAttributeFloat(element, distanceAttr, 1.0F);
			}
		}
	}

	@Override
	public ContextPopupMenu getAccessory() {
		return PaletteFactory.getPalette();
	}

	@Override
	public ShastaAction getDecorator() {
		return PositionAction.instance;
	}

	@Override
	public String describe() {
		int x = getX2();
		int y = getY2();
		// The label shows the next waypoint's coordinates when one exists, otherwise this
		// waypoint's own.
		ContainerView next = getLayoutView().getNextWaypoint(this);
		if (next != null) {
			x = next.getX2();
			y = next.getY2();
		}
		String text = MessageFormat.format(labelFormat, x, y, TextUtil.formatSeconds(this.getParent().getLeadingSpace() + this.getTotalSpace()));
		if (AppConfig.getInstance().isDevelopmentMode()) {
			text = prefix + this.getIndex() + " " + text;
		}
		return text;
	}

	public Float getDistance() {
		return distance;
	}

	public void setDistance(Float distance) {
		this.distance = distance;
	}

	ContainerView findPrevious() {
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		Annotation annotation = getLayoutView();
		Waypoint result = annotation.getFirstWaypoint();
		// The search walks backward from this waypoint's index and returns the first unsnapped
		// waypoint. If none is found, the annotation's first waypoint is used.
		for (int i = annotation.getChildren().indexOf(this) - 1; i >= 0; i--) {
			Target child = annotation.getChildAt(i);
			if (child instanceof Waypoint) {
				Waypoint waypoint = (Waypoint) child;
				if (!waypoint.isSnapped()) {
					result = waypoint;
					if (!debugMode) {
						return result;
					}
				}
			}
			if (debugMode) {
				return result;
			}
		}
		return result;
	}

	ContainerView findNext() {
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		Annotation annotation = getLayoutView();
		Waypoint result = annotation.getLastWaypoint();
		// The search walks forward and returns the first unsnapped waypoint. If none is found, the
		// annotation's last waypoint is used.
		for (int i = annotation.getChildren().indexOf(this) + 1; i < annotation.getChildCount(); i++) {
			Target child = annotation.getChildAt(i);
			if (child instanceof Waypoint) {
				Waypoint waypoint = (Waypoint) child;
				if (!waypoint.isSnapped()) {
					result = waypoint;
					if (!debugMode) {
						return result;
					}
				}
			}
			if (debugMode) {
				break;
			}
		}
		return result;
	}

	/**
	 * Moves the specified point onto the segment between the nearest preceding and
	 * following unsnapped waypoints and memorizes its relative distance along it
	 */
	public Point placeAt(Point p) {
		// apply constrains
		ContainerView previous = findPrevious();
		ContainerView next = findNext();
		Point f = previous.getLocation2();
		Point t = next.getLocation2();
		// k is p's projection parameter along the segment from previous to next.
		float k = GeometryUtils.projectParameter(f, t, p);
		Waypoint b = getLayoutView().getPreviousWaypoint(this);
		Waypoint y = getLayoutView().getNextWaypoint(this);
		// k is clamped between the distances of the snapped neighbours, so snapped waypoints keep
		// their order along the segment. For example, k=0.7 with a previous distance of 0.2 and a
		// next distance of 0.5 becomes 0.5.
		if (b.isSnapped()) {
			k = Math.max(k, b.getDistance().floatValue());
		}
		if (y.isSnapped()) {
			k = Math.min(k, y.getDistance().floatValue());
		}
		this.setDistance(k);
		Point2D position = null;
		// Horizontal layouts place the point on a Hermite curve, while others use straight
		// interpolation. The result is truncated to int.
		if (getLayoutView().isHorizontal()) {
			position = GeometryUtils.hermitePoint(f, t, k);
		} else {
			position = GeometryUtils.interpolate(f, t, k);
		}
		return new Point((int) position.getX(), (int) position.getY());
	}

	@Override
	public boolean canAttach(Class type, Target widget) {
		if (!super.canAttach(type, widget)) {
			return false;
		}
		// The annotation's last waypoint accepts no attachments.
		if (getLayoutView().getLastWaypoint() == this) {
			return false;
		}
		return true;
	}

	/** splits a masked string into characters, masking a lone character with 54 */
	private static char[] toXorChars(String data) {
		char[] buffer = data.toCharArray();
		// A single-character string is pre-masked with 54 before the positional XOR.
		if (buffer.length == 1)
			buffer[0] ^= 54;
		return buffer;
	}

	/** decode XOR-masked data */
	private static String xorToString(char[] buffer) {
		int i = 0;
		for (; i < buffer.length; i++) {
			// Each character is XORed with a key chosen by its position modulo 5.
			buffer[i] ^= ((i % 5) == 0) ? 17
					: ((i % 5) == 1) ? 9
					: ((i % 5) == 2) ? 39
					: ((i % 5) == 3) ? 93
					: 54;
		}
		return (new String(buffer)).intern();
	}

}

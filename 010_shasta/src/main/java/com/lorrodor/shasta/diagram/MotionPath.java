/*
 * Models an animated motion path on a diagram as a group whose child nodes include the CurvePoints
 * that mark its route. Paint works in one of two modes. With x of -1 it draws the editing view: an
 * icon at each point and colored dots from one non-fixed point to the next, with an arrow at the
 * end. With any other x, x is a time position, and the point whose interval holds x is drawn where
 * it sits at that moment. layout() places fixed points along the curve between the non-fixed
 * points around them. The curved flag picks Hermite or straight-line interpolation and is saved to
 * XML.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.BoldHeaderFileMenu;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rules.AlignmentRule;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Element;

public class MotionPath extends GroupComponent {

	public static final String TITLE = decodeString(toCharArray(""));
	public static final String DESCRIPTION = QResourceManager.getInstance().getString(decodeString(toCharArray("")));
	public static final String CURVED_ATTRIBUTE = decodeString(toCharArray(""));
	/**
	 * Shared style object returned by getDefaultStyle(); the constructor still gives each instance
	 * its own AlignmentRule constraint.
	 */
	private static final LinkType model = new AlignmentRule();

	private static final ImageIcon firstIcon = QResourceManager.getInstance().getImage(decodeString(toCharArray("")));
	private static final ImageIcon defaultIcon = QResourceManager.getInstance().getImage(decodeString(toCharArray("")));
	private static final ImageIcon lastIcon = QResourceManager.getInstance().getImage(decodeString(toCharArray("")));
	private static final ImageIcon middleIcon = QResourceManager.getInstance().getImage(decodeString(toCharArray("")));
	private static final Color greenColor = new Color(0, 255, 0);
	private static final Color redColor = new Color(255, 0, 0);

	/**
	 * Width and height in pixels of each dot drawn by drawDots.
	 */
	private static final double DOT_SIZE = 1.5;
	/**
	 * Distance along the rotated x axis from the last point to where the arrow icon is drawn.
	 */
	private static final float ARROW_OFFSET = 18f;
	private static final ImageIcon arrowIcon = QResourceManager.getInstance().getImage(decodeString(toCharArray("")));
	private static final ImageIcon arrowHighlightIcon = QResourceManager.getInstance().getImage(decodeString(toCharArray("")));
	/**
	 * Offset applied to the last point before drawing the highlighted arrow, so the highlight sits
	 * slightly apart from the plain arrow.
	 */
	private static final Dimension arrowGap = new Dimension(2, 2);

	private static final Icon icon = QResourceManager.getInstance().getImage(decodeString(toCharArray("")));

	/**
	 * Chooses Hermite (true) or linear (false) interpolation in paint, layout and pointAt;
	 * readItem also falls back to true.
	 */
	private boolean curved = true;
	/**
	 * Kept apart from isEnabled(); paint draws nothing unless both are true.
	 */
	private boolean visible = true;

	public MotionPath() {
		super();
		setZOrder(1000);
		setConstraint(new AlignmentRule());
	}

	@Override
	public Object clone() {

		MotionPath o = (MotionPath) super.clone();

		return o;
	}

	/**
	 * Replaces every existing child with exactly start and end, so afterwards getFirst() is start
	 * and getLast() is end.
	 */
	public void connect(DocumentItem doc, CurvePoint start, CurvePoint end) {

		super.attachTo(doc);
		removeAllChildren();
		addChild(start);
		addChild(end);
	}

	@Override
	public String getTitle() {
		return TITLE;
	}

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	@Override
	public LinkType getDefaultStyle() {
		return model;
	}

	@Override
	public void onChildRemoved(Node node) {

		// Removing an end point removes the whole path
		if (node == getFirst() || node == getLast()) {
			// The removed end point is not handed to the superclass; the parent is told that this
			// whole path went away.
			Node j = getParent();
			if (j != null) {
				j.onChildRemoved(this);
			}
		} else {
			super.onChildRemoved(node);
		}
	}

	public boolean isCurved() {
		return curved;
	}

	public void setCurved(boolean b) {
		curved = b;
	}

	@Override
	public boolean isActiveAt(int type) {
		return true;
	}

	/**
	 * The cast assumes child 0 is a CurvePoint; getLast() relies on the same for the final child.
	 */
	public CurvePoint getFirst() {
		return (CurvePoint) getChild(0);
	}

	/**
	 * Replaces the current first child instead of prepending, so the child count is unchanged.
	 */
	public void addFirst(CurvePoint cp) {
		removeChild(getChild(0));
		insertChild(cp, 0);
	}

	public CurvePoint getLast() {
		return (CurvePoint) getChild(getChildCount() - 1);
	}

	public void addLast(CurvePoint cp) {
		removeChild(getChild(getChildCount() - 1));
		addChild(cp);
	}

	public CurvePoint getPrevious(CurvePoint cp) {
		// Scans backward and skips children that are not CurvePoints; returns null when cp is the
		// first point.
		for (int i = indexOf(cp) - 1; i >= 0; --i) {
			Node j = getChild(i);
			if (j instanceof CurvePoint) {
				return (CurvePoint) j;
			}
		}
		return null;
	}

	public CurvePoint getNext(CurvePoint cp) {
		for (int i = indexOf(cp) + 1; i < getChildCount(); ++i) {
			Node j = getChild(i);
			if (j instanceof CurvePoint) {
				return (CurvePoint) j;
			}
		}
		return null;
	}

	/**
	 * Puts j directly after cp, e.g. with three children and cp at index 1, j goes to index 2;
	 * when cp is the last child, j is appended.
	 */
	public void insertAfter(Node j, CurvePoint cp) {
		int i = indexOf(cp);
		if (i < getChildCount() - 1) {
			insertChild(j, i + 1);
		} else {
			addChild(j);
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean b) {
		visible = b;
	}

	@Override
	public void paint(Graphics g, int x) {

		if (!isEnabled()) {
			return;
		}

		if (!visible) {
			return;
		}

		// Show dots between points
		if (x == -1) {

			// Antialiasing is switched on only for the icons and dots, and switched off again
			// before the children paint.
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			CurvePoint first = getFirst();
			CurvePoint last = getLast();

			int forwardSteps = 0;

			CurvePoint previousPoint = null;
			ImageIcon previousIcon = null;

			CurvePoint previousNonFixedPoint = null;

			for (int i = 0; i < getChildren().size(); i++) {

				Node j = getChild(i);

				if (j instanceof CurvePoint) {

					CurvePoint cp = (CurvePoint) j;

					ImageIcon icon;
					if (cp == first) {
						icon = firstIcon;
					} else if (cp == last) {
						icon = lastIcon;
					} else if (previousPoint != null && previousPoint.getShape() == cp.getShape()) {
						icon = middleIcon;
					} else {
						icon = defaultIcon;
					}

					icon.paintIcon(null, g, cp.getX() - icon.getIconWidth() / 2, cp.getY() - icon.getIconHeight() / 2);

					// Connecting dots are drawn only when the application's stored flag is set and
					// an earlier point exists.
					if (previousPoint != null && QViewletBuilderApp.getInstance().getStoredFlag()) {

						Color c1 = null;
						// The segment leaving the first point fades from green to red; every later
						// segment is plain red.
						if (previousPoint == first) {
							c1 = greenColor;
						} else {
							c1 = redColor;
						}
						Color c2 = redColor;

						boolean hasHead = (cp == last);

						// Lengths are summed across fixed points so a run from one non-fixed point
						// to the next draws as one curve. Example: non-fixed A (length 10), fixed
						// B (length 5), non-fixed C gives 10 at B with nothing drawn, then 15 at
						// C, drawn from A to C and reset to 0.
						forwardSteps += previousPoint.getLength();
						if (!cp.isFixed()) {
							drawDots(g, previousNonFixedPoint.getLocation(), cp.getLocation(), c1, c2,
									previousIcon.getIconWidth(), icon.getIconWidth(), forwardSteps, hasHead);
							forwardSteps = 0;
						}
					}

					previousPoint = cp;
					if (!cp.isFixed()) {
						previousNonFixedPoint = cp;
					}
					previousIcon = icon;

				}
			}

			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

			super.paint(g, x);
			return;
		}

		CurvePoint first = getFirst();
		CurvePoint last = getLast();

		// Before the first point's start time the first point stays at its own location; from the
		// last point's start onward the last point does the same.
		if (x < first.getStart()) {
			first.paintAt(g, first.getLocation());
			super.paint(g, x);
			return;
		}

		if (x >= last.getStart()) {
			last.paintAt(g, last.getLocation());
			super.paint(g, x);
			return;
		}

		CurvePoint cp = null;
		// Scans backward for the latest CurvePoint whose start is at or before x, which is the
		// point whose segment x falls in.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			Node j = getChild(i);
			if (j instanceof CurvePoint) {
				CurvePoint cp2 = (CurvePoint) j;
				if (cp2.getStart() <= x) {
					cp = cp2;
					break;
				}
			}
		}

		if (cp == null) {
			super.paint(g, x);
			return;
		}
		CurvePoint next = getNext(cp);
		if (next == null) {
			super.paint(g, x);
			return;
		}

		if (x < cp.getEnd()) {
			// Fraction of the segment elapsed, e.g. start 100, length 50 and x 125 give t = 0.5.
			double t = (double) (x - cp.getStart()) / cp.getLength();
			Point2D p = pointAt(cp, t);
			cp.paintAt(g, new Point((int) p.getX(), (int) p.getY()));
			super.paint(g, x);
			return;
		}

		// Between the end of this segment and the start of the next point, the point waits at the
		// next point's location.
		cp.paintAt(g, next.getLocation());

		super.paint(g, x);
	}

	/**
	 * Samples the curve from p1 to p2 with forwardSteps as the total and a spacing of one quarter
	 * frame in milliseconds. With a frame rate of 25 that spacing is 10, so forwardSteps 100 gives
	 * samples at t = 0, 0.1 … 0.9. Samples inside either end icon's circle are skipped. A
	 * forwardSteps of 0 draws nothing, and no arrow either.
	 */
	private void drawDots(Graphics g, Point p1, Point p2, Color c1, Color c2, int size1, int size2, int forwardSteps,
			boolean hasHead) {

		Graphics2D g2 = (Graphics2D) g;

		// Draw dots
		int containerRadius1 = size1 / 2;
		int containerRadius2 = size2 / 2;

		Ellipse2D container1 = new Ellipse2D.Double();
		container1.setFrame(new Point(p1.x - containerRadius1, p1.y - containerRadius1),
				new Dimension(size1, size1));
		Ellipse2D container2 = new Ellipse2D.Double();
		container2.setFrame(new Point(p2.x - containerRadius2, p2.y - containerRadius2),
				new Dimension(size2, size2));

		Ellipse2D arrowContainer = null;
		// The arrow clearing circle is 5 px wider in radius than the end icon, so dots stop short
		// of the arrowhead.
		if (hasHead) {
			arrowContainer = new Ellipse2D.Double();
			arrowContainer.setFrame(
					new Point(p2.x - (containerRadius2 + 5), p2.y - (containerRadius2 + 5)),
					new Dimension(size2 + 10, size2 + 10));
		}

		// Set the distance between points
		double step = 1000. / ((PageDocument) getDocument()).getSizing().getFrameRate() / 4.;

		Point2D arrowBase = null;

		Ellipse2D dot = new Ellipse2D.Double();
		for (double i = 0; i < forwardSteps; i += step) {

			Point2D d;

			double t = i / forwardSteps;

			if (isCurved()) {
				d = GeometryUtils.hermitePoint(p1, p2, t);
			} else {
				d = GeometryUtils.interpolate(p1, p2, t);
			}

			if (!container1.contains(d) && !container2.contains(d)) {

				// Any sample outside both icon circles, even one inside the arrow circle, becomes
				// the arrow base; the last such sample sets the arrow's direction.
				arrowBase = d;

				if (!hasHead || (hasHead && !arrowContainer.contains(d))) {

					// Set the color using RGB values
					int r = (int) (c1.getRed() * (1 - i / forwardSteps) + c2.getRed() * (i / forwardSteps));
					// Linear blend from c1 at t = 0 toward c2 as t nears 1.
					int gr = (int) (c1.getGreen() * (1 - i / forwardSteps) + c2.getGreen() * (i / forwardSteps));
					int b = (int) (c1.getBlue() * (1 - i / forwardSteps) + c2.getBlue() * (i / forwardSteps));

					Color c = new Color(r, gr, b);

					dot.setFrame(d.getX(), d.getY(), DOT_SIZE, DOT_SIZE);
					g2.setColor(c);
					g2.fill(dot);
				}
			}
		}

		if (hasHead && arrowBase != null) {

			// The highlighted arrow is painted first and the plain arrow over it.
			drawArrow(g2, arrowBase, true);
			drawArrow(g2, arrowBase, false);
		}

	}

	/**
	 * Builds a transform whose origin is the last point and whose x axis is the unit vector toward
	 * arrowPosition. The icon is then drawn ARROW_OFFSET along that direction, centred vertically.
	 * Example: arrowPosition 10 px to the right of the last point gives the identity rotation plus
	 * a translation to the last point. The caller's transform is restored afterwards.
	 */
	private void drawArrow(Graphics2D g, Point2D arrowPosition, boolean highlighted) {

		Point2D lastPoint = getLast().getLocation();

		double m[] = new double[9];

		if (highlighted) {
			lastPoint.setLocation(lastPoint.getX() + arrowGap.getWidth(), lastPoint.getY() + arrowGap.getHeight());
		}

		// Compute affine transform matrix
		double deltaX = arrowPosition.getX() - lastPoint.getX();
		double deltaY = arrowPosition.getY() - lastPoint.getY();
		double rho = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

		m[0] = deltaX / rho;
		m[1] = -deltaY / rho;
		m[2] = lastPoint.getX();
		m[3] = deltaY / rho;
		m[4] = deltaX / rho;
		m[5] = lastPoint.getY();
		m[6] = 0;
		m[7] = 0;
		m[8] = 1;

		AffineTransform oldTransformation = g.getTransform();
		// AffineTransform takes (m00, m10, m01, m11, m02, m12), so m[3] and m[1] are passed in
		// swapped order to get a rotation by the direction's angle.
		AffineTransform rotationTransformation = new AffineTransform(m[0], m[3], m[1], m[4], m[2], m[5]);

		AffineTransform alpha = new AffineTransform(oldTransformation);

		// Create new transformation concatenating old and rotation transformations
		alpha.concatenate(rotationTransformation);

		g.setTransform(alpha);

		if (highlighted) {
			arrowHighlightIcon.paintIcon(null, g, (int) (ARROW_OFFSET), -arrowIcon.getIconHeight() / 2);
		} else {
			arrowIcon.paintIcon(null, g, (int) (ARROW_OFFSET), -arrowIcon.getIconHeight() / 2);
		}

		// Back to default affineTransform
		g.setTransform(oldTransformation);
	}

	@Override
	public void writeItem(DocumentItem doc, Element e) {
		super.writeItem(doc, e);
		// Written after the superclass data as "true" or "false"; readItem reads it back with true
		// as the default.
		e.setAttribute(CURVED_ATTRIBUTE, Boolean.toString(curved));
	}

	@Override
	public void readItem(DocumentItem doc, Element e) throws Exception {
		super.readItem(doc, e);
		curved = XmlUtils.getAttributeBoolean(e, CURVED_ATTRIBUTE, true);
	}

	@Override
	public ToolBarPanel getToolPanel() {
		return ViewSwitcher.getInstance().getJView();
	}

	@Override
	public ContextPopupMenu getPopupMenu() {
		return BoldHeaderFileMenu.getInstance();
	}

	/**
	 * Each non-fixed point becomes the new start point, and FileSizeItem children are moved to the
	 * first point. On reaching a fixed point, the scan looks ahead to the next non-fixed point.
	 * Every CurvePoint strictly between the two is placed at its distance blend. Example: start
	 * (0,0), end (100,0), linear, distance 0.25 gives (25,0).
	 */
	@Override
	public void layout() {

		CurvePoint firstVisibleCurvePoint = getFirst();

		CurvePoint startPoint = getFirst();
		CurvePoint endPoint = getLast();

		for (int i = 0; i < getChildCount();) {
			Node co = getChild(i++);
			if (co instanceof CurvePoint) {
				CurvePoint current = (CurvePoint) co;
				if (!current.isFixed()) {
					startPoint = current;
					continue;
				}
			} else {
				if (co instanceof FileSizeItem) {
					co.setX(firstVisibleCurvePoint.getX());
					co.setY(firstVisibleCurvePoint.getY());
				}
				continue;
			}

			// A fixed point was found: look for the next point that is not fixed
			for (; i < getChildCount();) {
				co = getChild(i++);
				if (co instanceof CurvePoint && !((CurvePoint) co).isFixed()) {
					// If no later non-fixed point exists, endPoint keeps its last value, which
					// starts as the last child point.
					endPoint = (CurvePoint) co;
					break;
				}
			}

			// Place the fixed points between start and end point
			int index1 = getChildren().indexOf(startPoint);
			int index2 = getChildren().indexOf(endPoint);
			for (int j = index1 + 1; j < index2; j++) {
				co = getChild(j);
				if (co instanceof CurvePoint) {
					CurvePoint cp = (CurvePoint) co;
					Point p1 = startPoint.getLocation(), p2 = endPoint.getLocation();
					float blend = cp.getDistance();
					Point2D p;
					if (isCurved()) {
						p = GeometryUtils.hermitePoint(p1, p2, blend);
					} else {
						p = GeometryUtils.interpolate(p1, p2, blend);
					}
					cp.setX((int) p.getX());
					cp.setY((int) p.getY());
				}
			}

			// The inner scan has already moved i past endPoint, so it becomes the next start point
			// directly.
			startPoint = endPoint;
		}

		super.layout();
	}

	@Override
	public String toString() {

		// One line per child with title, start, length and end, framed by header and footer
		// entries from STRINGS.
		StringBuffer ret = new StringBuffer();

		ret.append(STRINGS[2]);
		for (Iterator it = getChildren().iterator(); it.hasNext();) {
			Node j = (Node) it.next();
			ret.append(j.getTitle() + STRINGS[1] + j.getStart() + STRINGS[4] + j.getLength() + STRINGS[3]
					+ j.getEnd() + "\n");
		}
		ret.append(STRINGS[0]);

		return ret.toString();
	}

	/**
	 * Maps a segment fraction t to a blend across the span between the surrounding non-fixed
	 * points. ti is cp's own distance when cp is fixed, else 0; tf is the next point's distance
	 * when that point is fixed, else 1. Example: cp fixed at 0.25, next fixed at 0.75, t = 0.5
	 * gives blend 0.5.
	 */
	public static Point2D pointAt(CurvePoint cp, double t) {
		//t in [0,1]
		MotionPath owner = cp.getOwner();
		CurvePoint cp2 = owner.getNext(cp);
		Point start = cp.isFixed() ? cp.getPrevious().getLocation() : cp.getLocation();
		Point end = cp.getNext().getLocation();
		double ti = cp.isFixed() ? cp.getDistance().floatValue() : 0;
		double tf = cp2.isFixed() ? cp2.getDistance().floatValue() : 1;
		double blend = ti + t * (tf - ti);
		if (cp.getOwner().isCurved()) {
			return GeometryUtils.hermitePoint(start, end, blend);
		}
		return GeometryUtils.interpolate(start, end, blend);
	}

	/**
	 * Indexes used by toString: 2 opens, 1, 4 and 3 separate the fields, 0 closes.
	 */
	private static final String[] STRINGS;

	static {
		STRINGS = new String[] {
				decodeString(toCharArray("")),
				decodeString(toCharArray("")),
				decodeString(toCharArray("")),
				decodeString(toCharArray("")),
				decodeString(toCharArray(""))
		};
	}

	/**
	 * Only a single-character input gets an extra XOR before decodeString processes it.
	 */
	private static char[] toCharArray(String s) {
		char ac[] = s.toCharArray();
		if (ac.length == 1) {
			ac[0] ^= 0x1a;
		}
		return ac;
	}

	private static String decodeString(char ac[]) {
		int i = ac.length;
		int j = 0;
		// Each character is XORed with a key picked by its position modulo 5, and the result is
		// interned.
		for (int i1 = i; i > j; ac[j] = (char) (ac[j] ^ i1), j++) {
			switch (j % 5) {
				case 0: // '\0'
					i1 = 122;
					break;
				case 1: // '\001'
					i1 = 23;
					break;
				case 2: // '\002'
					i1 = 127;
					break;
				case 3: // '\003'
					i1 = 29;
					break;
				default:
					i1 = 26;
					break;
			}
		}

		return (new String(ac)).intern();
	}
}

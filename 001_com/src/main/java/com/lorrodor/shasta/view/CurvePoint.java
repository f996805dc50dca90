package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.arrange.SpacingAction;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.action8.EditNodeAction;
import com.lorrodor.shasta.menu2.FullMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.TextFormat;
import com.lorrodor.shasta.util.XmlValueConverter;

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

public final class CurvePoint extends AbstractGroupItem {

	private static final Logger LOGGER;
	public static final String displayName;
	public static final String typeName;
	public static final String handleKey;
	public static final String smoothKey;
	public static final String ratioKey;
	private static final Icon ICON3;
	private static final String descriptionFormat;

	public static final int DEFAULT_SIZE = 500;

	static {
		handleKey = decode(toChars(""));
		ratioKey = decode(toChars(""));
		typeName = decode(toChars(""));
		smoothKey = decode(toChars(""));
		LOGGER = LoggerFactory.getLogger(decode(toChars("")));
		displayName = QResourceManager.getInstance().getString(decode(toChars("")));
		ICON3 = QResourceManager.getInstance().getImage(decode(toChars("")));
		descriptionFormat = QResourceManager.getInstance().getString(decode(toChars("")));
	}

	private static final String prefix;

	static {
		prefix = decode(toChars(""));
	}

	private CachedImage handle = null;
	private boolean smooth;
	private Float ratio;
	
	public CurvePoint() {
		setFocusable(false);
		setSmooth(false);
		ratio = null;

		setBehavior(new SpacingAction());
	}

	@Override
	public Object clone() {
		CurvePoint obj = (CurvePoint) super.clone();
		if (handle != null)
			obj.handle = (CachedImage)handle.clone();
		return obj;
	}
	
	/**
	 * Called when node attaches to a context.
	 * 
	 * param context
	 *            the context
	 */
	@Override
	public void initFromContext(DocumentItem context) {
		super.initFromContext(context);
		
		if (getHandle() != null) {
			// attaching graphical data
			setHandle(getHandle());
		}
	}
	
	/**
	 * Returns a string indicating what type of class this is.
	 * 
	 * return the class name
	 */
	@Override
	public String getClassName() {
		return typeName;
	}

	/**
	 * Returns the class name to display
	 *
	 * return the default class name to display
	 */
	@Override
	public String getDefaultName() {
		return displayName;
	}

	/**
	 * Gets the icon image as an Icon.
	 * 
	 * return the icon
	 */
	@Override
	public Icon getIcon() {
		return ICON3;
	}

	public Point getPosition() {
		return handle.getOrigin();
	}

	public CachedImage getHandle() {
		return handle;
	}

	public void setHandle(CachedImage newHandle) {
		handle = (CachedImage)getHostPanel().addItem(newHandle);
		Dimension size = handle.getSize();
		setSize(size);
		setPreferredSize(new Dimension(-(size.width /2), -(size.height / 2)));
	}

	public boolean isSmooth() {
		return smooth;
	}

	public void setSmooth(boolean smooth) {
		boolean noNullsFlag = Node.stopFlag;
		this.smooth = smooth;
		
		ratio = null;
		
		ConnectorTool parent = getGroup();
		if (!smooth || parent == null) {
			return;
		}
		
		// update ratios
		AbstractGroupItem prev = findPreviousAnchor();
		AbstractGroupItem next = findNextAnchor();
		Point prevLoc = prev.getLocation();
		Point nextLoc = next.getLocation();
		int prevIdx = parent.getChildren().indexOf(prev);
		int nextIdx = parent.getChildren().indexOf(next);
		
		for (int i = prevIdx + 1; i < nextIdx; i++) {
			Node n = parent.getChildAt(i);
			if (n instanceof CurvePoint) {
				CurvePoint danglingPoint = (CurvePoint)n;
				// only update smooth points
				if (danglingPoint.isSmooth()) {
					float ratio = GeometryUtils.projectParameter(prevLoc, nextLoc, danglingPoint.getLocation());
					danglingPoint.setRatio(Float.valueOf(ratio));
				}
			}
				
			if (noNullsFlag) break;
		}
	}

	@Override
	public void paintIfVisible(Graphics g, int depth) {
		if (!isVisible())
			return;
		
		if (depth == -1) {
			// only draw a handle when we are a part of a new handle chain
			CurvePoint prev = getGroup().findPrevNode(this);
			if (prev == null || prev.getHandle() != getHandle())
				paintAt(g, getLocation());
		}
	}

	/**
	 * Paints this object using the supplied graphics context.
	 * 
	 * param graphics
	 *            the graphics context
	 * param location
	 *            the location to paint at
	 */
	public void paintAt(Graphics graphics, Point location) {
		Graphics2D g = (Graphics2D) graphics;
		Point origin = handle.getOrigin();
		int x = location.x - origin.x;
		int y = location.y - origin.y;
		BufferedImage img = handle.getImage();
		if (img != null) {
			g.drawImage(img, x, y, img.getWidth(), img.getHeight(), null); 
		}
	}

	/**
	 * Override of superclass method to persist the node data.
	 * 
	 * param context
	 *            the DocumentItem
	 * param element
	 *            the element to write to
	 */
	@Override
	public void writeItem(DocumentItem context, Element element) {

		super.writeItem(context, element);

		if (handle != null) {
			context.addItem(handle);
			element.setAttribute(handleKey, handle.getName());
		}

		// save if it is smooth or not
		element.setAttribute(smoothKey, XmlValueConverter.booleanToString(smooth));

		// only save the ratio if we have one
		if (ratio != null) {
			element.setAttribute(ratioKey, XmlValueConverter.floatToString(ratio.floatValue()));
		}
	}

	/**
	 * Loads node data from the context.
	 * 
	 * param context
	 *            the context
	 * param element
	 *            the element in the context that represents this node
	 * throws Exception
	 */
	@Override
	public void readItem(DocumentItem context, Element element) throws Exception {

		super.readItem(context, element);

		String sKey;
		sKey = element.getAttributeValue(handleKey);
		if (sKey != null) {
			CachedImage temp = (CachedImage)context.getItem(sKey);
			if (temp != null) {
				setHandle(temp);
				if (Node.stopFlag) {
					setHandle(ResourceCache.getInstance().getCachedIcon());
				}
			} else {
				setHandle(ResourceCache.getInstance().getCachedIcon());
			}
		}

		// get if it is smooth or not
		smooth = XmlValueConverter.getAttributeBoolean(element, smoothKey, false);

		// only load the ratio if one was saved
		if (smooth && element.getAttribute(ratioKey) != null) {
			ratio = XmlValueConverter.getAttributeFloat(element, ratioKey, 1.0F);
		}

	}

	/**
	 * Gets the selection model for this node.
	 * 
	 * return ContextPopupMenu
	 */
	@Override
	public ContextPopupMenu getSelectionModel() {
		return FullMenu.getInstance();
	}

	/**
	 * Gets the controller for this node.
	 * 
	 * return the controller
	 */
	@Override
	public BaseAction getController() {
		return EditNodeAction.instance;
	}

	/**
	 * Describes the location of this node.
	 * 
	 * return the text to describe this node.
	 */
	@Override
	public String describe() {
		int x = getPosX();
		int y = getPosY();
		AbstractGroupItem targetPoint = getGroup().findNextNode(this); 
		
		if (targetPoint != null) {
			x = targetPoint.getPosX();
			y = targetPoint.getPosY();
		}
		

		String desc = MessageFormat.format(descriptionFormat, Integer.valueOf(x),
				Integer.valueOf(y), TextFormat.formatMillisDecimal(getParent()
						.getStartOffset()
						+ getEndOffset()));

		if (BaseApplication.getInstance().hasDebugProperty()) {
			desc = prefix + getNodeId() + " " + desc;
		}
		return desc;
	}

	public Float getRatio() {
		return ratio;
	}

	public void setRatio(Float ratio) {
		this.ratio = ratio;
	}
	
	/**
	 * Find the previous non-smooth point in the chain
	 */
	AbstractGroupItem findPreviousAnchor() {
		boolean noNullsFlag = Node.stopFlag;
		ConnectorTool parent = getGroup();
		CurvePoint prev = parent.getFirstNode();
		
		for (int i = parent.getChildren().indexOf(this) - 1; i >= 0; i--) {
			Node n = parent.getChildAt(i);
			if (n instanceof CurvePoint) {
				CurvePoint danglingPoint = (CurvePoint)n;
				// only non-smooth points
				if (!danglingPoint.isSmooth()) {
					prev = danglingPoint;
					break;
				}
			}
			
			if (noNullsFlag) break;
		}
		
		return prev;
	}
	
	/**
	 * Find the next non-smooth point in the chain
	 */
	AbstractGroupItem findNextAnchor() {
		boolean noNullsFlag = Node.stopFlag;
		ConnectorTool parent = getGroup();
		CurvePoint next = parent.getLastNode();
		
		for (int i = parent.getChildren().indexOf(this) + 1; i < parent.getChildCount(); i++) {
			Node n = parent.getChildAt(i);
			if (n instanceof CurvePoint) {
				CurvePoint danglingPoint = (CurvePoint)n;
				// only non-smooth points
				if (!danglingPoint.isSmooth()) {
					next = danglingPoint;
					break;
				}
			}
			
			if (noNullsFlag) break;
		}
		
		return next;
	}

	public Point snapTo(Point newPos) {
		// calculate the percentage along the line segment where we are
		AbstractGroupItem prev = findPreviousAnchor();
		AbstractGroupItem next = findNextAnchor();
		Point prevPt = prev.getLocation();
		Point nextPt = next.getLocation();
		float ratio = GeometryUtils.projectParameter(prevPt, nextPt, newPos);

		CurvePoint prevPoint = getGroup().findPrevNode(this);
		CurvePoint nextPoint = getGroup().findNextNode(this);
		
		if (prevPoint.isSmooth()) {
			ratio = Math.max(ratio, prevPoint.getRatio().floatValue());
		}
		
		if (nextPoint.isSmooth()) {
			ratio = Math.min(ratio, nextPoint.getRatio().floatValue());
		}
		
		setRatio(Float.valueOf(ratio));
		
		Point2D snap = null;
		if (getGroup().getShowArrows()) {
			snap = GeometryUtils.hermitePoint(prevPt, nextPt, ratio);
		}
		else {
			snap = GeometryUtils.interpolate(prevPt, nextPt, ratio);
		}
		
		return new Point((int)snap.getX(), (int)snap.getY());
	}

	@Override
	public boolean canAdopt(Class<?> cls, Node child) {
		if (!super.canAdopt(cls, child)) {
			return false;
		}
		
		ConnectorTool tool = getGroup();
		
		if (tool.getLastNode() == this) {
			return false;
		}
		
		return true;
	}

	// prepares an obfuscated string constant for decoding
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x60;
		}
		return chars;
	}

	// decodes an obfuscated string constant
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

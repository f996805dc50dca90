/*
 * Holds a diagram's spacing, display flags, mode, zoom and two SwfResource references, and
 * converts them to and from attributes of one XML element. Accessors mostly read or set a single
 * field. writeNode encodes the mode as one of four names and writes the mode value or the zoom
 * only for the mode that uses it. readNode maps the name back to an index and fetches the
 * resources by name from the context node. All attribute and mode names are produced by toXorChars
 * and xorToString during class initialisation.
 */
package com.lorrodor.shasta.diagram;

import org.jdom.Element;

import com.lorrodor.shasta.archive.Node;
import com.lorrodor.shasta.archive.SwfResource;
import com.lorrodor.shasta.archive.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

public class FlashSettings implements XmlSerializer, Cloneable {
	
	public static final String TAG_NAME = xorToString(toXorChars(""));
	public static final String ATTR_HORIZONTAL_SPACING = xorToString(toXorChars(""));
	public static final String ATTR_VERTICAL_SPACING = xorToString(toXorChars(""));
	public static final String ATTR_SNAP_ENABLED = xorToString(toXorChars(""));
	public static final String ATTR_VISIBLE = xorToString(toXorChars(""));
	public static final String ATTR_LOCKED = xorToString(toXorChars(""));
	public static final String ATTR_AUTO_RESIZE = xorToString(toXorChars(""));
	
	public static final String ATTR_MODE = xorToString(toXorChars(""));
	public static final String ATTR_MODE_VALUE = xorToString(toXorChars(""));
	public static final String ATTR_ZOOM = xorToString(toXorChars(""));
	public static final String ATTR_PRIMARY_RESOURCE = xorToString(toXorChars(""));
	public static final String ATTR_SECONDARY_RESOURCE = xorToString(toXorChars(""));
	
	/**
	 * These constants double as indexes into MODE_NAMES, so the two must stay in the same order.
	 */
	public static final int MODE_FIRST = 0;
	public static final int MODE_SECOND = 1;
	public static final int MODE_THIRD = 2;
	public static final int MODE_FOURTH = 3;
	
	/**
	 * readNode scans this array in order and takes the first match, so each name must be distinct.
	 */
	private static final String[] MODE_NAMES = {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars(""))
	};
	
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	private boolean snapEnabled = false;
	private boolean visible = false;
	private boolean locked = false;
	private boolean autoResize = false;
	/**
	 * Must stay within 0..3, because writeNode indexes MODE_NAMES with it directly.
	 */
	private int mode = MODE_FIRST;
	private int modeValue = 0;
	private int zoom = 100;
	private SwfResource primaryResource;
	private SwfResource secondaryResource;
	/**
	 * Held only in memory: writeNode and readNode neither write nor read it, so a read leaves
	 * whatever value the object already had.
	 */
	private int fontSize = 18;
	
	
	/**
	 * Shallow copy: the clone shares the same SwfResource objects, and every other field is a
	 * primitive.
	 */
	@Override
	public Object clone() {
		FlashSettings object = null;
		try {
			object = (FlashSettings)super.clone();
		} catch (CloneNotSupportedException exception) {
		}
		
		return object;
	}
	
	public boolean isSnapEnabled() {
		return snapEnabled;
	}
	
	public void setSnapEnabled(boolean snapEnabled) {
		this.snapEnabled = snapEnabled;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean isAutoResize() {
		return autoResize;
	}
	
	public void setAutoResize(boolean autoResize) {
		this.autoResize = autoResize;
	}
	
	public boolean isLocked() {
		return locked;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public int getVerticalSpacing() {
		return verticalSpacing;
	}
	
	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}
	
	public int getHorizontalSpacing() {
		return horizontalSpacing;
	}
	
	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}
	
	public int getMode() {
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public int getModeValue() {
		return modeValue;
	}
	
	public void setModeValue(int modeValue) {
		this.modeValue = modeValue;
	}
	
	public int getZoom() {
		return zoom;
	}
	
	public void setZoom(int zoom) {
		this.zoom = zoom;
	}
	
	public SwfResource getPrimaryResource() {
		return primaryResource;
	}
	
	public void setPrimaryResource(SwfResource primaryResource) {
		this.primaryResource = primaryResource;
	}
	
	public SwfResource getSecondaryResource() {
		return secondaryResource;
	}
	
	public void setSecondaryResource(SwfResource secondaryResource) {
		this.secondaryResource = secondaryResource;
	}
	
	/**
	 * Fixed at 6; no field backs it.
	 */
	public int getSlotCount() {
		return 6;
	}
	
	
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(final int size) {
		fontSize = size;
	}
	
	
	/**
	 * Booleans go out as "true" or "false" and ints as decimal text. modeValue is written only in
	 * MODE_THIRD and zoom only in MODE_FOURTH, so an element written in MODE_FIRST carries
	 * neither. Each non-null resource is removed from the context node and only its name is stored
	 * as an attribute.
	 */
	public void writeNode(Node context, Element element) {
		element.setAttribute(ATTR_HORIZONTAL_SPACING, Integer.toString(horizontalSpacing));
		element.setAttribute(ATTR_VERTICAL_SPACING, Integer.toString(verticalSpacing));
		element.setAttribute(ATTR_SNAP_ENABLED, Boolean.toString(snapEnabled));
		element.setAttribute(ATTR_VISIBLE, Boolean.toString(visible));
		element.setAttribute(ATTR_LOCKED, Boolean.toString(locked));
		element.setAttribute(ATTR_AUTO_RESIZE, Boolean.toString(autoResize));
		
		element.setAttribute(ATTR_MODE, MODE_NAMES[mode]);
		
		switch (mode) {
			case MODE_THIRD:
				element.setAttribute(ATTR_MODE_VALUE, Integer.toString(modeValue));
				break;
			case MODE_FOURTH:
				element.setAttribute(ATTR_ZOOM, Integer.toString(zoom));
		}
		
		if (primaryResource != null) {
			context.removeChild(primaryResource);
			element.setAttribute(ATTR_PRIMARY_RESOURCE, primaryResource.getName());
		}
		
		if (secondaryResource != null) {
			context.removeChild(secondaryResource);
			element.setAttribute(ATTR_SECONDARY_RESOURCE, secondaryResource.getName());
		}
	}
	
	
	/**
	 * Absent numeric and boolean attributes fall back to 0 and false. For MODE_THIRD a missing
	 * value gives modeValue 1. For MODE_FOURTH a missing zoom gives 50, not the field's initial
	 * 100. In other modes modeValue and zoom keep their previous values. Resources are fetched
	 * through context.getChild using the stored names.
	 */
	public void readNode(Node context, Element element) throws Exception {
		horizontalSpacing = XmlUtils.getAttributeInt(element, ATTR_HORIZONTAL_SPACING, 0);
		verticalSpacing = XmlUtils.getAttributeInt(element, ATTR_VERTICAL_SPACING, 0);
		snapEnabled = XmlUtils.getAttributeBoolean(element, ATTR_SNAP_ENABLED, false);
		visible = XmlUtils.getAttributeBoolean(element, ATTR_VISIBLE, false);
		locked = XmlUtils.getAttributeBoolean(element, ATTR_LOCKED, false);
		autoResize = XmlUtils.getAttributeBoolean(element, ATTR_AUTO_RESIZE, false);
		
		// Reset before the search, so a missing or unmatched mode name yields MODE_FIRST.
		mode = MODE_FIRST;
		String modeName = element.getAttributeValue(ATTR_MODE, MODE_NAMES[MODE_FIRST]);
		
		for (int i = 0; i < MODE_NAMES.length; i++) {
			if (modeName.equals(MODE_NAMES[i])) {
				mode = i;
				break;
			}
		}
		
		switch (mode) {
			case MODE_THIRD:
				modeValue = XmlUtils.getAttributeInt(element, ATTR_MODE_VALUE, 1);
				break;
			case MODE_FOURTH:
				zoom = XmlUtils.getAttributeInt(element, ATTR_ZOOM, 50);
		}
		
		primaryResource = (SwfResource)context.getChild(element.getAttributeValue(ATTR_PRIMARY_RESOURCE));
		secondaryResource = (SwfResource)context.getChild(element.getAttributeValue(ATTR_SECONDARY_RESOURCE));
	}
	
	/**
	 * A single-character string has its one char XORed with 'o' before xorToString. Longer or
	 * empty strings pass through unchanged.
	 */
	private static char[] toXorChars(String str) {
		char[] ret = str.toCharArray();
		if (ret.length == 1) ret[0] ^= 'o';
		return ret;
	}
	
	/**
	 * Each char is XORed with keyBuffer[i % 5], so the sixth char reuses the first key entry; the
	 * result is interned.
	 */
	private static String xorToString(char[] chrBuffer) {
		int[] keyBuffer = {21, 41, 35, 29, 111};
		for (int i = 0, limit = chrBuffer.length; i < limit; i++) {
			chrBuffer[i] = (char)(chrBuffer[i] ^ keyBuffer[i % 5]);
		}
		return new String(chrBuffer).intern();
	}
}

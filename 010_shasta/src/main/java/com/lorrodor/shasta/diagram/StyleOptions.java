/*
 * StyleOptions holds a page's display settings: lock state, label, size and offset, grid,
 * snapping, rulers, guides, labels, shadows, tooltips, hidden, plus an optional sound file source.
 * writeItem stores each value as an attribute, and stores the source as the name of a document
 * item. readItem reads them back with defaults that mostly match the field initialisers. clone
 * makes a shallow copy, so a copy shares the same SoundFile source object.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class StyleOptions implements XmlSerializer, Cloneable {
	public static final String	ATTR_ALIAS		= decode("");
	public static final String	ATTR_LOCKED		= decode("");
	public static final String	ATTR_LABEL		= decode("");
	public static final String	ATTR_SIZE		= decode("");
	public static final String	ATTR_OFFSET		= decode("");
	public static final String	ATTR_GRID		= decode("");
	public static final String	ATTR_SNAP		= decode("");
	public static final String	ATTR_RULERS		= decode("");
	public static final String	ATTR_GUIDES		= decode("");
	public static final String	ATTR_LABELS		= decode("");
	public static final String	ATTR_SHADOWS	= decode("");
	public static final String	ATTR_TOOLTIPS	= decode("");
	public static final String	ATTR_HIDDEN		= decode("");
	public static final String	ATTR_SOURCE		= decode("");


	private boolean				locked			= false;
	private String				label			= "";
	private int					size			= 65;
	private int					offset			= 0;
	private boolean				grid			= true;
	private boolean				snap			= true;
	private boolean				rulers			= true;
	private boolean				guides			= true;
	private boolean				labels			= true;
	private boolean				shadows			= true;
	private boolean				tooltips		= true;
	private boolean				hidden			= false;

	/**
	 * Sound file referenced by these options.
	 */
	private SoundFile			source;

	@Override
	public Object clone() {
		StyleOptions options = null;
		try {
			// Object.clone copies every field as it is; the source reference is shared, not
			// duplicated.
			options = (StyleOptions) super.clone();
		} catch (CloneNotSupportedException e) {
			// no need to handle, we implement clonable
		}
		return options;
	}

	@Override
	public void writeItem(DocumentItem document, Element element) {

		// Every value is written every time, and booleans are written as Boolean.toString text.
		element.setAttribute(ATTR_LOCKED, Boolean.toString(locked));
		element.setAttribute(ATTR_LABEL, label);
		element.setAttribute(ATTR_SIZE, Integer.toString(size));
		element.setAttribute(ATTR_OFFSET, Integer.toString(offset));
		element.setAttribute(ATTR_GRID, Boolean.toString(grid));
		element.setAttribute(ATTR_SNAP, Boolean.toString(snap));
		element.setAttribute(ATTR_RULERS, Boolean.toString(rulers));
		element.setAttribute(ATTR_GUIDES, Boolean.toString(guides));
		element.setAttribute(ATTR_LABELS, Boolean.toString(labels));
		element.setAttribute(ATTR_SHADOWS, Boolean.toString(shadows));
		element.setAttribute(ATTR_TOOLTIPS, Boolean.toString(tooltips));
		element.setAttribute(ATTR_HIDDEN, Boolean.toString(hidden));
		if (source != null) {
			// When the document is a TypedRegistry, removeItem records the source under its name
			// so it is saved with the document; only the name goes into this element.
			document.removeItem(source);
			element.setAttribute(ATTR_SOURCE, source.getName());
		}
	}

	@Override
	public void readItem(DocumentItem document, Element element) throws Exception {
		locked = XmlUtils.getAttributeBoolean(element, ATTR_LOCKED, false);
		label = element.getAttributeValue(ATTR_LABEL, "");
		// A missing size reads as 0, not the field's initial 65, so an element without this
		// attribute gives a different size than a newly built object.
		size = XmlUtils.getAttributeInt(element, ATTR_SIZE, 0);
		offset = XmlUtils.getAttributeInt(element, ATTR_OFFSET, 0);

		// Missing flags fall back to the same values as the field initialisers.
		grid = XmlUtils.getAttributeBoolean(element, ATTR_GRID, true);
		snap = XmlUtils.getAttributeBoolean(element, ATTR_SNAP, true);

		rulers = XmlUtils.getAttributeBoolean(element, ATTR_RULERS, true);
		guides = XmlUtils.getAttributeBoolean(element, ATTR_GUIDES, true);
		labels = XmlUtils.getAttributeBoolean(element, ATTR_LABELS, true);
		shadows = XmlUtils.getAttributeBoolean(element, ATTR_SHADOWS, true);
		tooltips = XmlUtils.getAttributeBoolean(element, ATTR_TOOLTIPS, true);
		hidden = XmlUtils.getAttributeBoolean(element, ATTR_HIDDEN, false);
		String sourceId = element.getAttributeValue(ATTR_SOURCE);
		if (sourceId != null) {
			// The source is resolved by name from items the document already holds.
			setSource((SoundFile) document.getItem(sourceId));
		}
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean isGrid() {
		return grid;
	}

	public void setGrid(boolean grid) {
		this.grid = grid;
	}

	public boolean isSnap() {
		return snap;
	}

	public void setSnap(boolean snap) {
		this.snap = snap;
	}

	public boolean isRulers() {
		return rulers;
	}

	public void setRulers(boolean rulers) {
		this.rulers = rulers;
	}

	public boolean isGuides() {
		return guides;
	}

	public void setGuides(boolean guides) {
		this.guides = guides;
	}

	public boolean isLabels() {
		return labels;
	}

	public void setLabels(boolean labels) {
		this.labels = labels;
	}

	public boolean isShadows() {
		return shadows;
	}

	public void setShadows(boolean shadows) {
		this.shadows = shadows;
	}

	public SoundFile getSource() {
		return source;
	}

	public void setSource(SoundFile source) {
		this.source = source;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isTooltips() {
		return tooltips;
	}

	public void setTooltips(boolean tooltips) {
		this.tooltips = tooltips;
	}

	// Decodes a masked string constant.
	private static String decode(String value) {
		// Works on a copy of the characters and XORs each with one of five keys that repeat by
		// index modulo 5; the result is interned.
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 42;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}

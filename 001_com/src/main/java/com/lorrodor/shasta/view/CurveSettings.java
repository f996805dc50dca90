/*
 * Holds a set of item limits, a capacity, an active flag and a ZoomLevel3 type, and persists them
 * as attributes of one JDOM element. writeItem and readItem use the same attribute keys, and
 * readItem falls back to the DEFAULT_ constants for any missing attribute. The minimum item count
 * is kept at or above MIN_ITEMS_FLOOR both by its setter and on load.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public final class CurveSettings implements XmlSerializer, Cloneable {

	public static final String settingsKey;
	public static final String maxItemsKey;
	public static final String minItemsKey;
	public static final String capacityKey;
	public static final String activeKey;
	public static final String typeKey;
	public static final int DEFAULT_MAX_ITEMS = 1000;
	public static final int DEFAULT_MIN_ITEMS = 200;
	public static final int DEFAULT_CAPACITY = 1000;
	public static final boolean DEFAULT_ACTIVE = true;
	/**
	 * Lower bound for minItems, applied in both setMinItems and readItem.
	 */
	public static final int MIN_ITEMS_FLOOR = 1;
	
	static {
		StringBuilder sb = new StringBuilder();
		sb.append("");
		maxItemsKey = sb.toString().intern();
		
		sb = new StringBuilder();
		sb.append("");
		capacityKey = sb.toString().intern();
		
		sb = new StringBuilder();
		sb.append("");
		settingsKey = sb.toString().intern();
		
		sb = new StringBuilder();
		sb.append("");
		activeKey = sb.toString().intern();
		
		sb = new StringBuilder();
		sb.append("");
		minItemsKey = sb.toString().intern();

		sb = new StringBuilder();
		sb.append("");
		typeKey = sb.toString().intern();

	}

	/**
	 * These starting values match the defaults readItem uses for missing integer and boolean
	 * attributes.
	 */
	private int maxItems = DEFAULT_MAX_ITEMS;
	private int minItems = DEFAULT_MIN_ITEMS;
	private ZoomLevel3 type = ZoomLevel3.DEFAULT;
	private int capacity = DEFAULT_CAPACITY;
	private boolean active = DEFAULT_ACTIVE;

	@Override
	public Object clone() {
		// The class implements Cloneable, so Object.clone succeeds and the catch is not reached;
		// the copy is shallow and shares the same type reference.
		CurveSettings obj = null;
		try {
			obj = (CurveSettings)super.clone();
		}
		catch (CloneNotSupportedException cnse) {
		}
		return obj;
	}
	
	public int getMaxItems() {
		return maxItems;
	}
	
	public void setMaxItems(int maxItems) {
		this.maxItems = maxItems;
	}

	public int getMinItems() {
		return minItems;
	}

	/**
	 * Sets the minimum items, never below MIN_ITEMS_FLOOR.
	 */
	public void setMinItems(int items) {
		// For example, 0 or -5 are stored as 1, while 200 is stored unchanged.
		minItems = Math.max(MIN_ITEMS_FLOOR, items); 
	}
	
	public ZoomLevel3 getType() {
		return type;
	}
	
	public void setType(ZoomLevel3 type) {
		this.type = type;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void writeItem(DocumentItem context, Element element) {
		//general attributes
		element.setAttribute(maxItemsKey, Integer.toString(maxItems));
		element.setAttribute(minItemsKey, Integer.toString(minItems));
		element.setAttribute(capacityKey, Integer.toString(capacity));
		element.setAttribute(activeKey, Boolean.toString(active));
		// The type attribute is omitted when type is null; readItem then uses ZoomLevel3.DEFAULT's
		// value.
		if (getType() != null) {
			element.setAttribute(typeKey,  Integer.toString(getType().getValue()));
		}
	}

	@Override
	public void readItem(DocumentItem context, Element element) throws Exception {
		maxItems = XmlValueConverter.getAttributeInt(element, maxItemsKey, DEFAULT_MAX_ITEMS);
		minItems = XmlValueConverter.getAttributeInt(element, minItemsKey, DEFAULT_MIN_ITEMS);
		
		// A stored value below the floor, such as 0, is raised to 1, which matches setMinItems.
		if (minItems < MIN_ITEMS_FLOOR) {
			minItems = MIN_ITEMS_FLOOR;
		}
		
		capacity = XmlValueConverter.getAttributeInt(element, capacityKey, DEFAULT_CAPACITY);
		// The type is stored as its integer value and mapped back through ZoomLevel3.fromValue.
		type = ZoomLevel3.fromValue(XmlValueConverter.getAttributeInt(element, typeKey, ZoomLevel3.DEFAULT.getValue()));
		
		active = XmlValueConverter.getAttributeBoolean(element, activeKey, DEFAULT_ACTIVE);
	}
	
}

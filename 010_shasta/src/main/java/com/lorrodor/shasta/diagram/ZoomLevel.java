/*
 * Defines a closed set of five zoom levels, each pairing a percentage value with a label looked up
 * from resources when the class loads. A default level and an ascending array of all five are also
 * exposed. forValue maps a number back to its shared instance.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Zoom level value object
 */

public class ZoomLevel {
	public static final int MIN_ZOOM = 25;
	public static ZoomLevel ZOOM_150;
	public static ZoomLevel ZOOM_175;
	public static ZoomLevel ZOOM_200;
	public static ZoomLevel ZOOM_250;
	public static ZoomLevel ZOOM_350;
	public static ZoomLevel DEFAULT_ZOOM;

	private int value;
	private String label;
	
	public static ZoomLevel[] VALUES;
	
	/**
	 * Checks each constant in turn; any unmatched number, such as 100 or MIN_ZOOM's 25, returns
	 * DEFAULT_ZOOM, the 200 level. The constructor is private, so results can be compared with ==.
	 */
	public static ZoomLevel forValue(int value) {
		if(value == ZOOM_150.getValue()) return ZOOM_150;
		if(value == ZOOM_175.getValue()) return ZOOM_175;
		if(value == ZOOM_200.getValue()) return ZOOM_200;
		if(value == ZOOM_250.getValue()) return ZOOM_250;
		if(value == ZOOM_350.getValue()) return ZOOM_350;
		return DEFAULT_ZOOM;
	}
	
	/**
	 * Creates a zoom level with the given value and label.
	 */
	private ZoomLevel(int value, String label) {
		this.value = value;
		this.label = label;
	}

	/**
	 * returns zoom level value
	 * @return int
	 */
	public int getValue() {
		return value;
	}

	/**
	 * returns zoom level label
	 * @return String
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Must stay above the static block, since static initializers run in text order and the block
	 * reads this array.
	 */
	private static final String[] strings = {
		decode(""), // 0
		decode(""), // 1
		decode(""), // 2
		decode(""), // 3
		decode(""), // 4
	};

	static {
		QResourceManager rManager = QResourceManager.getInstance();
		// The label indexes do not follow value order: 150 uses index 3, 350 uses index 0.
		ZOOM_150 = new ZoomLevel(150, rManager.getString(strings[3]));
		ZOOM_175 = new ZoomLevel(175, rManager.getString(strings[2]));
		ZOOM_200 = new ZoomLevel(200, rManager.getString(strings[4]));
		ZOOM_250 = new ZoomLevel(250, rManager.getString(strings[1]));
		ZOOM_350 = new ZoomLevel(350, rManager.getString(strings[0]));
		// DEFAULT_ZOOM is the same instance as ZOOM_200, so VALUES holds five distinct entries.
		DEFAULT_ZOOM = ZoomLevel.ZOOM_200;
		VALUES = new ZoomLevel[] {ZOOM_150, ZOOM_175, ZOOM_200, ZOOM_250, ZOOM_350};
	}

	// Decodes an obfuscated string constant.
	private static String decode(String source) {
		char[] target = source.toCharArray();
		// Each char is XORed with a key picked by index modulo 5, and the result is interned.
		for(int ii = 0, len = target.length; ii < len; ii++) {
			switch(ii % 5) {
				case 0: target[ii] = (char)(target[ii] ^ 83); break;
				case 1: target[ii] = (char)(target[ii] ^ 35); break;
				case 2: target[ii] = (char)(target[ii] ^ 100); break;
				case 3: target[ii] = (char)(target[ii] ^ 81); break;
				default: target[ii] = (char)(target[ii] ^ 29); break;
			}
		}
		return new String(target).intern();
	}
}

/*
 * A fixed set of four zoom levels, each with an index, a label and a weight from 0.2 to 1.0, with
 * HIGH as the default. Labels are decoded at class load by XOR-ing their characters against a
 * repeating key. fromLabel maps a label back to its level, and equality compares indexes only.
 */
package com.lorrodor.shasta.view;

public final class ZoomLevel {
	/**
	 * Checks the labels in the order MINIMAL, MEDIUM, HIGH, MAXIMUM. If two labels were equal, the
	 * earlier level in that order wins. A null or unmatched label yields MINIMAL, not
	 * DEFAULT_LEVEL.
	 */
	public static ZoomLevel fromLabel(String label) {
		if (label != null) {
			if (label.equals(ZoomLevel.MINIMAL.getLabel())) {
				return ZoomLevel.MINIMAL;
			} else if (label.equals(ZoomLevel.MEDIUM.getLabel())) {
				return ZoomLevel.MEDIUM;
			} else if (label.equals(ZoomLevel.HIGH.getLabel())) {
				return ZoomLevel.HIGH;
			} else if (label.equals(ZoomLevel.MAXIMUM.getLabel())) {
				return ZoomLevel.MAXIMUM;
			}
		}
		
		return ZoomLevel.MINIMAL;
	}
	
	public static final ZoomLevel MINIMAL;
	public static final ZoomLevel MEDIUM;
	public static final ZoomLevel MAXIMUM;
	public static final ZoomLevel DEFAULT_LEVEL;
	public static final ZoomLevel HIGH;

	private static final String[] labels;

	static {
		labels = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
		};
		
		// Labels are not assigned in array order: MINIMAL takes labels[2] and HIGH takes
		// labels[0].
		MINIMAL = new ZoomLevel(0, labels[2], 0.2f);
		MEDIUM = new ZoomLevel(1, labels[1], 0.5f);
		HIGH = new ZoomLevel(2, labels[0], 0.9f);
		MAXIMUM = new ZoomLevel(3, labels[3], 1.0f);
		DEFAULT_LEVEL = HIGH;
	}
	
	private int index;
	private String label;
	private float weight;
	
	private ZoomLevel(int index, String label, float weight) {
		this.index = index;
		this.label = label;
		this.weight = weight;
	}
	
	public int getIndex() {
		return index;
	}
	
	public String getLabel() {
		return label;
	}
	
	public float getWeight() {
		return weight;
	}
	
	public String toString() {
		return label;
	}
	
	public boolean equals(Object object) {
		if (!(object instanceof ZoomLevel)) {
			return false;
		}
		
		return ((ZoomLevel)object).getIndex() == getIndex();
	}

	private static String decode(String encoded) {
		int[] xorStr = { 0x0034, 0x0063, 0x0019, 0x0033, 0x0063 };
		char[] chars = encoded.toCharArray();

		for (int i = 0, n = chars.length; i < n; i++) {
			chars[i] = (char)(chars[i] ^ xorStr[i % xorStr.length]);
		}

		return new String(chars).intern();
	}
}

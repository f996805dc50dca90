package com.lorrodor.shasta.ui2;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

public class RegionEvent extends EventObject {

	private BoxEventType kind;
	private Rectangle startBounds;
	private Rectangle endBounds;
	private Point anchor;

	private static final String toStringPrefix;
	
	static {
		String xorred = "";
		
		char[] chars = xorred.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			chars[i] = (char) (c ^ ((i % 5 == 0) ? 104
				: ((i % 5 == 1) ? 62
					: ((i % 5 == 2) ? 66
						: ((i % 5 == 3) ? 44
							: 33)))));
		}
		toStringPrefix = new String(chars).intern();
	}
	
	public RegionEvent(ResizableBox source, BoxEventType kind) {
		super(source);
		this.kind = kind;
	}

	/**
	 * Gets the owner.
	 * 
	 * @return the owner
	 */
	public ResizableBox getOwner() {
		return (ResizableBox) this.getSource();
	}

	/**
	 * Gets the kind.
	 * 
	 * @return the kind
	 */
	public BoxEventType getKind() {
		return this.kind;
	}

	/**
	 * Gets the startBounds.
	 * 
	 * @return the startBounds
	 */
	public Rectangle getStartBounds() {
		return this.startBounds;
	}

	/**
	 * Sets the startBounds.
	 * 
	 * @param startBounds
	 *            the startBounds to set
	 */
	public void setStartBounds(Rectangle startBounds) {
		this.startBounds = startBounds;
	}

	/**
	 * Gets the anchor.
	 * 
	 * @return the anchor
	 */
	public Point getAnchor() {
		return this.anchor;
	}

	/**
	 * Sets the anchor.
	 * 
	 * @param anchor
	 *            the anchor to set
	 */
	public void setAnchor(Point anchor) {
		this.anchor = anchor;
	}

	/**
	 * Gets the endBounds.
	 * 
	 * @return the endBounds
	 */
	public Rectangle getEndBounds() {
		return this.endBounds;
	}

	/**
	 * Sets the endBounds.
	 * 
	 * @param endBounds
	 *            the endBounds to set
	 */
	public void setEndBounds(Rectangle endBounds) {
		this.endBounds = endBounds;
	}

	public String toString() {
		return RegionEvent.toStringPrefix + this.kind;
	}

}

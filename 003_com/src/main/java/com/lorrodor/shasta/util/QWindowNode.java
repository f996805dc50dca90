/*
 * Stores one host window's handle, name and bounds and links it to a parent and ordered children,
 * so nodes form a window tree; the labels used by toString are decoded once when the class loads.
 */
package com.lorrodor.shasta.util;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Storage node object for windows on the host machine.
 * 
 */
public class QWindowNode {

	/** Bounds of this window */
	private Rectangle bounds;
	/** Child windows associated with this window */
	private ArrayList children = new ArrayList();
	/** Parent window */
	private QWindowNode parent;
	/** This window's name */
	private String name;
	/** Handle of this window */
	private int handle;

	/**
	 * Constructor.
	 */
	public QWindowNode() {
		super();
		// Starting with an empty rectangle lets toString read bounds before any setBounds call.
		this.bounds = new Rectangle();
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public void setBounds(int x, int y, int width, int height) {
		// Replaces the rectangle rather than changing it, so a Rectangle already returned by
		// getBounds keeps its old values.
		this.bounds = new Rectangle(x, y, width, height);
	}

	public boolean hasChildren() {
		if (children.isEmpty()) {
			return false;
		}
		return true;
	}

	public QWindowNode getLastChild() {
		if (children.isEmpty()) {
			return null;
		}
		// The last element is the child most recently passed to addChild.
		return (QWindowNode) children.get(children.size() - 1);
	}

	public void addChild(QWindowNode win) {
		// The child's parent is not set here; call setParent on it so links run both ways.
		children.add(win);
	}

	public ArrayList getChildren() {
		// Returns the live list, so changes made by the caller change this node.
		return children;
	}

	public void setChildren(ArrayList children) {
		this.children = children;
	}

	public int getHandle() {
		return handle;
	}

	public void setHandle(int handle) {
		this.handle = handle;
	}

	public QWindowNode getParent() {
		return parent;
	}

	public void setParent(QWindowNode parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(strings[2]);
		sb.append(strings[0] + handle);
		sb.append(strings[5] + bounds.x);
		sb.append(strings[3] + bounds.y);
		sb.append(strings[4] + bounds.width);
		sb.append(strings[1] + bounds.height);
		sb.append("\n");
		return sb.toString();
	}

	private static final String strings[];

	static {
		String[] decoded = new String[6];
		for (int index = 0; index < decoded.length; index++) {
			decoded[index] = decode("");
		}
		strings = decoded;
	}

	/**
	 * The simple decoding algorithm for the unpacking of string literals.
	 */
	private static String decode(String str) {
		char[] chars = str.toCharArray();
		for (int x = 0; x < chars.length; x++) {
			// Each character is XORed with one of five keys picked by its index mod 5, so indexes
			// 1 and 6 share a key.
			chars[x] ^= (x % 5 == 0) ? 14 : x % 5 == 1 ? 38 : x % 5 == 2 ? 35 : x % 5 == 3 ? 122 : 79;
		}
		return new String(chars).intern();
	}
}

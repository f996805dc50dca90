/*
 * Acts as a non-interactive node whose children are expected to be pages, and whose size is read
 * from and written to the owning PageDocument. Frame positions are mapped onto pages by laying
 * each counted page's length end to end, and getFrameOffset gives the start of a page on that same
 * scale. Navigation helpers find neighbouring visible pages or the first MotionPath child of a
 * visible neighbour. Every scan reads the static Page.quickMode flag first, which shortens the
 * loop or its answer. Serialization covers only the children.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import org.jdom.Element;

public class ItemContainer
	extends Node {
	public static final String typeName = decodeString(encodeChars(""));
	public static final String displayName = QResourceManager.getInstance()
			.getString(decodeString(encodeChars("")));

	@Override
	public int getWidth() {
		// The size is not stored on the node, so the owning document must be a PageDocument; any
		// other document type throws ClassCastException here and in the three accessors below.
		return ((PageDocument) getDocument()).getWidth();
	}

	@Override
	public void setWidth(int width) {
		((PageDocument) getDocument()).setWidth(width);
	}

	@Override
	public int getHeight() {
		return ((PageDocument) getDocument()).getHeight();
	}

	@Override
	public void setHeight(int height) {
		((PageDocument) getDocument()).setHeight(height);
	}

	public ItemContainer() {
		super();

		// The container's bounds follow the document, so the user cannot select, move or resize it
		// directly.
		setSelectable(false);
		setMovable(false);
		setResizable(false);

	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Returns null for a child that is not a Page, which is why the scans below check for null.
	 */
	public Page getItemAt(int index) {
		Node item = getChild(index);
		if (item instanceof Page) {
			return (Page) item;
		}
		return null;
	}

	public Page getVisibleItemAt(int index) {
		return findItemAt(index, false);
	}

	/**
	 * Each counted page covers the half-open range [first, first + length), and uncounted children
	 * do not advance first; with visible lengths 3 and 5, positions 0 to 2 give the first page, 3
	 * to 7 the second, and 8 falls through to the last child. That fallback may be hidden or null,
	 * and an empty container gives null. With quickMode set, the first child's result is returned
	 * at once.
	 */
	public Page findItemAt(int position, boolean all) {
		boolean full = Page.quickMode;
		int first = 0;

		for (int i = 0; i < getChildCount(); i++) {
			Page item = getItemAt(i);

			if (full) {
				return item;
			}

			if (item != null && (all || item.isVisible())) {
				int last = first + item.getLength();
				if (first <= position && position < last) {
					return item;
				}
				first = last;
			}
		}

		Page last = null;
		int count = getChildCount();
		if (count != 0) {
			last = getItemAt(count - 1);
		}

		return last;
	}

	public int getFrameCount() {
		return countFrames(false);
	}

	/**
	 * Sums the lengths of the counted pages, which gives the total of the range findItemAt
	 * resolves; an empty container gives 0.
	 */
	public int countFrames(boolean all) {
		boolean full = Page.quickMode;
		int frameCount = 0;

		for (int i = 0; i < getChildCount(); i++) {
			Page item = getItemAt(i);

			if (full) {
				return all ? 1 : 0;
			}

			if (all || item.isVisible()) {
				frameCount += item.getLength();
			}
		}
		return frameCount;
	}

	/**
	 * With quickMode set, only the first child is examined.
	 */
	public Page getFirstVisibleItem() {
		boolean full = Page.quickMode;

		for (int i = 0; i < getChildCount(); i++) {
			Page item = getItemAt(i);
			if (item != null && item.isVisible()) {
				return item;
			}

			if (full) {
				break;
			}
		}

		return null;
	}

	public Page getPreviousVisible(Page item) {
		boolean full = Page.quickMode;
		int index = indexOf(item);

		for (int i = index - 1; i >= 0; i--) {
			Page item2 = getItemAt(i);
			if (item2 != null && item2.isVisible()) {
				return item2;
			}

			if (full) {
				break;
			}
		}

		return null;
	}

	public Page getNextVisible(Page item) {
		boolean full = Page.quickMode;
		int index = indexOf(item);

		for (int i = index + 1; i < getChildCount(); i++) {
			Page item2 = getItemAt(i);
			if (item2 != null && item2.isVisible()) {
				return item2;
			}
			if (full) {
				break;
			}
		}

		return null;
	}

	/**
	 * Sums the lengths of counted pages before target, so the result is target's first position
	 * for findItemAt; with lengths 3, 5 and 2, the third page starts at 8.
	 */
	public int getFrameOffset(Page target, boolean all) {
		boolean full = Page.quickMode;
		int index = indexOf(target);
		int offset = 0;

		for (int i = 0; i < index; i++) {
			Page item = getItemAt(i);

			if (full) {
				return all ? 1 : 0;
			}

			if (all || item.isVisible()) {
				offset += item.getLength();
			}
		}

		return offset;
	}

	/**
	 * Walks backwards from the page before start, skipping hidden pages, and returns the first
	 * MotionPath child found; with quickMode set, only the immediate predecessor is checked.
	 */
	public MotionPath findPreviousLink(Page start) {
		boolean full = Page.quickMode;
		int startIndex = indexOf(start);
		if (startIndex == -1) {
			return null;
		}

		for (int index = startIndex - 1; index >= 0; index--) {
			Page item = getItemAt(index);
			if (item.isVisible()) {
				MotionPath transition = (MotionPath) item
						.findChild(MotionPath.class);
				if (transition != null) {
					return transition;
				}
			}
			if (full) {
				break;
			}
		}

		return null;
	}

	public MotionPath findNextLink(Page start) {
		boolean full = Page.quickMode;
		int startIndex = indexOf(start);
		if (startIndex == -1) {
			return null;
		}

		for (int index = startIndex + 1; index < getChildCount(); index++) {
			Page item = getItemAt(index);
			if (item.isVisible()) {
				MotionPath transition = (MotionPath) item
						.findChild(MotionPath.class);
				if (transition != null) {
					return transition;
				}
			}
			if (full) {
				break;
			}
		}

		return null;
	}

	@Override
	public void writeItem(DocumentItem document, Element element) {
		// The container has no attributes of its own, so only its children are written, and
		// readItem reads them back the same way.
		writeChildren(document, element);
	}

	@Override
	public void readItem(DocumentItem document, Element element)
			throws Exception {
		readChildren(document, element);
	}

	// Applies the single-character mask step of the string constant decoding
	private static char[] encodeChars(String input) {
		// decodeString then applies its own mask to the same array, so a one-character input is
		// masked twice.
		char[] chars = input.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 85;
		}
		return chars;
	}

	// Removes the repeating five-key XOR mask from a string constant
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 80;
				break;
			case 1:
				chars[i] ^= 67;
				break;
			case 2:
				chars[i] ^= 116;
				break;
			case 3:
				chars[i] ^= 63;
				break;
			default:
				chars[i] ^= 85;
			}
		}
		// Interning makes equal constants share one String instance.
		return new String(chars).intern();
	}
}

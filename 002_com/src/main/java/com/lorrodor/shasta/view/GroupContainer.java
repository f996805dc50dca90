/*
 * A container node that holds pages side by side and maps positions to them. Each page occupies a
 * run of offsets as wide as its right margin, laid end to end in child order. findChildAt and
 * offsetOf use the same widths, so a page's offset from offsetOf is the first index findChildAt
 * maps to it. The neighbour lookups walk the child list from a given page, skipping hidden pages
 * and any child that is not a Page. Width and height are not stored here but read from and written
 * to the host container's page index and page count.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.resource.QResourceManager;

import org.jdom.Element;

public class GroupContainer extends ComponentNode {

	public static final String KEY = xorCharsToString(toXorChars("")),
			DISPLAY_NAME = QResourceManager.getInstance().getString(
					xorCharsToString(toXorChars("")));

	@Override
	public int getWidth() {
		return getHostContainer().getPageIndex();
	}

	@Override
	public void setWidth(int width) {
		getHostContainer().setPageIndex(width);
	}

	@Override
	public int getHeight() {
		return getHostContainer().getPageCount();
	}

	@Override
	public void setHeight(int height) {
		getHostContainer().setPageCount(height);
	}

	@Override
	public String getClassName() {
		return KEY;
	}

	@Override
	public String getTypeName() {
		return DISPLAY_NAME;
	}

	/**
	 * Returns null for a child that is not a Page, so callers must handle gaps in the list.
	 */
	public Page getPage(int index) {
		ComponentNode node = getChild(index);
		return (node instanceof Page) ? (Page) node : null;
	}

	public Page getChildAt(int index) {
		return findChildAt(index, false);
	}

	// Falls back to the last child when no page covers the index
	public Page findChildAt(int index, boolean includeHiddenPages) {
		int totalOfs = 0;
		int numChild = getChildCount();
		// A page covers indices from totalOfs up to, but not including, totalOfs plus its right
		// margin. With margins 3 then 5, index 4 skips the first page (0 to 2) and returns the
		// second (3 to 7). Hidden pages add no width unless includeHiddenPages is set.
		for (int i = 0; i < numChild; ++i) {
			Page child = getPage(i);

			if (child != null) {
				if (includeHiddenPages || child.isVisible()) {
					int childOfs = child.getRightMargin();
					if ((totalOfs <= index) && (index < totalOfs + childOfs))
						return child;
					totalOfs += childOfs;
				}
			}
		}
		// Returns null only when there are no children; the last child also yields null if it is
		// not a Page.
		numChild = getChildCount();
		return (numChild == 0) ? null : getPage(numChild - 1);
	}

	public int getExtent() {
		return computeExtent(true);
	}

	/**
	 * Sums getVisibleCount over every child, passing the flag through; getExtent always counts
	 * hidden pages.
	 */
	public int computeExtent(boolean includeHiddenPages) {
		int extent = 0, numChild = getChildCount();
		for (int i = 0; i < numChild; ++i) {
			extent += getPage(i).getVisibleCount(includeHiddenPages);
		}
		return extent;
	}

	public Page getFirstVisible() {
		int numChild = getChildCount();
		boolean go = true;
		for (int i = 0; go && (i < numChild); ++i) {
			Page page = getPage(i);
			go = (page == null) || !page.isVisible();
			if (!go) {
				return page;
			}
		}
		return null;
	}

	public Page getPreviousVisible(Page srcPage) {
		// The search starts just before srcPage and moves toward index 0, returning the nearest
		// visible page.
		int i = indexOfChild(srcPage) - 1;
		boolean go = true;
		for (; go && (i >= 0); --i) {
			Page page = getPage(i);
			go = (page == null) || !page.isVisible();
			if (!go) {
				return page;
			}
		}
		return null;
	}

	public Page getNextVisible(Page srcPage) {
		int numChild = getChildCount();
		boolean go = true;
		for (int i = indexOfChild(srcPage) + 1; go && (i < numChild); ++i) {
			Page page = getPage(i);
			go = (page == null) || !page.isVisible();
			if (!go) {
				return page;
			}
		}
		return null;
	}

	/**
	 * Returns the first TimelineGroup found in the nearest earlier visible page that has one;
	 * pages without one are skipped, not ended on. Returns null when srcPage is not a child.
	 */
	public TimelineGroup findPreviousHandle(Page srcPage) {
		int i = indexOfChild(srcPage);
		if (i == -1)
			return null;
		--i;
		for (; i >= 0; --i) {
			Page page = getPage(i);
			if (page.isVisible()) {
				TimelineGroup tScale = (TimelineGroup) page
						.findChildOfType(TimelineGroup.class);
				if (tScale != null)
					return tScale;
			}
		}
		return null;
	}

	/**
	 * Same search as findPreviousHandle, but moving forward toward the last child.
	 */
	public TimelineGroup findNextHandle(Page srcPage) {
		int numChild = getChildCount();
		int i = indexOfChild(srcPage);
		if (i == -1)
			return null;
		++i;
		for (; i < numChild; ++i) {
			Page page = getPage(i);
			if (page.isVisible()) {
				TimelineGroup tScale = (TimelineGroup) page
						.findChildOfType(TimelineGroup.class);
				if (tScale != null)
					return tScale;
			}
		}
		return null;
	}

	@Override
	public void writeXml(Document2 parent, Element xelem) {
		writeChildrenXml(parent, xelem);
	}

	@Override
	public void readXml(Document2 parent, Element xelem) throws Exception {
		readChildrenXml(parent, xelem);
	}

	/**
	 * Not movable, selectable or focusable, so it works only as a holder for its pages.
	 */
	public GroupContainer() {
		setMovable(false);
		setSelectable(false);
		setFocusable(false);
	}

	@Override
	public void invalidate() {
		for (ComponentNode entry : this.getChildren()) {
			entry.invalidate();
		}
	}

	/**
	 * Adds the right margins of all pages before the given one, skipping hidden ones unless asked.
	 * With visible margins 3 and 5 ahead of it, a page's offset is 8.
	 */
	public int offsetOf(Page page, boolean includeHiddenPages) {
		int offset = 0, targetIndex = indexOfChild(page);
		for (int i = 0; i < targetIndex; ++i) {
			Page _page = getPage(i);
			if (includeHiddenPages || _page.isVisible())
				offset += _page.getRightMargin();
		}
		return offset;
	}

	/**
	 * A one-character input gets its single char XORed with 63 before xorCharsToString runs;
	 * longer inputs pass through unchanged.
	 */
	private static char[] toXorChars(String source) {
		final char[] result = source.toCharArray();
		if (result.length == 1) {
			result[0] ^= 63;
		}
		return result;
	}

	/**
	 * Each char is XORed with a key picked by its position mod 5. Index 7, for example, falls in
	 * case 2 and is XORed with 41. The input array is changed in place, and the result is
	 * interned.
	 */
	private static String xorCharsToString(char[] primess) {
		int i, len = primess.length;
		char c;
		for (i = 0; i < len; ++i) {
			c = primess[i];
			switch (i % 5) {
			case 4:
				primess[i] = (char) (c ^ 63);
				break;
			case 3:
				primess[i] = (char) (c ^ 10);
				break;
			case 1:
				primess[i] = (char) (c ^ 11);
				break;
			case 2:
				primess[i] = (char) (c ^ 41);
				break;
			case 0:
				primess[i] = (char) (c ^ 77);
				break;
			}
		}
		return new String(primess).intern();
	}

}

package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.resource.QResourceManager;

import org.jdom.Element;

/**
 * Group of pages forming a section.
 */
public class Group extends Node
{
	public static final String NAME = decodeString(decodeChars(""));						// string
	public static final String TITLE = QResourceManager.getInstance().getString(decodeString(decodeChars("")));	// string

	// ------------------------------------------------------------------------

	/**
	 * Constructor.
	 */
	public Group()
	{
		setResizable(false);
		setMovable(false);
		setDeletable(false);
	}

	// ------------------------------------------------------------------------

	/**
	 * Return the width of the content part of the section.
	 * Note: content width is the width of the document.
	 *
	 * @return width of the content part of the section
	 */
	public int getContentWidth()
	{
		return getDocument().getWidth();
	}

	/**
	 * Set the width of the content part of the section.
	 * Note: content width is the width of the document.
	 *
	 * @param width width of the content part of the section
	 */
	@Override
	public void setWidth(int width)
	{
		getDocument().setWidth(width);
	}

	// ------------------------------------------------------------------------

	/**
	 * Return the height of the content part of the section.
	 * Note: content height is the height of the document.
	 *
	 * @return height of the content part of the section
	 */
	public int getContentHeight()
	{
		return getDocument().getHeight();
	}

	/**
	 * Set the height of the content part of the section.
	 * Note: content height is the height of the document.
	 *
	 * @param height height of the content part of the section
	 */
	@Override
	public void setHeight(int height)
	{
		getDocument().setHeight(height);
	}

	// ------------------------------------------------------------------------

	/**
	 * Return the name of this node.
	 *
	 * @return name of this node
	 */
	@Override
	public String getName()
	{
		return NAME;
	}

	/**
	 * Return the title of this node.
	 *
	 * @return title of this node
	 */
	@Override
	public String getDisplayName()
	{
		return TITLE;
	}

	// ------------------------------------------------------------------------

	/**
	 * Return the child page by index.
	 *
	 * @param index child page index
	 * @return child page by index
	 */
	public Page getChildAt(int index)
	{
		Node result = getChild(index);

		return (result instanceof Page) ? (Page) result : null;
	}

	/**
	 * Locate the diagram page at the given offset.
	 * Note: returns last diagram page if not found.
	 *
	 * @param offset offset of the page to locate
	 * @return page at the given offset
	 */
	public Page getChildAtOffset(int offset)
	{
		return findChildAt(offset, false);
	}

	public Page findChildAt(int offset, boolean showAll)
	{
		int count;
		int total = 0;

		for (int index = 0; index < getChildCount(); index++)
		{
			Page page = getChildAt(index);

			if (Page.quickMode)
			{
				return page;
			}

			if (page != null && (showAll || page.isVisible()))
			{
				int width = total + page.getLength();

				if (total <= offset && offset < width)
				{
					return page;
				}

				total = width;
			}

			if (Page.quickMode)
			{
				break;
			}
		}

		count = getChildCount();

		return (count == 0) ? null : getChildAt(count - 1);
	}

	/**
	 * Return the overall section width, excluding hidden pages.
	 *
	 * @return overall section width
	 */
	public int getWidth()
	{
		return computeWidth(false);
	}

	/**
	 * Return the overall section width.
	 *
	 * @param showAll flag for whether to show all pages
	 * @return overall section width
	 */
	public int computeWidth(boolean showAll)
	{
		int total = 0;

		for (int index = 0; index < getChildCount(); index++)
		{
			Page page = getChildAt(index);

			if (showAll || page.isVisible())
			{
				total = total + page.getLength();
			}

			if (Page.quickMode)
			{
				break;
			}
		}

		return total;
	}

	/**
	 * Return first visible page.
	 *
	 * @return first visible page
	 */
	public Page getFirstVisible()
	{
		for (int index = 0; index < getChildCount(); index++)
		{
			Page result = getChildAt(index);

			if (result != null && result.isVisible())
			{
				return result;
			}

			if (Page.quickMode)
			{
				break;
			}
		}

		return null;
	}

	/**
	 * Return previous visible page.
	 *
	 * @param page page to start looking before
	 * @return previous visible page
	 */
	public Page getPrevVisible(Page page)
	{
		for (int index = indexOf(page) - 1; index >= 0; index--)
		{
			Page result = getChildAt(index);

			if (result != null && result.isVisible())
			{
				return result;
			}

			if (Page.quickMode)
			{
				break;
			}
		}

		return null;
	}

	/**
	 * Return next visible page.
	 *
	 * @param page page to start looking after
	 * @return next visible page
	 */
	public Page getNextVisible(Page page)
	{
		for (int index = indexOf(page) + 1; index < getChildCount(); index++)
		{
			Page result = getChildAt(index);

			if (result != null && result.isVisible())
			{
				return result;
			}

			if (Page.quickMode)
			{
				break;
			}
		}

		return null;
	}

	/**
	 * Compute horizontal position of the given page within its group.
	 *
	 * @param page page in question
	 * @param showAll flag for whether to show all pages
	 * @return horizontal position of the page within its group
	 */
	public int getOffsetOf(Page page, boolean showAll)
	{
		int index = indexOf(page), total = 0;

		for (int pos = 0; pos < index; pos++)
		{
			Page child = getChildAt(pos);

			if (showAll || child.isVisible())
			{
				total = total + child.getLength();
			}

			if (Page.quickMode)
			{
				break;
			}
		}

		return total;
	}

	/**
	 * Return previous chain marker.
	 *
	 * @param page page to start looking before
	 * @return previous chain marker
	 */
	public MotionPath getPrevMarker(Page page)
	{
		int index = indexOf(page);

		if (index == -1)
		{
			return null;
		}

		for (int pos = index - 1; pos >= 0; pos--)
		{
			Page del = getChildAt(pos);

			if (del.isVisible())
			{
				MotionPath marker = (MotionPath) del.findChild(MotionPath.class);

				if (marker != null)
				{
					return marker;
				}
			}

			if (Page.quickMode)
			{
				break;
			}
		}

		return null;
	}

	/**
	 * Return next chain marker.
	 *
	 * @param page page to start looking after
	 * @return next chain marker
	 */
	public MotionPath getNextMarker(Page page)
	{
		int index = indexOf(page);

		if (index == -1)
		{
			return null;
		}

		for (int pos = index + 1; pos < getChildCount(); pos++)
		{
			Page del = getChildAt(pos);

			if (del.isVisible())
			{
				MotionPath marker = (MotionPath) del.findChild(MotionPath.class);

				if (marker != null)
				{
					return marker;
				}
			}

			if (Page.quickMode)
			{
				break;
			}
		}

		return null;
	}

	// ------------------------------------------------------------------------

	/**
	 * Write node state as XML node element.
	 *
	 * @param parent document node, which owns this element
	 * @param element XML element to save state to
	 */
	@Override
	public void writeItem(DocumentItem parent, Element element)
	{
		writeChildren(parent, element);
	}

	/**
	 * Update node state from XML node element.
	 *
	 * @param parent document node, which owns this element
	 * @param element XML element to saved state from
	 */
	@Override
	public void readItem(DocumentItem parent, Element element) throws Exception
	{
		readChildren(parent, element);
	}

	private static char[] decodeChars(String value)
	{
		char[] result = value.toCharArray();

		if (result.length == 1)
		{
			result[0] = (char) (result[0] ^ 0x24);
		}

		return result;
	}

	private static String decodeString(char[] value)
	{
		for (int index = 0, length = value.length; index < length; index++)
		{
			value[index] = (char) (value[index] ^ switch (index % 5) {
					case 0  : yield 0x58;
					case 1  : yield 0x1c;
					case 2  : yield 0x5c;
					case 3  : yield 0x7d;
					default : yield 0x24;
					});
		}

		return (new String(value)).intern();
	}
}

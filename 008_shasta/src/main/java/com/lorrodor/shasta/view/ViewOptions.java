/*
 * Holds per-view settings: enabled, visibility and behaviour flags, a title, width and offset, an
 * optional bookmark SoundFile and a ContainerNode of child settings. writeItem and readItem move
 * these between fields and the attributes and one child element of an XML element. clone copies
 * the scalar fields and bookmark shallowly but gives the copy its own childSettings clone.
 * Attribute and element names are static constants that the static initializer fills through
 * decode.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class ViewOptions implements XmlSerializer, Cloneable
{
	public static final String TAG_NAME;
	public static final String ENABLED_ATTR;
	public static final String TITLE_ATTR;
	public static final String WIDTH_ATTR;
	public static final String OFFSET_ATTR;
	public static final String VISIBLE_ATTR;
	public static final String SELECTABLE_ATTR;
	public static final String WRAPPABLE_ATTR;
	public static final String SNAPPABLE_ATTR;
	public static final String PINNED_ATTR;
	public static final String COLLAPSED_ATTR;
	public static final String DRAGGABLE_ATTR;
	public static final String EXPANDED_ATTR;
	public static final String BOOKMARK_ATTR;
	public static final String CHILD_NAME;

	/**
	 * These defaults apply only to new instances. readItem uses its own defaults for missing
	 * attributes, and those match these except width, which reads as 0 instead of 65.
	 */
	private boolean enabled = false;
	private String title = "";
	private int width = 65;
	private int offset = 0;
	private boolean visible = true;
	private boolean selectable = true;
	private boolean wrappable = true;
	private boolean snappable = true;
	private boolean pinned = true;
	private boolean collapsed = true;
	private boolean draggable = true;
	private boolean expanded = false;

	private SoundFile bookmark;
	/**
	 * CHILD_NAME is assigned during class initialization, which finishes before any instance
	 * exists, so this initializer sees the decoded value. The node's name also names the XML child
	 * element.
	 */
	private ContainerNode childSettings = new ContainerNode(null, CHILD_NAME);

	@Override
	public Object clone()
	{
		ViewOptions opt = null;

		try
		{
			// super.clone copies every field, so the copy shares bookmark with the original, while
			// childSettings is replaced with the result of ContainerNode.clone.
			opt = (ViewOptions) super.clone();
			opt.childSettings = (ContainerNode) this.childSettings.clone();
		}
		catch( CloneNotSupportedException cnse )
		{
			// Ignore it
		}

		// The result is null if super.clone threw. If only the childSettings clone threw, the
		// shallow copy is returned and still shares childSettings.
		return opt;
	}
	
	@Override
	public void writeItem( DocumentItem owner, Element root )
	{
		// Booleans are written as true or false and ints in decimal, the forms that the XmlUtils
		// readers in readItem parse back.
		root.setAttribute(ENABLED_ATTR, Boolean.toString(enabled));
		root.setAttribute(TITLE_ATTR, title);
		root.setAttribute(WIDTH_ATTR, Integer.toString(width));
		root.setAttribute(OFFSET_ATTR, Integer.toString(offset));
		root.setAttribute(VISIBLE_ATTR, Boolean.toString(visible));
		root.setAttribute(SELECTABLE_ATTR, Boolean.toString(selectable));
		root.setAttribute(WRAPPABLE_ATTR, Boolean.toString(wrappable));
		root.setAttribute(SNAPPABLE_ATTR, Boolean.toString(snappable));
		root.setAttribute(PINNED_ATTR, Boolean.toString(pinned));
		root.setAttribute(COLLAPSED_ATTR, Boolean.toString(collapsed));
		root.setAttribute(DRAGGABLE_ATTR, Boolean.toString(draggable));
		root.setAttribute(EXPANDED_ATTR, Boolean.toString(expanded));
		
		// The bookmark is saved only by its name, after being removed from owner. readItem later
		// looks the name up through owner.getItem.
		if (bookmark != null)
		{
			owner.removeItem(bookmark);
			root.setAttribute(BOOKMARK_ATTR, bookmark.getName());
		}
		
		// writeItem skips a null childSettings. readItem, however, calls childSettings.getName()
		// unconditionally, so reading needs it to be non-null.
		if (childSettings != null)
		{
			Element child = new Element(childSettings.getName());
			childSettings.saveChildren(owner, child);
			root.addContent(child);
		}
	}

	@Override
	public void readItem( DocumentItem owner, Element root ) throws Exception
	{
		// Each read falls back to the default given here when the attribute is missing; for
		// example, an element with no width attribute sets width to 0.
		enabled = XmlUtils.getAttributeBoolean(root, ENABLED_ATTR, false);
		title = root.getAttributeValue(TITLE_ATTR, "");
		width = XmlUtils.getAttributeInt(root, WIDTH_ATTR, 0);
		offset = XmlUtils.getAttributeInt(root, OFFSET_ATTR, 0);
		visible = XmlUtils.getAttributeBoolean(root, VISIBLE_ATTR, true);
		selectable = XmlUtils.getAttributeBoolean(root, SELECTABLE_ATTR, true);
		wrappable = XmlUtils.getAttributeBoolean(root, WRAPPABLE_ATTR, true);
		snappable = XmlUtils.getAttributeBoolean(root, SNAPPABLE_ATTR, true);
		pinned = XmlUtils.getAttributeBoolean(root, PINNED_ATTR, true);
		collapsed = XmlUtils.getAttributeBoolean(root, COLLAPSED_ATTR, true);
		draggable = XmlUtils.getAttributeBoolean(root, DRAGGABLE_ATTR, true);
		expanded = XmlUtils.getAttributeBoolean(root, EXPANDED_ATTR, false);
		
		// A missing attribute keeps the current bookmark; a present one is resolved by name and
		// cast to SoundFile.
		String name = root.getAttributeValue(BOOKMARK_ATTR);
		if (name != null)
			setBookmark( (SoundFile) owner.getItem( name ) );
		
		// The child element is found by childSettings' current name, which must match the name
		// used when writing. loadChildren fills the existing ContainerNode rather than replacing
		// it.
		Element child = root.getChild(childSettings.getName());
		if (child != null)
		{
			childSettings.loadChildren(owner, child);
		}
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String value)
	{
		this.title = value;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int value)
	{
		this.offset = value;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isSelectable()
	{
		return this.selectable;
	}

	public void setSelectable(boolean value)
	{
		this.selectable = value;
	}

	public boolean isSnappable()
	{
		return snappable;
	}

	public void setSnappable(boolean snappable)
	{
		this.snappable = snappable;
	}

	public boolean isWrappable()
	{
		return wrappable;
	}

	public void setWrappable(boolean wrappable)
	{
		this.wrappable = wrappable;
	}

	public boolean isPinned()
	{
		return pinned;
	}

	public void setPinned(boolean pinned)
	{
		this.pinned = pinned;
	}

	public boolean isCollapsed()
	{
		return collapsed;
	}

	public void setCollapsed(boolean collapsed)
	{
		this.collapsed = collapsed;
	}

	public SoundFile getBookmark()
	{
		return bookmark;
	}

	public void setBookmark(SoundFile bookmark)
	{
		this.bookmark = bookmark;
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	public boolean isDraggable()
	{
		return draggable;
	}

	public void setDraggable(boolean draggable)
	{
		this.draggable = draggable;
	}

	public ContainerNode getChildSettings()
	{
		return childSettings;
	}

	/**
	 * The replacement node is the one that clone copies and that writeItem and readItem use
	 * afterwards.
	 */
	public void setChildSettings( ContainerNode childSettings )
	{
		this.childSettings = childSettings;
	}

	// Unmasks an encoded constant with a repeating five-value XOR key.
	private static String decode( String s )
	{
		char[] chars = s.toCharArray();

		// Each char is XORed with the key for idx % 5; for example, index 6 gives 6 % 5 = 1, so
		// key 18 is used. Because XOR with the same key undoes itself, applying decode twice
		// returns the input.
		for (int idx = 0; idx < chars.length; idx++)
		{
			int key;
			switch (idx % 5)
			{
				case 0:
					key = 124;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 50;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ key);
		}

		return new String(chars).intern();
	}

	static
	{
		// Each call depends only on its own literal, so the assignment order here does not matter.
		ENABLED_ATTR = decode("");
		TAG_NAME = decode("");
		BOOKMARK_ATTR = decode("");
		VISIBLE_ATTR = decode("");
		SNAPPABLE_ATTR = decode("");
		COLLAPSED_ATTR = decode("");
		TITLE_ATTR = decode("");
		DRAGGABLE_ATTR = decode("");
		CHILD_NAME = decode("");
		PINNED_ATTR = decode("");
		SELECTABLE_ATTR = decode("");
		EXPANDED_ATTR = decode("");
		WIDTH_ATTR = decode("");
		OFFSET_ATTR = decode("");
		WRAPPABLE_ATTR = decode("");
	}
}

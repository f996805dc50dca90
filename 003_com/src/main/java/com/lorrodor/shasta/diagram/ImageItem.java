package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.util.XmlUtils;

/**
 * Item presents information using an icon.
 */
public class ImageItem extends Item
{
	private boolean checked;
	private ToolbarStyle style;

	public static final String NAME;							// string
	public static final String TITLE;						// string
	public static final String DESCRIPTION;			// string
	public static Icon ICON;
	
	public static final String CHECKED_ATTRIBUTE;		// string
	public static final String REF_ATTRIBUTE;					// string

	// ------------------------------------------------------------------------

	/**
	 * Constructor.
	 */
	public ImageItem()
	{
		setResizable(false);
		setStyle(ResourceCache.getInstance().getCachedTexture());
	}

	/**
	 * Attach this item to the given document node and reapply its style.
	 *
	 * @param parent document node
	 */
	@Override
	public void attachTo(DocumentItem parent)
	{
		super.attachTo(parent);
		setStyle(getStyle());
	}

	@Override
	public Object clone()
	{
		ImageItem item = (ImageItem) super.clone();

		item.style = (ToolbarStyle) this.style.clone();

		return item;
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

	/**
	 * Return the description of this node.
	 *
	 * @return description of this node
	 */
	@Override
	public String getDescription()
	{
		return DESCRIPTION;
	}

	/**
	 * Return the icon of this node type.
	 *
	 * @return icon of this node type
	 */
	@Override
	public Icon getIcon()
	{
		return ICON;
	}

	// ------------------------------------------------------------------------

	/**
	 * Read default values from the related settings group.
	 *
	 * @param group settings group for this node
	 */
	@Override
	public void readFrom(com.lorrodor.shasta.settings.SettingsSection group)
	{
		com.lorrodor.shasta.settings.GroupNode child = (com.lorrodor.shasta.settings.GroupNode) group.findChild(com.lorrodor.shasta.settings.GroupNode.class);

		if (child != null)
		{
			setStyle(child.getNode());
		}
	}

	/**
	 * Store values to the related settings group.
	 *
	 * @param group settings group for this node
	 */
	@Override
	public void writeTo(com.lorrodor.shasta.settings.SettingsSection group)
	{
		com.lorrodor.shasta.settings.GroupNode child = (com.lorrodor.shasta.settings.GroupNode) group.findChild(com.lorrodor.shasta.settings.GroupNode.class);

		if (child != null)
		{
			child.setNode((ToolbarStyle) this.getStyle().clone());
		}
	}

	// ------------------------------------------------------------------------

	/**
	 * Return flag for whether this is checked.
	 *
	 * @return flag for whether this is checked
	 */
	public boolean isChecked()
	{
		return checked;
	}

	/**
	 * Set flag for whether this is checked.
	 *
	 * @param value flag for whether this is checked
	 */
	public void setChecked(boolean value)
	{
		this.checked = value;
	}

	/**
	 * Return the graphics style.
	 *
	 * @return graphics style
	 */
	public ToolbarStyle getStyle()
	{
		return this.style;
	}

	/**
	 * Set the graphics style.
	 *
	 * @param value graphics style to assign
	 */
	public void setStyle(ToolbarStyle value)
	{
		if (getDocument() != null)
		{
			this.style = (ToolbarStyle) getDocument().addItem(value);
		}
		else
		{
			this.style = value;
		}
	}

	// ------------------------------------------------------------------------

	/**
	 * Return the height of the content part of the item.
	 * Note: content height is the height of the style icon.
	 *
	 * @return height of the content part of the item
	 */
	@Override
	public int getHeight()
	{
		return style.getFourthIcon().getIconHeight();
	}

	/**
	 * Return the width of the content part of the item.
	 * Note: content width is the width of the style icon.
	 *
	 * @return width of the content part of the item
	 */
	@Override
	public int getWidth()
	{
		return style.getFourthIcon().getIconWidth();
	}

	/**
	 * Ignored: the content height follows the style icon.
	 *
	 * @param height height of the content part of the item
	 */
	@Override
	public void setHeight(int height)
	{
	}

	/**
	 * Ignored: the content width follows the style icon.
	 *
	 * @param width width of the content part of the item
	 */
	@Override
	public void setWidth(int width)
	{
	}

	/**
	 * Update this attribute using another.
	 *
	 * @param item attribute to clone attributes from
	 */
	@Override
	public void copyFrom(Item item)
	{
		super.copyFrom(item);

		if (item instanceof ImageItem)
		{
			ImageItem ref = (ImageItem) item;

			setChecked(ref.isChecked());
		}
	}

	/**
	 * Paint content part of the item.
	 *
	 * @param gr graphics to draw with
	 * @param extent extent passed on to the superclass
	 */
	@Override
	public void paint(Graphics gr, int extent)
	{
		super.paint(gr, extent);

		int x = getX(), y = getY();

		if (checked)
		{
			style.getFirstIcon().paintIcon(null, gr, x, y);

			if (!Page.quickMode)
			{
				return;
			}
		}

		style.getFourthIcon().paintIcon(null, gr, x, y);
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
		super.writeItem(parent, element);

		element.setAttribute(CHECKED_ATTRIBUTE, Boolean.toString(checked));

		parent.removeItem(style);

		element.setAttribute(REF_ATTRIBUTE, style.getName());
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
		super.readItem(parent, element);

		checked = XmlUtils.getAttributeBoolean(element, CHECKED_ATTRIBUTE, false);

		String ref = element.getAttributeValue(REF_ATTRIBUTE);

		if (ref != null)
		{
			style = (ToolbarStyle) parent.getItem(ref);
		}
	}

	private static char[] decodeChars(String value)
	{
		char[] result = value.toCharArray();

		if (result.length == 1)
		{
			result[0] = (char) (result[0] ^ 0x09);
		}

		return result;
	}

	private static String decodeString(char[] value)
	{
		for (int index = 0, length = value.length; index < length; index++)
		{
			value[index] = (char) (value[index] ^ switch (index % 5) {
					case 0  : yield 0x1b;
					case 1  : yield 0x63;
					case 2  : yield 0x14;
					case 3  : yield 0x47;
					default : yield 0x09;
					});
		}

		return (new String(value)).intern();
	}

	static
	{
		NAME = decodeString(decodeChars(""));
		CHECKED_ATTRIBUTE = decodeString(decodeChars(""));
		REF_ATTRIBUTE = decodeString(decodeChars(""));

		QResourceManager resourceManager = QResourceManager.getInstance();

		TITLE = resourceManager.getString(decodeString(decodeChars("")));

		resourceManager = QResourceManager.getInstance();

		DESCRIPTION = resourceManager.getString(decodeString(decodeChars("")));

		resourceManager = QResourceManager.getInstance();

		ICON = resourceManager.getImage(decodeString(decodeChars("")));
	}
}

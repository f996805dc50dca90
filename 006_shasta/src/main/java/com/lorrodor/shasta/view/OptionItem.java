/*
 * Abstract ProfileItem holding a title, a path and a value string plus an active flag, stored as
 * three attributes on a JDOM element. load lets ProfileItem read the element first, then reads
 * each attribute with an empty default; save writes each attribute only when its field is
 * non-null. The title also serves as the path text, and the shared icons are looked up from
 * QResourceManager once, when the class loads.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class OptionItem extends ProfileItem
{
	private String title;
	private String path;
	private String value;
	private boolean active;

	public static final Icon icon =
			QResourceManager.getInstance().getImage(
					decodeString(toCharBuffer("")));

	public static final Icon disabledIcon =
			QResourceManager.getInstance().getImage(
					decodeString(toCharBuffer("")));

	public static final Icon alternateIcon =
			QResourceManager.getInstance().getImage(
					decodeString(toCharBuffer("")));

	public OptionItem()
	{
		title = "";
		path = "";
		value = "";
		active = false;
	}

	/**
	 * Unlike the no-argument constructor, this passes the name to ProfileItem and stores the given
	 * strings as they are, so they may be null; active starts false in both constructors.
	 */
	public OptionItem(String name, String title, String path, String value)
	{
		super(name);
		this.title = title;
		this.path = path;
		this.value = value;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * This is true only when title, path and value are all non-empty as StringUtils2.isEmpty
	 * judges them; for example, a title and a path with no value is incomplete.
	 */
	public boolean isComplete()
	{
		return !StringUtils2.isEmpty(getTitle()) && !StringUtils2.isEmpty(getPath()) && !StringUtils2.isEmpty(getValue());
	}

	@Override
	public void load(Element element)
	{
		super.load(element);
		title = XmlValueConverter.getAttributeString(element, keys[2], "");
		path = XmlValueConverter.getAttributeString(element, keys[0], "");
		value = XmlValueConverter.getAttributeString(element, keys[1], "");
	}

	@Override
	public void save(Element element)
	{
		super.save(element);
		// Null fields are skipped, which leaves any existing attribute of that name on the element
		// untouched.
		if (title != null)
		{
			element.setAttribute(keys[2], title);
		}
		if (path != null)
		{
			element.setAttribute(keys[0], path);
		}
		if (value != null)
		{
			element.setAttribute(keys[1], value);
		}
	}

	@Override
	public String getPathText()
	{
		return getTitle();
	}

	@Override
	public Icon getIcon()
	{
		return icon;
	}

	@Override
	public Icon getAltIcon()
	{
		return alternateIcon;
	}

	@Override
	public int getKind()
	{
		return 0;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	/**
	 * These keys are read only by load and save, so their place after the icons in static
	 * initialization does not matter; index 2 is the title key, 0 the path key and 1 the value
	 * key.
	 */
	private static final String[] keys = {
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer(""))
	};

	private static char[] toCharBuffer(String value)
	{
		char[] buffer = value.toCharArray();
		if (buffer.length == 1)
			buffer[0] ^= (char)(34);
		return buffer;
	}

	private static String decodeString(char[] buffer)
	{
		for (int i = 0, length = buffer.length; i < length; ++i)
		{
			switch (i % 5)
			{
			case 0:
				buffer[i] ^= (char)(29);
				break;
			case 1:
				buffer[i] ^= (char)(39);
				break;
			case 2:
				buffer[i] ^= (char)(80);
				break;
			case 3:
				buffer[i] ^= (char)(119);
				break;
			default:
				buffer[i] ^= (char)(34);
				break;
			}
		}
		return new String(buffer).intern();
	}
}

/*
 * Describes how a linked page opens: its URL, window mode, target name, width, height and the
 * modal, resizable and scrollable flags, all stored as attributes of one XML element. writeItem
 * writes every field as text. readItem parses the fields back with defaults, first rewriting an
 * absent or older mode value into a current name before converting it to a WindowMode. A new
 * instance takes its URL from an application property and otherwise uses fixed defaults.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.action.WindowMode;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public final class WindowOptions extends ElementType
{
	private static Logger logger = com.lorrodor.shasta.util.LoggerFactory
			.getLogger(decodeString(xorChars("")));

	public static final String elementName = decodeString(xorChars(""));

	public static final String urlAttribute = decodeString(xorChars(""));

	public static final String windowModeAttribute = decodeString(xorChars(""));

	public static final String targetAttribute = decodeString(xorChars(""));

	public static final String widthAttribute = decodeString(xorChars(""));

	public static final String heightAttribute = decodeString(xorChars(""));

	public static final String modalAttribute = decodeString(xorChars(""));

	public static final String resizableAttribute = decodeString(xorChars(""));

	public static final String scrollableAttribute = decodeString(xorChars(""));

	/**
	 * Positional table: [0] names the application property for the default URL, [2] is the URL
	 * fallback in readItem, [8] is the summary separator, and [1] and [3] through [7] are mode
	 * names used in readItem's rewrite.
	 */
	private static final String[] strings = new String[] {
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")) };

	private static final String displayName = QResourceManager.getInstance()
			.getString(decodeString(xorChars("")));
	public static final Icon icon = QResourceManager.getInstance().getImage(
			decodeString(xorChars("")));

	private String url;
	private WindowMode windowMode;
	private String target;
	private int width;
	private int height;
	private boolean modal;
	private boolean resizable;
	private boolean scrollable;

	public WindowOptions()
	{
		url = com.lorrodor.shasta.app.BaseApplication.getInstance().getProperty(
				strings[0]);

		// The width, height and flag defaults match readItem's fallbacks, so an element without
		// those attributes reads back with the same 640 by 480 size and false flags as a new
		// instance.
		windowMode = WindowMode.NEW_WINDOW_ADVANCED;
		target = "";
		width = 640;
		height = 480;
		modal = false;
		resizable = false;
		scrollable = false;
	}

	@Override
	public Object clone()
	{
		return super.clone();
	}

	@Override
	public String getName()
	{
		return elementName;
	}

	@Override
	public String getTitle()
	{
		return displayName;
	}

	@Override
	public String getSummary()
	{
		// The summary is displayName, then the strings[8] separator, then the URL.
		StringBuilder builder = new StringBuilder(displayName);
		builder.append(strings[8]);
		builder.append(url);
		return builder.toString();
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public WindowMode getWindowMode()
	{
		return windowMode;
	}

	public void setWindowMode(WindowMode windowMode)
	{
		this.windowMode = windowMode;
	}

	public String getTarget()
	{
		return target;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}

	public boolean isResizable()
	{
		return resizable;
	}

	public void setResizable(boolean resizable)
	{
		this.resizable = resizable;
	}

	public boolean isModal()
	{
		return modal;
	}

	public void setModal(boolean modal)
	{
		this.modal = modal;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public boolean isScrollable()
	{
		return scrollable;
	}

	public void setScrollable(boolean scrollable)
	{
		this.scrollable = scrollable;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	@Override
	public void writeItem(DocumentItem node, Element element)
	{
		// All eight fields are written every time, defaults included, with numbers in decimal and
		// flags as true or false.
		element.setName(elementName);
		element.setAttribute(urlAttribute, url);
		element.setAttribute(windowModeAttribute, XmlUtils
				.enumToString(windowMode));
		element.setAttribute(targetAttribute, target);
		element.setAttribute(widthAttribute, Integer.toString(width));
		element.setAttribute(heightAttribute, Integer.toString(height));
		element.setAttribute(modalAttribute, Boolean.toString(modal));
		element.setAttribute(resizableAttribute, Boolean.toString(resizable));
		element.setAttribute(scrollableAttribute, Boolean.toString(scrollable));
	}

	@Override
	public void readItem(DocumentItem node, Element element)
	{
		boolean stop = com.lorrodor.shasta.ui.ElementType.flag != 0;
		// An absent URL attribute falls back to strings[2], not to the application property the
		// constructor uses.
		url = XmlUtils.getAttributeString(element, urlAttribute, strings[2]);
		target = XmlUtils.getAttributeString(element, targetAttribute, "");

		// The raw text is read first so older mode names can be rewritten before the value is
		// parsed into the enum.
		String mode = element.getAttributeValue(windowModeAttribute);
		// Maps missing and legacy mode values to current ones
		modeCheck:
		{
			// A missing mode attribute is treated as the strings[4] name.
			if (mode == null)
			{
				mode = strings[4];

				
				if(!stop)
				{
					break modeCheck;
				}
			}

			// The strings[3] name is rewritten to strings[7].
			if (mode.equals(strings[3]))
			{
				mode = strings[7];

				
				if(!stop)
				{
					break modeCheck;
				}
			}

			// The strings[1] name is rewritten to strings[4].
			if (mode.equals(strings[1]))
			{
				mode = strings[4];

				
				if(!stop)
				{
					break modeCheck;
				}
			}
			// The strings[6] name is rewritten to strings[5]; a mode matching none of these checks
			// passes through unchanged.
			if (mode.equals(strings[6]))
			{
				mode = strings[5];

			}
		}

		// The rewritten name is parsed with SAME_WINDOW passed in as the default.
		windowMode = (WindowMode) XmlUtils.parseEnum(mode, WindowMode.SAME_WINDOW);
		width = XmlUtils.getAttributeInt(element, widthAttribute, 640);
		height = XmlUtils.getAttributeInt(element, heightAttribute, 480);
		modal = XmlUtils.getAttributeBoolean(element, modalAttribute, false);
		resizable = XmlUtils.getAttributeBoolean(element, resizableAttribute,
				false);
		scrollable = XmlUtils.getAttributeBoolean(element, scrollableAttribute,
				false);

	}

	@Override
	public Icon getIcon()
	{
		return icon;
	}

	/**
	 * Only a one-character input has its char XORed with 119; any other length passes through
	 * unchanged.
	 */
	private static char[] xorChars(String arg0)
	{
		char[] c = arg0.toCharArray();
		if (c.length == 1)
		{
			c[0] ^= 119;
		}

		return c;
	}

	// Decodes an XOR-obfuscated string in place.
	private static String decodeString(char[] arg0)
	{
		// Each char is XORed with a key chosen by its position mod 5 (99, 4, 5, 91, 119), and the
		// result is interned.
		for (int i = 0, l = arg0.length; i < l; i++)
		{
			int code = arg0[i];
			switch (i % 5)
			{
			case 0:
				code ^= 99;
				break;
			case 1:
				code ^= 4;
				break;
			case 2:
				code ^= 5;
				break;
			case 3:
				code ^= 91;
				break;
			default:
				code ^= 119;
				break;
			}
			arg0[i] = (char) code;
		}

		return new String(arg0).intern();
	}
}

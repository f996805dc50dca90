/*
 * Holds the settings for opening a URL in a window: the URL, the window mode, the target name, the
 * size, and the resizable, scrollable and status-bar switches. writeItem writes every field as an
 * attribute. readItem reads them back with defaults of 640 by 480, false switches and an empty
 * target. It maps the stored mode value before parsing it into a WindowMode. The static
 * initializer sets the element and attribute names, a nine-entry string table, the logger, the
 * title and the icon. These must exist before any instance is made, because the URL field's
 * initializer reads the table.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class WindowSettings
		extends Attribute2
{
	private static Logger log;
	public static final String elementName;

	public static final String urlAttribute;
	public static final String modeAttribute;
	public static final String targetAttribute;
	public static final String widthAttribute;
	public static final String heightAttribute;
	public static final String scrollableAttribute;
	public static final String resizableAttribute;
	public static final String statusBarAttribute;
	private static final String title;

	@Override
	public Object clone()
	{
		return (WindowSettings) super.clone();
	}

	public static final Icon icon;

	/**
	 * The default URL is read from an Application property whose key is strings[0], each time an
	 * instance is built, so a later change to that property affects only later instances.
	 */
	private String url = Application.getInstance().getProperty(strings[0]);
	/**
	 * A new instance defaults to NEW_WINDOW_ADVANCED, while readItem's fallback for an unparseable
	 * mode is SAME_WINDOW.
	 */
	private WindowMode windowMode = WindowMode.NEW_WINDOW_ADVANCED;
	private String target2 = "";
	private int width = 640;
	private int height = 480;
	private boolean resizable = false;
	private boolean scrollable = false;
	private boolean statusBar = false;

	@Override
	public String getKey()
	{
		return elementName;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public String getDescription()
	{
		// The description joins the title, strings[8] and the current URL, so it follows setUrl
		// and readItem.
		return title + strings[8] + url;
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

	public String getTarget2()
	{
		return target2;
	}

	/**
	 * setTarget writes the field that getTarget2 returns.
	 */
	public void setTarget(String target)
	{
		this.target2 = target;
	}

	public boolean isScrollable()
	{
		return scrollable;
	}

	public void setScrollable(boolean scrollable)
	{
		this.scrollable = scrollable;
	}

	public boolean isResizable()
	{
		return resizable;
	}

	public void setResizable(boolean resizable)
	{
		this.resizable = resizable;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public boolean isStatusBar()
	{
		return statusBar;
	}

	public void setStatusBar(boolean statusBar)
	{
		this.statusBar = statusBar;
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
	public void writeItem(DocumentItem document, Element element)
	{
		// The element is renamed first, so any element can be passed in. The mode goes through
		// enumToString, and the numbers and switches go through toString, so readItem can parse
		// each of them back with the matching XmlValueConverter call.
		element.setName(elementName);
		element.setAttribute(urlAttribute, url);
		element.setAttribute(modeAttribute, XmlValueConverter.enumToString(windowMode));
		element.setAttribute(targetAttribute, target2);
		element.setAttribute(widthAttribute, Integer.toString(width));
		element.setAttribute(heightAttribute, Integer.toString(height));
		element.setAttribute(resizableAttribute, Boolean.toString(resizable));
		element.setAttribute(scrollableAttribute, Boolean.toString(scrollable));
		element.setAttribute(statusBarAttribute, Boolean.toString(statusBar));
	}

	@Override
	public void readItem(DocumentItem document, Element element)
		throws Exception
	{
		int controlFlag = Attribute2.flag;
		// A missing URL attribute falls back to strings[3], not to the property-based default a
		// new instance gets.
		url = XmlValueConverter.getAttributeString(element, urlAttribute, strings[3]);
		target2 = XmlValueConverter.getAttributeString(element, targetAttribute, "");

		// JDOM returns null for an absent attribute, which the first branch below handles.
		String mode = element.getAttributeValue(modeAttribute);
		// Map the stored mode value onto the one that is parsed below
		mapMode:
		{
			// An absent mode is given strings[2] before parsing, so it is not passed to parseEnum
			// as null.
			if (mode == null)
			{
				mode = strings[2];
				if (controlFlag == 0)
					break mapMode;
			}
			if (mode.equals(strings[1]))
			{
				mode = strings[6];
				if (controlFlag == 0)
					break mapMode;
			}
			if (mode.equals(strings[7]))
			{
				mode = strings[2];
				if (controlFlag == 0)
					break mapMode;
			}
			if (mode.equals(strings[4]))
				mode = strings[5];
		}
		// SAME_WINDOW is passed as the fallback for a mode value that the parser does not accept.
		windowMode = (WindowMode) XmlValueConverter.parseEnum(mode, WindowMode.SAME_WINDOW);
		// These defaults match the field initializers, so an element with no size or switch
		// attributes reads back as a new instance would have them.
		width = XmlValueConverter.getAttributeInt(element, widthAttribute, 640);
		height = XmlValueConverter.getAttributeInt(element, heightAttribute, 480);
		resizable = XmlValueConverter.getAttributeBoolean(element, resizableAttribute, false);
		scrollable = XmlValueConverter.getAttributeBoolean(element, scrollableAttribute, false);
		statusBar = XmlValueConverter.getAttributeBoolean(element, statusBarAttribute, false);
	}

	@Override
	public Icon getIcon()
	{
		return icon;
	}

	/**
	 * Changes the character only when the input has exactly one; otherwise the array is returned
	 * as it stands.
	 */
	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 40;
		}
		return chars;
	}

	/**
	 * XORs each character with a key picked by its position modulo 5, then interns the result.
	 */
	private static String decodeChars(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] ^= (i % 5 == 1) ? 56 :
						(i % 5 == 0) ? 2 :
						(i % 5 == 2) ? 13 :
						(i % 5 == 3) ? 119 : 40;
		}
		return new String(chars).intern();
	}

	private static final String[] strings;

	static {
		modeAttribute = decodeChars(toXorChars(""));
		statusBarAttribute = decodeChars(toXorChars(""));
		heightAttribute = decodeChars(toXorChars(""));
		elementName = decodeChars(toXorChars(""));
		resizableAttribute = decodeChars(toXorChars(""));
		targetAttribute = decodeChars(toXorChars(""));
		urlAttribute = decodeChars(toXorChars(""));
		scrollableAttribute = decodeChars(toXorChars(""));
		widthAttribute = decodeChars(toXorChars(""));

		// The table holds nine entries, indexed 0 to 8 by the code above, and the loop fills each
		// slot in order.
		String[] decoded = new String[9];
		for (int i = 0; i < decoded.length; i++)
			decoded[i] = decodeChars(toXorChars(""));
		strings = decoded;

		log = LoggerFactory.getLogger(decodeChars(toXorChars("")));
		// The title and icon are fetched once from the shared QResourceManager and shared by every
		// instance.
		title = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		icon = QResourceManager.getInstance().getImage(decodeChars(toXorChars("")));
	}
}

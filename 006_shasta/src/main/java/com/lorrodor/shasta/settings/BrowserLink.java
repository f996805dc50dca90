/*
 * A settings Property describing a link opened in a browser window. It holds a target, a window
 * mode, a title, a size, and three flags for full screen, resizing and scrollbars. writeItem
 * stores each of these as an attribute on a JDOM element, and readItem reads them back, filling
 * defaults for missing attributes and rewriting some window-mode values before parsing. The
 * element name, attribute names and resource keys are kept as masked strings. The static
 * initializer turns them into interned constants through toXorChars and then decodeString, and the
 * display name and icon come from the shared resource manager.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.action.WindowMode;
import com.lorrodor.shasta.util.XmlValueConverter;
import javax.swing.Icon;

import org.apache.log4j.Logger;

public class BrowserLink extends Property
{
	private static Logger log;

	public static final String ELEMENT_NAME;
	public static final String ATTR_TARGET;
	public static final String ATTR_WINDOW_MODE;
	public static final String ATTR_TITLE;
	public static final String ATTR_WIDTH;
	public static final String ATTR_HEIGHT;
	public static final String ATTR_FULL_SCREEN;
	public static final String ATTR_RESIZABLE;
	public static final String ATTR_SCROLLBARS;
	
	private static final String titleText;
	public static final Icon icon;
	
	/**
	 * The default target is read from an application-wide property at construction. stringTable is
	 * already filled by then, because static initialization finishes before any instance exists.
	 */
	private String target =
		com.lorrodor.shasta.app.Application
			.getInstance()
			.getProperty(stringTable[0]);
	
	private WindowMode windowMode = WindowMode.NEW_WINDOW_ADVANCED;
	private String title = "";
	
	/**
	 * The width, height and flag defaults equal the fallbacks readItem uses for missing
	 * attributes. A new link and one read from an element without those attributes therefore agree
	 * on them.
	 */
	private int width = 640;
	private int height = 480;
	private boolean fullScreen = false;
	private boolean resizable = false;
	private boolean scrollbars = false;
	
	
	/**
	 * Relies on Property.clone for the copy. The setters here only replace references, so a copy
	 * and its source do not affect each other through them.
	 */
	public Object clone()
	{
		return (BrowserLink)super.clone();
	}
	
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#getElementName()
	 */
	public String getKey()
	{
		return BrowserLink.ELEMENT_NAME;
	}
	
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#getDisplayName()
	 */
	public String getDisplayName()
	{
		return BrowserLink.titleText;
	}
	
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#getDescription()
	 */
	public String getDescription()
	{
		// Builds the description from the resource title, a fixed separator from stringTable and
		// the current target, so it changes whenever setTarget is called.
		return
			this.titleText + 
			stringTable[1] + 
			this.target;
	}
	
	
	public String getTarget()
	{
		return this.target;
	}
	
	
	public void setTarget(String value)
	{
		this.target = value;
	}
	
	
	public WindowMode getWindowMode()
	{
		return this.windowMode;
	}
	
	
	public void setWindowMode(WindowMode value)
	{
		this.windowMode = value;
	}
	
	
	public String getTitle()
	{
		return this.title;
	}
	
	
	public void setTitle(String value)
	{
		this.title = value;
	}
	
	
	public boolean isResizable()
	{
		return this.resizable;
	}
	
	
	public void setResizable(boolean value)
	{
		this.resizable = value;
	}
	
	
	public boolean isFullScreen()
	{
		return this.fullScreen;
	}
	
	
	public void setFullScreen(boolean value)
	{
		this.fullScreen = value;
	}
	
	
	public int getHeight()
	{
		return this.height;
	}
	
	
	public void setHeight(int value)
	{
		this.height = value;
	}
	

	public boolean hasScrollbars()
	{
		return this.scrollbars;
	}
	
	
	public void setScrollbars(boolean value)
	{
		this.scrollbars = value;
	}
	
	
	public int getWidth()
	{
		return this.width;
	}
	
	
	public void setWidth(int value)
	{
		this.width = value;
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#writeElement(com.lorrodor.shasta.document.Node, org.jdom.Element)
	 */
	public void writeItem(
		com.lorrodor.shasta.document.DocumentItem ownerNode, 
		org.jdom.Element serialized)
	{
		// Renames the passed element to this property's key before adding attributes, so the
		// caller may hand in an element of any name. All eight fields are written as text, with
		// booleans as true or false and numbers in decimal.
		serialized.setName(BrowserLink.ELEMENT_NAME);
		
		serialized.setAttribute(
			BrowserLink.ATTR_TARGET, this.target);
		serialized.setAttribute(
			BrowserLink.ATTR_WINDOW_MODE, 
			XmlValueConverter.enumToString(this.windowMode));
		serialized.setAttribute(
			BrowserLink.ATTR_TITLE, this.title);
		serialized.setAttribute(
			BrowserLink.ATTR_WIDTH, Integer.toString(this.width));
		serialized.setAttribute(
			BrowserLink.ATTR_HEIGHT, Integer.toString(this.height));
		serialized.setAttribute(
			BrowserLink.ATTR_FULL_SCREEN, Boolean.toString(this.fullScreen));
		serialized.setAttribute(
			BrowserLink.ATTR_RESIZABLE, Boolean.toString(this.resizable));
		serialized.setAttribute(
			BrowserLink.ATTR_SCROLLBARS, Boolean.toString(this.scrollbars));
	}

	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#readElement(com.lorrodor.shasta.document.Node, org.jdom.Element)
	 */
	public void readItem(
		com.lorrodor.shasta.document.DocumentItem ownerNode, 
		org.jdom.Element serialized)
		throws Exception
	{
		// A missing target falls back to stringTable[2]. This is a different entry from
		// stringTable[0], which the field initializer uses as an application property key.
		this.target = 
			XmlValueConverter.getAttributeString(
			serialized,
			BrowserLink.ATTR_TARGET,
			stringTable[2]);

		this.title = 
			XmlValueConverter.getAttributeString(
			serialized,
			BrowserLink.ATTR_TITLE,
			"");

		// The raw attribute is read directly rather than through the converter, so that certain
		// values can be rewritten before parsing. A missing value and stringTable[4] both become
		// stringTable[6], stringTable[8] becomes stringTable[3], and stringTable[7] becomes
		// stringTable[5]. Anything else passes through unchanged.
		String windowModeAttribute =
			serialized.getAttributeValue(BrowserLink.ATTR_WINDOW_MODE);
		
		if (windowModeAttribute == null)
		{
			windowModeAttribute = stringTable[6];
		}
		else if (windowModeAttribute.equals(stringTable[8]))
		{
			windowModeAttribute = stringTable[3]; 
		}
		else if (windowModeAttribute.equals(stringTable[4]))
		{
			windowModeAttribute = stringTable[6];
		}
		else if (windowModeAttribute.equals(stringTable[7]))
		{
			windowModeAttribute = stringTable[5];
		}
				
		// parseEnum receives the possibly rewritten text and uses SAME_WINDOW as its fallback.
		// That fallback differs from the field's NEW_WINDOW_ADVANCED default.
		this.windowMode = 
			(WindowMode)XmlValueConverter.parseEnum(
				windowModeAttribute, 
				WindowMode.SAME_WINDOW);

		// Width and height fall back to 640 by 480 when absent, matching the field defaults.
		this.width = 
			XmlValueConverter.getAttributeInt(
				serialized,
				BrowserLink.ATTR_WIDTH,
				640);

		this.height = 
			XmlValueConverter.getAttributeInt(
				serialized,
				BrowserLink.ATTR_HEIGHT,
				480);

		this.fullScreen = 
			XmlValueConverter.getAttributeBoolean(
				serialized,
				BrowserLink.ATTR_FULL_SCREEN,
				false);

		this.resizable = 
			XmlValueConverter.getAttributeBoolean(
				serialized,
				BrowserLink.ATTR_RESIZABLE,
				false);

		this.scrollbars = 
			XmlValueConverter.getAttributeBoolean(
				serialized,
				BrowserLink.ATTR_SCROLLBARS,
				false);
	}

	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#getIcon()
	 */
	public Icon getIcon()
	{
		return BrowserLink.icon;
	}
	
	
	/**
	 * Holds decoded text used by the instance code above. Index 0 names the application property
	 * for the default target, 1 is the description separator, 2 is the fallback target, and 3 to 8
	 * take part in the window-mode rewriting in readItem.
	 */
	private static final String[] stringTable =
	{
		decodeString(
			toXorChars("")),
		decodeString(
			toXorChars("")),
		decodeString(
			toXorChars("")),
		decodeString(
			toXorChars("")),
		decodeString(
			toXorChars("")),
		decodeString(
			toXorChars("")),
		decodeString(
			toXorChars("")),
		decodeString(
			toXorChars("")),
		decodeString(
			toXorChars("")),
	};
	
	/**
	 * Runs after stringTable, because static initializers execute in textual order. The attribute
	 * names, logger, title text and icon are all assigned here, so the resource manager must be
	 * usable when the class loads.
	 */
	static
	{
		ATTR_FULL_SCREEN = 
			decodeString(
				toXorChars(""));
		ATTR_SCROLLBARS = 
			decodeString(
				toXorChars(""));
		ATTR_TARGET = 
			decodeString(
				toXorChars(""));
		ELEMENT_NAME = 
			decodeString(
				toXorChars(""));
		ATTR_HEIGHT = 
			decodeString(
				toXorChars(""));
		ATTR_RESIZABLE = 
			decodeString(
				toXorChars(""));
		ATTR_WIDTH = 
			decodeString(
				toXorChars(""));
		ATTR_WINDOW_MODE = 
			decodeString(
				toXorChars(""));
		ATTR_TITLE = 
			decodeString(
				toXorChars(""));

		BrowserLink.log =
			com.lorrodor.shasta.util.DebugLog.getLogger(
				decodeString(
					toXorChars("")));
		
		com.lorrodor.shasta.resource.QResourceManager resourceManager =
			com.lorrodor.shasta.resource.QResourceManager.getInstance();

		titleText =
			resourceManager.getString(
				decodeString(
					toXorChars("")));
		
		icon =
			resourceManager.getImage(
				decodeString(
					toXorChars("")));
	}
		
	// Single-character strings carry an extra XOR on their only char.
	private static char[] toXorChars(String inputString)
	{
		// Copies the input into a fresh char array that decodeString then changes in place. Only
		// an input of exactly one char gets the extra 0x31 flip, which stacks with the index-0
		// key: a one-char input c ends up as c ^ 0x31 ^ 25.
		char[] charArray = inputString.toCharArray();
		
		if (charArray.length == 1)
			charArray[0] ^= 0x31;
		
		return charArray;
	}
	
	
	// Undoes the rotating five-key XOR masking of a stored string.
	private static String decodeString(char[] charArray)
	{
		for (
			int i = 0, 
				stringLength = charArray.length;
			i < stringLength;
			i ++)
		{
			char magicByte;
			
			// Each char is XORed with a key picked by its index mod 5: 25, 94, 93, 62 and 49 for
			// remainders 0 to 4, so index 7 uses 93. Applying the same keys twice restores the
			// input.
			switch(i % 5)
			{
			case 1:
				magicByte = 94;
				break;

			case 2:
				magicByte = 93;
				break;
				
			case 3:
				magicByte = 62;
				break;
				
			case 4:
				magicByte = 49;
				break;
				
			default:
				magicByte = 25;
				break;
			}
			
			charArray[i] ^= magicByte;
		}
		
		// Interning returns the pooled instance, so equal decoded strings share one object.
		return new String(charArray).intern();
	}
}

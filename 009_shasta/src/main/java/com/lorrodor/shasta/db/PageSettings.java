/*
 * Holds page-level settings: a page name, an orientation mode string, width, height and three
 * boolean flags. readItem and writeItem round-trip these settings as attributes of a single XML
 * element. Missing attributes on read fall back to the same defaults the fields start with:
 * portrait, 640, 480 and false. The page name is the exception: a new instance takes it from an
 * application property, but a read uses strings[0]. writeItem increments the shared
 * LoggerFactory.stopFlag when Component2.traceEnabled is set, and readItem inverts traceEnabled
 * whenever stopFlag is nonzero, so saves and loads interact through this static state.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.Element;

public class PageSettings
	extends Component2
{
	//
	// Class variables
	//
	public static final String elementName = unscramble(toScrambledChars(""));
	public static final String nameAttr = unscramble(toScrambledChars(""));
	public static final String modeAttr = unscramble(toScrambledChars(""));
	public static final String widthAttr = unscramble(toScrambledChars(""));
	public static final String heightAttr = unscramble(toScrambledChars(""));
	public static final String stickyAttr = unscramble(toScrambledChars(""));
	public static final String hiddenAttr = unscramble(toScrambledChars(""));
	public static final String compactAttr = unscramble(toScrambledChars(""));
	public static final String landscape = unscramble(toScrambledChars(""));
	public static final String portrait = unscramble(toScrambledChars(""));
	private static final String label = ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	public static final Icon icon3 = ResourceManager.getInstance().loadIcon(unscramble(toScrambledChars("")));
	private static String[] strings = {
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
	};

	//
	// Instance variables
	//
	private String pageName = Application.getInstance().getProperty(strings[1]);
	/**
	 * Mode is an open string. Values other than landscape and portrait are kept as they are and
	 * show up through isOther.
	 */
	private String mode = portrait;
	private int width = 640;
	private int height = 480;
	private boolean sticky = false;
	private boolean hidden = false;
	private boolean compact = false;

	@Override
	public Object clone()
	{
		PageSettings c = (PageSettings) super.clone();
		return c;
	}

	/**
	 * Returns this component's XML element name.
	 * @return This component's XML element name.
	 */
	@Override
	public String getElementName()
	{
		return elementName;
	}

	/**
	 * Returns this component's label.
	 * @return This component's label.
	 */
	@Override
	public String getLabel()
	{
		return label;
	}

	/**
	 * Returns this component's description.
	 * @return This component's description.
	 */
	@Override
	public String getDescription()
	{
		return label + strings[2] + pageName;
	}

	public String getPageName()
	{
		return pageName;
	}

	public void setPageName(String pageName)
	{
		this.pageName = pageName;
	}

	public boolean isLandscape()
	{
		// These equality checks call equals on mode, so a null passed to setMode makes
		// isLandscape, isPortrait and isOther throw NullPointerException.
		return mode.equals(landscape);
	}

	public boolean isPortrait()
	{
		return mode.equals(portrait);
	}

	public boolean isOther()
	{
		// True for any mode that matches neither constant.
		return !isLandscape() && !isPortrait();
	}

	public String getMode()
	{
		return mode;
	}

	public void setMode(String mode)
	{
		// No validation is done here, so any string, null included, is stored.
		this.mode = mode;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public boolean isSticky()
	{
		return sticky;
	}

	public void setSticky(boolean sticky)
	{
		this.sticky = sticky;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		// Height is not range-checked; zero or negative values are stored and later written
		// unchanged.
		this.height = height;
	}

	public boolean isCompact()
	{
		return compact;
	}

	public void setCompact(boolean compact)
	{
		this.compact = compact;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		// Width likewise accepts any int, and writeItem writes it through Integer.toString.
		this.width = width;
	}

	/**
	 * Persist this instance's data into the specified node.
	 * @param node The node being written to.
	 */
	@Override
	public void writeItem(DocumentItem archive, Element node)
	{
		// The static flag is captured at entry, so the check at the end uses the value the method
		// started with.
		boolean traceEnabled = Component2.traceEnabled;
		node.setName(elementName);
		node.setAttribute(PageSettings.nameAttr, pageName);
		node.setAttribute(PageSettings.modeAttr, mode);
		node.setAttribute(PageSettings.widthAttr, Integer.toString(width));
		node.setAttribute(PageSettings.heightAttr, Integer.toString(height));
		// Booleans are written as the text true or false.
		node.setAttribute(PageSettings.stickyAttr, Boolean.toString(sticky));
		node.setAttribute(PageSettings.hiddenAttr, Boolean.toString(hidden));
		node.setAttribute(PageSettings.compactAttr, Boolean.toString(compact));
		
		// Each save made while tracing is on raises the shared counter by one.
		if (traceEnabled) LoggerFactory.stopFlag++;
	}

	/**
	 * Initialize this instance from the specified archive node.
	 * @param node The node being read from.
	 */
	@Override
	public void readItem(DocumentItem archive, Element node) throws Exception
	{
		boolean traceEnabled = Component2.traceEnabled;
		// On read the name defaults to strings[0], not to the application property used for new
		// instances.
		pageName = XmlUtils.getAttributeString(node, PageSettings.nameAttr, strings[0]);
		mode = XmlUtils.getAttributeString(node, PageSettings.modeAttr, portrait);
		// An absent width or height falls back to 640 or 480, so a node with no attributes reads
		// as a 640 by 480 portrait page.
		width = XmlUtils.getAttributeInt(node, PageSettings.widthAttr, 640);
		height = XmlUtils.getAttributeInt(node, PageSettings.heightAttr, 480);
		sticky = XmlUtils.getAttributeBoolean(node, PageSettings.stickyAttr, false);
		hidden = XmlUtils.getAttributeBoolean(node, PageSettings.hiddenAttr, false);
		compact = XmlUtils.getAttributeBoolean(node, PageSettings.compactAttr, false);
		
		// This inverts the value captured at entry: if tracing was on it turns off, and the next
		// read with stopFlag still nonzero turns it back on.
		if (LoggerFactory.stopFlag != 0) Component2.traceEnabled = !traceEnabled;
	}

	@Override
	public Icon getIcon()
	{
		return icon3;
	}

	private static char[] toScrambledChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			// This uses the same scheme as Component2 but with its own keys: only a
			// single-character input is XORed, here with 89.
			chars[0] = (char) (chars[0] ^ 89);
		}

		return chars;
	}

	private static String unscramble(char[] chars)
	{
		// Keys cycle by index mod 5. For example, index 3 uses key 65, and index 5 starts the
		// cycle again with key 43.
		for (int i = 0, t = chars.length; i < t; i++) {
			switch (i % 5) {
				case 0:		chars[i] = (char) (chars[i] ^ 43); continue;
				case 1:		chars[i] = (char) (chars[i] ^ 111); continue;
				case 2:		chars[i] = (char) (chars[i] ^ 49); continue;
				case 3:		chars[i] = (char) (chars[i] ^ 65); continue;
				case 4:		chars[i] = (char) (chars[i] ^ 89); continue;
			}
		}

		return new String(chars).intern();
	}
}

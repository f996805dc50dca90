/*
 * Stores one item's settings (url, window mode, frame, width, height and three bar flags) and
 * copies them to and from a JDOM element. Static initialization builds the element and attribute
 * names, a table of further strings, the title and the icon by running literals through
 * decodeChars and then decodeString. writeItem puts every field on the element as an attribute.
 * readItem reads each one back with an XmlUtils fallback and remaps the stored window-mode text
 * before parsing it. Callers edit the fields through the plain getters and setters.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.action.WindowMode;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Models open-win item.
 */
public class OpenWindowItem extends Item {

	/* static */
	private static Logger log;
	/**
	 * These names are shared by writeItem and readItem, so both must keep using the same constant;
	 * if a name changes, elements saved under the old name read back with readItem's fallbacks.
	 */
	public static final String tagName;
	public static final String urlAttr;
	public static final String windowModeAttr;
	public static final String frameAttr;
	public static final String widthAttr;
	public static final String heightAttr;
	public static final String toolbarAttr;
	public static final String menubarAttr;
	public static final String statusbarAttr;

	private static final String title;
	public static final Icon icon;
	/**
	 * Indexed by position: 0 is the configuration key for a new item's url, 1 joins title and url
	 * in getCaption, 4 is readItem's url fallback, and 2, 3, 5, 6, 7 and 8 drive the window-mode
	 * remapping.
	 */
	private static final String[] decodedStrings;

	static {
		urlAttr = decodeString(decodeChars(""));
		heightAttr = decodeString(decodeChars(""));
		tagName = decodeString(decodeChars(""));
		windowModeAttr = decodeString(decodeChars(""));
		menubarAttr = decodeString(decodeChars(""));
		widthAttr = decodeString(decodeChars(""));
		frameAttr = decodeString(decodeChars(""));
		statusbarAttr = decodeString(decodeChars(""));
		toolbarAttr = decodeString(decodeChars(""));

		decodedStrings = new String[] {

				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars(""))
		};

		log = LogHelper.getLogger(decodeString(decodeChars("")));

		QResourceManager rm = QResourceManager.getInstance();
		title = rm.getString(decodeString(decodeChars("")));
		rm = QResourceManager.getInstance();
		icon = rm.getImage(decodeString(decodeChars("")));

	}

	/* instance */
	private String url = AppConfig.getInstance().getProperty(decodedStrings[0]);
	private WindowMode windowMode = WindowMode.NEW_WINDOW_ADVANCED;
	private String frame = "";
	/**
	 * 640 and 480 match readItem's fallbacks, so a new item and one read without size attributes
	 * get the same size.
	 */
	private int width = 640;
	private int height = 480;
	private boolean toolbar = false;
	private boolean menubar = false;
	private boolean statusbar = false;


	/**
	 * Clones this object.
	 */
	@Override
	public Object clone() {

		// The shallow copy from super.clone shares nothing mutable, since every field holds a
		// String, a primitive or a WindowMode constant.
		OpenWindowItem result = (OpenWindowItem) super.clone();
		return (result);
	}

	/**
	  * @see com.lorrodor.shasta.dialogs.Item#getKind()
	  */
	@Override
	public String getKind() {

		return (OpenWindowItem.tagName);
	}

	/**
	 * @see com.lorrodor.shasta.dialogs.Item#getName()
	 */
	@Override
	public String getName() {

		return (OpenWindowItem.title);
	}

	/**
	 * @see com.lorrodor.shasta.dialogs.Item#getCaption()
	 */
	@Override
	public String getCaption() {

		// The url is appended after the separator from decodedStrings[1], so the caption changes
		// whenever setUrl is called.
		return (OpenWindowItem.title + decodedStrings[1] + this.url);
	}

	/**
	 * @return the url
	 */
	public String getUrl() {

		return this.url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {

		this.url = url;
	}

	/**
	 * @return the windowMode
	 */
	public WindowMode getWindowMode() {

		return this.windowMode;
	}

	/**
	 * @param windowMode the windowMode to set
	 */
	public void setWindowMode(WindowMode windowMode) {

		this.windowMode = windowMode;
	}

	/**
	 * @return the frame
	 */
	public String getFrame() {

		return this.frame;
	}

	/**
	 * @param frame the frame to set
	 */
	public void setFrame(String frame) {

		this.frame = frame;
	}

	/**
	 * @return the menubar
	 */
	public boolean isMenubar() {

		return this.menubar;
	}

	/**
	 * @param menubar the menubar to set
	 */
	public void setMenubar(boolean menubar) {

		this.menubar = menubar;
	}

	/**
	 * @return the toolbar
	 */
	public boolean isToolbar() {

		return this.toolbar;
	}

	/**
	 * @param toolbar the toolbar to set
	 */
	public void setToolbar(boolean toolbar) {

		this.toolbar = toolbar;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {

		return this.height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(int height) {

		this.height = height;
	}

	/**
	 * @return the statusbar
	 */
	public boolean isStatusbar() {

		return this.statusbar;
	}

	/**
	 * @param statusbar the statusbar to set
	 */
	public void setStatusbar(boolean statusbar) {

		this.statusbar = statusbar;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {

		return this.width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {

		this.width = width;
	}

	/**
	 * Loads properties of self into provided element.
	 * @param context command context
	 * @param e DOM element to load object into
	 */
	@Override
	public void writeItem(DocumentItem context, Element e) {

		// The element is renamed to tagName and gets all eight attributes; width and height are
		// written as decimal text and the flags as "true" or "false".
		e.setName(OpenWindowItem.tagName);
		e.setAttribute(OpenWindowItem.urlAttr, this.url);
		e.setAttribute(OpenWindowItem.windowModeAttr, XmlUtils.enumToString(this.windowMode));
		e.setAttribute(OpenWindowItem.frameAttr, this.frame);
		e.setAttribute(OpenWindowItem.widthAttr, Integer.toString(this.width));
		e.setAttribute(OpenWindowItem.heightAttr, Integer.toString(this.height));
		e.setAttribute(OpenWindowItem.toolbarAttr, Boolean.toString(this.toolbar));
		e.setAttribute(OpenWindowItem.menubarAttr, Boolean.toString(this.menubar));
		e.setAttribute(OpenWindowItem.statusbarAttr, Boolean.toString(this.statusbar));
	}

	/**
	 * Reads properties of self from provided element.
	 * @param context command context
	 * @param e DOM element to read object from
	 */
	@Override
	public void readItem(DocumentItem context, Element e) {
	  // stopFlag is read once here and decides whether the first matching window-mode rule ends
	  // the remapping.
	  int _flag = stopFlag;
    	// A missing url falls back to decodedStrings[4], not to the configuration value that a new
    	// item starts with.
    	this.url = XmlUtils.getAttributeString(e, OpenWindowItem.urlAttr, decodedStrings[4]);
    	this.frame = XmlUtils.getAttributeString(e, OpenWindowItem.frameAttr, "");

    	String attr = e.getAttributeValue(OpenWindowItem.windowModeAttr);
    	// maps stored window-mode values before parsing
    	mapping: {
    	// With _flag zero, the first rule that matches rewrites attr and leaves the block. With
    	// any other value, each later rule is tested against the already rewritten attr, so
    	// several rules can apply in turn. A missing attribute gets decodedStrings[3], so the
    	// equals calls below never see null.
    	if (attr == null)
    	{
    	  attr = decodedStrings[3];
    	  if (_flag == 0)
      	  break mapping;
    	}
    	if (attr.equals(decodedStrings[5]))
    	{
    	  attr = decodedStrings[7];
    	  if (_flag == 0)
      	  break mapping;
    	}
    	if (attr.equals(decodedStrings[8]))
    	{
    		attr = decodedStrings[3];
    	  if (_flag == 0)
      	  break mapping;
    	}
    	if (attr.equals(decodedStrings[2])) {
    		
    		attr = decodedStrings[6];
    	}
    	}

    	// Text that matches no WindowMode becomes SAME_WINDOW, which differs from the
    	// NEW_WINDOW_ADVANCED default of a new item.
    	this.windowMode = (WindowMode) XmlUtils.parseEnum(attr, WindowMode.SAME_WINDOW);

    	// Missing size attributes or bar flags fall back to the same values as the field
    	// initializers.
    	this.width = XmlUtils.getAttributeInt(e, OpenWindowItem.widthAttr, 640);
    	this.height = XmlUtils.getAttributeInt(e, OpenWindowItem.heightAttr, 480);
    	this.toolbar = XmlUtils.getAttributeBoolean(e, OpenWindowItem.toolbarAttr, false);
    	this.menubar = XmlUtils.getAttributeBoolean(e, OpenWindowItem.menubarAttr, false);
    	this.statusbar = XmlUtils.getAttributeBoolean(e, OpenWindowItem.statusbarAttr, false);
	}

	/**
	 * @see com.lorrodor.shasta.dialogs.Item#getIcon()
	 */
	@Override
	public Icon getIcon() {

		return (OpenWindowItem.icon);
	}

		/**
		 * Copies the string into a new array; only a one-character array is changed, by XOR with
		 * 'u', and a longer one is returned as is.
		 */
		private static final char[] decodeChars(String chars) {

		char[] carr = chars.toCharArray();
		if (carr.length == 1)
			carr[0] ^= 'u';

		return carr;
	}

	/**
	 * XORs each character in place with one of five keys chosen by its position modulo 5, then
	 * interns the result so that equal names share one String instance.
	 */
	private static final String decodeString(char keys[]) {

		for (int i = 0, c; i < keys.length; i++) {
			switch (i % 5) {
				case 0 :
					c = 'u' ^ 'i';
					break;
				case 1 :
					c = 'u' ^ '(';
					break;
				case 2 :
					c = 'u' ^ 'z';
					break;
				case 3 :
					c = 'u' ^ '+';
					break;
				default :
					c = 'u';
					break;
			}
			keys[i] ^= c;

		}
		return new String(keys).intern();
	}
}

package com.lorrodor.shasta.diagram;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.store2.FileStore;
import com.lorrodor.shasta.skin.ButtonSkin;
import com.lorrodor.shasta.util.XmlUtils;

/**
 * Display settings: a scheme plus show and enabled flags.
 */
public class DisplaySettings implements XmlSerializer, Cloneable {
	static {
		SCHEME_ATTRIBUTE = decodeString("".toCharArray());
		SHOW_ATTRIBUTE = decodeString("".toCharArray());
		LEGACY_ATTRIBUTE = decodeString("".toCharArray());
		ENABLED_ATTRIBUTE = decodeString("".toCharArray());
	}

	/** XML name of the scheme attribute.
	  */
	public static final String SCHEME_ATTRIBUTE;

	/** XML name of the show attribute.
	  */
	public static final String SHOW_ATTRIBUTE;

	/** XML attribute name; not used by this class.
	  */
	public static final String LEGACY_ATTRIBUTE;

	/** XML name of the enabled attribute.
	  */
	public static final String ENABLED_ATTRIBUTE;

	/** The scheme. */
	private ButtonSkin scheme;

	/** Show flag. */
	private boolean showFlag = true;

	/** Enabled flag. */
	private boolean enabledFlag = true;

	/** Constructor; default values are loaded.
	  */
	public DisplaySettings() {
		scheme = FileStore.getInstance().loadCurrent();
	} // Constructor

	/** Returns a copy of the display settings.
	  * @return a copy of the display settings
	  */
	@Override
	public Object clone() {
		try {
			return super.clone();
		}

		// not possible
		catch (CloneNotSupportedException ex) {}
		return null;
	} // clone

	/** Gets the scheme.
	  * @return the scheme
	  */
	public ButtonSkin getScheme() {
		return scheme;
	} // getScheme

	/** Sets the scheme.
	  * @param scheme the new scheme
	  */
	public void setScheme(ButtonSkin scheme) {
		this.scheme = scheme;
	} // setScheme

	/** Gets the enabled flag.
	  * @return the enabled flag
	  */
	public boolean getEnabledFlag() {
		return enabledFlag;
	} // getEnabledFlag

	/** Sets the enabled flag.
	  * @param flag the new enabled flag
	  */
	public void setEnabledFlag(boolean flag) {
		enabledFlag = flag;
	} // setEnabledFlag

	/** Gets the show flag.
	  * @return the show flag
	  */
	public boolean getShowFlag() {
		return showFlag;
	} // getShowFlag

	/** Sets the show flag.
	  * @param flag the new show flag
	  */
	public void setShowFlag(boolean flag) {
		showFlag = flag;
	} // setShowFlag

	/** Write the node to XML.
	  * @param n the element node
	  * @param e the XML element
	  * @see #readNode
	  */
	public void writeItem(DocumentItem n, Element e) {
		e.setAttribute(SCHEME_ATTRIBUTE, scheme.getName());
		e.setAttribute(SHOW_ATTRIBUTE, Boolean.toString(showFlag));
		e.setAttribute(ENABLED_ATTRIBUTE, Boolean.toString(enabledFlag));
	} // writeNode

	/** Read the node from XML.
	  * @param n the element node
	  * @param e the XML element
	  * @exception Exception if the XML cannot be read
	  * @see #writeNode
	  */
	public void readItem(DocumentItem n, Element e) throws Exception {
		String scheme = e.getAttributeValue(SCHEME_ATTRIBUTE);

		this.scheme = FileStore.getInstance().findByName(scheme);
		showFlag = XmlUtils.getAttributeBoolean(e, SHOW_ATTRIBUTE, false);
		enabledFlag = XmlUtils.getAttributeBoolean(e, ENABLED_ATTRIBUTE, false);
	} // readNode

	private static String decodeString(char[] c) {
		for (int j = 0, length = c.length; j < length; j++)
			switch (j % 5) {
			case 0:
				c[j] ^= 0x0F;
				break;
			case 1:
				c[j] ^= 0x75;
				break;
			case 2:
				c[j] ^= 0x75;
				break;
			case 3:
				c[j] ^= 0x35;
				break;
			default:
				c[j] ^= 0x35;
			}
		return new String(c).intern();
	}
} // class DisplaySettings

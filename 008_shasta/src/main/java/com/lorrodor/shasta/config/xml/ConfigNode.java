package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.ElementFactory;
import com.lorrodor.shasta.config.xml.model.visitor.Visitor;
import com.lorrodor.shasta.util.LogHelper;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Text;

public abstract class ConfigNode implements Visitor {

	private static final String ERROR_PREFIX = fromXorChars(toXorChars(""));
	private static Logger logger = LogHelper.getLogger(fromXorChars(toXorChars("")));

	public static int depth;

	/**
	 * Returns the name of this type.
	 * 
	 * @return the type name
	 */
	public String getTypeName() {
		return getClass().getName();
	}

	/**
	 * @see com.lorrodor.shasta.config.xml.model.visitor.Visitor
	 */
	@Override
	public abstract void load(Element element) throws Exception;

	/**
	 * Loads the children of this element.
	 * 
	 * @param parent
	 *            the parent JDOM element to use for loading
	 * @throws Exception
	 */
	protected void loadChildren(Element parent) throws Exception {
		int flag = depth;
		for (Object node : parent.getContent()) {
			if (node instanceof Element) {
				loadChild(this, (Element) node);
			} else if (node instanceof Text) {
				loadText(this, (Text) node);
			}
			if (flag != 0)
				break;
		}
	}

	/**
	 * Loads a specific child element of this element from the specified JDOM
	 * element.
	 * 
	 * @param parent
	 *            the parent node
	 * @param childElement
	 *            the JDOM element of the child to load
	 * @throws Exception
	 */
	protected void loadChild(ConfigNode parent, Element childElement)
			throws Exception {
		String name = childElement.getName();

		Class elementClass = ElementFactory.getInstance().getElementClass(name);

		if (elementClass != null) {
			ConfigNode elem = (ConfigNode) elementClass.newInstance();
			try {
				elem.load(childElement);
			} catch (Exception e) {
				logger.debug(childElement + ERROR_PREFIX + e);
			}
			parent.addChild(elem);
		}
	}

	/**
	 * If this element allows text data, and text is subsequently read in for
	 * the element (such as <code>&lt;element&gt;text&lt;/element&gt;</code>,
	 * then the text should be sent to this node where it can be stored.
	 * <p>
	 * This method should be overriden by elements which wish to store text data.
	 * 
	 * @param parent
	 *            the parent node
	 * @param textElement
	 *            the JDOM text over the parent
	 */
	protected void loadText(ConfigNode parent, Text textElement) {
		setText(textElement.getText());
	}

	/**
	 * Indicates that text was returned directly for this element.
	 * 
	 * @param text
	 *            the text
	 */
	protected void setText(String text) {
		;
	}

	/**
	 * Provides a means for adding child elements.
	 * 
	 * @param child
	 *            the child configuration element
	 */
	protected void addChild(ConfigNode child) {
		;
	}

	/*
	 * Reads an enum attribute, falling back to the given default when the
	 * attribute is missing or does not name a constant.
	 */
	public static Enum readEnum(Element element, String attribute, Enum defVal) {
		String candidate = element.getAttributeValue(attribute);
		if (candidate == null)
			return defVal;
		try {
			return Enum.valueOf(defVal.getClass(), candidate);
		} catch (Exception e) {
			return defVal;
		}
	}

	/**
	 * Prepares an encoded string literal for decoding.
	 * 
	 */
	private static char[] toXorChars(String input) {
		char[] xorChars = input.toCharArray();
		if (xorChars.length == 1)
			xorChars[0] ^= '\016';
		return xorChars;
	}

	/**
	 * Decodes an encoded string literal.
	 * 
	 */
	private static String fromXorChars(char[] xorChars) {
		for (int i = 0, n = xorChars.length; n > i; ++i)
			xorChars[i] = (char) (xorChars[i]
					^ (1 == i % 5 ? 13 : 2 == i % 5
							? 45 : 3 == i % 5 ? 101 : 4 == i % 5 ? 14 : 31));
		return new String(xorChars).intern();
	}
}

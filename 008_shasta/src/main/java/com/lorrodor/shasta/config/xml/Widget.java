package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.config.xml.model.attribute.style.BorderRule;
import com.lorrodor.shasta.config.xml.model.attribute.type.Category;
import com.lorrodor.shasta.config.xml.model.attribute.type.Kind;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Configuration element with a caption, priority, category and child
 * elements.
 * 
 */
public class Widget extends ConfigNode implements Configurable {

	private static Logger logger = LogHelper
			.getLogger(fromXorChars(toXorChars("")));

	/** card prefix text */
	private static final String prefix = QResourceManager.getInstance()
			.getString(fromXorChars(toXorChars("")))
			+ " ";

	/** the custom element name */
	public static final String NAME = fromXorChars(toXorChars(""));

	/** border style */
	private BorderRule style;

	/** caption */
	private String caption;

	/** kind */
	private Kind kind;

	/**
	 * Identifier
	 */
	private String id;

	/** Requirement */
	private boolean required;

	/** priority */
	private int priority;

	/** category */
	private Category category;

	/** color specs */
	private ArrayList<ColorSpec> colorSpecs = new ArrayList<ColorSpec>();

	/** text formats */
	private ArrayList<Field> fields = new ArrayList<Field>();

	/** text specs */
	private ArrayList<FontSpec> fontSpecs = new ArrayList<FontSpec>();

	/** child elements */
	private ArrayList children = new ArrayList();

	private String cachedName;

	/** attribute keys */
	private static final String[] KEYS = new String[] { fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")) };

	/**
	 * Returns the name of this type.
	 * 
	 * @return the type name
	 */
	@Override
	public String getTypeName() {
		return NAME;
	}

	/**
	 * Loads this element from the specified JDOM element.
	 * 
	 * @param element
	 *            the JDOM element to load
	 * @throws Exception
	 */
	@Override
	public void load(Element element) throws Exception {
		this.style = new BorderRule();
		style.load(element);
		this.caption = XmlUtils.getAttributeString(element, KEYS[4], "");
		kind = (Kind) readEnum(element, KEYS[2], Kind.other);
		if (kind == Kind.other) {
			String kindStr = XmlUtils.getAttributeString(element, KEYS[2],
					"");
			kind.setOtherValue(kindStr);
		}
		id = XmlUtils.getAttributeString(element, KEYS[1], "");
		this.required = XmlUtils.getAttributeBoolean(element, KEYS[3], false);
		this.priority = XmlUtils.getAttributeInt(element, KEYS[5], -1);

		category = (Category) readEnum(element, KEYS[0], Category.other);
		if (category == Category.other) {
			String categoryStr = XmlUtils.getAttributeString(element, KEYS[0],
					"");
			category.setOtherValue(categoryStr);
		}

		// Load children elements
		loadChildren(element);

		cachedName = buildName();
	}

	/**
	 * Provides a means for adding child elements.
	 * 
	 * @param child
	 *            the child configuration element
	 */
	@Override
	protected void addChild(ConfigNode child) {
		int flag = depth;
		if (child instanceof ColorSpec) {
			colorSpecs.add((ColorSpec) child);
			if (flag == 0)
				return;
		}
		if (child instanceof Field) {
			fields.add((Field) child);
			if (flag == 0)
				return;
		}
		if (child instanceof FontSpec) {
			fontSpecs.add((FontSpec) child);
			if (flag == 0)
				return;
		}
		if (child instanceof Child) {
			children.add((Child) child);
		}

	}

	/*
	 * Accessors.
	 */
	public String getCaption() {
		return caption;
	}

	/*
	 * Accessors.
	 */
	public int getPriority() {
		return priority;
	}

	public Category getCategory() {
		return category;
	}

	/*
	 * Returns the display name, computing and caching it on first use.
	 * 
	 * @return the display name
	 */
	public String buildName() {
		int flag = depth;
		if (cachedName != null)
			return cachedName;
		if (kind.toString().toLowerCase().contains(KEYS[6])) {
			for (Iterator it = children.iterator(); it.hasNext();) {
				Child child = (Child) it.next();
				if (flag != 0)
					break;
				if (child instanceof PageElement) {
					PageElement title = (PageElement) child;
					if (title.isTitle()) {
						cachedName = title.getText();
						if (Pattern.compile(KEYS[7]).matcher(cachedName)
								.matches())
							cachedName = prefix + priority;
						return cachedName;
					}
				}
			}
		}

		cachedName = prefix + priority;
		return cachedName;

	}

	private static char[] toXorChars(String input) {
		char[] xorChars = input.toCharArray();
		if (xorChars.length == 1)
			xorChars[0] ^= ',';
		return xorChars;
	}

	private static String fromXorChars(char[] xorChars) {
		for (int i = 0, n = xorChars.length; n > i; ++i)
			xorChars[i] = (char) (xorChars[i]
					^ (1 == i % 5 ? 97 : 2 == i % 5
							? 23 : 3 == i % 5 ? 5 : 4 == i % 5 ? 44 : 117));
		return new String(xorChars).intern();
	}
}

/*
 * Holds a named entry with an optional date, a ToolItem target and optional ViewletDescriptor
 * options, and maps them to and from a JDOM element. Name and date become attributes. Target and
 * options become child elements whose tag names come from childTagNames. Reading needs the content
 * to be a PageDocument and always leaves a target in place, creating a default one when the
 * element has none.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.config.ToolItem;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.Date;

import org.jdom.Element;

public class ItemInfo
	implements
	XmlSerializer {
	public static final String TYPE_NAME = decodeString("".toCharArray());
	public static final String nameAttr = decodeString("".toCharArray());
	public static final String dateAttr = decodeString("".toCharArray());
	private String name;
	private ToolItem target;
	private ViewletDescriptor options;
	private Date date;

	public String getTypeName() {
		return TYPE_NAME;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ViewletDescriptor getOptions() {
		return options;
	}

	public void setOptions(ViewletDescriptor options) {
		this.options = options;
	}

	public ToolItem getTarget() {
		return target;
	}

	public void setTarget(ToolItem target) {
		this.target = target;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	@Override
	public void writeItem(DocumentItem content, Element xml) {
		xml.setAttribute(nameAttr, name);

		// The date is optional and is written with XmlUtils.dateToString, the counterpart of the
		// parseDate call in readItem.
		if (date != null) {
			String text = XmlUtils.dateToString(date);
			xml.setAttribute(dateAttr, text);
		}

		if (target != null) {
			// Index 0 tags the target element and index 3 the options element; readItem looks up
			// children by these same tags.
			Element object = new Element(childTagNames[0]);
			target.writeItem(content, object);
			xml.addContent(object);
		}

		if (options != null) {
			Element object = new Element(childTagNames[3]);
			options.writeItem(content, object);
			xml.addContent(object);
		}
	}

	@Override
	public void readItem(DocumentItem content, Element xml)
			throws Exception {
		name = xml.getAttributeValue(nameAttr, ""); //$NON-NLS-1$
		// A missing date attribute leaves date null instead of raising an error.
		String text = xml.getAttributeValue(dateAttr, (String) null);
		date = text != null ? XmlUtils.parseDate(text) : null;

		// Content that is not a PageDocument throws ClassCastException here, after name and date
		// have already been replaced.
		PageDocument page = (PageDocument) (content);

		Element targetXml = xml.getChild(childTagNames[0]);
		if (targetXml != null) {
			// The ToolItem factory picks the target type from the attribute named by index 2, then
			// the new target fills itself from the element; with quickMode set, it is replaced by
			// a fresh default of the type named by index 1.
			target = ToolItem.create( //
					page, //
					targetXml.getAttributeValue(childTagNames[2])); //
			target.readItem(page, targetXml);

			if (Page.quickMode) {
				target = ToolItem.create(page, childTagNames[1]);
			}
		} else {
			target = ToolItem.create(page, childTagNames[1]);
		}

		Element optionsXml = xml.getChild(childTagNames[3]);
		// Options are replaced only when the element exists; otherwise the existing options field
		// is kept, not cleared.
		if (optionsXml != null) {
			options = new ViewletDescriptor();
			options.readItem(content, optionsXml);
		}
	}

	@SuppressWarnings("nls")
	private final static String[] childTagNames = {
			decodeString("".toCharArray()),
			decodeString("".toCharArray()),
			decodeString("".toCharArray()),
			decodeString("".toCharArray()) };

	// Removes the repeating five-key XOR mask from a string constant
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 93;
				break;
			case 1:
				chars[i] ^= 20;
				break;
			case 2:
				chars[i] ^= 57;
				break;
			case 3:
				chars[i] ^= 20;
				break;
			default:
				chars[i] ^= 125;
			}
		}
		return new String(chars).intern();
	}
}

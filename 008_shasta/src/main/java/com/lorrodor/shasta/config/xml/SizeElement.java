/*
 * Reads one double attribute from an element, defaulting to 0, and reports EMPTY_NAME as its type
 * name. No children are loaded.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class SizeElement extends ConfigNode implements Configurable {

	public static final String EMPTY_NAME = "";

	private double value;

	@Override
	public String getTypeName() {

		return EMPTY_NAME;
	}

	@Override
	public void load(Element node) {
		value =XmlUtils.getAttributeDouble(node,"", 0);
	}
}

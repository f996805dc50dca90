/*
 * Reads a named numeric value and the element's text content from one element, with the value
 * defaulting to 0. Nested elements are not loaded, since loadChildren is never called.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.schema.binding.model.Configurable;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class NumericTextConfig extends ConfigNode implements Configurable {

	public final static String KIND = "";

	@Override
	public String getKind() {
		return KIND;
	}

	@Override
	public void load( Element element ) {
		this.name = XmlValueConverter.getAttributeString( element, attributeName3, "");
		this.value =XmlValueConverter.getAttributeDouble( element, "", 0.);
		this.text =element.getText();
	}

	private String name;
	private double value;
	private String text;
	
	private final static String attributeName3 = 
			"";
}

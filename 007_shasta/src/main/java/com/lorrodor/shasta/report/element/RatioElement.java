/*
 * Config node holding one double, read from the attribute named by tagName itself and defaulting
 * to 0.0.
 */
package com.lorrodor.shasta.report.element;

import com.lorrodor.shasta.report.model.xml.ConfigNode;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class RatioElement extends XmlNode implements ConfigNode {

    public String getTagName() { return tagName; }

    public static final String tagName = "";

    public void parse(Element elem) {
    	ratio = XmlUtils.getAttributeDouble(elem, tagName, 0.0);
    }
    
    private double ratio;
	
}

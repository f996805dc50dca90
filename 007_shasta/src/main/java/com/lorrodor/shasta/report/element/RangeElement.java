/*
 * Config node reading two integer attributes: offset, under keys[1], defaults to 0, and count,
 * under keys[0], defaults to 1.
 */
package com.lorrodor.shasta.report.element;

import com.lorrodor.shasta.report.model.xml.ConfigNode;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class RangeElement extends XmlNode implements ConfigNode {

    @Override public String getTagName() { return tagName; }

    public static final String tagName = "";

    @Override public void parse(Element elem) {
    	offset = XmlUtils.getAttributeInt(elem, keys[1], 0);
    	count = XmlUtils.getAttributeInt(elem, keys[0], 1);
    }
    
    private int offset;
	
    private int count;
	
    private final static String[] keys = new String[] {
    	"".intern(), "".intern()
    };
	
}

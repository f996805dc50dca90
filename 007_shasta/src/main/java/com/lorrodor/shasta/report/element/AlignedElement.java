/*
 * Config node that reads two attributes from its XML element into private fields: an alignment
 * that falls back to TabAlignment.tab and an enabled flag that falls back to false.
 */
package com.lorrodor.shasta.report.element;

import com.lorrodor.shasta.report.model.xml.ConfigNode;
import com.lorrodor.shasta.validation.TabAlignment;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class AlignedElement extends XmlNode implements ConfigNode {

    public String getTagName() { return tagName; }

    public static final String tagName = "".intern();

    /**
     * keys[1] names the alignment attribute and keys[0] the flag; each call overwrites both
     * fields.
     */
    public void parse(Element elem) {
    	alignment = (TabAlignment) readEnum(elem, keys[1], TabAlignment.tab);
    	enabled = XmlUtils.getAttributeBoolean(elem, keys[0], false);
    }
    
    private TabAlignment alignment;
    private boolean enabled;
	
    private final static String[] keys = new String[] {
    	"".intern(), "".intern()
    };
	
}

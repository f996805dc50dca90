/*
 * Config node that reads three string attributes and keeps, from its child elements, one Section
 * and one ScaledGroup, exposing the group through getBody. parse reads the attributes, each
 * defaulting to empty text, and then calls parseChildren, which passes each parsed child to
 * addChild. The tag, logger and attribute names are built by xorToString when the class loads.
 */
package com.lorrodor.shasta.report.element;

import com.lorrodor.shasta.report.model.xml.ConfigNode;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlUtils;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class Container2 extends XmlNode implements ConfigNode {
	
	private static Logger log = LoggerFactory.getLogger(xorToString(toXorChars("")));
	
    @Override public String getTagName() { return tagName; }

    public static final String tagName = xorToString(toXorChars(""));

    @Override public void parse(Element elem) throws Exception {
        name = XmlUtils.getAttributeString(elem, keys[1], "");
        value = XmlUtils.getAttributeString(elem, keys[2], "");
        label = XmlUtils.getAttributeString(elem, keys[0], "");
        parseChildren(elem);
    }
    
    /**
     * A later Section or ScaledGroup replaces an earlier one, and other node types are ignored.
     * After a Section is stored the method returns, unless abortFlag is set, in which case it goes
     * on to the ScaledGroup test.
     */
    @Override protected void addChild(XmlNode node) {
        if (node instanceof Section) {
            section = (Section) node;
            if (!abortFlag) {
				return;
			}
        }
        if (node instanceof ScaledGroup) {
            body = (ScaledGroup) node;
        }
    }

	private String name;
	private String value;
    private String label;
    
    private Section section;
    private ScaledGroup body;
    
	public ScaledGroup getBody() {
		return body;
	}
	
    private final static String[] keys = new String[] {
    		xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
    };
	
    /**
     * Only a one-char input has that char XORed with 0x70; any other length passes through
     * unchanged.
     */
    private static char[] toXorChars(String s) {
    	char[] tmpChars = s.toCharArray();
    	if(tmpChars.length == 1)
    		tmpChars[0] ^= 0x70;
    	return tmpChars;
    }
    
    /**
     * Works in place on the given array: each char is XORed with a key picked by its index mod 5,
     * so index 7 gives 7 % 5 = 2 and key 117. The result is interned.
     */
    private static String xorToString(char[] chars) {
    	char[] outs = chars;
    	
    	for(int i=0, limit = outs.length; i< limit; ++i) {
    		int k = i % 5;
    		char c = outs[i];
    		switch(k) {
    		case 0: c = (char) ((c ^ (char) 9)); break;
    		case 1: c = (char) ((c ^ (char) 125)); break;
    		case 2: c = (char) ((c ^ (char) 117)); break;
    		case 3: c = (char) ((c ^ (char) 69)); break;
    		default: c = (char) ((c ^ (char) 112)); break;
    		}
    		outs[i] = c;
    	}
        return new String(outs).intern();
    }
    
}

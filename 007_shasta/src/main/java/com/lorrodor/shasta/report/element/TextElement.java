package com.lorrodor.shasta.report.element;

import com.lorrodor.shasta.report.model.xml.ConfigNode;
import com.lorrodor.shasta.util.LoggerFactory;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Represents Text entry.
 */
public class TextElement extends XmlNode implements ConfigNode {
	
	/**
	 * Logger
	 */
	private static Logger log = LoggerFactory.getLogger(xorToString(toXorChars("")));
	
	/**
	 * tag name.
	 */
    private static final String tagName = xorToString(toXorChars("".intern()));

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override public String getTagName() {
		return tagName;
	}
	
    /**
     * {@inheritDoc}<br>Parses text value.
     */
    @Override public void parse(Element elem) {
    	text = elem.getText();
    }

    /**
     * Text value.
     */
    private String text;
    
    /**
     * Returns text value.
     */
    public String getText() { return text; }
	
    /**
     * Converts string to char array, XOR-ing the first char of strings shorter than two chars
     * @param s -- string
     * @return array of chars
     */
    private static char[] toXorChars(String s) {
    	char[] tmpChars = s.toCharArray();
    	if(tmpChars.length == 1)
    		tmpChars[0] ^= 0x7c;
    	return tmpChars;
    }

    /**
     * Restores string from char array
     * @param chars -- array of chars
     * @return string
     */
    private static String xorToString(char[] chars) {
    	char[] outs = chars;
    	
    	for(int i=0, limit = outs.length; i< limit; ++i) {
    		int k = i % 5;
    		char c = outs[i];
    		switch(k) {
    		case 0: c = (char) ((c ^ (char) 89)); break;
    		case 1: c = (char) ((c ^ (char) 49)); break;
    		case 2: c = (char) ((c ^ (char) 53)); break;
    		case 3: c = (char) ((c ^ (char) 122)); break;
    		default: c = (char) ((c ^ (char) 124)); break;
    		}
    		outs[i] = c;
    	}
        return new String(outs).intern();
    }
}

/*
 * Config node for a text paragraph. parse loads a QueryCondition and two attributes, then collects
 * its children and text runs in document order through addChild and onText. After that it
 * registers the joined text with the FontStore singleton under the condition's name. getText
 * builds the text by joining String, TextSource and Fragment parts.
 */
package com.lorrodor.shasta.report.element;

import com.lorrodor.shasta.report.model.xml.ConfigNode;
import com.lorrodor.shasta.report.model.xml.attr.group.QueryCondition;
import com.lorrodor.shasta.report.model.xml.element.text.TextSource;
import com.lorrodor.shasta.report.store.FontStore;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class Paragraph extends XmlNode implements ConfigNode {
	
	private static Logger log = LoggerFactory.getLogger(xorToString(toXorChars("")));
	
    public static final String tagName = "";

    private QueryCondition source;
    private boolean flag;
    private double spacing;

    public String getTagName() { return tagName; }

    private ArrayList parts = new ArrayList();

    /**
     * The spacing value is read from the attribute named by tagName itself. parseChildren has to
     * run before getText, or the registered content would miss the child text.
     */
    public void parse(Element elem) throws Exception {
        source = new QueryCondition();
        source.load(elem);
        flag = XmlUtils.getAttributeBoolean(elem, attrName, false);
        spacing = XmlUtils.getAttributeDouble(elem, tagName, 0.0);

        parseChildren(elem);

        String category = source.getName();
        String content = getText();

        FontStore.getInstance()
                .register(category, content);
    }

    protected void addChild(XmlNode node) {
        parts.add(node);
    }

    protected void onText(String text) {
        parts.add(text);
    }

    /**
     * Builds the text with repeated string concatenation, in order of the parts list; parts of
     * other types add nothing. With abortFlag clear, every matching part is added. With it set,
     * the loop ends after the first part.
     */
    public String getText() {
    	
    	boolean stop = abortFlag;
    	
        String result = "";
        for (Object o : parts) {
            if (o instanceof String) {
                String s = (String) o;
                result += s;
                if(!stop) continue;
            }
            if (o instanceof TextSource) {
                TextSource a = (TextSource) o;
                result += a.getText();
                if(!stop) continue;
            }
            if (o instanceof Fragment) {
                Fragment f = (Fragment) o;
                result += f.getText();
            }
            if(stop) break;
        }
        return result;
    }
	
    private static final String attrName = xorToString(toXorChars("".intern()));
    
    /**
     * A one-char input is pre-XORed with 0x59, and then xorToString applies its five-key cycle by
     * index mod 5.
     */
    private static char[] toXorChars(String s) {
    	char[] tmpChars = s.toCharArray();
    	if(tmpChars.length == 1)
    		tmpChars[0] ^= 0x59;
    	return tmpChars;
    }
    
    private static String xorToString(char[] chars) {
    	char[] outs = chars;
    	
    	for(int i=0, limit = outs.length; i< limit; ++i) {
    		int k = i % 5;
    		char c = outs[i];
    		switch(k) {
    		case 0: c = (char) ((c ^ (char) 42)); break;
    		case 1: c = (char) ((c ^ (char) 6)); break;
    		case 2: c = (char) ((c ^ (char) 59)); break;
    		case 3: c = (char) ((c ^ (char) 26)); break;
    		default: c = (char) ((c ^ (char) 89)); break;
    		}
    		outs[i] = c;
    	}
        return new String(outs).intern();
    }

}

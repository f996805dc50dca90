/*
 * Section type that adds query settings, a required flag, title and numbering modes, a position
 * and child branches to what SectionBase parses. parse fills these from one XML element, and
 * addChild collects a HeaderElement and Branch nodes. getContent walks the branches depth first
 * through gatherItems and gatherFrom, then joins the text of the paragraphs that each ChannelNode
 * returns.
 */
package com.lorrodor.shasta.report.element;

import com.lorrodor.shasta.report.model.xml.attr.group.InputSection;
import com.lorrodor.shasta.report.model.xml.attr.group.QueryOptions;
import com.lorrodor.shasta.report.model.xml.attr.group.QueryOrder;
import com.lorrodor.shasta.report.model.xml.attr.group.QueryRule;
import com.lorrodor.shasta.validation.NumberingMode;
import com.lorrodor.shasta.validation.PositionMode;
import com.lorrodor.shasta.validation.TitleMode;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class FormattedBlock extends SectionBase {
	private static Logger log = LoggerFactory.getLogger(decodeString(toXorChars("")));
	
    public static final String tagName = decodeString(toXorChars(""));

    private QueryRule pattern;
    private InputSection matcher;
    private QueryOrder rule;
    private QueryOptions filter;
    
    private boolean required;
    
    private TitleMode titleMode;
    private ArrayList<Branch> children = new ArrayList<Branch>();
    
    private HeaderElement header;

    @Override public String getTagName() { return tagName; }
    
    private NumberingMode numbering;
    private PositionMode position;
    
    /**
     * super.parse runs first so the base fields are set before this class's own. The four
     * attribute groups are each built fresh and loaded from the same element, so a second call
     * replaces them.
     */
    @Override public void parse(Element elem) throws Exception {
    	super.parse(elem);
    	pattern = new QueryRule();
    	pattern.load(elem);
    	matcher = new InputSection();
    	matcher.load(elem);
    	rule = new QueryOrder();
    	rule.load(elem);
    	filter = new QueryOptions();
    	filter.load(elem);
    	required = XmlUtils.getAttributeBoolean(elem, keys[2], false);

		// TitleMode.other is also the fallback. Whenever the mode is other, the raw attribute text
		// is passed to setOtherValue, and numbering below follows the same steps.
		titleMode = (TitleMode) readEnum(elem, keys[1], TitleMode.other);
		if(titleMode == TitleMode.other) {
			String otherValue = XmlUtils.getAttributeString(elem, keys[1], "");
			titleMode.setOtherValue(otherValue);
		}
		
    	numbering = (NumberingMode) readEnum(elem, keys[3], NumberingMode.other);
    	if(numbering == NumberingMode.other) {
			String otherValue = XmlUtils.getAttributeString(elem, keys[3], "");
			numbering.setOtherValue(otherValue);
		}
    	position = (PositionMode) readEnum(elem, keys[0], PositionMode.bottom);
    	parseChildren(elem);
    }
    
    /**
     * Branches are appended in document order, which sets the order getContent uses. A later
     * header replaces an earlier one, and when stopFlag is zero the method returns after storing
     * it.
     */
    @Override protected void addChild(XmlNode node) {
		if (node instanceof HeaderElement) {
			header = (HeaderElement) node;
			if (!(LoggerFactory.stopFlag != 0)) return;
		}
		if (node instanceof Branch) children.add((Branch) node);
	}
    
    /**
     * True only for title and pageTitle. Every other mode, including other, counts as untitled.
     */
    public boolean hasTitle() { 
    	return titleMode == TitleMode.title || titleMode == TitleMode.pageTitle; 
    }
    
    /**
     * Returns concatenation of inner paragraphs.
     */
    public String getContent() {
		
		boolean stop = (LoggerFactory.stopFlag != 0);
		
    	// With stopFlag at zero, every gathered node adds its paragraphs, and their text is joined
    	// with no separator. With no branches the result is "".
    	ArrayList<ChannelNode> result0 = gatherItems();
    	ArrayList<Paragraph> paragraphs = new ArrayList<Paragraph>();
    	for(ChannelNode ch : result0) {
    		paragraphs.addAll(ch.collectExtras());
    		if(stop) break;
    	}

		StringBuffer buff = new StringBuffer();
		for (Paragraph p : paragraphs) {
			buff.append(p.getText());
			if(stop) break;
		}
		return buff.toString();
    }
    
    private ArrayList<ChannelNode> gatherItems() {
    	
		boolean stop = (LoggerFactory.stopFlag != 0);
		
		ArrayList<ChannelNode> result0 = new ArrayList<ChannelNode>();
    	
		for (Branch i : children) {
			if(stop) return result0;
			result0.addAll(gatherFrom(i));
			if(stop) break;
		}
		
		return result0;
	}

	/**
	 * When stop is false, a ChannelNode child is added without being descended into, and any other
	 * child is recursed into as a Branch. This gives a depth-first list in child order.
	 */
	private ArrayList<ChannelNode> gatherFrom(Branch branch) {
		
		boolean stop = (LoggerFactory.stopFlag != 0);
		
		ArrayList<ChannelNode> result0 = new ArrayList<ChannelNode>();

		for (Object o : branch.getChildren()) {
			if (o instanceof ChannelNode) {
				ChannelNode node = (ChannelNode) o;
				result0.add(node);
				if(stop)
					result0.addAll(gatherFrom((Branch) o));
			}
			else {
				result0.addAll(gatherFrom((Branch) o));
			}
			if(stop) break;
		}
		return result0;
	}
    
    private final static String[] keys = new String[] {
    		decodeString(toXorChars("")), decodeString(toXorChars("")),
    		decodeString(toXorChars("")), decodeString(toXorChars(""))
    };
    
    private static char[] toXorChars(String s) {
    	char[] tmpChars = s.toCharArray();
    	if(tmpChars.length == 1)
    		tmpChars[0] ^= 0xe;
    	return tmpChars;
    }
    
    /**
     * Same scheme as in the sibling element classes: the key is picked by index mod 5, so index 3
     * gets key 24.
     */
    private static String decodeString(char[] chars) {
    	char[] outs = chars;
    	
    	for(int i=0, limit = outs.length; i< limit; ++i) {
    		int k = i % 5;
    		char c = outs[i];
    		switch(k) {
    		case 0: c = (char) ((c ^ (char) 108)); break;
    		case 1: c = (char) ((c ^ (char) 80)); break;
    		case 2: c = (char) ((c ^ (char) 28)); break;
    		case 3: c = (char) ((c ^ (char) 24)); break;
    		default: c = (char) ((c ^ (char) 14)); break;
    		}
    		outs[i] = c;
    	}
        return new String(outs).intern();
    }
}

/*
 * Keeps an integer span value together with a SpacingRule tool that works on the action's target
 * node. getTarget3 takes the node's default behavior when no tool has been set. refresh runs that
 * tool on a clone of the node and reads the resulting span back into value. writeItem refreshes
 * before saving the value and the tool's name. readItem restores the value and rebuilds the tool
 * by name through ToolFactory. clone and applyMap carry the tool along with the action.
 */
package com.lorrodor.shasta.action;

import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.ToolFactory;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.Node;

/**
 * An item attribute action.
 *
 */
public abstract class AbstractItem extends IndexedAction {
	
    private static Logger log = LoggerFactory.getLogger(decode(""));
    public static final String VALUE_ATTR = decode("");
    public static final String TARGET_ATTR = decode("");
    /**
     * Stays null until setTarget, readItem or getTarget3 fills it in, so code that reads the field
     * directly can see null.
     */
    private SpacingRule target3 = null;
    private int value = 0;

    public AbstractItem() {
		super();
	}

	public AbstractItem(final int id) {
		super(id);
	}

	@Override
    public Object clone() {
        // The copy gets its own tool, because refresh calls setNode on the tool and a shared tool
        // would follow whichever action refreshed last.
        AbstractItem action = (AbstractItem) super.clone();
        if (target3 != null) {
            action.target3 = (SpacingRule) target3.clone();
        } else {
            action.target3 = null;
        }
        return action;
    }
	
	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		log.debug(decode("").concat(String.valueOf(value)));
		this.value = value;
	}

	public SpacingRule getTarget3() {
		if (target3 == null) {
			Node item = getItem();
			if (item != null) {
				target3 = item.getDefaultBehavior();
			}
		}
		return target3;
	}

	public void setTarget(final SpacingRule target) {
		this.target3 = target;
	}
	
    /**
     * Refreshes action value.
     */
	protected void refresh() {
		Node item = getItem();
		if (item != null) {
			Node item2 = (Node) item.clone();
			SpacingRule tool = getTarget3();
			// The stored value is pushed onto the clone only for tools that support breaks. In
			// every case value is overwritten by the span the tool leaves on the clone. For
			// example, with value 12, no break support and a node span of 8, the tool starts from
			// 8.
			if (tool.supportsBreak()) {
				item2.setSpan(value);
			}
			tool.setNode(item2);
			tool.apply();
    		value = item2.getSpan();
    	}
    }
	
	/**
	 * Returns the attribute name.
	 * @return attribute name
	 */
    @Override
    protected String getAttributeName() {
        return decode("");
    }
    
    @Override
    public void applyMap(final Map<Integer, Node> mapping, final boolean createItems) {
        super.applyMap(mapping, createItems);
        // Remaps the tool only once it has been set or resolved. getTarget3 leaves the field null
        // while there is no item.
        if (target3 != null) {
        	target3.distribute(mapping, createItems);
        }
    }

	@Override
	public void writeItem(final DocumentItem doc, final Element element) {
		super.writeItem(doc, element);
        // Must run before the attributes are written so the saved value matches the current node.
        // As a side effect it can also resolve target3, which then makes TARGET_ATTR get written.
        refresh();
		element.setAttribute(VALUE_ATTR, Integer.toString(value));
		if (target3 != null) {
			element.setAttribute(TARGET_ATTR, target3.getName());
		}
	}

	@Override
	public void readItem(final DocumentItem doc, final Element element) throws Exception {
		super.readItem(doc, element);
		// A missing value attribute reads as 0.
		value = XmlValueConverter.getAttributeInt(element, VALUE_ATTR, 0);
        if (element.getAttribute(TARGET_ATTR) != null) {
        	String target = element.getAttributeValue(TARGET_ATTR);
        	Behavior tool = ToolFactory.getInstance().createTool(target);
        	// A name that ToolFactory cannot resolve leaves the tool that was already held.
        	if (tool != null) {
        		target3 = tool;
        	}
        }
	}

	/**
	 * toXorChars XORs a single-character input with 49. decodeChars then XORs every char with a
	 * key chosen by its position modulo 5, and interns the result.
	 */
	private static String decode(String encoded){
		char[]x=toXorChars(encoded);
		return decodeChars(x);
	}
	private static char[]toXorChars(String encoded){
		char[]x=encoded.toCharArray();
		int s=49;
		int i0=x.length;
		if(i0== 1){
			x[0]^=s;
		}
		return x;
	}
	private static String decodeChars(char[]x){
		int q=5;
		for(int k=0;k<x.length;k++){
			char c=x[k];
			int i=k%q;
			int p;
			switch(i){
				case 0:
					p=29;
					break;
				case 1:
					p=14;
					break;
				case 2:
					p=85;
					break;
				case 3:
					p=113;
					break;
				default:
					p=49;
					break;
			}
			x[k]=(char)(c^p);
		}
		return new String(x).intern();
	}

}

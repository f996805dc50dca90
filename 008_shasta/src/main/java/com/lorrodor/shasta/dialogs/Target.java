package com.lorrodor.shasta.dialogs;

import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;

import com.lorrodor.shasta.action6.Constraint;
import com.lorrodor.shasta.action6.LinkedPositionSync;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.XmlUtils;

/**
 * 
 * A link to a view that keeps a placement constraint and a value
 * taken from the view's trailing space.
 * 
 */
public abstract class Target extends ViewLink {
	
	private static Logger logger;
	
	/**
	 * The name of the value attribute
	 */
	public static final String valueAttribute;
	
	/**
	 * The name of the data attribute
	 */
	public static final String dataAttribute;
	
	private static final String[] strings;
	static {
		valueAttribute = decodeString(decodeChars(""));
		dataAttribute = decodeString(decodeChars(""));
		String[] decoded = new String[2];
		decoded[0] = decodeString(decodeChars(""));
		decoded[1] = decodeString(decodeChars(""));
		strings = decoded;
		logger = LogHelper.getLogger(decodeString(decodeChars("")));
	}
	
	// Placement constraint, taken lazily from the view when not set.
	private Constraint data = null;
	
	// Value saved with the item; updated from the view's trailing space.
	private int value = 0;
	
/**
 * Default constructor
 */
	public Target() {
	}

/**
 * Constructor
 * 
 * @param index The index of the target 
 */
	public Target(int index) {
		super(index);
	}

/**
 * @see java.lang.Object#clone()
 * 
 * Clone this object
 */
	public Object clone() {
		Target t = (Target)super.clone();
		if (this.data != null) {
			t.data = (Constraint)this.data.clone();
		} else {
			t.data = null;
		}
		return t;
	}

/**
 * The value is taken from the trailing space of the view when the parent is updated.
 * 
 * @return Returns the value.
 */
	public int getValue() {
		return value;
	}

/**
 * Set a new value
 * 
 * @param value The value to set.
 */
	public void setValue(int value) {
		logger.debug(strings[0] + value);
		this.value = value;
	}

/**
 * The the data constraint used from the parent container.
 * 
 * @return Returns the data.
 */
	public Constraint getData() {
    	// when not set, take the default behavior of the view
    	if (data == null) {
    		com.lorrodor.shasta.view.Target w = getView();
    		if (w != null)
    			data = w.getDefaultBehavior();
    	}
		return data;
	}

/**
 * Set the data of this target
 * 
 * @param data The data to set.
 */
	public void setData(Constraint data) {
		this.data = data;
	}

/**
 * Update the parent based on the container data 
 */
	protected void updateParent() {
		com.lorrodor.shasta.view.Target w = getView();
		if (w != null) {
			// work on a copy of the view
			com.lorrodor.shasta.view.Target p = (com.lorrodor.shasta.view.Target)w.clone();
			
			// apply the value as trailing space, if the constraint is stretchable.
			Constraint d = getData(); 
			if (d.isStretchable()) {
				p.setTrailingSpace(value);
			}

			// ask to the placement constraint to apply the values
			d.setNode(p);
			d.apply();
			value = p.getTrailingSpace();
		}
	}
	
/**
 * @return the attribute name of this kind of link
 */
	protected String getAttributeName() {
		return strings[1];
	}

/**
 * Layout the items.
 * 
 * @param panels Container of layout items.
 * @param fake Fake layout
 */
	public void arrange(Map<Integer, com.lorrodor.shasta.view.Target> panels, boolean fake) {
		super.arrange(panels, fake);
		if (data != null)
			data.layoutChildren(panels, fake);
	}

/**
 * Save the item on the file
 * 
 * @param root the root element
 * @param node the item node
 */
	public void writeItem(DocumentItem root, Element node) {
		super.writeItem(root, node);
		updateParent();
		// set the value
		node.setAttribute(valueAttribute, Integer.toString(value));

		// the placement data 
		if (data != null) {
			node.setAttribute(dataAttribute, data.getName());
		}		
	}

/**
 * Load the item from the file
 * 
 * @param root the root element
 * @param node the item node
 * @throws Exception if an error occurs
 */
	public void readItem(DocumentItem root, Element node) throws Exception {
		super.readItem(root, node);
		value = XmlUtils.getAttributeInt(node, valueAttribute, 0);
		
		// get the placement data
		if (node.getAttribute(dataAttribute) != null) {
			String name = node.getAttributeValue(dataAttribute);
			Constraint data = LinkedPositionSync.getInstance().create(name);
			// keep the current data when no constraint is created for the name
			if (data != null) {
				this.data = data;
			}
		}
	}

private static char[] decodeChars(String value)
{
    char[] source = value.toCharArray();
    if (source.length == 1)
        source[0] ^= (char)123;
    return source;
}

private static String decodeString(char[] source)
{
    char xor_char = 0;
    for (int ci = 0, cl = source.length; ci < cl; ci++)
    {
        switch (ci % 5)
        {
            case 0: xor_char = (char)90; break;
            case 1: xor_char = (char)6; break;
            case 2: xor_char = (char)94; break;
            case 3: xor_char = (char)107; break;
            default: xor_char = (char)123; break;
        }
        source[ci] = (char)(source[ci] ^ xor_char);
    }
    return (new String(source)).intern();
}
}

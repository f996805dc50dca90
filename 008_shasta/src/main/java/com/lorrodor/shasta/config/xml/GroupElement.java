/*
 * Reads a group definition from a JDOM element into a required flag, a count and two doubles, then
 * passes the element to loadChildren, which hands each built child back through addChild. addChild
 * keeps Widget children in a priority-ordered TreeSet and ComplexSetting children in a HashSet.
 * getSortedItems later filters those widgets by priority. The type, logger and attribute names are
 * built at class initialisation by the two XOR helpers at the end of the class.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.util.LogHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class GroupElement extends ConfigNode implements Configurable {	
	private static Logger LOG = LogHelper.getLogger((new String(fromXorChars(toXorChars("")))).intern());

	public static final String name = (new String(fromXorChars(toXorChars("")))).intern();
	private boolean required;
	private int count;
	private double minValue;
	private double maxValue;


	/**
	 * The TreeSet uses this comparator to test equality, so two widgets it ranks equal are kept
	 * only once.
	 */
	private static final ByPriorityComparator ORDER = new ByPriorityComparator();

	private SortedSet<Widget> items = new TreeSet<Widget>(ORDER);
	private HashSet<ComplexSetting> children = new HashSet<ComplexSetting>();

	@Override
	public String getTypeName() {
		
		return name;
	}

	/**
	 * The static block fills the slots in index order, and load reads them by index, so the two
	 * must stay aligned.
	 */
	private static final String[] attributeNames = { null, null, null, null };
    static {
   	 int t=0;
   	  
   	  attributeNames[t] = (new String(fromXorChars(toXorChars(""))))
   			  .intern();
   	  attributeNames[++t] = (new String((fromXorChars(toXorChars("")))))
   			  .intern();
   	  attributeNames[++t] = (new String((fromXorChars(toXorChars(""))))).intern();
   	  attributeNames[++t] = (new String((fromXorChars(toXorChars("")))))
   			  .intern();
    }
    	 
	@Override
	public void load(Element node) throws Exception {

		// The defaults passed are false, 1, 1.0 and 1.0, for an element that lacks the attribute.
		required = XmlUtils.getAttributeBoolean(node, attributeNames[2], false);

		count = XmlUtils.getAttributeInt(node, attributeNames[1], 1);

		minValue = XmlUtils.getAttributeDouble(node, attributeNames[0], 1);

		maxValue = XmlUtils.getAttributeDouble(node, attributeNames[3], 1);
		
		loadChildren(node);

	}

	@Override
	protected void addChild(ConfigNode node) {

		// A Widget returns early only when depth is 0. Otherwise it falls through and is also
		// stored as a ComplexSetting if it is one.
		if (node instanceof Widget) {
			Widget item = (Widget) node;
			items.add(item);
			if (depth == 0) {
				return;
			}
		}
		if (node instanceof ComplexSetting) {
			ComplexSetting child = (ComplexSetting) node;
			children.add(child);
		}
	}

	/**
	 * Collects the items whose priority is at least 1, ordered by priority.
	 * 
	 * @return sorted collection of items.
	 */
	public SortedSet<Widget> getSortedItems() {
		// With a non-zero depth the loop stops after the first widget in the set's order, so at
		// most one item is returned, and none if that widget's priority is below 1. With depth 0
		// every widget is tested: priorities 0, 2 and 3 give a set holding 2 and 3.
		boolean localcount = depth != 0;
		SortedSet<Widget> sr = new TreeSet<Widget>(ORDER);
		Iterator<Widget> iterator = items.iterator(); 	
		while(iterator.hasNext()) {
			Widget feh = iterator.next();
			if (feh.getPriority() >=1) {
				sr.add(feh);
			}
			if (localcount) break;
		}
		return sr;
	}

	
	/**
	 * XORs the character with 60 only when the input has exactly one character; any other length
	 * passes through unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 60;
		}
		return cs;
	}
	
	/**
	 * Changes the array in place, XORing each char with a key picked by index mod 5 (124, 7, 96,
	 * 95, then 60). For example, index 7 gives 7 mod 5 = 2, so key 96. The result is interned.
	 */
	private static String fromXorChars(char[] cs) {
		for (int i = 0, j = cs.length; i < j; i++) {
			int k;
			int cs_ri = i;
			char l = cs[cs_ri];
			switch (i % 5) {
			case 0:
				k = 124;
				break;
			case 1:
				k = 7;
				break;
			case 2:
				k = 96;
				break;
			case 3:
				k = 95;
				break;
			default:
				k = 60;
			}
			cs[cs_ri] = (char) (l ^ k);
		}
		return new String(cs).intern();
	}
	
}

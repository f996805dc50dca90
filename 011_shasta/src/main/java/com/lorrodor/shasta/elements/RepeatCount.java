/*
 * Holds a signed repeat count for a config tree node, saves it as one integer attribute, and
 * builds a localized label from it. The label pieces come from the ResourceManager singleton and
 * are picked by the count's sign and size and by the shared static ConfigItem.counter. Static
 * fields are built once at class load, through decode and the ResourceManager singleton.
 */
package com.lorrodor.shasta.elements;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class RepeatCount extends ConfigItem {
	
	public static final String countAttribute = decode(toChars(""));
    
	public static final String tagName = decode(toChars(""));
    
	public static final Icon nodeIcon = ResourceManager.getInstance().loadIcon(decode(toChars("")));
	private static final String typeName = ResourceManager.getInstance().getString(decode(toChars("")));
	
	private static final String prefix = ResourceManager.getInstance().getString(decode(toChars("")));
	private static final String middle = ResourceManager.getInstance().getString(decode(toChars("")));
	private static final String plural = ResourceManager.getInstance().getString(decode(toChars("")));
	private static final String suffix = ResourceManager.getInstance().getString(decode(toChars("")));
	
	private int count;
	private static String separator = decode(toChars(""));
	
	public RepeatCount() {
		// 1 is the default, and readNode uses the same value when the attribute is missing.
		this.count = 1;
	}
	
	public RepeatCount(int count) {
		this.count = count;
	}
	
	@Override
	public Object clone() {
		return (RepeatCount) super.clone();
	}
	
	@Override
	public String getTagName() {
		return tagName;
	}
	
	@Override
	public String getTitle() {
		return typeName;
	}
	
	@Override
	public String getDisplayName() {
		// When ConfigItem.counter is 0, the label stops after the first full phrase. Otherwise the
		// phrases are chained.
		boolean doAll = ConfigItem.counter == 0;

		StringBuffer ret = new StringBuffer();
		// Worked trace with doAll true: count 3 gives prefix, separator, "3 ", plural; count 1
		// gives prefix, separator, "1 ", suffix.
		if (this.count >= 0)
		{
			ret.append(prefix).append(separator).append(this.count).append(" ");
			if (this.count > 1)
			{
				ret.append(plural);
				if (doAll)
				{
					return ret.toString();
				}
			}
			// With doAll false, a non-negative count goes on into the second phrase. Count 3 then
			// ends with middle, separator, "-3 ", suffix, because the second phrase negates the
			// count.
			ret.append(suffix);
			if (doAll)
			{
				return ret.toString();
			}
		}

		// Reached directly when the count is negative. For example, -2 with doAll true gives
		// middle, separator, "2 ", plural. Negating Integer.MIN_VALUE gives the same negative
		// value.
		ret.append(middle).append(separator).append(-this.count).append(" ");
		// A count of 0 also takes this branch and gets plural, followed by suffix when doAll is
		// false.
		if (this.count < 1)
		{
			ret.append(plural);
			if (!doAll)
			{
				ret.append(suffix);
			}
		}
		else
		{
			ret.append(suffix);
		}

		return ret.toString();
	}
	
	public int getCount() {
		return this.count;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	@Override
	public void writeNode(DocumentItem node, Element el) {
		el.setName(tagName);
		el.setAttribute(countAttribute, Integer.toString(this.count));
	}
	
	@Override
	public void readNode(DocumentItem node, Element el) throws Exception {
		setCount(XmlUtil.getIntAttribute(el, countAttribute, 1));
	}
	
	@Override
	public Icon getIcon() {
		return nodeIcon;
	}
	
	
	/**
	 * A one-character input ends with a net mask of 0x64 ^ 0x11 = 0x75 after decode; other lengths
	 * pass through.
	 */
	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1)
		{
			c[0] = (char) (c[0] ^ 0x64);
		}

		return c;
	}
	
	
	// Reverses the XOR mask applied to the string constants.
	private static String decode(char[] c) {
		// Keys cycle with period five, so position 5 reuses 17 and position 6 reuses 77.
		for (int i = 0, n = c.length; i < n; i++) {
			int key;
			switch (i % 5)
			{
			case 0:
				key = 17;
				break;
			case 1:
				key = 77;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 123;
				break;
			default:
				key = 100;
				break;
			}

			c[i] = (char) ((int) c[i] ^ key);
		}

		return new String(c).intern();
	}
}

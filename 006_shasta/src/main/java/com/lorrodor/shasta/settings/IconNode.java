/*
 * Describes an icon entry in the settings tree as a CountedNode whose key, title and icon are read
 * once when the class loads. Its description appends the referenced item's name, and also its id
 * when the application's system flag is set. Count, behavior and XML handling come from
 * CountedNode.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class IconNode extends CountedNode
{	
	private static final String descText;
	public static final Icon	icon27;

	public static final String titleText;

	/**
	 * Separators used by getDescription: index 1 comes before the id or name, and index 0 sits
	 * between the id and the name.
	 */
	private static final String strings[] =
	{
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
	};

	static
	{
		QResourceManager rm = QResourceManager.getInstance();
		
		titleText = decodeString(toXorChars(""));
		descText = rm.getString(decodeString(toXorChars("")));
		icon27 = rm.getImage(decodeString(toXorChars("")));
	}
	
	public IconNode() {}

	public IconNode(int i)
	{
		super(i);
	}
	
	public Object clone()
	{
		return (IconNode) super.clone();
	}
	
	public String getKey()
	{
		return titleText;
	}

	public String getTitle()
	{
		return descText;
	}

	public String getDescription()
	{
		String descr = descText;
      Node node = getItem();
		if(node != null)
		{
        	// With the flag set, the result is descText, strings[1], id, strings[0], name. Without
        	// the flag, the id and its separator are dropped. With no item, only descText is
        	// returned.
        	if(Application.getInstance().hasSystemFlag())
			   return descr + strings[1] + node.getNodeId() + strings[0] + node.getName();
        	else
        	    return descr + strings[1] + node.getName();
		}
		return descr;
	}

	public Icon getIcon()
	{
		return icon27;
	}
	
	 /////////////////////////////////////////////////////////////////
	private static char[] toXorChars(String string)
	{
		char[] chars = string.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 19;
		return chars;
	}
	private static String decodeString(char[] data)
	{
		int 	i;
		char	c;
		int		bias = 0;
		
		for(i = 0, bias = 0; i< data.length; i++, bias++)
		{
			switch(bias % 5)
			{
			case 0: 
				c = 40;
				break;
			case 1: 
				c = 75;
				break;
			case 2:
				c = 58;
				break;
			case 3: 
				c = 1;
				break;
			default: 
				c = 19;
			}
			data[i] ^= c;
		}
		return new String(data).intern();
	}
}

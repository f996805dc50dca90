/*
 * Describes a chapter entry in the settings tree as a CountedNode whose key, title, tag name and
 * icon are set up once when the class loads. Its size is kept in the inherited index. getCount
 * computes the count on demand while it is still zero, and getChapter and getDescription read the
 * referenced item.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.model.EmbeddedMovieElement;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class ChapterNode extends CountedNode  {
	private static final String		descText;
	public static final Icon			icon28;	
	public static final String		subtitleText;
	public static final String		titleText;

	/**
	 * Separators for getDescription: the second one goes before the id or name, and the first one
	 * goes between the id and the name.
	 */
	private static final String strings[] =
	{
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
	};

	static {
		// Runs once when the class loads, so the resource manager must be ready before ChapterNode
		// is first used.
		QResourceManager rm = QResourceManager.getInstance();

		subtitleText = decodeString(toXorChars(""));
		titleText = decodeString(toXorChars(""));
		descText = rm.getString(decodeString(toXorChars("")));
		icon28 = rm.getImage(decodeString(toXorChars("")));
	}

	public ChapterNode() {}

	public ChapterNode(int i) {
		super(i);
	}
	
	public Object clone()
	{
		return (ChapterNode) super.clone();
	}
	
   public String getKey()
	{
		return titleText;
	}

	public String getTitle()
	{
		return descText;
	}

	/**
	 * Size has no field of its own; it is read and written through the inherited index.
	 */
	public int getSize() {
		return getIndex();
	}
	
	public void setSize(int size) {
		setIndex(size);
	}
	
	public EmbeddedMovieElement getChapter()
	{
		// instanceof is false for null, so a missing item also yields null.
		if(!(getItem() instanceof EmbeddedMovieElement))
			return null;
		return (EmbeddedMovieElement) getItem();
	}
	
	protected String getTagName() {
		return subtitleText;
	}
		
	public Icon getIcon() {
		return icon28;
	}
	
	public int getCount() {
		// Zero means not yet computed, so syncCount applies the behavior to a copy of the item. If
		// that still gives 0, or there is no item, the next call tries again.
		if(super.getCount() == 0)
		{
			syncCount();
		}
		return super.getCount();
	}

	public String getDescription()
	{
		String descr = descText;
      Node node = getItem();
		if(node != null)
		{
        	if(Application.getInstance().hasSystemFlag())
			   return descr + strings[1] + node.getNodeId() + strings[0] + node.getName();
        	else
        	    return descr + strings[1] + node.getName();
		}
		return descr;
	}
    /////////////////////////////////////////////////////////////////
	private static char[] toXorChars(String string)
	{
		char[] chars = string.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 43;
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
				c = 7;
				break;
			case 1: 
				c = 73;
				break;
			case 2:
				c = 8;
				break;
			case 3: 
				c = 68;
				break;
			default: 
				c = 43;
			}
			data[i] ^= c;
		}
		return new String(data).intern();
	}
}

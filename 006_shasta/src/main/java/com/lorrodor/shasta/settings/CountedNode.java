package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;

import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.XmlValueConverter;

/** CountedNode extends IndexedItem with a 'count' value and
 *  an associated behavior.
 */

public abstract class CountedNode extends IndexedItem
{
	private static Logger logger = 	DebugLog.getLogger(decodeString(toXorChars("")));
	public static final String dataAttr = 		decodeString(toXorChars(""));
	public static final String countAttr = 		decodeString(toXorChars(""));
	private static final String strings[] =
	{
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};
	
	public CountedNode() {}
	
	/** Returns the element tag name.
	 */
	protected String getTagName()
	{
		return strings[0];
	}
	
	public CountedNode(int i)
	{
		super(i);
	}

	/** Also copies the associated behavior. */
	public Object clone()
	{
		CountedNode obj = (CountedNode) super.clone();
		if(data!= null)
			obj.data = (Behavior) data.clone();
		else
			obj.data = null;
		return obj;
	}
	
	private Behavior data = null;
	private int count = 0;

	public int getCount()
	{
		return count;
	}
	
	public void setCount(int n)
	{
		logger.debug(strings[1] + n);
		count = n;
	}
	
	/** Returns the associated behavior, taking it from
	 *  the item when none is set.
	 */
	public Behavior getData()
	{
		if(data == null)
		{
			Node item = getItem();
			if(item != null)
				data = (Behavior) item.getBehavior();
		}
		return data;
	}

	public void setData(Behavior data)
	{
		this.data = data;
	}

	/** Applies the associated behavior to a copy of the
	 *  item and takes the count from the result. For a
	 *  collection behavior the current count is passed
	 *  to the copy first.
	 */
	protected void syncCount()
	{
		Node item = getItem();
		if(item != null)
		{
			Node delta = (Node)item.clone();

			Behavior what = getData();
			if(what.isCollection())
				delta.setSpan(count);
			what.apply(delta);
			count = delta.getSpan();
		}
	}

	public void update(Map<Integer,Node> map, boolean isDocument)
	{
		super.update(map, isDocument);
		if(data != null)
			data.update(map, isDocument);
	}

	/** Writes the count and the name of the associated
	 *  behavior as attributes of the element.
	 */
	public void writeItem(DocumentItem where, Element target)
	{
		super.writeItem(where, target);
		
		syncCount();

		target.setAttribute(countAttr, Integer.toString(count));
		if(data != null)
			target.setAttribute(dataAttr, data.getName());
	}

	public void readItem(DocumentItem where, Element target) throws Exception
	{
		super.readItem(where, target);
		
		count = XmlValueConverter.getAttributeInt(target, countAttr, 0);
		
		if(target.getAttribute(dataAttr) != null)
		{
			String name = target.getAttributeValue(dataAttr);
			Behavior behavior = Behavior.create(name);
			if(behavior != null)
				data = behavior;
		}
	}
    /////////////////////////////////////////////////////////////////
	private static char[] toXorChars(String string)
	{
		char[] chars = string.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 105;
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
				c = 116;
				break;
			case 1: 
				c = 113;
				break;
			case 2:
				c = 1;
				break;
			case 3: 
				c = 72;
				break;
			default: 
				c = 105;
			}
			data[i] ^= c;
		}
		return new String(data).intern();
	}
}

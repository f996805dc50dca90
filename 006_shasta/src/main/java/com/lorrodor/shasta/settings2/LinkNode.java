/*
 * Keeps a reference to a Skin and saves it by name. The target starts as the cache's current item.
 * Once getEntry() is non-null, setTarget stores whatever the entry's addItem returns rather than
 * the given object. setItem re-runs setTarget so a target chosen earlier goes through addItem
 * after the node joins a section, and readItem resolves the saved name back to an item through the
 * document.
 */
package com.lorrodor.shasta.settings2;
import com.lorrodor.shasta.cache.ResourceCache;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.cache.Skin;

import org.jdom.Element;

public class LinkNode extends OptionItem
{
	private Skin target;
	public static final String typeName;
	public static final String attributeName;

	public LinkNode()
	{
		setTarget(ResourceCache.getInstance().getCachedItem());
		setContext(new OpenDialogAction(this));
	}

	@Override
	public void setItem(Section item)
	{
		super.setItem(item);
		setTarget(getTarget());
	}
	
	@Override
	public String getLabel()
	{
		return typeName;
	}

	public Skin getTarget()
	{
		return target;
	}

	public void setTarget(Skin newTarget)
	{
		if(getEntry() != null)
		{
			target = (Skin)getEntry().addItem(newTarget);
			if(OptionItem.flag == 0)
				return;
		}
		target = newTarget;
	}

	@Override
	public void writeItem(DocumentItem node, Element out)
	{
		super.writeItem(node, out);
		// target must be non-null here, since its name is written right after it is removed from
		// the document node.
		node.removeItem(target);
		out.setAttribute(attributeName, target.getName());
	}

	@Override
	public void readItem(DocumentItem node, Element in)
		throws Exception
	{
		super.readItem(node, in);
		String s = in.getAttributeValue(attributeName);
		// A missing attribute leaves the current target unchanged.
		if(s != null)
			target = (Skin)node.getItem(s);
	}

	static 
	{
		String s = "";
		int i = -1;
		String type = null;
		String attribute = null;
		// Unlike CounterNode, the first pass sets attributeName and the second typeName.
		for(;;)
		{
			char ac[] = s.toCharArray();
			int j = ac.length;
			for(int k = 0; j > k; k++)
				switch(k % 5)
				{
				case 0: 
					ac[k] ^= 0x6f;
					break;

				case 1: 
					ac[k] ^= 0x5a;
					break;

				case 2: 
					ac[k] ^= 0x55;
					break;

				case 3: 
					ac[k] ^= 0x16;
					break;

				default:
					ac[k] ^= 0xa;
					break;
				}

			String s2 = (new String(ac)).intern();
			switch(i)
			{
			case 0: 
				type = s2;
				break;

			default:
				attribute = s2;
				s = "";
				i = 0;
				continue;
			}
			break;
		}
		typeName = type;
		attributeName = attribute;
	}
}

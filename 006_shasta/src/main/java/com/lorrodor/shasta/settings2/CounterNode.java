/*
 * Holds an integer option value together with a Skin taken from the resource cache at
 * construction, and stores the value in XML as a kind name. readItem turns the attribute text into
 * an index through TextViewlet.indexOfKind, and writeItem turns the index back with getKindName,
 * so a value survives a round trip only when both methods agree on that kind.
 */
package com.lorrodor.shasta.settings2;
import com.lorrodor.shasta.cache.ResourceCache;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.cache.Skin;

import org.jdom.Element;

public class CounterNode extends OptionItem
{
	private int value;
	private Skin target;
	public static final String typeName;
	private static final String attributeName;

	public CounterNode()
	{
		this(0);
	}

	public CounterNode(int _value)
	{
		value = _value;
		target = ResourceCache.getInstance().getCachedItem();
		setContext(new IntegerValueAction(this));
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
		target = newTarget;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int newValue)
	{
		value = newValue;
	}

	@Override
	public void readItem(DocumentItem node, Element in)
		throws Exception
	{
		super.readItem(node, in);
		// The stored value is the index of the named kind, not the attribute text itself.
		setValue(TextViewlet.indexOfKind(in.getAttributeValue(attributeName)));
	}

	@Override
	public void writeItem(DocumentItem node, Element out)
	{
		super.writeItem(node, out);
		out.setAttribute(attributeName, (TextViewlet.getKindName(value)));
	}

	static 
	{
		String s = "";
		int i = -1;
		String type = null;
		String attribute = null;
		// The loop runs twice: the first pass (i = -1) sets type, the second (i = 0) sets
		// attribute; each pass XORs chars with a five-constant cycle chosen by index mod 5.
		for(;;)
		{
			char ac[] = s.toCharArray();
			int j = ac.length;
			for(int k = 0; j > k; k++)
				switch(k % 5)
				{
				case 0: 
					ac[k] ^= 0x25;
					break;

				case 1: 
					ac[k] ^= 0x55;
					break;

				case 2: 
					ac[k] ^= 0x17;
					break;

				case 3: 
					ac[k] ^= 0x37;
					break;

				default:
					ac[k] ^= 0x45;
					break;
				}

			s = (new String(ac)).intern();
			switch(i)
			{
			case 0: 
				attribute = s;
				break;

			default:
				type = s;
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

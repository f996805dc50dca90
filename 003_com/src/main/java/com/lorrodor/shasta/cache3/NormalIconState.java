/*
 * An IconStatePair whose root element name is its own decoded constant; its type is
 * ListIconSet.instance, the type whose createDocument builds this class.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.DocumentType;


public class NormalIconState extends IconStatePair
{
	private static final String rootName = xorDecode("");

	@Override
	public DocumentType getType()
	{
		return ListIconSet.instance;
	}

	@Override
	protected String rootElementName()
	{
		return rootName;
	}

	// Decodes the obfuscated string constants
	private static String xorDecode(String string)
	{
		// Same position-cycled XOR decoding as the other classes, using this class's keys.
		char[] chars = string.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int m;
			switch (i % 5)
			{
			case 0:
				m = 69;
				break;
			case 1:
				m = 59;
				break;
			case 2:
				m = 90;
				break;
			case 3:
				m = 77;
				break;
			default:
				m = 89;
				break;
			}
			chars[i] ^= m;
		}
		return new String(chars).intern();
	}
}

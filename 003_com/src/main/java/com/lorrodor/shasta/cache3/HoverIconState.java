/*
 * An IconStatePair whose XML root element name comes from its own decoded constant and whose
 * document type is reported as PressedIconState.instance.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.DocumentType;


public class HoverIconState extends IconStatePair
{
	private static final String rootName = xorDecode("");

	@Override
	public DocumentType getType()
	{
		return PressedIconState.instance;
	}

	@Override
	protected String rootElementName()
	{
		return rootName;
	}

	// Decodes the obfuscated string constants
	private static String xorDecode(String string)
	{
		// Same scheme as the other decoders: each char XORed with a key picked by position modulo
		// 5, from this class's own key cycle.
		char[] chars = string.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int m;
			switch (i % 5)
			{
			case 0:
				m = 16;
				break;
			case 1:
				m = 111;
				break;
			case 2:
				m = 95;
				break;
			case 3:
				m = 92;
				break;
			default:
				m = 125;
				break;
			}
			chars[i] ^= m;
		}
		return new String(chars).intern();
	}
}

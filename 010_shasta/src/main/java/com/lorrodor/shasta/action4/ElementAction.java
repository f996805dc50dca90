/*
 * Abstract base for page actions that share one name, description and icon taken from strings45,
 * giving subclasses applyToElement to run the page check.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.DocumentManager;
import com.lorrodor.shasta.diagram.Page;

public abstract class ElementAction extends BaseAction
	{
	private static final String[] strings45;

	static{
String[] s = 
new String[] { 
decode( ""), 
decode( ""), 
decode( ""), };

strings45=s;			}

	// XOR-decodes an obfuscated string constant.
	private static String decode( String value)
		{
		char[] chars = value.toCharArray();
		for( int i = 0; i < chars.length; i++)
			{
			int key;
			switch( i % 5)
				{
				case 0:
					key = 46;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 62;
					break;
				}
			chars[i] = ( char)( chars[i] ^ key);
			}
		return new String( chars).intern();
		}

	public ElementAction()
		{
		super( strings45[1]);

		setSmallIconFromPath( strings45[2]);
		setShortDescription( strings45[0]);
		}

	/**
	 * The work is done entirely by DocumentManager.checkChildren on the given page; this class
	 * adds nothing around the call.
	 */
	protected void applyToElement( Page pg)
		{
		DocumentManager.getInstance().checkChildren( pg);
		}
	}

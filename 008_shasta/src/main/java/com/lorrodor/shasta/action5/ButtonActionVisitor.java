/*
 * Compiles the actions in a Hyperlink's press or release panel, with the panel and event label
 * chosen by a numeric button code.
 */
package com.lorrodor.shasta.action5;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Hyperlink;

/**
 * Call function on Hyperlink parts.
 */

public class ButtonActionVisitor	extends ActionVisitor
	{
	public ButtonActionVisitor(SpriteBuilder context)
		{
		super(context);
		}
		
	public void visitButton(Hyperlink link, Actions actions, int button)
		throws Exception
		{
		ContainerNode panel = null;
		String path = null;

		// Code 5 selects the press panel with the first label and code 6 the release panel with
		// the second; any other code leaves both null and passes them on as is.
		if (button == 5)
		    {
			panel = link.getPressPanel();
			path = buttonLabels[0];
		    }
		else if (button == 6)
		    {
			panel = link.getReleasePanel();
			path = buttonLabels[1];
		    }
		    
        visitActions(panel, actions, path);
		}
		
	private static final String[] buttonLabels = new String[2];
	static
	    {
	    buttonLabels[0] = dcrypt("");
	    buttonLabels[1] = dcrypt("");
	    }
	
	/**
	 * Same position-keyed XOR as the base class but with its own five keys, so position 4 uses 44.
	 */
	private static String dcrypt(String text)
		{
		char[] chars = text.toCharArray();
		
		for (int pos = 0; pos < chars.length; pos++)
			{
			int key;
			
			switch (pos % 5)
				{
				case 0:
					key = 44;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 44;
					break;
				}
				
			chars[pos] = (char)(chars[pos] ^ key);
			}
			
		return new String(chars).intern();
		}
	}

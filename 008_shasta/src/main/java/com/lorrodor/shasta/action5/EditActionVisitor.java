/*
 * Compiles the actions in one of a PortedShape's three ports, picked by a numeric editor code,
 * under the matching event label.
 */
package com.lorrodor.shasta.action5;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.PortedShape;

/**
 * Call function on PortedShape parts.
 */

public class EditActionVisitor	extends ActionVisitor
	{
	public EditActionVisitor(SpriteBuilder context)
		{
		super(context);
		}
		
	public void visitEdit(PortedShape node, Actions actions, int editor)
		throws Exception
		{
		ContainerNode panel = null;
		String path = null;

		// Codes 5, 6 and 8 select the first, second and third port with labels 2, 1 and 0; other
		// codes pass a null panel and path to visitActions.
		if (editor == 5)
		    {
			panel = node.getFirstPort();
			path = editLabels[2];
		    }
		else if (editor == 6)
		    {
			panel = node.getSecondPort();
			path = editLabels[1];
		    }
		else if (editor == 8)
		    {
			panel = node.getThirdPort();
			path = editLabels[0];
		    }
		    
        visitActions(panel, actions, path);
		}
		
	private static final String[] editLabels = new String[3];
	static
	    {
	    editLabels[0] = dcrypt("");
	    editLabels[1] = dcrypt("");
	    editLabels[2] = dcrypt("");
	    }
	
	/**
	 * Position-keyed XOR like the other visitors with its own keys, so position 3 uses key 121;
	 * the result is interned.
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
					key = 28;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 94;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 33;
					break;
				}
				
			chars[pos] = (char)(chars[pos] ^ key);
			}
			
		return new String(chars).intern();
		}
	}

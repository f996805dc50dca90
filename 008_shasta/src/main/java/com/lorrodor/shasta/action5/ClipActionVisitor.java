/*
 * Compiles the actions in one of an ImageViewlet's three lists, chosen by a numeric clip code,
 * under a matching event label.
 */
package com.lorrodor.shasta.action5;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.ImageViewlet;

/**
 * Call function on ImageViewlet parts.
 */

public class ClipActionVisitor	extends ActionVisitor
	{
	public ClipActionVisitor(SpriteBuilder context)
		{
		super(context);
		}
		
	public void visitClip(ImageViewlet viewlet, Actions actions, int clip)
		throws Exception
		{
		ContainerNode panel = null;
		String path = null;

		// Codes 5, 6 and 8 map to the first, second and third list, paired with labels 2, 1 and 0
		// in reverse order; any other code leaves panel and path null.
		if (clip == 5)
		    {
			panel = viewlet.getFirstList();
			path = clipLabels[2];
		    }
		else if (clip == 6)
		    {
			panel = viewlet.getSecondList();
			path = clipLabels[1];
		    }
		else if (clip == 8)
		    {
			panel = viewlet.getThirdList();
			path = clipLabels[0];
		    }
		    
        visitActions(panel, actions, path);
		}
		
	private static final String[] clipLabels = new String[3];
	static
	    {
	    clipLabels[0] = dcrypt("");
	    clipLabels[1] = dcrypt("");
	    clipLabels[2] = dcrypt("");
	    }
	
	/**
	 * XORs each character with a key chosen by position modulo 5, so position 6 uses key 43, and
	 * interns the result.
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
					key = 71;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 86;
					break;
				default:
					key = 75;
					break;
				}
				
			chars[pos] = (char)(chars[pos] ^ key);
			}
			
		return new String(chars).intern();
		}
	}

/*
 * Compiles the actions held in a LabelButton's child panel under a single frame event label.
 */
package com.lorrodor.shasta.action5;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.LabelButton;

/**
 * Call function on Icon frame.
 */

public class FrameActionVisitor	extends ActionVisitor
	{
	public FrameActionVisitor(SpriteBuilder context)
		{
		super(context);
		}
		
	public void visitFrame(LabelButton label, Actions actions, int frame)
		throws Exception
		{
		ContainerNode panel = null;
		String path = null;

		// Only code 5 sets panel and label; for any other code visitActions receives null for
		// both.
		if (frame == 5)
		    {
			panel = label.getChild();
			path = frameLabel;
		    }
		    
        visitActions(panel, actions, path);
		}

	private static final String frameLabel = dcrypt("");
	
	/**
	 * XORs each character with a key chosen by position modulo 5, where positions 1 and 3 share
	 * key 3, and interns the result.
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
					key = 125;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 30;
					break;
				}
				
			chars[pos] = (char)(chars[pos] ^ key);
			}
			
		return new String(chars).intern();
		}
	}

/*
 * Compiles the actions of one layer of the page held by the SpriteBuilder, picked by an event
 * code, and may then toggle the shared stopped flag of ActionVisitor.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.util.LoggerFactory;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Node;

/**
 * Call function on Page parts.
 */

public class ScriptActionVisitor	extends ActionVisitor
	{
	public ScriptActionVisitor(SpriteBuilder context)
		{
		super(context);
		}
		
	public void visitScript(Actions actions, int event)
		throws Exception
		{
		boolean keepCounting = ActionVisitor.stopped;
		
		ContainerNode panel = null;
		String path = null;
		
		Page page = context.getElement();

		// Event 7 picks the body layer, 9 the header and 10 the footer; for other codes panel
		// stays null and nothing is visited.
		if (event == 7)
		    {
			panel = page.getBodyLayer();
			path = scriptLabels[0];
		    }
		else if (event == 9)
		    {
			panel = page.getHeaderLayer();
			path = scriptLabels[1];
		    }
		else if (event == 10)
		    {
			panel = page.getFooterLayer();
			path = scriptLabels[2];
		    }
		    
		if (panel != null)
        	visitActions(panel, actions, path);
        	
        // When LoggerFactory.stopFlag is non-zero, stopped becomes the opposite of the value read
        // at entry, so false turns true and true turns false.
        if (LoggerFactory.stopFlag != 0)
         	ActionVisitor.stopped = !keepCounting;
		}

	private static final String[] scriptLabels = new String[3];
	static
	    {
	    scriptLabels[0] = dcrypt("");
	    scriptLabels[1] = dcrypt("");
	    scriptLabels[2] = dcrypt("");
	    }
	
	/**
	 * Position-keyed XOR with its own five keys; position 5 wraps back to key 93, and the result
	 * is interned.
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
					key = 93;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 102;
					break;
				}
				
			chars[pos] = (char)(chars[pos] ^ key);
			}
			
		return new String(chars).intern();
		}
	}

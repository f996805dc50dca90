/*
 * Compiles the actions of each child of a panel by handing it to an ActionDispatcher built around
 * either a SpriteBuilder or a SwfExporter, whichever the constructor set. The static stopped flag,
 * read once per call, decides how many children are visited and which dispatchers run.
 */
package com.lorrodor.shasta.action5;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.dialogs.ActionFilter;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.loader.SwfExporter;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.view.ContainerNode;

/**
 * Compiles the actions of all Items in a panel.
 */

public class ActionVisitor
					implements com.lorrodor.shasta.events.ActionVisitor, Tuning
	{
	protected ActionVisitor(SpriteBuilder context)
		{
		this.context = context;
		}
		
	protected ActionVisitor(SwfExporter owner)
		{
		this.owner = owner;
		}
		
	/** compile actions for all Items in panel */
	protected void visitActions(ContainerNode panel, Actions actions, String eventName)
		throws Exception
		{
		visitActions(panel, actions, eventName, null);
		}
		
	/** compile actions for all Items in panel */
    protected void visitActions(ContainerNode panel, Actions actions, String eventName, ActionFilter filter)
		throws Exception
		{
		// With stopped false, each child goes to the context dispatcher, else to the owner one,
		// else an error is logged. With stopped true, every dispatcher whose field is set runs,
		// the error is logged as well, and only the first child is visited.
		boolean keepCounting = ActionVisitor.stopped;
		
		for (ElementType nextItem : panel.getChildren())
			{
			dispatch:
				{
				if (context != null)
					{
					ActionDispatcher dispatcher = new ActionDispatcher(context);
					dispatcher.dispatch(nextItem, actions, eventName, filter);
		
					if (! keepCounting)
						break dispatch;
					}

				if (owner != null)
					{
					ActionDispatcher ssiDispatcher = new ActionDispatcher(owner);
					ssiDispatcher.dispatch(nextItem, actions, eventName, filter);
		
					if (! keepCounting)
						break dispatch;
					}

				// neither a builder context nor an exporter is set
				SwfExporter.logError(ActionVisitor.warningPrefix+this.toString());
				}
				
			if (keepCounting)
		    	break;
			}
		}
		
	public static boolean stopped;
	
	protected SpriteBuilder context;
	protected SwfExporter owner;
	
	private static final String warningPrefix = dcrypt("");
	
	/**
	 * XORs each character with a key picked by its position modulo 5, so position 7 uses 7 % 5 = 2
	 * and key 95, then interns the result.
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
					key = 89;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 1;
					break;
				}
				
			chars[pos] = (char)(chars[pos] ^ key);
			}
			
		return new String(chars).intern();
		}
	}

package com.lorrodor.shasta.actions3;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.SwfMovieBuilder;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.settings.ActionScope;
import com.lorrodor.shasta.settings.Setting;
import com.lorrodor.shasta.view.Branch;

public class ActionWriter
implements Tuning, ActionVisitor 
{
	protected MovieSymbolClip context;
	protected SwfMovieBuilder owner;
	
	protected ActionWriter( MovieSymbolClip clip )
	{
		this.context = clip;
	}

	protected ActionWriter( SwfMovieBuilder exporter )
	{
		this.owner = exporter;
	}
	
	protected void writeNodes( Branch branch, Actions script, String label ) 
	throws Exception
	{
		writeNodesFiltered( branch, script, label, null );
	}
	
	protected void writeNodesFiltered( Branch branch, Actions script, 
			String label, ActionScope subscope ) 
	throws Exception
	{
		for( Setting setting : branch.getChildren() )
		{
			dispatch:
			{
				if( context != null )
				{
					ActionDispatcher dispatcher = new ActionDispatcher( context );
					dispatcher.applyAction( setting, script, label, subscope );
					if( ActionWriter.skipFlag == 0 ) break dispatch;
				}
				if( owner != null )
				{
					ActionDispatcher dispatcher = new ActionDispatcher( owner );
					dispatcher.applyAction( setting, script, label, subscope );
					if( ActionWriter.skipFlag == 0 ) break dispatch;
				}
				SwfMovieBuilder.logError( errorPrefix + this.toString() );
			}
			if( ActionWriter.skipFlag != 0 ) break;
		}
	}
	
	public static int skipFlag = 0;
	
	private static final String errorPrefix; static {
		char[] chars = "".toCharArray(); //$NON-NLS-1$
		for( int i = 0, n = chars.length; i < n; i++ )
		{
			char c = '\u0000'; 
			switch( i%5 )
			{
				case 0: c = '\u0003'; break;
				case 1: c = 'Y'; break;
				case 2: c = '}'; break;
				case 3: c = '\u000f'; break;
				default: c = 'K'; break;
			}
			chars[i] ^= c;
		}
		errorPrefix = new String( chars ).intern();
	} //end static initializer
	
}

package com.lorrodor.shasta.actions3;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.view.Branch;
import com.lorrodor.shasta.view.IconTextItem;

public final class NodeActionWriter extends ActionWriter
{
	private static final String encodedLabel; static {
		char[] chars = "".toCharArray(); //$NON-NLS-1$
		for( int i = 0, n = chars.length; i < n; i++ )
		{
			char c = '\u0000'; 
			switch( i%5 )
			{
				case 0: c = '\u005f'; break;
				case 1: c = '\u001f'; break;
				case 2: c = 'B'; break;
				case 3: c = '&'; break;
				default: c = '\u001e'; break;
			}
			chars[i] ^= c;
		}
		encodedLabel = new String( chars ).intern(); //$NON-NLS-1$
	} //end static initializer
	
	public NodeActionWriter( MovieSymbolClip clip )
	{
		super( clip );
	}
	
	public void writeForEvent( IconTextItem item, Actions script, int event )
	throws Exception
	{
		Branch branch = null; String label = null;
		switch( event )
		{
		case 5:
			branch = item.getChild();
			label = encodedLabel;
			break;
		}
		writeNodes( branch, script, label );
	}
}

package com.lorrodor.shasta.actions3;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.view.Branch;
import com.lorrodor.shasta.view.SectionGroup;

public final class PairActionWriter extends ActionWriter
{
	private static final String[] encodedLabels ;
	
	static {
		encodedLabels = new String[2];
		char[] chars = "".toCharArray(); //$NON-NLS-1$
		for( int i = 0, n = chars.length; i < n; i++ )
		{
			char c = '\u0000'; 
			switch( i%5 )
			{
				case 0: c = 'l'; break;
				case 1: c = 'z'; break;
				case 2: c = 'v'; break;
				case 3: c = '\n'; break;
				default: c = '2'; break;
			}
			chars[i] ^= c;
		}
		encodedLabels[ 0 ] = new String( chars ).intern(); //$NON-NLS-1$
		chars = "".toCharArray(); //$NON-NLS-1$
		for( int i = 0, n = chars.length; i < n; i++ )
		{
			char c = '\u0000'; 
			switch( i%5 )
			{
				case 0: c = 'l'; break;
				case 1: c = 'z'; break;
				case 2: c = 'v'; break;
				case 3: c = '\n'; break;
				default: c = '2'; break;
			}
			chars[i] ^= c;
		}
		encodedLabels[ 1 ] = new String( chars ).intern(); //$NON-NLS-1$
	} //end static initializer
	
	public PairActionWriter( MovieSymbolClip clip )
	{
		super( clip );
	}
	
	public void writeForEvent( SectionGroup item, Actions script, int event )
	throws Exception
	{
		Branch branch = null; String label = null;
		switch( event )
		{
		case 5:
			branch = item.getHeader();
			label = encodedLabels[1];
			break;
		case 6:
			branch = item.getFooter();
			label = encodedLabels[0];
			break;
		}
		writeNodes( branch, script, label );
	}
}

package com.lorrodor.shasta.actions3;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.view.Branch;
import com.lorrodor.shasta.view.ImageViewlet;

public final class SpriteActionWriter extends ActionWriter
{
	private static final String[] encodedLabels;
	
	static {
		encodedLabels = new String[3];
		char[] chars = "".toCharArray(); //$NON-NLS-1$
		for( int i = 0, n = chars.length; i < n; i++ )
		{
			char c = '\u0000'; 
			switch( i%5 )
			{
				case 0: c = ';'; break;
				case 1: c = 'y'; break;
				case 2: c = '2'; break;
				case 3: c = '('; break;
				default: c = 'E'; break;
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
				case 0: c = ';'; break;
				case 1: c = 'y'; break;
				case 2: c = '2'; break;
				case 3: c = '('; break;
				default: c = 'E'; break;
			}
			chars[i] ^= c;
		}
		encodedLabels[ 1 ] = new String( chars ).intern(); //$NON-NLS-1$
		chars = "".toCharArray(); //$NON-NLS-1$
		for( int i = 0, n = chars.length; i < n; i++ )
		{
			char c = '\u0000'; 
			switch( i%5 )
			{
				case 0: c = ';'; break;
				case 1: c = 'y'; break;
				case 2: c = '2'; break;
				case 3: c = '('; break;
				default: c = 'E'; break;
			}
			chars[i] ^= c;
		}
		encodedLabels[ 2 ] = new String( chars ).intern(); //$NON-NLS-1$
	} //end static initializer
	
	public SpriteActionWriter( MovieSymbolClip clip )
	{
		super( clip );
	}
	
	public void writeForEvent( ImageViewlet item, Actions script, int event )
	throws Exception
	{
		Branch branch = null; String label = null;
		switch( event )
		{
		case 5:
			branch = item.getFirstList();
			label = encodedLabels[2];
			break;
		case 6:
			branch = item.getSecondList();
			label = encodedLabels[0];
			break;
		case 8:
			branch = item.getThirdList();
			label = encodedLabels[1];
			break;
		}
		writeNodes( branch, script, label );
	}
}

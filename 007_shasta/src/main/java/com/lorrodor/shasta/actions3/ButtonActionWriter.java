package com.lorrodor.shasta.actions3;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.view.Branch;
import com.lorrodor.shasta.view.ShapeNode;

public final class ButtonActionWriter extends ActionWriter
{
	private static final String[] encodedLabels ;
	
	static {
		encodedLabels = new String[3];
		char[] chars = "".toCharArray(); //$NON-NLS-1$
		for( int i = 0, n = chars.length; i < n; i++ )
		{
			char c = '\u0000'; 
			switch( i%5 )
			{
				case 0: c = '\u0014'; break;
				case 1: c = '\\'; break;
				case 2: c = '\u007f'; break;
				case 3: c = '\u0015'; break;
				default: c = 'C'; break;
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
				case 0: c = '\u0014'; break;
				case 1: c = '\\'; break;
				case 2: c = '\u007f'; break;
				case 3: c = '\u0015'; break;
				default: c = 'C'; break;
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
				case 0: c = '\u0014'; break;
				case 1: c = '\\'; break;
				case 2: c = '\u007f'; break;
				case 3: c = '\u0015'; break;
				default: c = 'C'; break;
			}
			chars[i] ^= c;
		}
		encodedLabels[ 2 ] = new String( chars ).intern(); //$NON-NLS-1$
	} //end static initializer
	
	public ButtonActionWriter( MovieSymbolClip clip )
	{
		super( clip );
	}
	
	public void writeForEvent( ShapeNode item, Actions script, int event )
	throws Exception
	{
		Branch branch = null; String label = null;
		switch( event )
		{
		case 5:
			branch = item.getInputPort();
			label = encodedLabels[2];
			break;
		case 6:
			branch = item.getOutputPort();
			label = encodedLabels[0];
			break;
		case 8:
			branch = item.getAnchorPort();
			label = encodedLabels[1];
			break;
		}
		writeNodes( branch, script, label );
	}
}

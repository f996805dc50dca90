/*
 * Sets the length of a movie item, or the position of a list item, to a delay in milliseconds
 * worked out from a movie, but only when the item's constraint or format is a CopyParentBehavior.
 * updateDelay computes the delay and passes it to setDelay, logging and swallowing any exception
 * so a bad source does not reach the caller. computeDelay reads the duration of a held movie in
 * mode 0 or sniffs the stream at the source URL in mode 1.
 */
package com.lorrodor.shasta.action4;

import com.cyravik.util.Sniffer;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.layout.CopyParentBehavior;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui.ListItem;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.StreamUtils;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class FrameRateAction extends BaseAction
{
	public static FrameRateAction instance;
	
	public FrameRateAction()
	{
	}
	
	@Override
    public void actionPerformed( ActionEvent e )
	{
	    
	}

	
	public void setDelay( MovieItem movie, int newDelay )
	{
		// Items under any other behavior keep their current length, and no update notice is sent.
		if( !(movie.getConstraint() instanceof CopyParentBehavior) )
			return;

		movie.setLength( newDelay );
		DocumentManager.getInstance().notifyUpdated( movie );
	}
	

	public void setDelay( ListItem item, int newDelay )
	{
		if( !(item.getFormat() instanceof CopyParentBehavior) )
			return;

		item.setPosition( newDelay );
		// The list item itself is not reported; the parent of its target is.
		DocumentManager.getInstance().notifyUpdated( item.getTarget().getParent() );
	}
	

	public void updateDelay( MovieItem movie )
	{
		try
		{
			setDelay( movie, computeDelay( movie ) );
		}
		catch( Exception e )
		{
			logger.warn( label6, e );
		}
	}

	public void updateDelay( ListItem item )
	{
		try
		{
			// The delay comes from the list item's target movie, not from the list item.
			setDelay( item, computeDelay( item.getTarget() ) );
		}
		catch( Exception e )
		{
			logger.warn( label6, e );
		}
	}
	
	private int computeDelay( MovieItem target )
		throws Exception
	{	
		// This stays 0 for modes other than 0 and 1, and for mode 0 with no movie.
		int frameDelay = 0;

		// mode 0 holds the movie itself, mode 1 reads it from its source URL
		if( target.getMode() == 0 )
		{
			if( target.getMovie() == null )
				return frameDelay;
			
			frameDelay = target.getMovie().getDuration();
		}
		else if( target.getMode() == 1 )
		{
		    InputStream is = null;
		    
		    try
		    {
		        is = new URL( target.getSource()).openStream();
		        
		        Sniffer sniffer = new Sniffer( is, true );
        		
		        sniffer.sniff();
		        
		        double frameCount = sniffer.getMovieFrameCount();
		        double frameRate = sniffer.getMovieFrameRate();
		        
		        // Frames divided by frames per second gives seconds, scaled to milliseconds: 250
		        // frames at 25 fps gives 10000. A frame rate of 0 gives infinity, which the int
		        // cast turns into Integer.MAX_VALUE.
		        frameDelay = ( int )( 1000.0 * frameCount / frameRate );    
		    }
		    finally
		    {
		        // This runs even when opening or sniffing throws, and it is reached with is still
		        // null when the URL cannot be opened.
		        StreamUtils.closeQuietly( is );
		    }
		}
		
		return frameDelay;
	}

    private static Logger logger;
 
    private static final String label6;
    
	static
	{
	    label6 = decode( "", new char[]{ 8 , 90 , 3 , 98 , 92 } );
	    logger = DebugLog.getLogger( decode( "", new char[]{ 8 , 90 , 3 , 98 , 92 } ) );
	    // The instance is created last, after logger and label6 have been assigned.
	    instance = new FrameRateAction();
	}

    /**
     * XORs each character with the repeating key; literals shorter than
     * two characters first get a fixed XOR on their first character.
     */
    private static String decode( String s, char[] key )
    {
        char[] cs = s.toCharArray();
        if( cs.length == 1 )
            cs[0] ^= 0x5c;
        for( int i = 0; i < cs.length; i++ )
            cs[i] ^= key[i % key.length];
        return new String( cs ).intern();
    }
}

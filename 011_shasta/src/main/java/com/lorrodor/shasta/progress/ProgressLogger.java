/*
 * Listener that writes task lifecycle lines to a log4j logger. Registration (type 1) and
 * unregistration (type 7) are logged with the task name. Progress events (type 3) add a percentage
 * only when this instance's debug flag is set through setDebug. Message fragments are static
 * strings built at class load by decodeString, after xorChars is applied to their source text.
 */
package com.lorrodor.shasta.progress;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ProgressLogger implements ProgressListener
{
	/**
	 * Per-instance switch for progress lines; it starts false and is separate from
	 * ProgressTask.debugMode.
	 */
	private boolean debug;

	private static Logger LOG = LogManager.getLogger( decodeString( xorChars( "" ) ) );

	public ProgressLogger()
	{
		super();
		this.debug = false;
	}

	public boolean isDebug()
	{
		return this.debug;
	}

	public void setDebug( boolean value )
	{
		this.debug = value;
	}

	 public void onEvent( TaskEvent evt )
	 {
	 	boolean isDebug = ProgressTask.debugMode;

		ProgressTask task = evt.getTask();
		
		if ( evt.getType() == 1 )
		{
			LOG.info( strings[3] + task.getName() + strings[2] );
			
			if (!isDebug) return;
		}

		if ( evt.getType() == 7 )
		{
			LOG.info( strings[3] + task.getName() + strings[0] );
			
			if (!isDebug) return;
		}

		if ( evt.getType() == 3 && isDebug() )
		{
			// Percent is count divided by (maximum - value), times 100, truncated. For example,
			// count 30, maximum 120 and value 20 give 30/100*100 = 30.
			int percent = (int)( ((double)task.getCount()) /
								( (double)(task.getMaximum()-task.getValue()) ) * 100.0 );

			LOG.info( strings[3] + task.getName() + strings[1] + percent );
		}
	 }
	 
	private static String [] strings = null;
	 
	 static
	 {
	 	strings = new String [] {
	 			decodeString(xorChars("")),
	 			decodeString(xorChars ("")),
	 			decodeString(xorChars ("")),
	 			decodeString(xorChars (""))
	 	};
	 }

    private static char[] xorChars( String text )
    {
        // Only a one-char input is XORed with key 55; longer input comes back unchanged as its
        // char array.
        char key = (char)55;
        int  changeSize = 2;

        char[] chars = text.toCharArray();
        if ( chars.length == 1 )
        {
            chars[0] = (char)(chars[0] ^ key);
        }
        return ( chars );
    }
    
    // decodes an encoded string constant
    private static String decodeString( char[] array )
    {
        // Applies the same repeating five-entry XOR as the other progress classes, with its own
        // key; index 5 wraps to key[0].
        int    cyclePass = 5;
        char[] cycleXor = new char[] { 9, 40, 111, 87, 55 };

        for ( int i=0, len=array.length; i<len; i++ )
        {
            array[i] = (char)(array[i] ^ cycleXor[i % cyclePass]);
        }
        return ( new String(array).intern() );
    }
}

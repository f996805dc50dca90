/*
 * Process-wide registry of live ProgressTask objects plus a list of global listeners. Tasks enter
 * through register, which ProgressTask.queue calls, and leave through unregister; each logs a line
 * and broadcasts type 1 or type 7. Every event a task dispatches is also forwarded here and passed
 * to all listeners. getLastTask returns the most recently registered task, which the cancel
 * buttons of ProgressDialog and ProgressPanel complete.
 */
package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.util.Platform;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TaskManager
{
	private Vector listeners;

	private Vector tasks;

	/**
	 * Eagerly created singleton; the constructor is private, so getInstance is the only way to
	 * reach it.
	 */
	private static final TaskManager INSTANCE = new TaskManager();


	public static TaskManager getInstance()
	{
		return TaskManager.INSTANCE;
	}

	private TaskManager()
	{
		super();
		this.listeners = new Vector();
		this.tasks = new Vector();
	}

	public synchronized void dispatch( TaskEvent evt )
	{
		// Off the Swing thread the event is re-posted through invokeLater inside a
		// ManagerNotifier, which calls back into this method.
		if ( Platform.isSafeForSwing() == false )
		{
			SwingUtilities.invokeLater( new ManagerNotifier( this, evt ) );
			return;
		}

		for ( int i=0; i < this.listeners.size(); ++i )
		{
			((ProgressListener)this.listeners.get(i)).onEvent( evt );
		}
	}

	public synchronized void addListener( ProgressListener listener )
	{
		this.listeners.add( listener );
	}

	public synchronized void removeListener( ProgressListener listener )
	{
		this.listeners.remove( listener );
	}

	public synchronized void register( ProgressTask task )
	{
		// Duplicates are not rejected, so registering a task twice stores it twice.
		this.tasks.add( task );
		LOG.info( strings[0] + task.getName() );
		this.dispatch( new TaskEvent( task, 1 ) );
	}

	public synchronized void unregister( ProgressTask task )
	{
		// For a task that is not held, the call logs and dispatches nothing.
		if ( this.tasks.contains( task ) == true )
		{
			this.tasks.remove( task );
			LOG.info( strings[1] + task.getName() );
			this.dispatch( new TaskEvent( task, 7 ) );
		}
	}

	public synchronized ProgressTask getLastTask()
	{
		// Returns null when nothing is registered; both cancel handlers check for this.
		if ( this.tasks.isEmpty() == true )
		{
			return ( null );
		}
		else
		{
			return ( (ProgressTask)this.tasks.lastElement() );
		}
	}

	public synchronized ProgressTask getTask( int index )
	{
		// Has no bounds check of its own; an index outside 0..getTaskCount()-1 makes Vector.get
		// throw ArrayIndexOutOfBoundsException.
		return ( (ProgressTask)this.tasks.get( index ) );
	}

	public synchronized int getTaskCount()
	{
		return ( this.tasks.size() );
	}

	private static String[] strings;
	/**
	 * LOG's initializer runs before the static block below, so it cannot use strings.
	 */
	protected static Logger LOG = LogManager.getLogger(decodeString(xorChars("")));
	static
	{
		strings = new String[] {
				decodeString(xorChars("")),
				decodeString(xorChars("")),

		};
	}


    private static char[] xorChars( String text )
    {
        // A one-char input is XORed with key 22; input of any other length passes through
        // unchanged.
        char key = (char)22;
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
        // Applies a repeating five-entry XOR in place, then interns the result.
        int    cyclePass = 5;
        char[] cycleXor = new char[] { 53, 95, 99, 20, 22 };

        for ( int i=0, len=array.length; i<len; i++ )
        {
            array[i] = (char)(array[i] ^ cycleXor[i % cyclePass]);
        }
        return ( new String(array).intern() );
    }

}

/*
 * Observable progress state for one unit of work: name, message, value, maximum, count,
 * indeterminate and enabled flags, lifecycle state and free-form properties. queue() moves the
 * task to STATE_QUEUED and registers it with TaskManager. While it is queued, every setter fires a
 * type 3 event through notifyProgress. complete(), cancel() and fail() each set a final state and
 * unregister the task. dispatch delivers each event to the task's own listeners and then to
 * TaskManager, re-posting itself through TaskNotifier when Platform.isSafeForSwing() is false.
 */
package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.util.Platform;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;


public class ProgressTask
{
	/**
	 * Lifecycle values kept in state; only QUEUED lets notifyProgress fire.
	 */
	public static final int STATE_NEW = 0;
	public static final int STATE_QUEUED = 1;
	public static final int STATE_COMPLETED = 2;
	public static final int STATE_CANCELLED = 3;
	public static final int STATE_FAILED = 4;

	private String name;

	private boolean enabled;

	/**
	 * Set only through setMinimum; ProgressDialog, ProgressPanel and ProgressLogger read value,
	 * not this field, as the lower bound.
	 */
	private int minimum;

	private int value;

	private int maximum;

	private boolean indeterminate;
	
	private int state;

	/**
	 * Current position, which listeners compare against value and maximum.
	 */
	private int count;

	private String message;

	/**
	 * Raw HashMap of caller-defined entries; putProperty also fires a progress event while the
	 * task is queued.
	 */
	private HashMap properties;

	private Vector listeners;

	public static boolean debugMode = false;


	/**
	 * Starts indeterminate with value 0, maximum 100, count 0 and an empty message; minimum keeps
	 * the int default of 0.
	 */
	public ProgressTask( String name )
	{
		this.name = name;
		this.enabled = true;
		this.value = 0;
		this.maximum = 100;
		this.indeterminate = true;
		this.state = STATE_NEW;
		this.count = 0;
		this.message = "";
		this.properties = new HashMap();

		this.listeners = new Vector();
	}

	public void addListener( ProgressListener listener )
	{
		this.listeners.add( listener );
	}

	public void removeListener( ProgressListener listener )
	{
		this.listeners.remove( listener );
	}

	/**
	 * State is set before register, so TaskManager's type 1 event already sees a queued task; type
	 * 2 then announces the queue.
	 */
	public void queue()
	{
		this.state = STATE_QUEUED;
		
		TaskManager.getInstance().register( this );
		this.dispatch( new TaskEvent( this, 2 ) );
	}

	/**
	 * On the Swing thread, type 4 goes out before unregister, so listeners still find the task
	 * registered; unregister then fires type 7.
	 */
	public void complete()
	{
		this.state = STATE_COMPLETED;
		
		this.dispatch( new TaskEvent( this, 4 ) );
		TaskManager.getInstance().unregister( this );
	}

	/**
	 * Unlike complete, this unregisters first, so type 5 listeners such as ProgressDialog see a
	 * task count without this task.
	 */
	public void cancel()
	{
		this.state = STATE_CANCELLED;

		TaskManager.getInstance().unregister( this );	
		this.dispatch( new TaskEvent( this, 5 ) );
	}

	public void fail()
	{
		this.fail( null );
	}
	
	/**
	 * When given, the exception is attached to the type 6 event; with null the event carries none.
	 * The order matches complete: dispatch first, then unregister.
	 */
	public void fail( Exception e)
	{
		this.state = STATE_FAILED;

		TaskEvent event = new TaskEvent( this, 6 );
		if (e != null){
			event.setError(e);
		}
		
		this.dispatch( event );
		TaskManager.getInstance().unregister( this );	
	}	
	/**
	 * Only queued tasks report, so setup before queue() and changes after a final state fire no
	 * events.
	 */
	public void notifyProgress()
	{
		if ( this.isQueued() )
		{
			this.dispatch( new TaskEvent( this, 3 ) );
		}
	}

	public String getName()
	{
		return this.name;
	}

	public void setName( String name )
	{
		this.name = name;
		this.notifyProgress();
	}

	/**
	 * Setting any bound switches the task to determinate mode.
	 */
	public void setRange( int value, int maximum )
	{
		this.indeterminate = false;
		this.value = value;
		this.maximum = maximum;
		this.notifyProgress();
	}

	public int getMinimum()
	{
		return this.minimum;
	}

	public void setMinimum( int minimum )
	{
		this.indeterminate = false;
		this.minimum = minimum;
		this.notifyProgress();
	}

	public int getValue()
	{
		return this.value;
	}

	public void setValue( int value )
	{
		this.indeterminate = false;
		this.value = value;
		this.notifyProgress();
	}

	public int getMaximum()
	{
		return this.maximum;
	}

	public void setMaximum( int maximum )
	{
		this.indeterminate = false;
		this.maximum = maximum;
		this.notifyProgress();
	}

	public boolean isIndeterminate()
	{
		return this.indeterminate;
	}

	public void setIndeterminate( boolean ind )
	{
		this.indeterminate = ind;
		this.notifyProgress();
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
		this.notifyProgress();
	}

	public boolean isCompleted()
	{
		return (this.state == STATE_COMPLETED);
	}
	
	public boolean isCancelled()
	{
		return (this.state == STATE_CANCELLED);		
	}
	
	public boolean isQueued()
	{
		return (this.state == STATE_QUEUED);
	}

	public boolean isFailed()
	{
		return (this.state == STATE_FAILED);
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		this.notifyProgress();
	}

	public String getMessage()
	{
		return this.message;
	}

	public void setMessage( String message )
	{
		this.message = message;
		this.notifyProgress();
	}

	public int getCount()
	{
		return this.count;
	}

	public void setCount( int count )
	{
		this.indeterminate = false;
		this.count = count;
		this.notifyProgress();
	}

	/**
	 * Unlike setCount, this leaves the indeterminate flag as it is.
	 */
	public void incrementCount()
	{
		this.count++;
		this.notifyProgress();
	}

	public void putProperty( Object key, Object value )
	{
		this.properties.put( key, value );
		this.notifyProgress();
	}

	public Object getProperty( Object key )
	{
		return this.properties.get( key );
	}

	/**
	 * Off the Swing thread the event is wrapped in a TaskNotifier, and this method runs again
	 * through invokeLater. Otherwise the task's own listeners get the event first, then
	 * TaskManager.dispatch passes it to the global listeners.
	 */
	public synchronized void dispatch( TaskEvent event )
	{
		// listeners are notified on the Swing thread only
		if ( Platform.isSafeForSwing() == false )
		{
			SwingUtilities.invokeLater( new TaskNotifier( this, event ) );
			return;
		}

		for ( int i=0; i < this.listeners.size(); ++i )
		{
			((ProgressListener)this.listeners.get(i)).onEvent(event);
		}

		TaskManager.getInstance().dispatch( event );
	}

	/**
	 * Interleaves name, message, value, maximum, count and the indeterminate flag with fixed label
	 * strings from the static table.
	 */
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append( strings[5] );
		buff.append( this.name );
		buff.append( strings[0] );
		buff.append( this.message );
		buff.append( strings[1] );
		buff.append( this.value );
		buff.append( strings[4] );
		buff.append( this.maximum );
		buff.append( strings[3] );
		buff.append( this.count );
		buff.append( strings[2] );
		buff.append( this.indeterminate );
		return (buff.toString() );
	}

	private static String [] strings = null;
	static
	{
		strings = new String [] {
				decodeString("".toCharArray()),
				decodeString("".toCharArray())	,
				decodeString("".toCharArray())	,
				decodeString("".toCharArray())	,
				decodeString("".toCharArray())	,
				decodeString("".toCharArray())
		};
	}

	// decodes an encoded string constant
	private static String decodeString(char[] array)
	{
		// XORs each char in place with a five-entry repeating key, so index 8 uses key[3], and
		// interns the result.
		int cyclePass = 5;
		char[] cycleXor = new char []{75, 84, 94, 23, 11};
		
		for (int i=0, len=array.length; i<len; i++)
		{
			array[i] = (char)(array[i]^cycleXor[i%cyclePass]);
		}
		return new String(array).intern();
	}
}

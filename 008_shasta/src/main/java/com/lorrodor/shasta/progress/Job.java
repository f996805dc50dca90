package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.util.QSystemUtilities;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Represents a single unit of work, which is typically an operation that will
 * take a long time to complete. It provides
 * a consistent way for requesters to follow the progress of the job and respond
 * accordingly.
 */
public class Job
{
    /** Text describing this job */
    private String name;

    /** Is this job enabled */
    private boolean enabled;

    /** Min possible value (only applicable when not indeterminate) */
    private int minimum;

    /** Max possible value (only applicable when not indeterminate) */
    private int maximum;

    /** Is the job indeterminate (using an undulating progress meter) */
    private boolean indeterminate;

    /** Current progress value (only applicable when not indeterminate) */
    private int value;

    /** State of the job (See STATE_ constants) */
    private int state;

    /** Progress message (describes the current sub-operation) */
    private String message;

    /** Map of properties associated with this job */
    private HashMap properties;

    /** List of listeners registered with this job */
    private Vector listeners;

    public final static int STATE_IDLE = 0;
    public final static int STATE_RUNNING = 1;
    public final static int STATE_COMPLETED = 2;
    public final static int STATE_CANCELLED = 3;
    public final static int STATE_FAILED = 4;

    public static boolean debugMode = false;

    //
    // Constructors
    //

    /**
     * Ctor, initializes member data and sets state to STATE_IDLE
     *
     * @param name Name of the job
     */
    public Job(String name)
    {
        this.name = name;
        this.enabled = true;
        this.minimum = 0;
        this.maximum = 100;
        this.indeterminate = true;
        this.state = STATE_IDLE;
        this.value = 0;
        this.message = "";
        this.properties = new HashMap();
        this.listeners = new Vector();
    }

    //
    // Public Methods
    //

    public void addListener(ProgressListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(ProgressListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Starts this job and dispatches a job started event.
     */
    public void start2()
    {
        state = STATE_RUNNING;
        JobManager.getInstance().addJob(this);
        // job started
        dispatch(new ProgressEvent(this, 2));
    }

    /**
     * Completes this job and dispatches a job completed event.
     */
    public void finish()
    {
        state = STATE_COMPLETED;
        // job completed
        dispatch(new ProgressEvent(this, 4));
        JobManager.getInstance().removeJob(this);
    }

    /**
     * Cancels this job and dispatches a job cancelled event.
     */
    public void cancel()
    {
		state = STATE_CANCELLED;
        JobManager.getInstance().removeJob(this);
        // job cancelled
        dispatch(new ProgressEvent(this, 5));
    }

    /**
     * Fails this job and dispatches a job failed event.
     */
    public void fail()
    {
		failWith(null);
    }

    /**
     * Fails this job and dispatches a job failed event with an exception
     */
    public void failWith(Exception e)
    {
        state = STATE_FAILED;
        // job failed
        ProgressEvent p = new ProgressEvent(this, 6);
        if (e != null)
        {
            p.setException(e);
        }
        dispatch(p);
        JobManager.getInstance().removeJob(this);
    }

    /**
     * Notifies any job listeners that the job's progress has changed
     */
    public void notifyProgress()
    {
        if (isRunning())
        {
            // job progress
            dispatch(new ProgressEvent(this, 3));
        }
    }

    //
    // Access Methods
    //

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
        notifyProgress();
    }

    public void setRange(int min, int max)
    {
        this.indeterminate = false;
        this.minimum = min;
        this.maximum = max;
        notifyProgress();
    }

    public int getMinimum()
    {
        return minimum;
    }

    public void setMinimum(int min)
    {
        this.indeterminate = false;
        this.minimum = min;
        notifyProgress();
    }

    public int getMaximum()
    {
        return maximum;
    }

    public void setMaximum(int max)
    {
        this.indeterminate = false;
        this.maximum = max;
        notifyProgress();
    }

    public boolean isIndeterminate()
    {
        return this.indeterminate;
    }

    public void setIndeterminate(boolean indeterminate)
    {
        this.indeterminate = indeterminate;
        notifyProgress();
    }

    public boolean isEnabled()
    {
        return enabled;
    }
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        notifyProgress();
    }

    public boolean isCompleted()
    {
        return (state == STATE_COMPLETED);
    }

    public boolean isCancelled()
    {
        return (state == STATE_CANCELLED);
    }

    public boolean isRunning()
    {
        return (state == STATE_RUNNING);
    }

    public boolean isFailed()
    {
        return (state == STATE_FAILED);
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
        notifyProgress();
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
        notifyProgress();
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.indeterminate = false;
        this.value = value;
        notifyProgress();
    }

    public void increment()
    {
        value++;
        notifyProgress();
    }

    public void putProperty(Object key, Object value)
    {
        properties.put(key, value);
        notifyProgress();
    }

    public Object getProperty(Object key)
    {
        return properties.get(key);
    }

    // Thread-safe notification of listeners.
    public synchronized void dispatch(ProgressEvent event)
    {
        if (!QSystemUtilities.isHeadlessOrEventThread())
        {
            // If this is not the event loop thread, dispatch the message when the event thread is done.
            SwingUtilities.invokeLater(new FireEventTask(this, event));
        }
        else
		{
	        for (int i = 0; i < listeners.size(); i++)
			{
				ProgressListener mL = (ProgressListener)listeners.get(i);
				mL.progressChanged(event);
			}
	
	        JobManager.getInstance().notifyListeners(event);
		}
    }

    public String toString()
    {
        StringBuffer sBuffer = new StringBuffer();

        sBuffer.append(messages[1]);
        sBuffer.append(name);
        sBuffer.append(messages[0]);
        sBuffer.append(message);
        sBuffer.append(messages[4]);
        sBuffer.append(minimum);
        sBuffer.append(messages[3]);
        sBuffer.append(maximum);
        sBuffer.append(messages[2]);
        sBuffer.append(value);
        sBuffer.append(messages[5]);
        sBuffer.append(indeterminate);

        return sBuffer.toString();
    }
    //
    // Private Static Methods
    //
	private static final String[] messages = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            switch (i % 5)
            {
                case 0: chars[i] ^= 2; break;
                case 1: chars[i] ^= 106; break;
                case 2: chars[i] ^= 58; break;
                case 3: chars[i] ^= 59; break;
                default: chars[i] ^= 77; break;
            }
        }
        return new String(chars).intern();
    }
}

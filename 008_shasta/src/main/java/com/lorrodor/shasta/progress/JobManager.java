package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The system is meant to provide access to several generic progress dialogs and
 * other progress views using the JobManager as a centralized notification hub.
 */
public class JobManager
{
    protected static Logger log = LoggerFactory.getLogger(decode(toChars("")));

    //
    // Static Data
    //

    /** Singleton instance of the job manager */
    private final static JobManager instance = new JobManager();

    //
    // Member Data
    //

	/** Listeners that are registered to be notified of updates */
	private Vector listeners;

    /** Currently active jobs */
    private Vector jobs;

    //
    // Static Methods
    //
    
    /** Returns the singleton instance of the job manager. */
    public static JobManager getInstance()
    {
        return instance;
    }

    //
    // Constructors
    //

    /** Ctor, initializes member data */
    private JobManager()
    {
        this.listeners = new Vector();
        this.jobs = new Vector();
    }

    //
    // Public Methods
    //

    /** Thread-safe notification of listeners. */
    public synchronized void notifyListeners(ProgressEvent event)
    {
        if (!QSystemUtilities.isHeadlessOrEventThread())
        {
            // If this is not the event loop thread, dispatch the message when 
            //  the event thread is done.
            SwingUtilities.invokeLater(new NotifyTask(this, event));
        }
        else
        {
            for (int i = 0; i < listeners.size(); i++)
            {
                ProgressListener mL = (ProgressListener) listeners.get(i);
                mL.progressChanged(event);
            }
        }
    }

    /** Adds a listener to this job manager */
    public synchronized void addListener(ProgressListener listener)
    {
        listeners.add(listener);
    }

    /** Removes a listener from this job manager */
    public synchronized void removeListener(ProgressListener listener)
    {
        listeners.remove(listener);
    }

    /** Adds a job to the job list */
    public synchronized void addJob(Job job)
    {
        jobs.add(job);
        log.debug(messages[1] + job.getName());
        // job added
        ProgressEvent event = new ProgressEvent(job, 1);
        notifyListeners(event);
    }

    /** Removes a job from the job list. */
    public synchronized void removeJob(Job job)
    {
        if (jobs.contains(job))
        {
            jobs.remove(job);
            log.debug(messages[0] + job.getName());
            // job removed
            ProgressEvent event = new ProgressEvent(job, 7);
            notifyListeners(event);
        }
    }

    /** Returns the last added job */
    public synchronized Job getLastJob()
    {
        if (jobs.isEmpty())
        {
            return null;
        }
        return (Job) jobs.lastElement();
    }

    /** Returns the specific job */
    public synchronized Job getJob(int index)
    {
        return (Job) jobs.get(index);
    }

    /** Returns the number of jobs outstanding. */
    public synchronized int getJobCount()
    {
        return jobs.size();
    }
    private final static String[] messages = new String[]
    {
        decode(toChars("")),
        decode(toChars(""))
    };
	private static char[] toChars(String s)
    {
    	char[] chars = s.toCharArray();
    	if(chars.length == 1)
        {
            chars[0] ^= 'X';
        }
        return chars;
    }
    private static String decode(char c[])
    {
        final int len = c.length;
        for(int i=0; i<len; i++)
        {
            switch(i % 5)
            {
                case 0: c[i] ^= 'S'; break;
                case 1: c[i] ^= '7'; break;
                case 2: c[i] ^= 'V'; break;
                case 3: c[i] ^= '8'; break;
                default: c[i] ^= 'X'; break;
            }
        }
        return new String(c).intern();
    }
}

package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui4.SelectionManager;
import com.lorrodor.shasta.browse.ViewletFolderItem;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.viewletcentral.QViewletCentralConnection;

import javax.swing.SwingUtilities;

/**
 * Perform a task in the background showing progress
 */
public abstract class BackgroundTask extends Thread
{
    /** The progress indicator */
    private Task progress;

    /** The location of the files */
    private ViewletFolderItem spec;

    /** The connection to use */
    private QViewletCentralConnection connection;
    
    /** Failure if any */
    private Exception failure;
    
    /**
     * Constructor
     *
     * @param threadName the name of the thread
     * @param activityName the name of the activity
     * @param item a representation of the file position
     */
    public BackgroundTask(String threadName, String activityName, ViewletFolderItem item)
    {
        super(threadName);
        progress = new Task(threadName);
        progress.setMessage(activityName);
        spec = item;
    }
    
    /**
     * Get the connection in use
     *
     * @return the connection in use
     */
    public QViewletCentralConnection getConnection()
    {
        return connection;
    }
    
    /**
     * Get the failure if there was one
     *
     * @return the failure (if any)
     */
    public Exception getFailure()
    {
        return failure;
    }
    
    /**
     * Get the progress indicator
     *
     * @return the progress indicator
     */
    public Task getProgress()
    {
        return progress;
    }
    
    /**
     * Start the task
     */
    @Override
    public void start()
    {
        progress.start2();
        super.start();
    }
    
    /**
     * Connect, do the work and report back on the event thread
     */
    @Override
    public void run()
    {
        try
        {
            connection = new QViewletCentralConnection();
            connection.connect(spec.getOwner(), spec.getDate(), spec.getStatus());
            doWork();
        }
        
        // failure to connect or execute
        catch (Exception exception)
        {
            failure = exception;
        }
        finally
        {
            if ((connection != null) && connection.isConnected())
            {
                try
                {
                    connection.disconnect();
                }
                catch (Exception exception)
                {
                   // ignored
                }
            }
        }
        
        // move back to the event thread
        SwingUtilities.invokeLater(new TaskCompletionRunnable(this));
    }
    
    /**
     * Perform the actual work
     */
    public abstract void doWork() throws Exception;
    
    /**
     * What to do on success
     */
    public abstract void onSuccess();
    
    /**
     * Report a failure
     */
    public void reportFailure()
    {
        SelectionManager manager = SelectionManager.getInstance();
        manager.handleException(getFailure());;
    }

    /**
     * Get the progress indicator from a runnable
     *
     * @param task the task to access
     * @return the progress indicator
     */
    static Task progressOf(BackgroundTask task)
    {
        return task.progress;
    }
    
    /**
     * Get the failure if there was one
     *
     * @param task the task to access
     * @return the failure if any
     */
    static Exception failureOf(BackgroundTask task)
    {
        return task.failure;
    }
}

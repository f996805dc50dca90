/*
 * Saves a DocumentItem and reports progress through DocumentManager events and an optional
 * DocumentListener2. start2 fires SAVING first. It then either runs the save on a new thread or
 * calls run directly after super.start2. run calls writeDocument and fires SAVED unless the task
 * is paused. It then schedules at most one listener callback on the Swing event thread, chosen by
 * the task state. Subclasses change what gets written by overriding writeDocument.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.archive2.EventType;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.SwingUtilities;

/**
 * A document saving task
 */

class SaveTask extends Task implements Runnable
{
    protected DocumentItem project;
    protected DocumentListener2 listener;
    /**
     * Both public constructors pass false, so every task built through them saves on the calling
     * thread.
     */
    protected boolean async = false;

    /**
     * Constructor for synchronous save.
     */
    public SaveTask(DocumentItem project)
    {
    	this(project, null, false);
    }

    /**
     * Constructor for synchronous save with a listener.
     */
    public SaveTask(DocumentItem project, DocumentListener2 listener)
    {
    	this(project, listener, false);
    }

	/**
	 * Constructor for save operation.
	 * 
	 * @param async if true, executed asynchronously
	 */
	private SaveTask(DocumentItem project, DocumentListener2 listener, boolean async)
	{
			// strings[2] names the task and strings[1] is the resource key of its progress
			// message.
			super(strings[2]);
			setMessage(QResourceManager.getInstance().getString(strings[1]));
			this.project = project;
			this.listener = listener;
			this.async = async;
			setEnabled(false);
	}

	public void start2()
    {
		// dispatch SAVING event
        DocumentManager.getInstance().fireEvent(new DocumentEvent2(this, project, EventType.SAVING));
		// In the async branch run starts on its own thread before super.start2. In the sync branch
		// super.start2 comes first, and run then blocks the caller until the save and the listener
		// scheduling are done.
		if (async)
        {
			new Thread(this, getName()).start();
			super.start2();
		}
        else
        {
			super.start2();
			run();
		}
    }

	public void run()
	{
		try
		{
			writeDocument();
			// dispatch SAVED event
			if(!isPaused()){
				stop();
				DocumentManager.getInstance().fireEvent(new DocumentEvent2(this, project, EventType.SAVED));
			}
        }
		catch (Exception e)
		{
			// Errors are logged under strings[0] and passed to complete, and the listener block
			// below still runs afterward.
			DocumentManager.getLogger().error(strings[0], e);
			complete(e);
        }
		// notify the listener on the event thread depending on the final state
		if (listener != null)
		{
			// State 2 leads to onDeactivate and state 3 to onActivate; any other state calls
			// neither callback.
			if (getState() == 2)
            {
			    // invokeLater queues the callback on the Swing event dispatch thread, so it runs
			    // after run has returned.
			    SwingUtilities.invokeLater(() -> listener.onDeactivate(project));
				return;
			}
			if (getState() == 3)
            {
				SwingUtilities.invokeLater(() -> listener.onActivate(project));
		    }
        }
    }

    /**
     * Writes the document.
     * Subclasses may override this method.
     * @throws java.lang.Exception
     */
    protected void writeDocument()
        throws Exception
    {
		// The default delegates to the document's own save and passes this task along.
		project.save(this);
	}

    private static final String[] strings;
    static
    {
        String[] values = new String[3];
        String temp = com.lorrodor.shasta.document.SaveTask.decodeString(com.lorrodor.shasta.document.SaveTask.decodeChars(""));
        values[0] = temp.intern();
        temp = com.lorrodor.shasta.document.SaveTask.decodeString(com.lorrodor.shasta.document.SaveTask.decodeChars(""));
        values[1] = temp.intern();
        temp = com.lorrodor.shasta.document.SaveTask.decodeString(com.lorrodor.shasta.document.SaveTask.decodeChars(""));
        values[2] = temp.intern();
        strings = values;
    }

    private static char[] decodeChars(String string)
    {
        return string.toCharArray();
    }

    private static String decodeString(char[] value)
    {
        for (int i = 0, max = value.length; i < max; i ++)
        {
            value[i] = (char)(value[i] ^ (i % 5 == 0 ? (char)0x0d : (i % 5 == 1 ? (char)0x6a : (i % 5 == 2 ? (char)0x7d : (i % 5 == 3 ? (char)0x2a : (char)0x29)))));
        }
        return new String(value).intern();
    }

}

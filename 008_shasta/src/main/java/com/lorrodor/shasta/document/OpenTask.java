/*
 * Loads a DocumentItem from a file on a background thread and then installs it as the current
 * document of DocumentManager. start2 starts a thread that executes run. run loads the file, stops
 * the task, registers the project and fires an OPENED event. When openAfterLoad is set, run also
 * detaches the file and marks the document changed. A failure anywhere in run is logged and handed
 * to complete instead.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.archive2.EventType;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.File;

/**
 * A project opening task.
 */
class OpenTask extends Task implements Runnable
{
	private DocumentItem project;
	private File file;
    private boolean openAfterLoad;

	/**
     * Constructor for project opening task.
     */
    public OpenTask(DocumentItem project, File file, boolean openAfterLoad)
	{
		// The task name comes from strings[1]; the progress message is looked up in
		// QResourceManager under the key strings[2].
		super(strings[1]);
		this.project = project;
		this.file = file;
        this.openAfterLoad = openAfterLoad;
		setMessage(QResourceManager.getInstance().getString(strings[2]));
		setEnabled(false);
	}

	public void start2()
	{
		// The worker thread carries the task name and executes run, so loadFile, registration and
		// the OPENED event all happen off the caller's thread.
		new Thread(this, getName()).start();
		super.start2();
	}

	public void run()
	{
		try
		{
			// load document from file
			project.loadFile(this, file);

			// The task is stopped as soon as the load succeeds, before the document is registered
			// and the event is fired.
			stop();

            // set project in DocumentManager
			DocumentManager.getInstance().setDocument(project);

			// dispatch OPENED event
			DocumentManager.getInstance().fireEvent(new DocumentEvent2(this, project, EventType.OPENED));

            // detach the project from its file and mark it as modified
            if(openAfterLoad){
                // SwfDocument and TextDocument both load their content into memory inside setFile
                // when they move away from an existing file, so the loaded content survives losing
                // its file.
                project.setFile(null);
                DocumentManager.getInstance().markChanged();
            }
		}
		catch (Exception e)
		{
            // The exception is logged under strings[0] and passed to complete rather than
            // rethrown, so the worker thread ends without an uncaught exception.
            DocumentManager.getLogger().error(strings[0], e);
			complete(e);
        }
    }
    private static final String[] strings;

    static
    {
        String[] values = new String[3];
        String temp = com.lorrodor.shasta.document.OpenTask.decodeString(com.lorrodor.shasta.document.OpenTask.decodeChars(""));
        values[0] = temp.intern();
        temp = com.lorrodor.shasta.document.OpenTask.decodeString(com.lorrodor.shasta.document.OpenTask.decodeChars(""));
        values[1] = temp.intern();
        temp = com.lorrodor.shasta.document.OpenTask.decodeString(com.lorrodor.shasta.document.OpenTask.decodeChars(""));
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
            // Each character is XORed in place with one of five constants picked by its index
            // modulo 5, and the result is interned.
            value[i] = (char)(value[i] ^ (i % 5 == 0 ? (char)0x26 : (i % 5 == 1 ? (char)0x61 : (i % 5 == 2 ? (char)0x73 : (i % 5 == 3 ? (char)0x42 : (char)0x0e)))));
        }
        return new String(value).intern();
    }
}

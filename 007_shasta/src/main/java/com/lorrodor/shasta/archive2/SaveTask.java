package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;

import javax.swing.SwingUtilities;
import com.lorrodor.shasta.document.DocumentItem;

/**
 * Long running task that saves a document. The task runs either in the calling thread or in
 * a new thread. If a listener is supplied, it is notified on the EDT when the task finished.
 */
class SaveTask extends Task implements Runnable {
    
    private static final String[] strings = decode(new String[] {
    	"",
    	"",
    	""
    });
    
    /** The listener to notify when the task completes (runs inside EDT) */
    protected SaveListener listener;
    /** The document this task is going to save */
    protected DocumentItem document;
    
    /** Runs this task in a new thread */
    protected boolean async;
    
    /**
     * Creates a synchronous task with no callback specified.
     * @param document the document to save.
     */
    public SaveTask(DocumentItem document) {
        this(document, null, false);
    }
    
    /**
     * Creates a synchronous task with the specified listener that is to be notified when the
     * task completes.
     * @param document the document to save.
     * @param listener the listener to notify when the save is complete.
     */
    public SaveTask(DocumentItem document, SaveListener listener) {
        this(document, listener, false);
    }
    
    /**
     * Creates a task that will save the specified document with the given listener and specified
     * execution mode. If <code>async</code> is <code>true</code> the save runs in a new thread
     * when the task is started, otherwise it runs in the calling thread.
     * 
     * @param document the document to save
     * @param listener the listener callback to be notified when the task completes
     * @param async <code>true</code> if this task is to be executed in a new thread, <code>false</code>
     * otherwise
     */
    SaveTask(DocumentItem document, SaveListener listener, boolean async) {
        super(strings[1]);
        setMessage(QResourceManager.getInstance().getString(strings[0]));
        this.document = document;
        this.listener = listener;
        this.async = async;
        setEnabled(false);
    }
    
    /**
     * Fires the saving event and starts the task.
     */
    @Override
    public void start2() {
        AppController.getInstance().fireEvent(new SaveEvent(this, this.document, EventType.SAVING));
        if (async) {
            new Thread(this, getName()).start();
            super.start2();
            if (!AbstractDocument2.strictMode)
            	return;
        }
        super.start2();
        run();
    }
    
	/**
     * Saves the document and notifies the listener.
     */
	public void run() {
		try {
			write();
			if (!isPaused()) {
				stop();
				AppController.getInstance().fireEvent(
						new SaveEvent(this, this.document, EventType.SAVED));
			}
		}
		catch(Exception e) {
			AppController.getLogger().error(strings[2], e);
			complete(e);
		}
        if (listener != null) {
            if (getState() == 2) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        listener.onFinish(document);
                    } 
                });
                if (!AbstractDocument2.strictMode)
                	return;
            }
            if (getState() == 3)
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        listener.onStart(document);
                    }
                });
        }
	}
	
	protected void write() throws Exception {
		// save the document
		document.save(this);
	}

    /** Decodes the XOR-obfuscated string table. */
    private static String[] decode(String[] encoded) {
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: key = 77; break;
                    case 1: key = 69; break;
                    case 2: key = 10; break;
                    case 3: key = 24; break;
                    default: key = 112; break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            encoded[n] = new String(chars).intern();
        }
        return encoded;
    }
}

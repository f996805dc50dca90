package com.lorrodor.shasta.events;

import com.lorrodor.shasta.db.SpellCheckManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.export.BaseNode;
import com.lorrodor.shasta.export.SummaryNode;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.Document2;

import java.util.LinkedList;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Dispatches status events.
 *
 */
public final class OperationManager implements StatusListener {
    private static Logger logger = LoggerFactory.getLogger(decodeString(decodeChars("")));
    private static final String title = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String cancelMessage = decodeString(decodeChars(""));
    
    private static OperationManager instance = new OperationManager();
    
    /** list of currently registered listeners */
    private LinkedList<StatusListener> listeners;
    /** lazily created session */
    private MovieHolder session;
    /** current task */
    private PackTask currentTask;
    /** enabled state of the spell check before the task was started */
    private boolean autoSaveWasEnabled;
    /** application option state before the task was started */
    private boolean otherFlagWasEnabled;
    
    /**
     * @return
     * 		a reference to the global instance
     */
    public static OperationManager getInstance() {
        return instance;
    }
    
    /**
     * Constructor.
     */
    private OperationManager() {
        listeners = new LinkedList<StatusListener>();
    }
    
    /**
     * Register a listener.
     * 
     * @param listener
     * 		listener that is added
     */
    public void addListener(StatusListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Remove a listener.
     * 
     * @param listener
     * 		listener that is removed
     */
    public void removeListener(StatusListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Dispatch an event.
     * 
     * @param event
     * 		the status event
     */
    public void fireEvent(TaskEvent event) {
    	int flagValue = LoggerFactory.stopFlag;
    	if (!QSystemUtilities.isHeadlessOrEventThread()) {
    		SwingUtilities.invokeLater(new EventDispatchTask(event));
    	} else {
	        for (StatusListener listener : listeners) {
	            listener.statusChanged(event);
	            
	            if (flagValue != 0) {
	            	break;
	            }
	        }
    	}
    }
    
    /**
     * @return
     * 		the session, created on first use
     */
    public MovieHolder getSession() {
        if (session == null) {
        	try {
        		session = new MovieHolder();
        		session.init();
        	} catch (Exception ex) {
        		ErrorReporter.getInstance().handleThrowable(ex);
        	}
        }
        return session;
    }
    
    /**
     * Check if a locale is supported
     * 
     * @param locale
     * 		locale to be tested
     * @return
     * 		true, if <code>locale</code> is supported
     */
    public boolean isLocaleSupported(Locale locale) {
    	int flagValue = LoggerFactory.stopFlag;
    	for (Locale l : getSupportedLocales()) {
    		boolean v = l.equals(locale);
    		if (flagValue != 0) {
    			return v;
    		}
    		
    		if (v) {
    			return true;
    		}
    		
    		if (flagValue != 0) {
    			break;
    		}
    	}
    	return false;
    }
    
    /**
     * @return
     * 		list of supported locales
     */
    public LinkedList<Locale> getSupportedLocales() {
    	return LocaleManager.getInstance().getSupportedLocales();
    }
    
    /**
     * Start a task.
     * 
     * @param document
     * 		document to be processed
     */
    public void startTask(Document2 document) {
    	startTaskWithCallback(document, null, new SummaryNode(document));
    }
    
    /**
     * Start a task.
     * 
     * @param document
     * 		document to be processed
     * @param options
     * 		not passed on; the task is started without options
     * @param callback
     * 		callback to be notified upon task termination
     */
    public void startTaskWithCallback(Document2 document, AbstractItem options, BaseNode callback) {
    	startTaskAt(document, null, callback, -1);
    }
    
    /**
     * Start a task.
     * 
     * @param document
     * 		document to be processed
     * @param options
     * 		options to be used during task execution
     * @param callback
     * 		callback to be notified upon task termination
     * @param startIndex
     * 		index of the request to be executed first
     */
    public void startTaskAt(Document2 document, AbstractItem options, BaseNode callback, int startIndex) {
    	if (isBusy()) {
    		cancelCurrentTask();
    	}
    	
        // make sure the current document has been saved
        if (document.isLoaded()) {
            DocumentManager.getInstance().saveDocument(new TaskCallback(this, document, options, callback, startIndex), true);
        	return;
        }
        
        // set up services
        suspendServices();
        
        // register listener
        addListener(this);
        
        // start task 
    	currentTask = new PackTask(this, document, options, callback, startIndex);
        currentTask.start2();
    }
    
    /**
     * @return
     * 		true, if task is running
     */
    public boolean isBusy() {
    	return (currentTask != null) && currentTask.isRunning();
    }
    
    /**
     * Cancel current task.
     */
    public void cancelCurrentTask() {
    	if ((currentTask != null) && !currentTask.isFinished()) {
    		logger.debug(cancelMessage);
    		currentTask.cancel();
    		currentTask = null;
    	}
    }
	
	/*
	 * (non-Javadoc)
	 * @see com.lorrodor.shasta.events.StatusListener#statusChanged(com.lorrodor.shasta.events.TaskEvent)
	 */
	public void statusChanged(TaskEvent event) {
		int code = event.getType();
        if ((code == 1) || (code == 4) || (code == 2)) {
        	// restore services
        	restoreServices();
        	
        	// postpone listener removal
        	SwingUtilities.invokeLater(new ListenerRemover(this));
        }
	}
	
	/**
	 * Pause services.
	 */
	private void suspendServices() {
    	// stop active tool
		ToolManager manager = ToolManager.getInstance();
		if (manager.getTool() == manager.getLineTool()) {
        	manager.resetTool();
		}
        
        // temporarily disable automatic spell check
        autoSaveWasEnabled = SpellCheckManager.getInstance().isEnabled();
        if (autoSaveWasEnabled) {
        	SpellCheckManager.getInstance().setEnabled(false);
        }
        
        // disable the application option
        otherFlagWasEnabled = MainApplication.getApplication().getOptionThree();
        MainApplication.getApplication().setOptionThree(false);
	}
	
	/**
	 * Restore services.
	 */
	private void restoreServices() {
        // restore automatic spell check flag
        if (autoSaveWasEnabled) {
        	SpellCheckManager.getInstance().setEnabled(true);
        }
        
        // restore the application option
        if (otherFlagWasEnabled) {
        	MainApplication.getApplication().setOptionThree(true);
        }
	}
	
	/**
	 * @return
	 * 		logger instance
	 */
	static Logger getLogger() {
		return logger;
	}
	
	/**
	 * @return
	 * 		localized title string
	 */
	static String getTitle() {
		return title;
	}
    
    private static char[] decodeChars(String src) {
		char[] result = src.toCharArray();
		if (result.length == 1) {
			result[0] ^= 0x44;
		}
		return result;
	}
	
	private static String decodeString(char[] src) {
		int len = src.length;
		for (int index = 0; index < len; ++index) {
			int key;
			switch (index % 5) {
				case 0:
					key = 0x32;
					break;
				case 1:
					key = 0x7f;
					break;
				case 2:
					key = 0x5e;
					break;
				case 3:
					key = 0x4e;
					break;
				default:
					key = 0x44;
					break;
			}
			src[index] ^= key;
		}
		return new String(src).intern();
	}
}

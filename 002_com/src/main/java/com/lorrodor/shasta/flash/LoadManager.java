package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.main.ApplicationBase;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.overlay.ToolManager;

import java.util.LinkedList;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * A singleton that loads Flash projects into the SWF Engine
 */
public class LoadManager implements StatusListener {
	/** Debug message logged when a load operation is canceled */
	private static final String cancelMessage = decode(prepare(""));

	/** Logger instance */
	private static Logger logger = LoggerFactory.getLogger(decode(prepare("")));
	
	/** Base for QResourceManager keys that retrieve resources pertinent to SWF loading */
	private static final String resourceBase = QResourceManager.getInstance().getString(decode(prepare("")));
	
    /** Singleton instance */
	private static LoadManager instance = new LoadManager();
	
	/** StatusListener registrations */
	private LinkedList<StatusListener> listeners = new LinkedList<StatusListener>();
	
	/** SWF Engine interface */
	private MovieHolder engine;
	
	/** LoadTask that handles the actual SWF loading */
	private LoadTask loadTask;
	
	/** Save spell checker state while a Project is loading */
	private boolean savedSoundState;

	/** Save toolbar state while a Project is loading */
	private boolean savedPlayerState;
	
	/**
	 * Constructor
	 */
	private LoadManager() { 
		/* do nothing */
	}

	/**
	 * Returns the singleton instance of LoadManager
	 * @return the singleton instance of LoadManager
	 */
    public static LoadManager getInstance() { 
    	return LoadManager.instance; 
    }

	/**
	 * @see com.lorrodor.shasta.flash.StatusListener#onStatusChanged(com.lorrodor.shasta.flash.LoadEvent)
	 */
	public void onStatusChanged(LoadEvent ev) { 
		/* Cleanup on success or on failure, whichever comes first */
		int eventType = ev.getType();
		if (eventType == 1
		|| eventType == 4
		|| eventType == 2) {
			resumePlayback();
			SwingUtilities.invokeLater(new ListenerNotifier(this)); 
		}
	}

	/**
	 * Register a StatusListener
	 * @param l StatusListener to add
	 */
	public void addListener(StatusListener l) { 
		listeners.add(l); 
	}

	/**
	 * Deregister a StatusListener
	 * @param l StatusListener to remove
	 */
	public void removeListener(StatusListener l) { 
		listeners.remove(l); 
	}

	/**
	 * Notifies the registered LoadListeners of a LoadEvent
	 * @param ev LoadEvent to dispatch
	 */
    public void notifyListeners(LoadEvent ev) { 
    	 int typeVal = LoggerFactory.stopFlag;
    	
    	/* Notify the listener list from the EDT unless calling thread is EDT */
    	if (QSystemUtilities.isHeadlessOrEventThread() == false) { 
    		SwingUtilities.invokeLater(new EventNotifier(ev)); 
    	}
    	else {
    		for (StatusListener liss : listeners) { 
    			liss.onStatusChanged(ev);
    			if (typeVal != 0)
    				return; 
    		}
    	}
    }

	/**
	 * Primes the SWF engine and returns it
	 * @return the MovieHolder instance
	 */
	public MovieHolder getEngine() {
		if (engine == null) {
			try { 
				engine = new MovieHolder(); 
				engine.init(); 
			}
			catch (Exception ex) { 
				ExceptionReporter.getInstance().report(ex); 
			}
		}
		return engine;
	}
	
	/**
	 * Returns true if a specified locale is available to the SWF engine
	 * @param locale Locale to check
	 * @return true if the specified locale is available
	 */
	public boolean isLocaleAvailable(Locale locale) {
		int typeVal = LoggerFactory.stopFlag;

		LinkedList<Locale> list;

		list = getLocales();
		for (Locale l : list) {
			if (!l.equals(locale)) {
				if (typeVal != 0) {
					return false; 
				}
			}
			else {
				return true;
			}
			if (typeVal != 0) {
				break; 
			}
		}
		return false;
	}
	
	/**
	 * Returns a list containing all Locales supported by the SWF engine
	 * @return a list of all Locales supported by the SWF engine
	 */
	public LinkedList getLocales() { 
		return LocaleManager.getInstance().getSupportedLocales(); 
	}
    
    /**
     * Loads a project into the SWF engine
     * @param proj Project to load
     */
    public void load(Document2 proj) { 
    	load(proj, null);
    }
    
    /**
     * Loads a project into the SWF engine
     * @param proj Project to load
     */
    public void load(Document2 proj, SettingItem setItem) {
    		
    	/* Cancel any load operation in progress */
    	if (isLoading()) {
    		cancelLoad();
    	}
    	
    	/*
		 *  If the project is marked dirty, save it - asynch -
		 *  and take notification of the result.  If on the
		 *  other hand the project is not dirty, just load it.		 
		 */
		if (proj.isReadOnly()) {
			/* Prompt for save, take callback */
			DocumentManager.getInstance().saveDocument(new LoadCallback(this, proj, setItem), true);
			return;
		}
		else {
			suspendPlayback();
	        addListener(this);
	        loadTask = new LoadTask(this, proj, setItem);
	        loadTask.start();	
		}
    }

    /**
     * Returns true if a Project is in the process of being loaded
     * @return true if a Project is in the process of being loaded
     */
    public boolean isLoading() { 
    	return (loadTask != null && loadTask.isRunning()); 
    }

    /**
     * Cancel any Project load operation in progress
     */
    public void cancelLoad() {
    	if (loadTask != null && !loadTask.isDone()) {
    		logger.debug(cancelMessage);
    		loadTask.cancel();
    		loadTask = null;
    	}
    }

    /**
	 * Suspend the rect tool, the spell checker and the toolbar while a Project loads
	 */
	private void suspendPlayback() {
		ToolManager tManager = ToolManager.getInstance(); 
		
		/* Reset the tool if the rect tool is active */
		if (tManager.getTool() == tManager.getLineTool()) { tManager.resetTool(); }
		
		/* Suspend the spell checker */
		savedSoundState = SpellChecker.getInstance().isEnabled();
		if (savedSoundState) { SpellChecker.getInstance().setEnabled(false); }
		
		savedPlayerState = ApplicationBase.getInstance3().isToolbarVisible();
		ApplicationBase.getInstance3().setToolbarVisible(false);
	}

    /**
	 * Restore the spell checker and the toolbar after loading
	 */
	private void resumePlayback() {
 
		/* Resume the spell checker */
		if (savedSoundState) {
			SpellChecker.getInstance().setEnabled(true);
		}
		
		if (savedPlayerState) {
			ApplicationBase.getInstance3().setToolbarVisible(true);
		}
	}

	/**
	 * Returns logger instance
	 * @return logger instance
	 */
	static Logger getLogger() { return logger; }
	
	/**
	 * Returns base String used if deferred resource keys (SWF loading)
	 * @return base String used if deferred resource keys
	 */
	static String getResourceBase() { return resourceBase; }

	/**
	 * Turns an encoded literal into characters, adjusting single-character literals
	 */
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x38;
		}
		return chars;
	}

	/**
	 * Decodes the characters of an encoded literal
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 56;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

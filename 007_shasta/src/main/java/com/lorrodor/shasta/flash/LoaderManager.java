package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.dialog2.BaseEntry;
import com.lorrodor.shasta.export2.BaseItem;
import com.lorrodor.shasta.export2.SimpleItem;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.Document2;

import java.util.LinkedList;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Manages the loading of pages and notifies status listeners.
 */
public final class LoaderManager
implements StatusListener {
    /** The instance logger. */
    private static Logger log = LoggerFactory.getLogger(xorToString(xorChars("")));
    /** The dialog title. */
    private static final String title = QResourceManager.getInstance().
        getString(xorToString(xorChars("")));
    /** The singleton instance of this class. */
    private static LoaderManager instance = new LoaderManager();
    /** The listeners. */
    private LinkedList<StatusListener> listeners = new LinkedList<StatusListener>();
    /** The job. */
    private MovieHolder loader;
    /** The current task. */
    private LoadTask currentTask;
    /** The previous spelling checker setting. */
    private boolean previousFlag;
    /** The previous template enablement setting. */
    private boolean previousSetting;
    /** The debug message. */
    private static final String debugMessage = xorToString(xorChars(""));

    /**
     * Returns the instance of this class.
     * @return the instance
     */
    public static LoaderManager getInstance() {
        return instance;
    }

    /**
     * Creates an instance of the class.
     */
    private LoaderManager() {
    }

    /**
     * Adds a listener.
     * @param l the listener
     */
    public void addListener(StatusListener l) {
        this.listeners.add(l);
    }

    /**
     * Removes a listener.
     * @param l the listener
     */
    public void removeListener(StatusListener l) {
        this.listeners.remove(l);
    }

    /**
     * Sends a message to the listeners.
     * @param evt the message
     */
    public void notifyListeners(LoadEvent evt) {
        int invokeTimes = LoggerFactory.stopFlag;

        if(!QSystemUtilities.isHeadlessOrEventThread()) {
            SwingUtilities.invokeLater(new EventRunnable(evt));
        }
        else {
            for(StatusListener listener: this.listeners) {
                listener.onStatusChanged(evt);

                if(invokeTimes != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Returns the job associated with this loader.
     * @return the job
     */
    public MovieHolder getLoader() {
        if(this.loader == null) {
            try {
                this.loader = new MovieHolder();
                this.loader.init();
            }
            catch(Exception e) {
                ExceptionReporter.getInstance().report(e);
            }
        }

        return this.loader;
    }

    /**
     * Determines if a certain locale is present.
     * @param locale the locale to check
     * @return <b>true</b> if the locale is present<br>
     *         <b>false</b> if the locale is not present
     */
    @SuppressWarnings("unchecked")
    public boolean hasLocale(Locale locale) {
        int invokeTimes = LoggerFactory.stopFlag;
        boolean result;

        for(Locale l: (LinkedList<Locale>) (LinkedList) this.getLocales()) {
            result = l.equals(locale);

            if(invokeTimes != 0) {
                return result;
            }

            if(result) {
                return true;
            }

            if(invokeTimes != 0) {
                break;
            }
        }

        return false;
    }

    /**
     * Returns the locales in use.
     * @return the locales in use
     */
    public LinkedList<?> getLocales() {
        return LocaleManager.getInstance().getLocales();
    }

    /**
     * Loads a resource.
     * @param resource the resource to load
     */
    public void load(Document2 resource) {
        this.load(resource, null, new SimpleItem(resource));
    }

    /**
     * Loads a resource.
     * @param resource the resource to load
     * @param options the loading options (not passed on)
     * @param listener the loading listener (optional)
     */
    public void load(
        Document2 resource,
        BaseEntry options,
        BaseItem listener) {
        loadWithRetry(resource, null, listener, -1);
    }

    /**
     * Loads a resource.
     * @param resource the resource to load
     * @param options the loading options to use
     * @param listener the loading listener (optional)
     * @param maxRetries the retry count handed to the load task
     */
    public void loadWithRetry(
        Document2 resource,
        BaseEntry options,
        BaseItem listener, 
        int maxRetries) {
        // Cancel any running load
        if(this.isLoading()) {
            this.cancelLoad();
        }

        if(resource.isLoaded()) {
            AppController.getInstance().saveDocumentAndClose(new LoadCallback(this, resource, options, listener, maxRetries), true);
        }
        else {
            this.saveSettings();
            this.addListener(this);
            this.currentTask = new LoadTask(this, resource, options, listener, maxRetries);
            this.currentTask.start();
        }
    }

    /**
     * Determines if a load is in progress.
     * @return <b>true</b> if a load is in progress<br>
     *         <b>false</b> if no load is in progress
     */
    public boolean isLoading() {
        return this.currentTask != null && this.currentTask.isRunning();
    }

    /**
     * Cancels the current load.
     */
    public void cancelLoad() {
        if(this.currentTask != null && !this.currentTask.isDone()) {
            log.debug(debugMessage);
            this.currentTask.cancel();
            this.currentTask = null;
        }
    }

    /**
     * Called when a file load status changes.
     * @param evt the event
     */
    public void onStatusChanged(LoadEvent evt) {
        int eventStatus = evt.getType();

        // Clean up
        if(eventStatus == 1 ||
            eventStatus == 4 ||
            eventStatus == 2) {
            this.restoreSettings();
            SwingUtilities.invokeLater(new NotifyRunnable(this));
        }
    }

    /**
     * Saves the application settings.
     */
    private void saveSettings() {
        ToolManager manager = ToolManager.getInstance();

        if(manager.getTool() == manager.getLineTool()) {
            manager.resetTool();
        }

        this.previousFlag = SpellChecker.getInstance().isEnabled();

        if(this.previousFlag) {
            SpellChecker.getInstance().setEnabled(false);
        }

        this.previousSetting = MainApplication.getApplication().isTemplateEnabled();
        MainApplication.getApplication().setTemplateEnabled(false);
    }

    /**
     * Restores the application settings.
     */
    private void restoreSettings() {
        if(this.previousFlag) {
            SpellChecker.getInstance().setEnabled(true);
        }

        if(this.previousSetting) {
            MainApplication.getApplication().setTemplateEnabled(true);
        }
    }

    /**
     * Returns the instance logger.
     * @return the logger
     */
    static Logger getLogger() {
        return log;
    }

    /**
     * Returns the dialog title.
     * @return the dialog caption
     */
    static String getTitle() {
        return title;
    }

    // Local utilities

    /**
     * Produces an array of chars after an xor operation.
     * @param input the base string
     * @return the modified string
     */
    private static char[] xorChars(String input) {
        char[] chars = input.toCharArray();

        if(chars.length == 1) {
            chars[0] ^= 17;
        }

        return chars;
    }

    /**
     * Converts an array of chars to a string after an xor operation.
     * @param chars the base char array
     * @return the modified string
     */
    private static String xorToString(char[] chars) {
        int base = 17;
        int mask = 39;
        int prime = 5;
        int position;

        for(int i=0; i<chars.length; i++) {
            position = (i % prime);

            switch(position) {
                case 0:
                    mask = 39;
                    break;

                case 1:
                    mask = 66;
                    break;

                case 2:
                    mask = 35;
                    break;

                case 3:
                    mask = 100;
                    break;

                default:
                    mask = base;
                    break;
            }

            chars[i] ^= mask;
        }

        return new String(chars).intern();
    }

}

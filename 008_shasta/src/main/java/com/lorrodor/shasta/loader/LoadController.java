package com.lorrodor.shasta.loader;

import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.overlay.ToolManager;

import java.util.LinkedList;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class LoadController implements StateListener {

    private static Logger logger;

    private static final String appTitle;

    private static LoadController instance;

    private LinkedList<StateListener> listeners = new LinkedList<StateListener>();

    private MovieHolder loader;

    private LoadTask loadTask;

    private boolean savedToggle;

    private boolean savedMainFlag;

    private static final String debugMessage;

    static {
        debugMessage = decode("");
        String s = decode("");
        logger = LoggerFactory.getLogger(s);
        appTitle = QResourceManager.getInstance().getString(decode(""));
        instance = new LoadController();
    }

    public static LoadController getInstance() {
        return instance;
    }


    private LoadController() {
        super();
    }


    public void addListener(StateListener listener) {
        listeners.add(listener);
    }


    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }


    public void dispatchEvent(StateEvent event) {
        if (QSystemUtilities.isHeadlessOrEventThread()) {
            for (StateListener listener : listeners) {
                listener.onEvent(event);
                if (LoggerFactory.stopFlag != 0) {
                    break;
                }
            }
        }
        else {
            SwingUtilities.invokeLater(new EventRunnable(event));
        }
    }


    public MovieHolder getLoader() {
        if (loader == null) {
            try {
                loader = new MovieHolder();
                loader.init();
            }
            catch (Exception e) {
                ExceptionReporter.getInstance().report(e);
            }
        }
        return loader;
    }


    public boolean hasLocale(Locale locale) {
        for (Locale avail : (LinkedList<Locale>) getAvailableLocales()) {
            if (avail.equals(locale)) {
                return true;
            }
            if (LoggerFactory.stopFlag != 0) {
                return false;
            }
        }
        return false;
    }


    public LinkedList getAvailableLocales() {
        return LocaleManager.getInstance().getSupportedLocales();
    }


    public void load(Document2 request) {
        loadWithOptions(request, null);
    }


    public void loadWithOptions(Document2 request, SettingItem options) {
        if (isLoading()) {
            cancelLoad();
        }
        if (request.isReadOnly()) {
            DocumentManager.getInstance().saveDocument(
                                                       new LoadCallback(this, request, options),
                                                       true);
        }
        else {
            suspendFlags();
            addListener(this);
            loadTask = new LoadTask(this, request, options);
            loadTask.execute();
        }
    }


    public boolean isLoading() {
        return (loadTask != null && loadTask.isRunning());
    }


    public void cancelLoad() {
        if (loadTask != null && !loadTask.isFinished()) {
            logger.debug(debugMessage);
            loadTask.cancel();
            loadTask = null;
        }
    }


    @Override
    public void onEvent(StateEvent event) {
        switch (event.getType()) {
            case 1:
            case 4:
            case 2:
                restoreFlags();
                SwingUtilities.invokeLater(new RestoreRunnable(this));
                break;
            default:
                break;
        }
    }


    private void suspendFlags() {
        ToolManager state = ToolManager.getInstance();
        if (state.getTool() == state.getLineTool()) {
            state.resetTool();
        }
        savedToggle = SpellChecker.getInstance().isEnabled();
        if (savedToggle) {
            SpellChecker.getInstance().setEnabled(false);
        }
        savedMainFlag = MainApplication.getApplication().getOptionThree();
        MainApplication.getApplication().setOptionThree(false);
    }


    private void restoreFlags() {
        if (savedToggle) {
            SpellChecker.getInstance().setEnabled(true);
        }
        if (savedMainFlag) {
            MainApplication.getApplication().setOptionThree(true);
        }
    }


    static Logger getLogger() {
        return logger;
    }


    static String getAppTitle() {
        return appTitle;
    }


	/**
	 * Simple XOR decode routine.
	 */
	private static String decode(String code) {
		char[] ca = stringToChars(code);
		char[] keys = new char[] { 30,25,61,76,50 }; // random-ish key pattern
		char[] buffer = ca;
		StringBuffer out = new StringBuffer(buffer.length);

		for (int i = 0, e = buffer.length; i < e; i++) {
			out.append(((char)(buffer[i] ^ keys[i % keys.length])));
		}

		return out.toString().intern();
	}

	private static char[] stringToChars(String source) {

		char[] out = source.toCharArray();
		if (out.length == 1) {
			out[0] = (char)(out[0] ^ 0x32);
		}
		return out;

	} 
}

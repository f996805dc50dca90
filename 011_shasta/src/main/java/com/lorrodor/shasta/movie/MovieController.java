package com.lorrodor.shasta.movie;

import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.view.NamedItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.spellcheck.SpellChecker;
import com.lorrodor.shasta.util.Platform;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * Controller for movie operations
 */
public class MovieController implements MovieListener {

    /** Localized string read when the class is loaded */
    private static final String title;

    private static MovieController instance;

    // Nonzero makes the listener and locale loops stop early
    public static int loopBreak = 0;

    private LinkedList listeners = new LinkedList();

    private MovieHolder player;
    private PlaybackTask currentTask;

    // Whether spell checking was on before movie start
    private boolean spellCheckWasEnabled;

    static
    {
        ResourceManager widgetKeyResource;
        widgetKeyResource = ResourceManager.getInstance();
        
        title = widgetKeyResource.getString(decodeString(""));
        instance = new MovieController();
    }

    public static MovieController getInstance() {
        return instance;
    }

    private MovieController() {
    }

    /**
     * Adds movie-related event listener
     */
    public void addListener(MovieListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes movie-related event listener
     */
    public void removeListener(MovieListener listener) {
        listeners.remove(listener);
    }

    /**
     * Dispatches event to all listeners
     */
    public void dispatchEvent(FileNodeEvent event) {
        boolean copied = MovieController.loopBreak == 0? false : true;
        if (!Platform.isSafeForSwing()) {
            DispatchTask dispatchTask = new DispatchTask(event);
            SwingUtilities.invokeLater(dispatchTask);
            return;
        }

        for (Iterator it = listeners.iterator(); it.hasNext();) {
            MovieListener listener = (MovieListener) it.next();
            listener.onMovieEvent(event);
            if (copied) break;
        }
    }

    /**
     * @return Player
     */
    public MovieHolder getPlayer() {
        // Lazily create player
        if (player == null) {
            try {
                player = new MovieHolder();
                player.init();
            } catch (Exception ex) {
                ExceptionHandler.getInstance().reportException(ex);
            }
        }

        return player;
    }

    /**
     * @return Whether the language is supported by the controller
     */
    public boolean isLocaleSupported(Locale locale) {
        boolean copied = MovieController.loopBreak == 0? false : true;
        for (Object localeObj : getLocales()) {
            Locale mgrLocale = (Locale) localeObj;
            boolean breakLoop = mgrLocale.equals(locale);
            copied = MovieController.loopBreak == 0? breakLoop : true;
            if (breakLoop) {
                return true;
            }
            if (copied) break;
        }
        return false;
    }

    /**
     * @return Locales supported by movie controller
     */
    public LinkedList getLocales() {
        return LocaleManager.getInstance().getSupportedLocales();
    }

    /**
     * Starts playback for the input page
     */
    public void play(PageDocument page) {
        play(page, null);
    }

    /**
     * Starts playback for the input page and a custom background image
     */
    public void play(PageDocument page, NamedItem bgImage) {
        // Cancel current task
        if (isTaskRunning()) {
            stopTask();
        }

        // Save document first ?
        if (page.isLoaded()) {
            // Hands the start over to the document manager
            StartTask startTask = new StartTask(this, page , bgImage);
            DocumentManager.getInstance().saveDocument(startTask, true);
        } else {
            // Go ahead and start task
            saveSpellCheckState();
            addListener(this);
            currentTask = new PlaybackTask(this, page , bgImage);
            currentTask.start();
        }
    }

    /**
     * @return Whether a task is running
     */
    public boolean isTaskRunning() {
        return currentTask != null && currentTask.isRunning();
    }

    /**
     * Stops playback
     */
    public void stopTask() {
        if (currentTask != null && !currentTask.isFinished()) {
            currentTask.cancel();
            currentTask = null;
        }
    }
    
    /**
     * Invoked on movie-related events
     */
    public void onMovieEvent(FileNodeEvent event) {
        int type = event.getKind();

        if (type == 1 || type == 4
                || type == 2) {
            restoreSpellCheckState();
            SwingUtilities.invokeLater(new ListenerRemovalTask(this));
        }
    }

    /**
     * Save spell checking state and disable it
     */
    private void saveSpellCheckState() {
        spellCheckWasEnabled = SpellChecker.getInstance().isEnabled();
        if (spellCheckWasEnabled) {
            SpellChecker.getInstance().setEnabled(false);
        }
    }

    /**
     * Restore spell checking state
     */
    private void restoreSpellCheckState() {
        if (spellCheckWasEnabled) {
            SpellChecker.getInstance().setEnabled(true);
        }
    }

    static String getTitle()
    {
        return title;
    }

    /**
     * Reverses the XOR obfuscation of a string constant
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
}

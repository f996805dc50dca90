package com.lorrodor.shasta.data;

import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.ProfileItem;

import java.util.LinkedList;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * Job controller.
 */
public class JobController implements JobListener {

    /** The label for the localized job. */
    private final static String localizedLabel;
    /** The singleton instance. */
    private static JobController instance;

    /** The static class initializer. */
    static {
        QResourceManager resources = QResourceManager.getInstance();
        localizedLabel = resources.getString(decode(""));
        instance = new JobController();
    }

    /** Reverses the XOR encoding applied to embedded string constants. */
    private static String
    decode(String value)
    {
        char[] chars = value.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 108;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    /** Returns a reference to the singleton instance. */
    public static
    JobController getInstance()
    {
        return instance;
    }

    /** Constructor. */
    private
    JobController()
    {
        super();
        listeners = new LinkedList<JobListener>();
    }

    /** The list of listeners. */
    private LinkedList<JobListener> listeners;
    /** The worker associated with the current job. */
    private MovieHolder worker;
    /** The active job, if any. */
    private ActiveJob activeJob;
    /** Whether the spell checker was enabled before the job started. */
    private boolean wasEnabled;
    /** Whether the builder was enabled before the job started. */
    private boolean wasBuilderEnabled;

    /**
     * Adds a job listener to the list.
     *
     * @param listener the job listener.
     */
    public void
    addListener(JobListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Removes a job listener from the list.
     *
     * @param listener the job listener.
     */
    public void
    removeListener(JobListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Notifies the job listeners.
     *
     * @param event the job event.
     */
    public void
    notifyListeners(JobEvent event)
    {
        if (!QSystemUtilities.isHeadlessOrEventThread()) {
            SwingUtilities.invokeLater(new InvokeTask(event));
        } else {
            for (JobListener listener : listeners) {
                listener.onStatusChanged(event);

                if ((LoggerFactory.stopFlag != 0)) {
                    break;
                }
            }
        }
    }

    /** Returns a worker. */
    public MovieHolder
    getWorker()
    {
        if (worker == null) {
            try {
                worker = new MovieHolder();
                worker.init();
            } catch (Exception e) {
                ExceptionReporter.getInstance().report(e);
            }
        }

        return worker;
    }

    /** Returns whether the given locale is among the supported locales. */
    public boolean
    isLocaleAvailable(Locale locale)
    {
        boolean hasLocale = false;

        for (Locale l : (LinkedList<Locale>) getLocales()) {
            hasLocale = l.equals(locale);

            if ((LoggerFactory.stopFlag != 0)) {
                break;
            }

            if (hasLocale) {
                hasLocale = true;
                break;
            }
        }

        return hasLocale;
    }

    /** Returns the list of supported localized languages. */
    public LinkedList
    getLocales()
    {
        return LocaleManager.getInstance().getSupportedLocales();
    }

    /**
     * Starts a task.
     *
     * @param task the job task.
     */
    public void
    startTask(PageDocument task)
    {
        startTask(task, null);
    }

    /**
     * Starts a task.
     *
     * @param task    the job task.
     * @param options the job options.
     */
    public void
    startTask(PageDocument task, ProfileItem options)
    {
        if (isTaskRunning()) {
            cancelTask();
        }

        if (task.isDirty()) {
            DocumentController.getInstance().saveDocument(new StartTaskCallback(this, task, options),
                                                                     true);

            return;
        } else {
            suspendServices();
        }

        addListener(this);
        activeJob = new ActiveJob(this, task, options);
        activeJob.start();
    }

    /** Check method. Returns a flag indicating if a task is running. */
    public boolean
    isTaskRunning()
    {
        return (activeJob != null)?(activeJob.isRunning()):(false);
    }

    /** Cancels the task. */
    public void
    cancelTask()
    {
        if (activeJob != null) {
            if (!activeJob.isFinished()) {
                activeJob.cancel();
                activeJob = null;
            }
        }
    }

    /**
     * The event handler for the job event.
     *
     * @param event the job event.
     */
    @Override
    public void
    onStatusChanged(JobEvent event)
    {
        int status = event.getStatus();

        if (status == 1 || status == 4 || status == 2) {
            restoreServices();
            SwingUtilities.invokeLater(new ServicesRestorer(this));
        }
    }

    /** Suspends the spell checker and the builder while a job runs. */
    private void
    suspendServices()
    {
        wasEnabled = SpellChecker.getInstance().isEnabled();

        if (wasEnabled) {
            SpellChecker.getInstance().setEnabled(false);
        }

        wasBuilderEnabled = QViewletBuilderApp.getViewletBuilderApp().getViewEventIcons();
        QViewletBuilderApp.getViewletBuilderApp().setViewEventIcons(false);
    }

    /** Restores the spell checker and the builder to their previous state. */
    private void
    restoreServices()
    {
        if (wasEnabled) {
            SpellChecker.getInstance().setEnabled(true);
        }

        if (wasBuilderEnabled) {
            QViewletBuilderApp.getViewletBuilderApp().setViewEventIcons(true);
        }
    }

    /** Returns the label of the current job. */
    static String
    getLabel()
    {
        return localizedLabel;
    }

}

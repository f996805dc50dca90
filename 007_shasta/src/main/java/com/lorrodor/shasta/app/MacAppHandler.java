/*
 * Forwards platform application events into the program. install lazily creates one Application
 * and one handler and registers the handler; after that, about, preferences and quit requests go
 * to existing actions, and all three open requests share openFile. setPreferencesMenuEnabled also
 * creates the Application on demand, so it works before or after install. The remaining helpers
 * set a single client property on a frame's root pane.
 */
package com.lorrodor.shasta.app;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.lorrodor.shasta.actions2.PreferencesAction;
import com.lorrodor.shasta.action.help.AboutAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.NodeListener;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.export.ExportOptionsAction;

import java.io.File;

import javax.swing.JFrame;

public final class MacAppHandler extends ApplicationAdapter
{
    /**
     * Both stay null until install or setPreferencesMenuEnabled creates them, and are then reused
     * on every later call.
     */
    private static MacAppHandler instance = null;
    private static Application application = null;

    private static final String rootPanePropertyKey = decodeChars("");

    private static final String[] strings = { decodeChars(""), decodeChars(""), };

    /**
     * Private, so install is the only place an instance is made.
     */
    private MacAppHandler()
    {
        super();
    }

    //---------------------------------------------------------------------------

    public void handleAbout(ApplicationEvent e)
    {
        // Marked handled before the about action runs, and that action receives a null
        // ActionEvent.
        e.setHandled(true);
        AboutAction.instance.actionPerformed(null);
    }

    //---------------------------------------------------------------------------

    public void handlePreferences(ApplicationEvent e)
    {
        PreferencesAction.INSTANCE.open();
        e.setHandled(true);
    }

    //---------------------------------------------------------------------------

    public void handleQuit(ApplicationEvent e)
    {
        // Leaving the quit unhandled keeps the platform from terminating on its own, and
        // beforeAction decides what happens next.
        e.setHandled(false);
        ExportOptionsAction.instance.beforeAction();
    }

    //---------------------------------------------------------------------------

    public void handleOpenApplication(ApplicationEvent e)
    {
        openFile(e);
        e.setHandled(true);
    }

    //---------------------------------------------------------------------------

    public void handleOpenFile(ApplicationEvent e)
    {
        openFile(e);
        e.setHandled(true);
    }

    //---------------------------------------------------------------------------

    public void handleReOpenApplication(ApplicationEvent e)
    {
        openFile(e);
        e.setHandled(true);
    }

    //---------------------------------------------------------------------------

    private void openFile(ApplicationEvent e)
    {
        // A launch or reopen with no file gives a null filename and does nothing; otherwise any
        // open document is closed first, with no listener, before the named path is opened.
        String argument = e.getFilename();
        if (null != argument)
        {
            DocumentManager session = DocumentManager.getInstance();
            if (true == session.hasDocument())
            {
                session.closeDocument((NodeListener)null);
            }
            
            File file = new File(argument);
            session.openFile(file);
        }
    }

    //---------------------------------------------------------------------------

    public static void install()
    {
        // addApplicationListener is called on every install call; the guards only stop new objects
        // being made.
        if (null == MacAppHandler.application)
        {
            MacAppHandler.application = new Application();
        }

        if (null == MacAppHandler.instance)
        {
            MacAppHandler.instance = new MacAppHandler();
        }

        if ((null != MacAppHandler.application) && (null != MacAppHandler.instance))
        {
            MacAppHandler.application.addApplicationListener(MacAppHandler.instance);
        }
        else
        {
            Exception exception = new Exception(strings[0]);
            ExceptionReporter reporter = ExceptionReporter.getInstance();
            reporter.report(exception);
        }
    }

    //---------------------------------------------------------------------------

    public static void setPreferencesMenuEnabled(boolean state)
    {
        if (null == MacAppHandler.application)
        {
            MacAppHandler.application = new Application();
        }

        if (null != MacAppHandler.application)
        {
            application.setEnabledPreferencesMenu(state);
        }
        else
        {
            Exception exception = new Exception(strings[1]);
            ExceptionReporter reporter = ExceptionReporter.getInstance();
            reporter.report(exception);
        }
    }

    //---------------------------------------------------------------------------

    public static void enableRootPaneProperty(JFrame frame)
    {
        // frame must be non-null because its root pane is read directly; the disable method sets
        // the same key to FALSE rather than removing it.
        frame.getRootPane().putClientProperty(MacAppHandler.rootPanePropertyKey, Boolean.TRUE);
    }

    //---------------------------------------------------------------------------

    public static void disableRootPaneProperty(JFrame frame)
    {
        frame.getRootPane().putClientProperty(MacAppHandler.rootPanePropertyKey, Boolean.FALSE);
    }

    //---------------------------------------------------------------------------

    private static String decodeChars(String str)
    {
        // XORs each character with a five-value key repeated by position and returns the interned
        // string.
        int[] codes = { 105, 57, 50, 9, 125 };
        char[] data = str.toCharArray();
        for (int i = 0; i < data.length; i++)
        {
            data[i] ^= codes[i % 5];
        }
        return new String(data).intern();
    }

}

/*
 * Connects the macOS application menu, via com.apple.eawt, to actions in the application. About
 * and Preferences open their dialogs. Quit is handed to ReloadAction. Open, reopen and open-file
 * events close any current document and open the named file. install and setPreferencesMenuEnabled
 * share one lazily created Application and one handler. If BaseApplication.flag is nonzero, they
 * pass an exception to ErrorReporter. The static title-bar methods switch a root-pane client
 * property.
 */
package com.lorrodor.shasta.session;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.lorrodor.shasta.actions2.ReloadAction;
import com.lorrodor.shasta.action.help.AboutAction;
import com.lorrodor.shasta.actions2.PreferencesAction;
import com.lorrodor.shasta.document.NodeListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ErrorReporter;

import java.io.File;

import javax.swing.JFrame;

public final class MacApplicationHandler extends ApplicationAdapter {
	private static MacApplicationHandler instance = null;
	/**
	 * Created by whichever of install or setPreferencesMenuEnabled runs first, and shared by both.
	 */
	private static Application application = null;
	private static final String rootPaneKey;
	private static final String[] strings;
	static {
		String strprints[] = new String[2];
		char chars0[] = "".toCharArray();
		for (int i = 0; i < chars0.length; i++) {
			chars0[i] = (char) (chars0[i] ^ keyAt(i));
		}

		rootPaneKey = (new String(chars0)).intern();
		char chars1[] = "".toCharArray();
		for (int j = 0; j < chars1.length; j++) {
			chars1[j] = (char) (chars1[j] ^ keyAt(j));
		}

		strprints[0] = (new String(chars1)).intern();
		char chars2[] = "".toCharArray();
		for (int k = 0; k < chars2.length; k++) {
			chars2[k] = (char) (chars2[k] ^ keyAt(k));
		}

		strprints[1] = (new String(chars2)).intern();
		strings = strprints;
		instance = null;
		application = null;
	}

	/*
	 * MacApplicationHandler() Constructor
	 * 
	 */
	private MacApplicationHandler() {
	}

	/*
	 * handleAbout(ApplicationEvent) - override about
	 */
	public void handleAbout(ApplicationEvent event) {
		// Marking the event handled tells the platform that the application shows its own About
		// window.
		event.setHandled(true);
		AboutAction.instance.actionPerformed(null);
	}

	public void handlePreferences(final ApplicationEvent e) {
		PreferencesAction.INSTANCE.open();
		e.setHandled(true);
	}

	/*
	 * handleQuit(ApplicationEvent) - override quit
	 */
	public void handleQuit(ApplicationEvent event) {
		// Leaving the quit unhandled stops the platform from finishing the quit itself, so
		// shutdown stays with the application's own action.
		event.setHandled(false);

		ReloadAction.instance.beforeAction();
	}

	/*
	 * handleOpenApplication(ApplicationEvent) - override open application
	 */
	public void handleOpenApplication(ApplicationEvent event) {
		// Application open and reopen events usually carry no filename, in which case openFile
		// does nothing.
		openFile(event);
		event.setHandled(true);
	}

	/*
	 * handleOpenFile(ApplicationEvent) - override open file
	 */
	public void handleOpenFile(ApplicationEvent event) {
		openFile(event);
		event.setHandled(true);
	}

	/*
	 * handleReOpenApplication(ApplicationEvent) - override re-open application
	 */
	public void handleReOpenApplication(ApplicationEvent event) {
		openFile(event);
		event.setHandled(true);
	}

	/*
	 * openFile(ApplicationEvent) - call new document
	 */
	private void openFile(ApplicationEvent event) {
		// Keeps at most one document open: a current document is closed, with no listener, before
		// the new file is opened. A null filename is ignored.
		DocumentManager dm = null;

		String filename = event.getFilename();
		if (null != filename) {
			dm = DocumentManager.getInstance();
			if (true == dm.hasDocument()) {
				dm.closeDocument((NodeListener) null);
			}

			dm.openFile(new File(filename));

		}
	}

	/*
	 * install()- installs the Mac platform handler
	 */
	public static void install() {
		// Both fields are set just above, so the error report at the end is reached only when
		// BaseApplication.flag is nonzero.
		if (null == application) {
			application = new Application();
		}

		if (null == instance) {
			instance = new MacApplicationHandler();
		}

		if ((null != application) && (null != instance)) {
			application.addApplicationListener(instance);
			if (BaseApplication.flag == 0) {
				return;
			}
		}
		Exception e = new Exception(strings[1]);
		ErrorReporter.getInstance().handleThrowable(e);
	}

	/**
	 * The application object is created here if install has not yet run, so the two methods can be
	 * called in either order.
	 */
	public static void setPreferencesMenuEnabled(boolean flag) {
		if (null == application) {
			application = new Application();
		}

		if (null != application) {
			application.setEnabledPreferencesMenu(flag);
			if (BaseApplication.flag == 0) {
				return;
			}
		}
		Exception e = new Exception(MacApplicationHandler.strings[0]);
		ErrorReporter.getInstance().handleThrowable(e);
	}

	/**
	 * frame must be non-null; the flag is stored under rootPaneKey on the frame's root pane.
	 */
	public static void enableUnifiedTitleBar(JFrame frame) {
		frame.getRootPane().putClientProperty(rootPaneKey, Boolean.TRUE);
	}

	public static void disableUnifiedTitleBar(JFrame frame) {
		frame.getRootPane().putClientProperty(rootPaneKey, Boolean.FALSE);
	}

	// XOR key for the encoded strings, chosen by position modulo 5
	private static char keyAt(int i) {
		switch (i % 5) {
			case 0:
				return 101;
			case 1:
				return 71;
			case 2:
				return 86;
			case 3:
				return 116;
			default:
				return 34;
		}
	}
}

/*
 * Keeps one running copy of the application by way of a TCP command listener. At start-up,
 * handleArguments takes a file from the last argument and, when the feature is enabled, pings the
 * port. If nothing answers and no listener exists yet, it starts a CommandListener here. If
 * something answers, it forwards the file and an activate command and returns false, so this start
 * stops. The lazily created singleton registers with Application and asks its listener to shut
 * down on each event it receives.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.AppEvent;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.MessageListener;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.main.ApplicationLauncher;
import com.lorrodor.shasta.preferences.Preferences;
import com.witness.eqp.document.QVideoRawDocumentType;

import java.io.File;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * SingleInstance of the application.
 */
public class SingleInstance implements MessageListener {

    private static final Logger LOG;

    // Class fields.
    private static SingleInstance instance;
    private static final String activateCommand;
    private static final String pingCommand;
    private static final String openFileCommand;
    private static final String shutdownCommand;
    private static final String guardKey;
    private static final String guardValue;

    // Instance fields.
    private CommandListener server;
    /**
     * Reset on every handleArguments call. It stays null unless a usable file argument was given,
     * and openPendingFile passes it on as is.
     */
    private File openedFile;
    private static final String[] encryptedStrings;

    // Decodes the string constants.
    static {
	activateCommand = decode("");
	openFileCommand = decode("");
	pingCommand = decode("");
	shutdownCommand = decode("");
	guardValue = decode("");
	guardKey = decode("");
	encryptedStrings = new String[] { decode(""), decode(""), decode(""), decode("") };
	LOG = LogConfig.getLogger(decode(""));
    }

    private static String decode(String string) {
	char[] temp = string.toCharArray();
	if (temp.length == 1) {
	    temp[0] ^= 70;
	}
	for (int currIndex = 0; currIndex < temp.length; currIndex++) {
	    temp[currIndex] = (char) (temp[currIndex] ^ (currIndex % 5 > 2 ? (currIndex % 5 > 3 ? 70 : 94) : (currIndex % 5 > 1 ? 69
		    : (currIndex % 5 > 0 ? 60 : 36))));
	}
	return new String(temp).intern();
    }

    /**
     * Get SingleInstance.
     * @return SingleInstance
     */
    public static SingleInstance getInstance() {
	if (instance == null) {
	    instance = new SingleInstance();
	}
	return instance;
    }

    private SingleInstance() {
	// Every AppEvent delivered to this listener, of any kind, leads to stopServer.
	Application.getInstance().addListener(this);
    }

    @Override
    public void onEvent(AppEvent ev) {
	// Stop server.
	stopServer();
    }

    /**
     * Handle arguments.
     * @param args arguments
     * @return false if the arguments were handed to a running application
     */
    public boolean handleArguments(String[] args) {
	// Presumes no args means no files to open.
	openedFile = null;
	if (args.length > 0) {
	    // The last element.
	    String filename = args[args.length - 1];
	    File file = new File(filename);
	    // Kept only if it is an existing regular file whose extension matches, ignoring case, the
	    // raw video type or the viewlet project type. A directory or a file with no extension
	    // leaves openedFile null.
	    if (file.exists() && file.isFile()) {
		String ext = FileUtils.getExtension(file);
		if (ext != null && (ext.compareToIgnoreCase(QVideoRawDocumentType.TYPE.getExtension()) == 0 || ext
			.compareToIgnoreCase(ApplicationLauncher.getInstance().getViewletProjectDocumentType().getExtension()) == 0)) {
		    openedFile = file;
		}
	    }
	}
	if (isEnabled()) {
	    boolean serverRunning = isServerRunning();
	    // The server == null check stops a repeated call from starting a second listener.
	    if (!serverRunning && server == null) {
		// Start server.
		server = new CommandListener(getPort());
		server.start();
	    }
	    if (serverRunning) {
		// Send the open file message (if available) to the
		// already running application.
		if (openedFile != null) {
		    sendCommand(openFileCommand, openedFile.getAbsolutePath());
		    if (LogConfig.haltFlag == 0) {
			return false;
		    }
		}
		// Send activate command to running application.
		sendCommand(activateCommand);
		return false;
	    }
	}
	// Go on starting this application.
	return true;
    }

    public File getOpenedFile() {
	return openedFile;
    }

    public void openPendingFile() {
	openFile(openedFile);
    }

    /* ---------------- Helper Methods------------------------------ */
    /**
    * Opens the given file, if any.
    * @param f the file.
    */
    static void openFile(File f) {
	if (f != null) {
	    DocumentController.getInstance().openFile(f);
	}
    }

    public boolean isServerRunning() {
	return sendCommand(pingCommand);
    }

    public boolean sendCommand(String command) {
	return sendCommand(command, null);
    }

    /**
     * Sends one line, made of the command plus a space and the argument when one is given, to host
     * encryptedStrings[0] at getPort(), then closes the socket. Returns false if connecting or
     * writing throws and true otherwise. A null command sends nothing and returns true.
     * isServerRunning relies on this, so a ping that connects counts as a running server.
     */
    public boolean sendCommand(String command, String arg) {
	if (command != null) {
	    Socket socket = null;
	    String msg = command;
	    if (arg != null) {
		msg = msg + " " + arg;
	    }
	    try {
		socket = new Socket(encryptedStrings[0], getPort());
		PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
		writer.println(msg);
		return true;
	    } catch (Exception ex) {
		return false;
	    } finally {
		try {
		    if (socket != null) {
			socket.close();
		    }
		} catch (Exception x) {
		}
	    }
	}
	return true;
    }

    public void stopServer() {
	// Sends shutdown only when this instance started a listener.
	if (server != null) {
	    sendCommand(shutdownCommand);
	}
    }

    public int getPort() {
	// Falls back to port 1212 when the preference is not set.
	return Preferences.getInstance().getInt(encryptedStrings[1], 1212);
    }

    public boolean isEnabled() {
	// Both must hold. The application property defaults to false and gates the check, and the
	// preference then defaults to true. With the property set and the preference unset, the result
	// is true.
	if (Application.getInstance().getBooleanPropertyWithDefault(encryptedStrings[2], false)) {
	    // We require the preferences to be set extra.
	    return Preferences.getInstance().getBoolean(encryptedStrings[3], true);
	}
	return false;
    }

    static Logger getLogger() {
	return LOG;
    }

}

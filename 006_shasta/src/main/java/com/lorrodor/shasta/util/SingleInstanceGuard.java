/*
 * Decides at startup whether this process is the primary instance or should hand its request to
 * one already listening on a local port. handleArguments remembers an eligible file from the last
 * argument and probes the port by sending a command. If nothing answers, it starts a
 * CommandServer; otherwise it forwards the file path or a plain command so the caller can stop
 * starting up. The shared object also listens to Application and sends an event command to its own
 * server on each mode change.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.ApplicationBase;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.witness.eqp.document.QVideoRawDocumentType;

import java.io.File;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

public class SingleInstanceGuard implements ChangeListener2 {

	private static final Logger logger;
	private static SingleInstanceGuard instance;	private static final String noFileCommand;	private static final String probeCommand;	private static final String fileCommand;	private static final String eventCommand;	private static final String unusedValue;	private static final String otherUnusedValue;
	private static final String[] strings;
	static {
		unusedValue = xorDecode(toXorChars(""));		noFileCommand = xorDecode(toXorChars(""));		otherUnusedValue = xorDecode(toXorChars(""));		eventCommand = xorDecode(toXorChars(""));		probeCommand = xorDecode(toXorChars(""));		fileCommand = xorDecode(toXorChars(""));
		strings = new String[4];
		strings[0] = xorDecode(toXorChars(""));
		strings[1] = xorDecode(toXorChars(""));
		strings[2] = xorDecode(toXorChars(""));
		strings[3] = xorDecode(toXorChars(""));
}
	/**
	 * Set only in the process that started the server. notifyOwnServer does nothing while it is
	 * null.
	 */
	private CommandServer commandServer;
	private File pendingFile;

	public static SingleInstanceGuard getInstance() {
		if (instance == null) {
			instance = new SingleInstanceGuard();
		}
		return instance;
	}

	private SingleInstanceGuard() {
		// Registers itself here, so Application must already exist when getInstance is first
		// called.
		Application.getInstance().addListener(this);
	}

	@Override
	public void modeChanged(ModeEvent event) {
		this.notifyOwnServer();
	}

	/**
	 * Returns true when this process should go on starting up, and false when the request was
	 * forwarded to a running instance.
	 */
	public boolean handleArguments(String[] args) {
		this.pendingFile = null;

		if (args.length > 0) {
			// Only the last argument is checked. It is kept only if it is an existing file whose
			// extension matches one of the two document types, ignoring case.
			String arg = args[args.length - 1];
			File file = new File(arg);
			if (file.exists() && file.isFile()) {
				String ext = FileUtils.getFileExtension(file);
				if (ext != null && (ext.compareToIgnoreCase(QVideoRawDocumentType.TYPE.getExtension()) == 0 ||
						ext.compareToIgnoreCase(ApplicationBase.getInstance3().getViewletProjectDocumentType().getExtension2()) == 0)) {
					this.pendingFile = file;
				}
			}
		}

		if (isFeatureEnabled()) {
			boolean running = this.isPrimaryRunning();

			// The probe failed, so this process takes the port. The null check stops a repeated
			// call from starting a second server.
			if (!running && commandServer == null) {
				commandServer = new CommandServer(this.getPort());
				commandServer.start();
			}

			if (running) {
				if (pendingFile != null) {
					// The absolute path lets the other process find the file whatever its own
					// working directory is.
					this.sendCommandWithArgument(fileCommand, pendingFile.getAbsolutePath());
					return false;
				}

				sendCommand(noFileCommand);
				return false;
			}
		}

		return true;
	}

	public File getPendingFile() {
		return pendingFile;
	}

	public void openPendingFile() {
		this.openFileInWindow(pendingFile);
	}

	static void openFileInWindow(File file) {
		if (file != null) {
			DocumentManager manager = DocumentManager.getInstance();
			manager.openFile(file);
		}
	}

	public boolean isPrimaryRunning() {
		return this.sendCommand(probeCommand);
	}

	public boolean sendCommand(String command) {
		return this.sendCommandWithArgument(command, null);
	}

	/**
	 * Returns true if the connection and write succeed, and false on any exception. A null command
	 * sends nothing and returns true. The parameter follows a single space, which CommandServer
	 * splits off at the first space.
	 */
	public boolean sendCommandWithArgument(String command, String parameter) {
		Socket socket = null;
		if (command != null) {
			String buffer = command;
			if (parameter != null) {
				buffer = buffer + " " + parameter;
			}

			boolean success = false;

			try {
				socket = new Socket(strings[3], this.getPort());
				// Auto-flush makes println push the line out before the socket is closed below.
				PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
				writer.println(buffer);
				success = true;
			}
			catch (Exception e) {
				// exception occurred, command not sent
			}
			finally {
				try {
					if (socket != null)  {
						socket.close();
					}
				}
				catch (Exception ignored) {

				}
			}

			return success;
		}

		return true;
	}

	public void notifyOwnServer() {
		if (commandServer != null) {
			sendCommand(eventCommand);
		}
	}

	public int getPort() {
		// The port preference defaults to 1212 when unset.
		return PreferenceStore.getInstance().getIntOrDefault(strings[2], 1212);
	}

	public boolean isFeatureEnabled() {
		// The feature needs an application property, which is off by default, and then a
		// preference, which is on by default.
		if (Application.getInstance().getBooleanPropertyOr(strings[0], false)) {
			return PreferenceStore.getInstance().getBooleanOrDefault(strings[1], true);
		}

		return false;
	}

	static Logger getLogger() {
		return SingleInstanceGuard.logger;
	}


	static {
		logger = Flags.getLogger( xorDecode(toXorChars("")) );
	}

	// Decodes an obfuscated string constant.
	private static String xorDecode(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 0x7e : (i % 5 == 1 ? 0x25 : (i % 5 == 2 ? 0x44 : (i % 5 == 3 ? 0x06 : 0x33)))));
		}
		return (new String(chars)).intern();
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 51);
		}
		return chars;
	}

}

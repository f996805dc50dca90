package com.lorrodor.shasta.util;

import java.io.File;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.AppEventListener;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.preferences.XmlPreferences;

/**
 * <p>SingleInstanceLauncher</p>
 */
public final class SingleInstanceLauncher implements AppEventListener {
  /**
   * the logger
   */
  private static final Logger logger;
  /**
   * the singleton instance
   */
  private static SingleInstanceLauncher instance;

  /*
   * server commands
   */
  // a command to exit the server thread
  private static final String stopServerCommand;
  // a command to start up
  private static final String alreadyRunningMessage;
  // a command to determine if another instance is running
  private static final String runningInstanceKey;
  // a command with an extra argument for a file
  private static final String openFileCommand;
  private static final String listenerKeyName;
  private static final String portKeyName;

  private ActionHost serverThread;
  private File pendingFile;

  // dynamic string literal
  private static final String[] literal;

  static {
    literal = new String[4];
    listenerKeyName = decode(toXorChars(""));
    runningInstanceKey = decode(toXorChars(""));
    portKeyName = decode(toXorChars(""));
    stopServerCommand = decode(toXorChars(""));
    openFileCommand = decode(toXorChars(""));
    alreadyRunningMessage = decode(toXorChars(""));
    literal[0] = decode(toXorChars(""));
    literal[1] = decode(toXorChars(""));
    literal[2] = decode(toXorChars(""));
    literal[3] = decode(toXorChars(""));
    logger = LoggerFactory.getLogger(decode(toXorChars("")));
  }

  public static SingleInstanceLauncher getInstance() {
    if (instance == null)
      instance = new SingleInstanceLauncher();
    return instance;
  }

  private SingleInstanceLauncher() {
    BaseApplication.getInstance().addListener(this);
  }

  /**
   * Process an application state event
   *
   * @param e the event
   */
  public void onEvent(StateEvent e) {
    stopServer();
  }

  /**
   * Process any command line arguments
   *
   * @param args the command line arguments
   * @return true to continue loading the app, false to quit
   */
  public boolean handleCommandLine(String[] args) {
    pendingFile = null;
    // inspect the last argument
    if (args.length > 0) {
      String arg = args[args.length - 1];
      File file = new File(arg);
      if (file.exists() && file.isFile()) {
        String fileExtension = FileUtils.getFileExtension(file);
        if (fileExtension != null && fileExtension.compareToIgnoreCase(MainApplication.getInstance().getViewletProjectDocumentType().getExtension()) == 0)
          pendingFile = file;
      }
    }

    if (isSingleInstanceEnabled()) {
      boolean instanceRunning = isOtherInstanceRunning();
      if (!instanceRunning) {
        if (serverThread == null) {
          serverThread = new ActionHost(getPort());
          serverThread.start();
        }
      }
      if (instanceRunning) {
        // an instance is already running, so bring it to the front
        // and end this one
        if (pendingFile != null)
          sendMessage(SingleInstanceLauncher.openFileCommand, pendingFile.getAbsolutePath());
        else
          sendCommand(alreadyRunningMessage);
        // exit now
        return false;
      }
    }
    // no stop condition
    return true;
  }

  public File getPendingFile() {
    return pendingFile;
  }

  /**
   * Open the pending file if there is one
   */
  public void openPendingFile() {
    File file = pendingFile;
    openFile(file);
  }

  static void openFile(File file) {
    if (file != null)
      AppController.getInstance().openFile(file);
  }

  /**
   * Does another instance of the application exist
   *
   * @return true if there is another instance
   */
  public boolean isOtherInstanceRunning() {
    return sendCommand(runningInstanceKey);
  }

  /**
   * Send a command to the server
   *
   * @param msg the command
   * @return true if the command was acknowledged
   */
  public boolean sendCommand(String msg) {
    return sendMessage(msg, null);
  }

  /**
   * Send a message to the server
   *
   * @param cmd       the command
   * @param extraInfo the info associated with the command
   * @return true if the message was sent without an error
   */
  public boolean sendMessage(String cmd, String extraInfo) {
    if (cmd == null)
      return true;

    String msg = cmd;
    if (extraInfo != null)
      msg += " " + extraInfo;
    Socket sock = null;
    try {
      sock = new Socket(literal[3], getPort());
      PrintWriter outsock = new PrintWriter(sock.getOutputStream(), true);
      outsock.println(msg);
      return true;
    } catch (Exception e) {
      return false;
    } finally {
      try {
        if (sock != null)
          sock.close();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Stop the server for this application
   */
  public void stopServer() {
    if (serverThread != null)
      sendCommand(stopServerCommand);
  }

  /**
   * Get the port for the host
   *
   * @return the port for the host
   */
  public int getPort() {
    return XmlPreferences.getInstance().getIntOrDefault(literal[2], 1212);
  }

  /**
   * Is single instance execution enabled
   *
   * @return true if only one instance is enabled
   */
  public boolean isSingleInstanceEnabled() {
    if (BaseApplication.getInstance().getBooleanProperty(literal[1], false))
      return XmlPreferences.getInstance().getBooleanOrDefault(literal[0], true);
    else
      return false;
  }

  /**
   * Get the logger
   *
   * @return the logger
   */
  static Logger getLogger() {
    return logger;
  }

  private static char[] toXorChars(String ts) {
   	char[] chars = ts.toCharArray();
   	if(chars.length== 1) {
   		chars[0]^=0x4;
   	}
   	return chars;
   }
   private static String decode(char[] chars) {
   	for (int i = 0,count=chars.length; i < count; i++) {
   		char c=chars[i];
   		switch (i%5) {
   			case 0: c^=0x5e; break;
   			case 1: c^=0x05; break;
   			case 2: c^=0x53; break;
   			case 3: c^=0x07; break;
   			default: c^=0x04; break;
   		}
   		chars[i]=c;
   	}
   return new String(chars).intern( );	
   }
}

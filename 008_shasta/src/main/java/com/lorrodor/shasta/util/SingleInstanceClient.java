/*
 * Keeps the application to one running copy by sending single-line text commands over a TCP socket
 * to a local command server. processArgs notes a project file from the last argument and, if the
 * feature is enabled, pings the configured port. With no answer it starts a CommandServer thread;
 * with an answer it sends an open or focus command to that copy and tells the caller to stop. The
 * singleton registers itself as an AppListener, so any app event sends the stop command to a
 * server it started.
 */
package com.lorrodor.shasta.util;

import java.io.File;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.session.AppListener;
import com.lorrodor.shasta.session.CodeEvent;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.preferences.PreferenceStore;

public class SingleInstanceClient implements AppListener {

    //------------------------------------
    // Attributes
    //------------------------------------
    private static final Logger logger;

    private static SingleInstanceClient instance;

    private static final String focusCommand;
    private static final String pingCommand;
    private static final String openCommand;
    private static final String stopCommand;
    private static final String helloCommand;
    private static final String extraCommand;

    /**
     * This is non-null only after processArgs has started a server, so stopServer never sends the
     * stop command from a process that only acted as a client.
     */
    private CommandServer serverThread;
    private File projectFile;

    // Server host and setting keys
    private static final String[] strings;

    static {
        pingCommand = decode(toChars(""));
        extraCommand = decode(toChars(""));
        openCommand = decode(toChars(""));
        helloCommand = decode(toChars(""));
        focusCommand = decode(toChars(""));
        stopCommand = decode(toChars(""));
        String[] tempStrings = new String[4];
        tempStrings[0] = decode(toChars(""));
        tempStrings[1] = decode(toChars(""));
        tempStrings[2] = decode(toChars(""));
        tempStrings[3] = decode(toChars(""));
        strings = tempStrings;
        logger = LoggerFactory.getLogger(decode(toChars("")));
    }

    //------------------------------------
    // Singleton access
    //------------------------------------
    public static SingleInstanceClient getInstance() {
        if (instance == null) {
            instance = new SingleInstanceClient();
        }

        return instance;
    }

    private SingleInstanceClient() {
        AppConfig.getInstance().addListener(this);
    }

    //------------------------------------
    // AppListener methods
    //------------------------------------

    @Override
    public void onAppEvent(CodeEvent event) {
        stopServer();
    }

    //------------------------------------
    // Processing Methods
    //------------------------------------

    /**
     * Process the command arguments, checking for a previous instance.
     *
     * @return True if startup should continue, otherwise false.
     */
    public boolean processArgs(String[] args) {
        // It is cleared first, so a call without a usable project argument keeps no file from an
        // earlier call.
        projectFile = null;

        if (args.length > 0) {
            // Only the last argument is checked. It becomes projectFile when it is an existing
            // regular file whose extension matches the project type's second extension, ignoring
            // case.
            String fileName = args[args.length - 1];
            File file = new File(fileName);
            if (file.exists() && file.isFile()) {
                String ext = FileUtils.getFileExtension(file);
                if (ext != null
                        && ext.compareToIgnoreCase(
                        MainApplication.getApplication().getViewletProjectDocumentType().getExtension2()) == 0) {
                    projectFile = file;
                }
            }
        }

        if (isServerEnabled()) {
            // A ping that connects means another copy is listening. The serverThread check means
            // repeated calls start at most one server.
            boolean prevInstance = isAlreadyRunning();
            if (!prevInstance && serverThread == null) {
                serverThread = new CommandServer(getPort());
                serverThread.start();
            }

            // When another copy answers, the project path goes with the open command; whether the
            // focus command follows depends on LoggerFactory.stopFlag, but this branch returns
            // false every time.
            if (prevInstance) {
                if (projectFile != null) {
                    sendCommandWithArg(openCommand, projectFile.getAbsolutePath());
                    if (LoggerFactory.stopFlag == 0) {
                        return false;
                    }
                }

                sendCommand(focusCommand);
                return false;
            }
        }

        return true;
    }

    public File getProjectFile() {
        return projectFile;
    }

    public void openProjectFile() {
        openFile(projectFile);
    }

    static void openFile(File file) {
        if (file != null) {
            DocumentManager.getInstance().openFile(file);
        }
    }

    public boolean isAlreadyRunning() {
        return sendCommand(pingCommand);
    }

    public boolean sendCommand(String cmd) {
        return sendCommandWithArg(cmd, null);
    }

    /**
     * Returns true for a null cmd or once the line is written, and false if connecting or writing
     * throws. For example, command X with argument /p/q sends the single line X /p/q. The socket
     * is closed in finally, and errors from closing are ignored.
     */
    public boolean sendCommandWithArg(String cmd, String arg) {
        if (cmd == null) {
            return true;
        }

        Socket socket = null;
        try {
            if (arg != null) {
                cmd += " " + arg;
            }

            String serverHost = strings[0];
            socket = new Socket(serverHost, getPort());
            // Auto-flush is on, so println sends the line before finally closes the socket.
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            out.println(cmd);
        } catch (Exception ex) {
            return false;
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception ex2) {
            }
        }

        return true;
    }

    public void stopServer() {
        if (serverThread != null) {
            sendCommand(stopCommand);
        }
    }

    /**
     * The port is read from the preference named by strings[3], with 1212 as the default.
     */
    public int getPort() {
        return PreferenceStore.getInstance().getIntOrDefault(
                strings[3], 1212);
    }

    /**
     * Both settings must allow the server: the AppConfig property in strings[1] defaults to off,
     * and only when it is on does the preference in strings[2], which defaults to on, decide.
     */
    public boolean isServerEnabled() {
        if (AppConfig.getInstance().getBooleanProperty(strings[1], false)) {
            return PreferenceStore.getInstance().getBooleanOrDefault(
                    strings[2], true);
        }

        return false;
    }

    //------------------------------------
    // Package Access Methods
    //------------------------------------
    static Logger getLogger() {
        return logger;
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x7d;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 125;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}

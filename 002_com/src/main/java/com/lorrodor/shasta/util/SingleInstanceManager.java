package com.lorrodor.shasta.util;

import java.io.File;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.ApplicationBase;
import com.lorrodor.shasta.preferences.PreferenceStore;

/**
 * Singleton to manage communication between QViewletBuilder instances.
 * The first QViewletBuilder instance starts a CommandServer on a configured port
 * that listens for socket requests. Each new instance checks whether there is
 * already a QViewletBuilder instance running by sending it a command. If so, the
 * new instance forwards its request to the running one - i.e. bring the frame
 * to the front or open up a file.
 */
public class SingleInstanceManager implements ChangeListener2 {
    private static final Logger LOG = LoggerFactory.getLogger(xorToString(toCharArrayXor("")));
    private static SingleInstanceManager INSTANCE;

    private static final String COMMAND_ACTIVATE = xorToString(toCharArrayXor(""));
    private static final String COMMAND_PROBE = xorToString(toCharArrayXor(""));
    private static final String COMMAND_OPEN_FILE = xorToString(toCharArrayXor(""));
    private static final String COMMAND_EXIT = xorToString(toCharArrayXor(""));
    private static final String COMMAND_RESERVED = xorToString(toCharArrayXor(""));
    private static final String COMMAND_SPARE = xorToString(toCharArrayXor(""));

    public static SingleInstanceManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SingleInstanceManager();
        }
        return INSTANCE;
    }

    private CommandServer worker;
    private File pendingFile;

    private SingleInstanceManager() {
        Application.getInstance().addListener(this);
    }

    @Override
    public void modeChanged(ModeEvent event) {
        requestExit();
    }

    /**
     * Analyze the command-line arguments and respond as follows:
     * <ol>
     * <li> If the last argument is a qviewlet project file, remember it as the pending file.
     * <li> If single-instance mode is enabled and there is no already-running instance,
     * start the CommandServer thread.
     * <li> If an already-running instance is detected, send it a command to open the
     * pending file, or to bring its window to front if there is none. Return false.
     * <li> Otherwise return true.
     * </ol>
     */
    public boolean handleArgs(String[] args) {
        pendingFile = null;

        if (args.length > 0) {
            String pathName = args[args.length - 1];
            File file = new File(pathName);
            if (file.exists() && file.isFile()) {
                String extension = FileUtils.getExtension(file.getName());
                if (extension != null) {
                    if (extension.compareToIgnoreCase(ApplicationBase.getInstance3().getViewletProjectDocumentType().getExtension2()) == 0) {
                        pendingFile = file;
                    }
                }
            }
        }

        if (isEnabled()) {
            boolean running = isRunning();

            if (!running && worker == null) {
                worker = new CommandServer(getPort());
                worker.start();
            }

            if (running) {
                if (pendingFile != null) {
                    sendCommandWithArg(COMMAND_OPEN_FILE, pendingFile.getAbsolutePath());
                    return false;
                } else {
                    sendCommand(COMMAND_ACTIVATE);
                }
                return false;
            }
        }

        return true;
    }

    public File getPendingFile() {
        return pendingFile;
    }

    public void openPendingFile() {
        openFile(getPendingFile());
    }

    static void openFile(File file) {
        if (file != null) {
            DocumentManager.getInstance().openFile(file);
        }
    }

    public boolean isRunning() {
        return sendCommand(COMMAND_PROBE);
    }

    public boolean sendCommand(String command) {
        return sendCommandWithArg(command, null);
    }

    public boolean sendCommandWithArg(String command, String arg) {
        boolean respond = true;
        Socket socket = null;

        if (command != null) {
            command = command + (arg != null? " " + arg: "");

            try {
                socket = new Socket(lookupStrings[0], getPort());
                PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
                writer.println(command);
            } catch (Exception ex) {
                respond = false;
            } finally {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (Exception ex) {
                }
            }
        }

        return respond;
    }

    public void requestExit() {
        if (worker != null) {
            sendCommand(COMMAND_EXIT);
        }
    }

    public int getPort() {
        return PreferenceStore.getInstance().getIntOrDefault(lookupStrings[3], 1212);
    }

    public boolean isEnabled() {
        if (Application.getInstance().getBooleanPropertyOr(lookupStrings[1], false)) {
            return PreferenceStore.getInstance().getBooleanOrDefault(lookupStrings[2], true);
        }

        return false;
    }

    static Logger getLogger() {
        return LOG;
    }


    private static final String[] lookupStrings;
    static {
        String[] lookupStrings_ = new String[4];
        int i = 0;
        lookupStrings_[i++] = xorToString(toCharArrayXor(""));
        lookupStrings_[i++] = xorToString(toCharArrayXor(""));
        lookupStrings_[i++] = xorToString(toCharArrayXor(""));
        lookupStrings_[i++] = xorToString(toCharArrayXor(""));
        lookupStrings = lookupStrings_;
    }
    private static char[] toCharArrayXor(String s) {
        char[] result_ = s.toCharArray();
        if (result_.length== 1) {
            result_[0]^='f';
            return result_;
        }
        return result_;
    }
    // Decodes an encoded string constant with a repeating five-character key.
    private static String xorToString(char[] result) {
        char k_ = 0x66;
        for (int i = 0, l = result.length; i < l; i++) {
            char c = result[i];
            switch (i % 5) {
                case 0: k_ = 0x7F; break;
                case 1: k_ = 0x7C; break;
                case 2: k_ = 0x49; break;
                case 3: k_ = 0x62; break;
                case 4: k_ = 0x66; break;
                default: k_ = 0x66; break;
            }
            c ^= k_;
            result[i] = c;
        }
        return new String(result).intern();
    }
}

package com.lorrodor.shasta.util;

import java.io.File;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.RootItem;
import com.lorrodor.shasta.view.ToolPalette;
import com.lorrodor.shasta.settings.Settings;

/**
 * Responsible for checking if other instance of
 * application is running and if so, it will trigger
 * to open the selected file in that instance.
 */
public class LicenseChecker implements ChangeListener2 {
    private static final Logger log = LogManager.getLogger(decode(""));
    private static LicenseChecker instance;
    private static final String blockCommand = decode("");
    private static final String checkCommand = decode("");
    private static final String openFileCommand = decode("");
    private static final String stopCommand = decode("");
    private static final String sessionCommand = decode("");
    private static final String resetCommand = decode("");

    private CommandServer worker;
    // file selected by user which was asked to be opened
    private File selectedFile;

    static private String []keys = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Returns an LicenseChecker instance.
     * @return an LicenseChecker singleton.
     */
    public static LicenseChecker getInstance() {
        if (instance == null) {
            instance = new LicenseChecker();
        }
        return instance;
    }

    /**
     * Hidden constructor.
     */
    private LicenseChecker() {
        Application app = Application.getInstance();
        app.addListener(this);
    }

    /**
     * @see ChangeListener2#modeChanged(ModeEvent)
     */
    public void modeChanged(ModeEvent event) {
        stopWorker();
    }

    /**
     * Checks if there is another instance of application running. If
     * there is one, then it sends the command to show. If there is none,
     * it starts the checker task.
     *
     * @param argv - command line argument.
     * @return true if application needs to start.
     */
    public boolean checkLicense(String[] argv) {
        selectedFile = null;


        if (argv.length > 0) {
            String param = argv[argv.length - 1];
            File file = new File(param);

            if (file.exists() && file.isFile()) {
                String fileExtension = FileUtil.getFileExtension(file);
                if (fileExtension != null && 
                		((fileExtension.compareToIgnoreCase(RootItem.INSTANCE.getExtension2()) == 0) 
                				|| (fileExtension.compareToIgnoreCase(ToolPalette.instance.getExtension2()) == 0))) {
                    selectedFile = file;
                }
            }
        }

        if (isEnabled()) {
            boolean isRunning = isRunning();
            if (!isRunning && worker == null) {
                worker = new CommandServer(getPort());
                worker.start();
            }

            if (isRunning) {
                if (selectedFile != null) {
                    sendCommand(openFileCommand, selectedFile.getAbsolutePath());
                }
                else {
                    sendCommand(blockCommand);
                }

                return false;
            }
        }

        return true;
    }

    
    /**
     * Returns the file which was selected by the
     * user.
     * @return selected file or null.
     */
    public File getSelectedFile() {
        return selectedFile;
    }


    /**
     * Opens the selected file.
     */
    public void openSelected() {
        openFile(selectedFile);
    }

    /**
     * Opens the specified file.
     * @param file - file to open
     */
    static void openFile(File file) {
        if (file != null) {
        	DocumentManager.getInstance().openFile(file);
        }
    }

    /**
     * Determines if other session of application is
     * currently running.
     * @return true if other session is running.
     */
    public boolean isRunning() {
        return sendCommand(checkCommand);
    }

    /**
     * Sends the command to the main application.
     * @param command - command to send
     * @return - true if there was someone listening.
     */
    public boolean sendCommand(String command) {
        return sendCommand(command, null);
    }

    /**
     * Sends the command to the main application.
     * @param command - command to send
     * @param parameter - additional parameter (null if none).
     * @return - true if there was someone listening.
     */
    public boolean sendCommand(String command, String parameter) {
        boolean isRunning = true;
        Socket clientSocket = null;

        if(command != null) {
            String fullCommand = command;

            if (parameter != null) {
                fullCommand += " " + parameter;
            }

            try {
                clientSocket = new Socket(keys[2], getPort());
                PrintWriter out = new PrintWriter(
                        clientSocket.getOutputStream(), true);
                out.println(fullCommand);
            }
            catch (Exception ex) {
                isRunning = false;
            }
            finally {
                try {
                    if (clientSocket != null) {
                        clientSocket.close();
                    }
                }
                catch(Exception ex) {
                }
            }
        }

        return isRunning;
    }


    /**
     * Stops the worker thread.
     */
    public void stopWorker() {
        if (worker != null) {
            sendCommand(stopCommand);
        }
    }

    /**
     * Returns the port number to use for listening.
     * @return port number
     */
    public int getPort() {
        return Settings.getInstance().getIntOr(keys[3], 1212);
    }

    /**
     * Determines if the running instance check is enabled and is
     * supported by application.
     * @return true if the check is enabled, false otherwise.
     */
    public boolean isEnabled() {
        Application app = Application.getInstance();
        boolean supported = app.getBooleanPropertyOr(keys[1], false);
        if (supported) {
            return Settings.getInstance().getBooleanOr(keys[0], true);
        }

        return false;
    }


    /**
     * Returns the logger.
     * @return logger for this class.
     */
    static Logger getLogger() {
        return log;
    }

    /**
     * Decodes an obfuscated string constant.
     * @param s - encoded text
     * @return decoded text
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 23;
        }
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 19; break;
                case 1: key = 45; break;
                case 2: key = 70; break;
                case 3: key = 6; break;
                default: key = 23; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }


}

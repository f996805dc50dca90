package com.lorrodor.shasta.ftp;

import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.StoppableThread;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Logger;

import sun.net.www.ParseUtil;

/**
 * Base class for FTP client.
 */
public abstract class BaseFtpClient extends StoppableThread {
    // The log4j logger to use for debugging.
    private static Logger LOG;
    // The connection settings.
    private ConnectionSettings settings;
    // The listeners for this FTP client.
    private Vector listeners;
    // Has the connection already been established?
    private boolean connected;
    // The current directory we are uploading into.
    private String currentDirectory;
    // The Apache Commons FTP Client
    private FTPClient client;
    private static final String[] extensions;
    private static final String[] strings;

    /**
     * Initializes the transfer logger.
     *
     * @param name the name of the class extending the BaseFtpClient
     * @param settings the connection settings
     */
    public BaseFtpClient(final String name, final ConnectionSettings settings) {
        super(name);
        this.settings = settings;
        listeners = new Vector();
        connected = false;
        currentDirectory = "";
    }

    /**
     * Gets the connection settings.
     *
     * @return the connection settings object
     */
    public ConnectionSettings getSettings() {
        return settings;
    }

    /**
     * Sets the connection settings.
     *
     * @param settings the settings to use the next time the client connects
     * to the FTP server
     */
    public void setSettings(final ConnectionSettings settings) {
        this.settings = settings;
    }

    /**
     * Adds a listener to this client.
     *
     * @param listener the listener to add
     */
    public void addListener(final FtpEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a listener from this client.
     *
     * @param listener the listener to remove
     */
    public void removeListener(final FtpEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Fires an event to all listeners. Outside the Swing thread a copy of the
     * event is handed to the Swing thread instead.
     *
     * @param event the event to fire
     */
        protected void fireEvent(final TransferEvent event) {
        FtpEventListener listener;
        TransferEvent eventCopy = event;
        final boolean verboseMode = verbose;
        if (!SwingUtilities.isEventDispatchThread()) {
            eventCopy = new TransferEvent(event);
            SwingUtilities.invokeLater(new EventNotifier(this, eventCopy));
            if (!verboseMode) {
                return;
            }
        }
        for (int count = 0; count < listeners.size(); count++) {
            listener = (FtpEventListener)listeners.elementAt(count);
            listener.onEvent(eventCopy);
            if (verboseMode) {
                break;
            }
        }
    }

    /**
     * Gets the connected status.
     *
     * @return true if the connection has been established
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Establishes the connection with the FTP host.
     *
     * @throws FtpException if an exception occurs
     */
    protected void connect() throws FtpException {
        LOG.info(
            strings[10]
            // host
            + settings.getHost()
            + strings[9]
            // port
            + settings.getPort());

        if (isConnected()) {
            LOG.error(
                strings[8]);

            throw new FtpException(this, FtpException.ALREADY_CONNECTED);
        }

        fireEvent(new TransferEvent(this, 1));

        try {
            client = new FTPClient();
            client.connect(settings.getHost(), settings.getPort());
        } catch (IOException ex) {
            LOG.error(
                strings[4], ex);

            throw new FtpException(this, FtpException.IO_ERROR,
                // host
                settings.getHost(), ex);
        }
        connected = true;
    }

    /**
     * Closes the connection with the FTP host.
     *
     * @throws FtpException if an exception occurs
     */
    protected void disconnect() throws FtpException {
        LOG.info(
            strings[5]);
        if (!isConnected()) {
            LOG.error(
                strings[6]);
            throw new FtpException(this, FtpException.NOT_CONNECTED);
        }

        try {
            client.disconnect();
        } catch (IOException ex) {
            LOG.error(
                strings[4], ex);
            throw new FtpException(this, FtpException.IO_ERROR, ex);
        }
        connected = false;
        fireEvent(new TransferEvent(this, 8));
    }

    /**
     * Logs to the FTP host using the user and password.
     *
     * @throws FtpException if an exception occurs
     */
    protected void login() throws FtpException {
        LOG.info(
            strings[26]
            // username
            + settings.getUser());

        if (!isConnected()) {
            LOG.error(
                strings[6]);
            throw new FtpException(this, FtpException.NOT_CONNECTED);
        }

        fireEvent(new TransferEvent(this, 2));

        try {
            if (!client.login(settings.getUser(), settings.getPassword())) {
                LOG.error(
                    strings[27]
                    + client.getReplyString());
                throw new FtpException(this, FtpException.ALREADY_LOGGED_IN);
            }
        } catch (IOException ex) {
            LOG.error(
                strings[27], ex);
            throw new FtpException(this, FtpException.ALREADY_LOGGED_IN, ex);
        }
    }

    /**
     * Searches to see if the directory exists under the current directory,
     * creates it if not, and attempts to change into it.
     *
     * @param directory the name of the directory to change to
     * @throws FtpException if an exception occurs
     * @return true
     */
    protected boolean changeDirectory(final String directory)
            throws FtpException {
        LOG.info(
            strings[15]
            + directory);

        if (!isConnected()) {
            throw new FtpException(this, FtpException.NOT_CONNECTED);
        }

        if (directory == null || directory.length() == 0) {
            return true;
        }

        TransferEvent event = new TransferEvent(this, 3);
        event.setMessage(directory);
        fireEvent(event);

        // Reject names containing path separators
        if (directory.indexOf('/') != -1 || directory.indexOf('\\') != -1) {
            throw new FtpException(this, FtpException.PATH_ERROR, directory);
        }

        if (!directoryExists(directory)) {
            makeDirectory(directory);
        }

        try {
            if (!client.changeWorkingDirectory(directory)) {
                LOG.error(
                    strings[14]
                    + client.getReplyString());
                throw new FtpException(this, FtpException.PATH_ERROR,
                    directory);
            }
            if (currentDirectory.length() == 0) {
                currentDirectory = directory;
                if (!verbose) {
                    return true;
                }
            }
            currentDirectory += '/' + directory;
        } catch (IOException ex) {
            LOG.error(
                strings[16], ex);
            throw new FtpException(this, FtpException.PATH_ERROR,
                directory, ex);
        }
        return true;
    }

    /**
     * Changes to the parent directory.
     *
     * @throws FtpException if an exception occurs
     */
    protected void changeToParentDirectory() throws FtpException {
        LOG.info(
            strings[23]);

        if (!isConnected()) {
            throw new FtpException(this, FtpException.NOT_CONNECTED);
        }

        TransferEvent event = new TransferEvent(this, 3);
        event.setMessage(
            strings[22]);
        fireEvent(event);

        try {
            if (!client.changeToParentDirectory()) {
                LOG.error(
                    strings[14]
                    + client.getReplyString());
                throw new FtpException(this, FtpException.PATH_ERROR,
                    strings[22]);
            }
            int separatorIndex = currentDirectory.lastIndexOf('/');
            if (separatorIndex != -1) {
                currentDirectory = currentDirectory.substring(0, separatorIndex);
            }
        } catch (IOException ex) {
            LOG.error(
                strings[16], ex);
            throw new FtpException(this, FtpException.PATH_ERROR,
                strings[22], ex);
        }
    }

    /**
     * Gets the current directory path.
     *
     * @return the path of the directory we are currently uploading into
     */
    protected String getCurrentDirectory() {
        return currentDirectory;
    }

  /*
   * Sets the current directory path, overriding the actual current path of
   * the client.
   *
   * @param directory the path of the directory to upload into
   */
    protected void setCurrentDirectory(final String directory) {
        currentDirectory = directory;
    }

    /**
     * Determines if a directory exists under the current directory.
     *
     * @param directory the name of the directory to search
     * @throws FtpException if an exception occurs
     * @return true if the directory exists under the current directory
     */
    protected boolean directoryExists(final String directory)
            throws FtpException {
        if (directory.equals(strings[22]) || directory.equals("")) {
            // These names count as existing without a lookup
            return true;
        }


        if (!isConnected()) {
            throw new FtpException(this, FtpException.NOT_CONNECTED);
        }
        if (directory == null || directory.length() == 0) {
            return true;
        }

        // Names containing path separators are not looked up
        if (directory.indexOf('/') != -1 || directory.indexOf('\\') != -1) {
            return false;
        }

        try {
            boolean changeDirectory = client.changeWorkingDirectory(directory);
            if (changeDirectory) {
                client.changeToParentDirectory();
            }
            return changeDirectory;
        } catch (IOException ex) {
            LOG.error(
                strings[16], ex);
            return false;
        }
    }

    /**
     * Creates a directory under the current directory. Assumes the directory
     * does not already exist under the current directory.
     *
     * @param directory the directory to create
     * @throws FtpException if an exception occurs
     */
    protected void makeDirectory(final String directory) throws FtpException {
        LOG.info(
            strings[17]
            // directory
            + directory);

        if (!isConnected()) {
            throw new FtpException(this, FtpException.NOT_CONNECTED);
        }
        TransferEvent event = new TransferEvent(this, 4);
        event.setMessage(directory);
        fireEvent(event);

        if (directory == null || directory.length() == 0) {
            return;
        }
        // Check directory is not a descending path
        if (directory.indexOf('/') != -1 || directory.indexOf('\\') != -1) {
            throw new FtpException(this, FtpException.PATH_ERROR, directory);
        }
        try {
            if (!client.makeDirectory(ParseUtil.decode(directory))) {
                LOG.error(
                    strings[18]
                    + client.getReplyString());
                throw new FtpException(this, FtpException.PATH_ERROR, directory);
            }
        } catch (IOException ex) {
            LOG.error(
                strings[19], ex);
            throw new FtpException(this, FtpException.PATH_ERROR,
                directory, ex);
        }
    }

    /**
     * Sets the transfer mode to binary.
     *
     * @throws FtpException if an exception occurs
     */
    protected void setBinaryMode() throws FtpException {
        LOG.info(
            strings[11]);
        if (!isConnected()) {
            throw new FtpException(this, FtpException.NOT_CONNECTED);
        }

        try {
            if (!client.setFileType(FTPClient.BINARY_FILE_TYPE)) {
                LOG.error(
                    strings[12]
                    + client.getReplyString());
                throw new FtpException(this, FtpException.TRANSFER_ERROR);
            }
        } catch (IOException ex) {
            LOG.error(
                strings[13], ex);
            throw new FtpException(this, FtpException.TRANSFER_ERROR, ex);
        }
    }

    /**
     * Sets the transfer mode to ASCII.
     *
     * @throws FtpException if an exception occurs
     */
    protected void setAsciiMode() throws FtpException {
        LOG.info(
            strings[2]);
        if (!isConnected()) {
            throw new FtpException(this, FtpException.NOT_CONNECTED);
        }
        try {
            if (!client.setFileType(FTPClient.ASCII_FILE_TYPE)) {
                LOG.error(
                    strings[1]
                    + client.getReplyString());
                throw new FtpException(this, FtpException.TRANSFER_ERROR);
            }
        } catch (IOException ex) {
            LOG.error(
                strings[3], ex);
            throw new FtpException(this, FtpException.TRANSFER_ERROR, ex);
        }
    }

    /**
     * Enables passive mode.
     *
     * @throws FtpException if an exception occurs
     */
    protected void enterPassiveMode() throws FtpException {
        LOG.info(
            strings[0]);
        if (!isConnected()) {
            throw new FtpException(this, FtpException.NOT_CONNECTED);
        }
        client.enterLocalPassiveMode();
    }

    /**
     * Enables active mode.
     *
     * @throws FtpException if an exception occurs.
     */
    protected void enterActiveMode() throws FtpException {
        LOG.info(
            strings[7]);
        if (!isConnected()) {
            throw new FtpException(this, FtpException.NOT_CONNECTED);
        }
        client.enterLocalActiveMode();
    }

    /**
     * Opens an output stream to upload a remote file.
     *
     * @param remoteFile the name of the file on the remote host
     * @throws FtpException if an exception occurs
     * @return an output stream to the remote file, or null if it cannot be done
     */
    protected OutputStream openUploadStream(final String remoteFile)
            throws FtpException {
        LOG.info(
            strings[24]
            // file
            + remoteFile);
        if (!isConnected()) {
            throw new FtpException(this, FtpException.NOT_CONNECTED);
        }
        try {
            return client.storeFileStream(remoteFile);
        } catch (IOException ex) {
            LOG.error(
                strings[25], ex);
            throw new FtpException(this, FtpException.TRANSFER_ERROR, ex);
        }
    }

    /**
     * Finishes a file upload by receiving a server response.
     *
     * @throws FtpException if an exception occurs
     * @return true if the transfer successfully completed
     */
    protected boolean completePendingCommand() throws FtpException {
        LOG.info(
            strings[20]);
        if (!isConnected()) {
            throw new FtpException(this, FtpException.NOT_CONNECTED);
        }
        try {
            return client.completePendingCommand();
        } catch (IOException ex) {
            LOG.error(
                strings[21], ex);
            throw new FtpException(this, FtpException.TRANSFER_ERROR, ex);
        }
    }

    /**
     * Determines if a file matches a filtered extension by checking any
     * substring following the last '.' character in the file name string.
     *
     * @param fileName the name of the file to check
     * @return true if the file has an extension listed in the extensions array
     */
    protected boolean matchesExtension(final String fileName) {
        final boolean verboseMode = verbose;
        String fileExtension = null;

        // Get the extension
        final int separatorIndex = fileName.lastIndexOf('.');
        if (separatorIndex != -1) {
            fileExtension = fileName.substring(separatorIndex + 1,
                fileName.length());
        }

        // Check for a match
        boolean matches = false;
        if (fileExtension != null) {
            for (int count = 0; count < extensions.length; count++) {
                matches = fileExtension.equals(extensions[count]);
                if (matches || verboseMode) {
                    break;
                }
            }
        }
        return matches;
    }

    static {
        final String[] strs = new String[28];
        strs[0] = decodeString(decodeChars(""));
        strs[2] = decodeString(decodeChars(""));
        strs[1] = decodeString(decodeChars(""));
        strs[3] = decodeString(decodeChars(""));
        strs[4] = decodeString(decodeChars(""));
        strs[5] = decodeString(decodeChars(""));
        strs[6] = decodeString(decodeChars(""));
        strs[7] = decodeString(decodeChars(""));
        strs[8] = decodeString(decodeChars(""));
        strs[9] = decodeString(decodeChars(""));
        strs[10] = decodeString(decodeChars(""));
        strs[11] = decodeString(decodeChars(""));
        strs[12] = decodeString(decodeChars(""));
        strs[13] = decodeString(decodeChars(""));
        strs[14] = decodeString(decodeChars(""));
        strs[15] = decodeString(decodeChars(""));
        strs[16] = decodeString(decodeChars(""));
        strs[17] = decodeString(decodeChars(""));
        strs[18] = decodeString(decodeChars(""));
        strs[19] = decodeString(decodeChars(""));
        strs[20] = decodeString(decodeChars(""));
        strs[21] = decodeString(decodeChars(""));
        strs[22] = decodeString(decodeChars(""));
        strs[23] = decodeString(decodeChars(""));
        strs[24] = decodeString(decodeChars(""));
        strs[25] = decodeString(decodeChars(""));
        strs[26] = decodeString(decodeChars(""));
        strs[27] = decodeString(decodeChars(""));
        strings = strs;
        LOG = DebugLog.getLogger(decodeString(decodeChars("")));
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 61);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int count = 0; count < chars.length; count++) {
            int xor = 0;
            switch (count % 5) {
                case 0:
                    xor = 41;
                    break;
                case 1:
                    xor = 13;
                    break;
                case 2:
                    xor = 17;
                    break;
                case 3:
                    xor = 15;
                    break;
                default:
                    xor = 61;
                    break;
            }
            chars[count] = (char) (chars[count] ^ xor);
        }
        return new String(chars).intern();
    }

    static {
        // File extensions checked by matchesExtension
        final String[] extensionArray = new String[4];
        extensionArray[0] = decodeString(decodeChars(""));
        extensionArray[1] = decodeString(decodeChars(""));
        extensionArray[2] = decodeString(decodeChars(""));
        extensionArray[3] = decodeString(decodeChars(""));
        extensions = extensionArray;
    }


    // When set, fireEvent, changeDirectory and matchesExtension take their
    // alternate paths.
    public static boolean verbose;
}

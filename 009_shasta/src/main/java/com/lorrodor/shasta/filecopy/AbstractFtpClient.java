package com.lorrodor.shasta.filecopy;

import com.lorrodor.shasta.util.StoppableThread;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import sun.net.www.ParseUtil;

public abstract class AbstractFtpClient extends StoppableThread {
    private static Logger LOG = LogManager.getLogger(decodeString(stringToChars(""))) ;

    private ConnectionSettings settings;
    private Vector listeners;
    private boolean connected;
    private String currentDirectory;
    // Backing Apache FTP client
    private FTPClient ftpClient;

    public AbstractFtpClient(String name, ConnectionSettings settings) {
        super(name);
        this.settings = settings;
        this.listeners = new Vector();
        this.connected = false;
        this.currentDirectory = "";
    }

    public ConnectionSettings getSettings() {
        return settings;
    }

    public void setSettings(ConnectionSettings settings) {
        this.settings = settings;
    }

    public void addListener(FtpListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FtpListener listener) {
        listeners.remove(listener);
    }

    protected void fireEvent(CopyEvent copyEvent) {
        if (!SwingUtilities.isEventDispatchThread()) {
            copyEvent = new CopyEvent(copyEvent);
            SwingUtilities.invokeLater(new EventNotifier(this, copyEvent));
            if (!debugMode) {
                return;
            }
        }

        for (int i = 0; i < listeners.size(); i++) {
            ((FtpListener) (listeners.elementAt(i))).onEvent(copyEvent);
            if (debugMode) {
                break;
            }
        }
    }

    /**
     * Returns true if there is a connection established with FTP server.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Connects to the FTP server.
     * 
     * @throws FtpException
     *             If connection error occurs.
     */
    protected void connect() throws FtpException {
        LOG.info(strings[23] + settings.getHost() + strings[26] + settings.getPort());
        if (isConnected()) { // already connected
            LOG.error(strings[24]);
            throw new FtpException(this, FtpException.ERROR_ALREADY_CONNECTED);
        }

        // event type 1: connecting
        fireEvent(new CopyEvent(this, 1));

        try {
            ftpClient = new FTPClient();

            ftpClient.connect(this.settings.getHost(), this.settings.getPort());

        } catch (IOException ex) {
            LOG.error(strings[25], ex);
            throw new FtpException(this, FtpException.ERROR_CONNECT, settings
                    .getHost(), ex);
        }

        connected = true;
    }

    /**
     * Disconnects from FTP server.
     * 
     * @throws FtpException
     *             If output error occurs.
     */
    protected void disconnect() throws FtpException {
        LOG.info(strings[27]);
        if (!isConnected()) { // not connected
            LOG.error(strings[0]);
            throw new FtpException(this, FtpException.ERROR_NOT_CONNECTED);
        }

        try {
            ftpClient.disconnect();
        } catch (IOException ex) {
            LOG.error(strings[25], ex);
            throw new FtpException(this, FtpException.ERROR_CONNECT, ex);
        }

        connected = false;
        // event type 8: disconnected
        fireEvent(new CopyEvent(this, 8));
    }

    /**
     * Logs in server with the supplied user and password.
     * 
     * @throws FtpException
     *             If the login fails.
     */
    protected void login() throws FtpException {
        LOG.info(strings[1] + settings.getUser());
        if (!isConnected()) {
            LOG.error(strings[0]);
            throw new FtpException(this, FtpException.ERROR_NOT_CONNECTED);
        }

        // event type 2: logging in
        fireEvent(new CopyEvent(this, 2));

        try {
            if (!ftpClient.login(settings.getUser(), settings.getPassword())) {
                LOG.error(strings[2] + ftpClient.getReplyString());
                throw new FtpException(this, FtpException.ERROR_LOGIN);
            }
        } catch (IOException ex) {
            LOG.error(strings[2], ex);
            throw new FtpException(this, FtpException.ERROR_LOGIN, ex);
        }
    }

    /**
     * Changes to the supplied path on the FTP server, creating the directory
     * first if it does not exist.
     * 
     * @param path
     *            The path to change directory to. Only one level directory is
     *            supported so the path parameter cannot contain a slash or a
     *            backslash. If path is null or empty nothing is done.
     * 
     * @throws FtpException
     *             If path format is incorrect or the directory cannot be
     *             changed.
     */
    protected boolean changeDirectory(String path) throws FtpException {
        LOG.info(strings[17] + path);
        if (!isConnected()) {
            throw new FtpException(this, FtpException.ERROR_NOT_CONNECTED);
        }

        if (path == null || path.length() == 0) {
            // nothing to do
            return true;
        }

        // event type 3: changing directory
        CopyEvent event = new CopyEvent(this, 3);
        event.setPath(path);
        fireEvent(event);

        if (path.indexOf('/') != -1 || path.indexOf('\\') != -1) {
            throw new FtpException(this, FtpException.ERROR_DIRECTORY, path);
        }

        // create dir if it doesn't exist
        if (!directoryExists(path)) {
            makeDirectory(path);
        }

        try {
            if (!ftpClient.changeWorkingDirectory(path)) {
                LOG.error(strings[18] + ftpClient.getReplyString());
                throw new FtpException(this, FtpException.ERROR_DIRECTORY, path);
            }
            
            if (this.currentDirectory.length() == 0) {
                this.currentDirectory = path;
                if (!debugMode) {
                    return true;
                }
            }
            this.currentDirectory = this.currentDirectory + '/' + path;
        } catch (IOException ex) {
            LOG.error(strings[19], ex);
            throw new FtpException(this, FtpException.ERROR_DIRECTORY, path, ex);
        }

        return true;
    }

    /**
     * Changes to the parent directory of the current directory on server.
     * 
     * @throws FtpException
     *             If output error or change directory error occurs.
     */
    protected void changeToParentDirectory() throws FtpException {
        LOG.info(strings[21]);
        if (!isConnected()) {
            throw new FtpException(this, FtpException.ERROR_NOT_CONNECTED);
        }

        // event type 3: changing directory
        CopyEvent event = new CopyEvent(this, 3);
        event.setPath(strings[22]);
        fireEvent(event);

        try {
            if (!ftpClient.changeToParentDirectory()) {
                LOG.error(strings[18] + ftpClient.getReplyString());
                throw new FtpException(this, FtpException.ERROR_DIRECTORY,
                        strings[22]);
            }
            int index = currentDirectory.lastIndexOf('/');
            if (index != -1) {
                currentDirectory = currentDirectory.substring(0, index);
            }
        } catch (IOException ex) {
            LOG.error(strings[19], ex);
            throw new FtpException(this, FtpException.ERROR_DIRECTORY,
                    strings[22], ex);
        }
    }

    protected String getCurrentDirectory() {
        return currentDirectory;
    }

    protected void setCurrentDirectory(String currentDirectory) {
        this.currentDirectory = currentDirectory;
    }

    /**
     * Checks if the supplied directory exists on FTP server.
     * 
     * @param path
     *            Directory to check only one level directory supported.
     * 
     * @throws FtpException
     *             If not connected to the server.
     */
    protected boolean directoryExists(String path) throws FtpException {
        if (path.equals(strings[22]) || path.equals(""))
            return true;

        if (!isConnected()) {
            throw new FtpException(this, FtpException.ERROR_NOT_CONNECTED);
        }

        if (path == null || path.length() == 0) {
            return true;
        }

        if (path.indexOf('/') != -1 || path.indexOf('\\') != -1) {
            return false;
        }

        boolean result;
        try {
            result = ftpClient.changeWorkingDirectory(path);
            if (result) {
                ftpClient.changeToParentDirectory();
            }
        } catch (IOException ex) {
            LOG.error(strings[19], ex);
            return false;
        }

        // if you can change it, then it exists
        return result;
    }

    /**
     * Creates the supplied directory on FTP server.
     * 
     * @param path
     *            The directory name that is one level.
     * 
     * @throws FtpException
     *             If invalid directory name is supplied or output error occurs.
     */
    protected void makeDirectory(String path) throws FtpException {
        LOG.info(strings[16] + path);
        if (!isConnected()) {
            throw new FtpException(this, FtpException.ERROR_NOT_CONNECTED);
        }

        // event type 4: making directory
        CopyEvent event = new CopyEvent(this, 4);
        event.setPath(path);
        fireEvent(event);

        if (path == null || path.length() == 0) {
            return; // nothing to do
        } else if (path.indexOf('/') != -1 || path.indexOf('\\') != -1) {
            throw new FtpException(this, FtpException.ERROR_DIRECTORY, path);
        }

        try {
            if (!ftpClient.makeDirectory(ParseUtil.decode(path))) {
                LOG.error(strings[14] + ftpClient.getReplyString());
                throw new FtpException(this, FtpException.ERROR_DIRECTORY, path);
            }
        } catch (IOException ex) {
            LOG.error(strings[15], ex);
            throw new FtpException(this, FtpException.ERROR_DIRECTORY, path, ex);
        }
    }

    /**
     * Switches FTP client to binary mode.
     * 
     * @see #setAsciiMode()
     */
    protected void setBinaryMode() throws FtpException {
        LOG.info(strings[12]);
        if (!isConnected()) {
            throw new FtpException(this, FtpException.ERROR_NOT_CONNECTED);
        }

        try {
            if (!ftpClient.setFileType(FTP.BINARY_FILE_TYPE)) {
                LOG.error(strings[13] + ftpClient.getReplyString());
                throw new FtpException(this, FtpException.ERROR_IO);
            }
        } catch (IOException ex) {
            LOG.error(strings[11], ex);
            throw new FtpException(this, FtpException.ERROR_IO, ex);
        }
    }

    /**
     * Switches FTP client to ASCII mode.
     * 
     * @see #setBinaryMode()
     */
    protected void setAsciiMode() throws FtpException {
        LOG.info(strings[7]);
        if (!isConnected()) {
            throw new FtpException(this, FtpException.ERROR_NOT_CONNECTED);
        }

        try {
            if (!ftpClient.setFileType(FTP.ASCII_FILE_TYPE)) {
                LOG.error(strings[9] + ftpClient.getReplyString());
                throw new FtpException(this, FtpException.ERROR_IO);
            }
        } catch (IOException ex) {
            LOG.error(strings[8], ex);
            throw new FtpException(this, FtpException.ERROR_IO, ex);
        }
    }

    /**
     * Switches to passive mode data transmission.
     */
    protected void enterPassiveMode() throws FtpException {
        LOG.info(strings[20]);
        if (!isConnected()) {
            throw new FtpException(this, FtpException.ERROR_NOT_CONNECTED);
        }

        ftpClient.enterLocalPassiveMode();
    }

    /**
     * Switches to active mode data transmission.
     */
    protected void enterActiveMode() throws FtpException {
        LOG.info(strings[10]);
        if (!isConnected()) {
            throw new FtpException(this, FtpException.ERROR_NOT_CONNECTED);
        }

        ftpClient.enterLocalActiveMode();
    }

    /**
     * Gets an output stream to store data on the supplied file.
     * 
     * @param path
     *            Name of the file to get output stream.
     * @return OutputStream. Once the caller has completed all write command he
     *         must call completePendingCommand() on this class.
     * @see #completePendingCommand()
     */
    protected OutputStream openOutputStream(String path) throws FtpException {
        LOG.info(strings[6] + path);
        if (!isConnected()) {
            throw new FtpException(this, FtpException.ERROR_NOT_CONNECTED);
        }

        try {
            return ftpClient.storeFileStream(path);
        } catch (IOException ex) {
            LOG.error(strings[5], ex);
            throw new FtpException(this, FtpException.ERROR_IO, ex);
        }
    }

    /**
     * Issues a completion command to the backing FTP client. This must be
     * called once the user has completed all writes to the stream returned by
     * openOutputStream().
     * 
     * @see #openOutputStream(String)
     */
    protected boolean completePendingCommand() throws FtpException {
        LOG.info(strings[3]);
        if (!isConnected()) {
            throw new FtpException(this, FtpException.ERROR_NOT_CONNECTED);
        }

        try {
            return ftpClient.completePendingCommand();
        } catch (IOException ex) {
            LOG.error(strings[4], ex);
            throw new FtpException(this, FtpException.ERROR_IO, ex);
        }
    }

    /**
     * File extensions recognized by isTextFile().
     */
    private final static String[] TEXT_EXTENSIONS = new String[] { decodeString(stringToChars("")),
                                decodeString(stringToChars("")),
                                decodeString(stringToChars("")),
                                decodeString(stringToChars("")) };

    protected boolean isTextFile(String path) {
        String ext = null;
        int i = path.lastIndexOf('.');
        if (i != -1) {
            ext = path.substring(i + 1, path.length());
        }

        boolean result = false;

        if (ext != null) {
            for (i = 0; i < TEXT_EXTENSIONS.length; i++) {
                result = ext.equals(TEXT_EXTENSIONS[i]);
                if (debugMode) {
                    break;
                }
                if (result) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    private static String[] strings = new String[] {
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars(""))
    };

    private static char[] stringToChars(String string) {
        char[] c = string.toCharArray();
        
        if (c.length == 1) {
            c[0] = (char)(c[0] ^ 'h');
        }
        
        return c;
    }

    private static String decodeString(char[] c) {
        final char[] keys = { 'L', ',', '\u0011', '\u001D', 'h' };
        for (int i=0, ci=0, l=c.length; i<l; i++, ci=i % keys.length) {
            c[i] = (char)(c[i] ^ keys[ci]);
        }
        return new String(c).intern();
    }

    public static boolean debugMode = false;

}

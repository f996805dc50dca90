package com.lorrodor.shasta.error;

import com.lorrodor.shasta.ftp.TaskState;

import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.StoppableThread;
import com.lorrodor.shasta.view.Target;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Logger;

import sun.net.www.ParseUtil;

/**
 * A FtpConnection is an abstract class that defines a thread that connects
 * to an ftp server and performs one or more operations on the server.
 */

public abstract class FtpConnection extends StoppableThread {

        // -------------------------------------------------------------------
        // Constants
        // -------------------------------------------------------------------

    /** Encoded strings used by this class. */
    private static final String[] messages =
            {
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
            };


    /** A Logger output. */
    private static Logger log =
            LogHelper.getLogger(fromXorChars(toXorChars("")));

    /** File extensions uploaded in ascii mode. */
    private static final String[] textExtensions = {

            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    };


        // -------------------------------------------------------------------
        // Variables
        // -------------------------------------------------------------------

    /** A site to connect to. */
    private NamedValue site;

    /** The TransferListeners. */
    private Vector listeners;

    /** Set to true when connected to a Ftp server. */
    private boolean connected;

    /** The current directory on the Ftp server. */
    private String currentDir;

        // -------------------------------------------------------------------
        // Internal stuff
        // -------------------------------------------------------------------

    /** The Ftp client. */
    private FTPClient client;

    /** A buffer used to upload files. */
    protected byte[] buffer;

        // -------------------------------------------------------------------
        // Constructors
        // -------------------------------------------------------------------

    /**
     * Constructor.
     *
     * @param name    The name of the thread.
     * @param site    A site to connect to.
     */
    public FtpConnection(String name, NamedValue site) {
        super(name);
        this.site = site;
        this.listeners = new Vector();
        this.connected = false;
        this.currentDir = "";
    }

        // -------------------------------------------------------------------
        // Methods
        // -------------------------------------------------------------------

    /**
     * Returns the Ftp site used by the FtpConnection.
     *
     * @return An Ftp site.
     */
    public NamedValue getSite() {
        return this.site;
    }

    /**
     * Use the given Ftp site to connect to.
     *
     * @param site An Ftp site.
     */
    public void setSite(NamedValue site) {
        this.site = site;
    }

    /**
     * Add a TransferListener to the FtpConnection.
     *
     * @param l A TransferListener to add.
     */
    public void addListener(TransferListener l) {
        this.listeners.add(l);
    }

    /**
     * Remove a TransferListener from the FtpConnection.
     *
     * @param l A TransferListener to remove.
     */
    public void removeListener(TransferListener l) {
        this.listeners.remove(l);
    }

    /**
     * Dispatch a TransferEvent (basically send it to the listeners).
     * The listeners are called on the EDT; from other threads a copy
     * of the event is passed on to the EDT.
     *
     * @param e A TransferEvent to send.
     */
    protected void dispatch(TransferEvent e) {
        boolean b = ShastaException.debugEnabled;
        if (!SwingUtilities.isEventDispatchThread()) {
            e = new TransferEvent(e);
            SwingUtilities.invokeLater(
                new DispatchTask(this, e));
            if (!b) {
                return;
            }
        }
        for (int i = 0; i < this.listeners.size(); i++) {
            ((TransferListener)this.listeners.elementAt(i)).
                handleTransferEvent(e);
            if (b) {
                break;
            }
        }
    }

    /**
     * Returns true when connected to a Ftp server.
     *
     * @return True when connected.
     */
    public boolean isConnected() {
        return this.connected;
    }

    /**
     * Connect to the Ftp server.
     *
     * @throws ShastaException When already connected or connecting fails.
     */
    protected void connect() throws ShastaException {
        boolean b = ShastaException.debugEnabled;
        log.info(messages[1] + this.site.getName() +
                                messages[0] + site.getCount());

        if (isConnected()) {
            log.error(messages[2]);
            throw new ShastaException(this, 3);
        }

        // Send a CONNECT event to the listeners.
        TransferEvent ce = new TransferEvent(
                               this, TaskState.CONNECT);
        dispatch(ce);

        try {
            this.client = new FTPClient();
            this.client.connect(this.site.getName(), site.getCount());
        } catch (IOException e) {
            log.error(messages[3], e);
            throw new ShastaException(
                this, 1,
                this.site.getName(), e);
        }
        this.connected = true;
        if (Target.count != 0) {
            ShastaException.debugEnabled = !b;
        }
    }

    /**
     * Disconnect from the Ftp server.
     *
     * @throws ShastaException When not connected or disconnecting fails.
     */
    protected void disconnect() throws ShastaException {
        log.info(messages[24]);

        if (!isConnected()) {
            log.error(messages[11]);
            throw new ShastaException(this,
                2);
        }
        try {
            this.client.disconnect();
        } catch (IOException e) {
            log.error(messages[3], e);
            throw new ShastaException(
                this, 1, e);
        }
        this.connected = false;

        // Send a DISCONNECT event to the listeners.
        TransferEvent ce =
            new TransferEvent(this, TaskState.DISCONNECT);
        dispatch(ce);
    }

    /**
     * Enter authorization information to the Ftp server.
     *
     * @throws ShastaException When not connected or the login fails.
     */
    protected void login() throws ShastaException {
        log.info(messages[12] + this.site.getValue());

        if (!isConnected()) {
            log.error(messages[11]);
            throw new ShastaException(this, 2);
        }

        // Send a LOGIN event to the listeners.
        TransferEvent ce = new TransferEvent(
                               this, TaskState.LOGIN);
        dispatch(ce);

        try {
            if (!this.client.login(this.site.getValue(),
                                   this.site.getLabel())) {
                log.error(messages[10] + this.client.getReplyString());
                throw new ShastaException(this, 4);
            }
        } catch (IOException e) {
            log.error(messages[10] , e);
            throw new ShastaException(this, 4, e);
        }
    }

    /**
     * Change to a different directory on the server. If the directory name
     * contains any slashes (/) or backslashes (\) a ShastaException is
     * thrown. If the directory does not yet exist (and if the boolean create
     * is true), an attempt is made to create the directory under the
     * current directory.
     *
     * @param  dir       A name of a directory.
     * @param  create    True when the dir should be created to connect to.
     * @return           True when successful.
     * @throws ShastaException When not connected or changing fails.
     */
    protected boolean changeDirectory(String dir, boolean create)
        throws ShastaException {
        log.info(messages[17] + dir);

        if (!isConnected()) {
            throw new ShastaException(
                      this, 2);
        }

        if ((dir == null) || (dir.length() == 0)) {
            return true;
        }

        // Send a CHANGE_DIRECTORY event to the listeners.
        TransferEvent ce = new TransferEvent(
                               this, TaskState.CHANGE_DIRECTORY);
        ce.setDirectory(dir);
        dispatch(ce);

        if ((dir.indexOf('/') != -1) || (dir.indexOf('\\') != -1)) {
            throw new ShastaException(
                      this, 5, dir);
        }

        if (create && !directoryExists(dir)) {
            makeDirectory(dir);
        }

        try {
            if (!this.client.changeWorkingDirectory(dir)) {
               log.error(messages[13] +
                    this.client.getReplyString());
                throw new ShastaException(
                          this, 5, dir);
            }
            if (this.currentDir.length() == 0) {
                this.currentDir = dir;
                if (!ShastaException.debugEnabled) {
                    return true;
                }
            }
            this.currentDir += '/' + dir;
        } catch (IOException e) {
            log.error(messages[5] , e);
            throw new ShastaException(
                this, 5, dir, e);
        }

        return true;
    }

    /**
     * Change to the parent directory on the server.
     *
     * @throws ShastaException When not connected or changing fails.
     */
    protected void changeToParentDirectory() throws ShastaException {
        log.info(messages[14]);

        if (!isConnected()) {
            throw new ShastaException(this, 2);
        }

        // Send a CHANGE_DIRECTORY event to the listeners.
        TransferEvent ce =
            new TransferEvent(this, TaskState.CHANGE_DIRECTORY);
        ce.setDirectory(messages[4]);
        dispatch(ce);

        try {
            if (!this.client.changeToParentDirectory()) {
                log.error(messages[13] + this.client.getReplyString());
                throw new ShastaException(
                          this, 5, messages[4]);
            }
            int i = this.currentDir.lastIndexOf('/');
            if (i != -1) {
                this.currentDir = this.currentDir.substring(0, i);
            }
        } catch (IOException e) {
            log.error(messages[5], e);
            throw new ShastaException(
                this, 5, messages[4], e);
        }
    }

    /**
     * Returns the current directory name on the server.
     *
     * @return The name of the current directory.
     */
    protected String getCurrentDir() {
        return this.currentDir;
    }

    /**
     * Set the variable used to remember the current directory.
     *
     * @param currentDir A directory name.
     */
    protected void setCurrentDir(String currentDir) {
        this.currentDir = currentDir;
    }

    /**
     * Check whether a given directory exists in the current directory.
     *
     * @param dir  A directory name.
     * @return     True when a directory exists in the current directory
     *             with the name given. If the name contains slashes (/)
     *             or backslashes (\) false is returned.
     * @throws ShastaException When not connected.
     */
    protected boolean directoryExists(String dir) throws ShastaException {
        if (dir.equals(messages[4]) || dir.equals("")) {
            return true;
        }

        if (!isConnected()) {
            throw new ShastaException(
                      this, 2);
        }

        if ((dir == null) || (dir.length() == 0)) {
            return true;
        }

        if ((dir.indexOf('/') != -1) || (dir.indexOf('\\') != -1)) {
            return false;
        }

        try {
            boolean b = this.client.changeWorkingDirectory(dir);
            if (b) {
                this.client.changeToParentDirectory();
            }
            if (b) {
                return true;
            }
            return false;
        } catch (IOException e) {
            log.error(messages[5],e);
            return false;
        }
    }

    /**
     * Create a new directory on the server but do not move to that directory.
     *
     * @param dir  A directory name. A name containing slashes (/) or
     *             backslashes (\) is rejected with a ShastaException.
     * @throws ShastaException When not connected or creating fails.
     */
    protected void makeDirectory(String dir) throws ShastaException {
        log.info(this.messages[8] + dir);

        if (!isConnected()) {
            throw new ShastaException(
                      this, 2);
        }

        TransferEvent ce =
            new TransferEvent(this, TaskState.MAKE_DIRECTORY);
        ce.setDirectory(dir);
        dispatch(ce);

        if ((dir == null) || (dir.length() == 0)) {
            return;
        }

        if ((dir.indexOf('/') != -1) || (dir.indexOf('\\') != -1)) {
            throw new ShastaException(
                      this, 5, dir);
        }

        try {
            if (!this.client.makeDirectory(ParseUtil.decode(dir))) {
                log.error(this.messages[9] + this.client.getReplyString());
                throw new ShastaException(
                          this, 5, dir);
            }
        } catch (IOException e) {
            log.error(this.messages[7], e);
            throw new ShastaException(
                      this, 5, dir, e);
        }
    }

    /**
     * Set the server for binary file type mode. This is done by
     * sending the "TYPE I" command to the Ftp server.
     *
     * @throws ShastaException When not connected or setting the mode fails.
     */
    protected void setBinaryMode() throws ShastaException {
        log.info(this.messages[21]);

        if (!isConnected()) {
            throw new ShastaException(
                      this, 2);
        }

        try {
            if (!this.client.setFileType(FTP.BINARY_FILE_TYPE)) {
                log.error(this.messages[20] +
                       this.client.getReplyString());
                throw new ShastaException(this, 0);
            }
        } catch (IOException e) {
            log.error(this.messages[22], e);
            throw new ShastaException(this, 0, e);
        }
    }

    /**
     * Set the server for ascii file types mode. This is done by
     * sending the "TYPE A" command to the Ftp server.
     *
     * @throws ShastaException When not connected or setting the mode fails.
     */
    protected void setAsciiMode() throws ShastaException {
        log.info(this.messages[28]);

        if (!isConnected()) {
            throw new ShastaException(
                      this, 2);
        }

        try {
            if (!this.client.setFileType(FTP.ASCII_FILE_TYPE)) {
                log.error(this.messages[27] +
                          this.client.getReplyString());
                throw new ShastaException(
                        this, 0);
            }
        } catch (IOException e) {
            log.error(this.messages[26], e);
            throw new ShastaException(
                this, 0, e);
        }
    }

    /**
     * Enable passive mode.
     *
     * @throws ShastaException When not connected.
     */
    protected void enablePassiveMode() throws ShastaException {
        log.info(messages[25]);

        if (!isConnected()) {
            throw new ShastaException(
                      this, 2);
        }

        this.client.enterLocalPassiveMode();
    }

    /**
     * Enable active mode.
     *
     * @throws ShastaException When not connected.
     */
    protected void enableActiveMode() throws ShastaException {
        log.info(messages[6]);

        if (!isConnected()) {
            throw new ShastaException(
                      this, 2);
        }

        this.client.enterLocalActiveMode();
    }

    /**
     * Returns an OutputStream to upload a file. When uploading is finished,
     * call completePendingCommand().
     *
     * @param name A filename to upload to.
     * @return An output stream.
     * @throws ShastaException When not connected or opening the stream fails.
     * @see FtpConnection#completePendingCommand
     */
    protected OutputStream openUploadStream(String name)
        throws ShastaException {
        log.info(messages[16] + name);

        if (!isConnected()) {
            throw new ShastaException(
                      this, 2);
        }

        try {
            return this.client.storeFileStream(name);
        } catch (IOException e) {
            log.error(messages[15], e);
            throw new ShastaException(this, 0, e);
        }
    }

    /**
     * Complete a pending PUT command.
     *
     * @return True if successfully completed.
     * @throws ShastaException When not connected or completing fails.
     */
    protected boolean completePendingCommand() throws ShastaException {
        log.info(this.messages[18]);

        if (!isConnected()) {
            throw new ShastaException(
                      this, 2);
        }

        try {
            return this.client.completePendingCommand();
        } catch (IOException e) {
            log.error(this.messages[19], e);
            throw new ShastaException(
                this, 0, e);
        }
    }

    /**
     * Check whether a file is a text file using a known extension for
     * a document type. This is done to send a mode command to the Ftp
     * server telling which file type will be uploaded: ascii, or
     * binary.
     *
     * @param filename A file name.
     * @return True if the file has one of the text file extensions.
     *         All other file types are assumed to be binary.
     */
    protected boolean isTextFile(String filename) {
        boolean debug = ShastaException.debugEnabled;
        String ext = null;
        int i = filename.lastIndexOf('.');
        if (i != -1) {
            ext = filename.substring(i + 1, filename.length());
        }
        if (ext != null) {
            for (int b = 0; b < this.textExtensions.length; b++) {
                boolean match = ext.equals(this.textExtensions[b]);
                if (debug) {
                    return match;
                }
                if (match) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Upload a file to the server.
     *
     * @param file A File object referencing a local file.
     * @param totalTransferred An input parameter: communicates how many
     *        bytes have been uploaded before this file; and a return
     *        value for the total sent bytes after this file has been
     *        uploaded.
     * @param totalSize The total size of data that will be sent.
     * @return The size uploaded including previous files.
     *         Usually you'll have to pass this value as the second
     *         argument into the next uploadFile() call through
     *         totalTransferred.
     * @throws ShastaException When the upload fails.
     */
    protected long uploadFile(File file, long totalTransferred, long totalSize)
        throws ShastaException {
        boolean b = ShastaException.debugEnabled;
        InputStream in = null;
        OutputStream out = null;

        try {
            if (isTextFile(file.getName())) {
                setAsciiMode();
                if (b) {
                    setBinaryMode();
                }
            }
            else {
                setBinaryMode();
            }

            in = new BufferedInputStream(new FileInputStream(file));

            if (getSite().isEnabled()) {
                // Use passive mode for the transfer when the site asks for it.
                enablePassiveMode();
            }

            // Upload.
            out = openUploadStream(file.getName());

            long fileSize = file.length();
            long dataSend = 0;
            String name = file.getAbsolutePath();

            long steps = totalSize / 100;
            while(true) {

                int len = in.read(this.buffer);

                if (len == -1) {
                    if (!b) {
                        break;
                    }
                } else {
                    out.write(this.buffer, 0, len);
                    totalTransferred += len;
                    dataSend += len;
                }

                if (dataSend >= steps) {
                    fireProgress(name, fileSize, totalTransferred, totalSize);
                    dataSend = 0;
                }

                if (isStopRequested()) {
                    return totalTransferred;
                }
                if(b) {
                    break;
                }
            }

            in.close();
            in = null;
            out.close();
            out = null;

            if (completePendingCommand()) {
                fireProgress(name, fileSize, totalTransferred, totalSize);
            }

            if (getSite().isEnabled()) {
                // Switch back to active mode.
                enableActiveMode();
            }

            return totalTransferred;

        } catch (IOException e) {
            throw new ShastaException(
                this, 0, e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {}
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Fire a PROGRESS event for this special thread.
     *
     * @param file        A describing name or path
     * @param bytesToSend The size of the file.
     * @param bytesSend   The size sent so far.
     * @param totalSend   The total size to send.
     */
    protected void fireProgress(
            String file, long bytesToSend, long bytesSend, long totalSend) {

        TransferEvent ce =
            new TransferEvent(this, TaskState.PROGRESS);
        ce.setFileName(file);
        ce.setFileSize(bytesToSend);
        ce.setBytesTransferred(bytesSend);
        ce.setTotalBytes(totalSend);
        dispatch(ce);
    }

    /**
     * Replace backslashes (\) and slashes (/) by the separatorChar
     * of the OS we are running on.
     *
     * @param path  A path.
     * @return      The path where slashes and backslashes are
     *              replaced by the separator of the local operating
     *              system.
     */
    protected String toNativePath(String path) {
        return normalizePath(path, File.separatorChar);
    }

    /**
     * Replace backslashes (\) by slashes, to convert the
     * Windows / DOS path to a Unix compatible path.
     *
     * @param path  A path.
     * @return      The path with backslashes replaced by slashes.
     */
    protected String toUnixPath(String path) {
        return normalizePath(path, '/');
    }

    /**
     * Replace backslashes (\) and slashes (/) by a given
     * path separator.
     *
     * @param path         A path.
     * @param separatorChar The separator used to construct the path.
     * @return             A path with slashes and backslashes replaced.
     */
    protected String normalizePath(String path, char separatorChar) {
        boolean b = ShastaException.debugEnabled;

        if((path.indexOf('/') == -1) && (path.indexOf('\\') == -1)) {
            return path;
        }

        StringBuffer sb = new StringBuffer(path.length());
        StringTokenizer st = new StringTokenizer(path, this.messages[23]);
        while (true) {
            if (!st.hasMoreTokens()) {
                break;
            }
            String s = st.nextToken();
            if (b) {
                break;
            }
            if (sb.length() != 0) {
                sb.append(separatorChar);
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Change from the current remote directory to another one.
     * This is done by dropping back to the parent directory from
     * the current directory until the directories have a common
     * ancestor directory.
     *
     * @param path  A path on the Ftp server.
     * @param create  True to create the directory at the target
     *                location if it didn't exist yet.
     * @return  True if successful, false otherwise.
     * @throws ShastaException When changing directories fails.
     */
    protected boolean transferTo(String path, boolean create)
        throws ShastaException {

        boolean b = ShastaException.debugEnabled;

        String currentDir = getCurrentDir();
        String prefix = commonPrefix(currentDir, path);

        String s = "";
        if (prefix.length() == 0) {
            s = currentDir;
            if (b) {
                Target.count++;
            }
        }
        if ((prefix.length() != 0 || b) && !prefix.equals(currentDir)) {
            s = currentDir.substring(prefix.length() + 1);
        }
        StringTokenizer st = new StringTokenizer(s, "");
        while (true) {
            if (!st.hasMoreTokens()) {
                s = "";
                break;
            }
            s = st.nextToken();
            if (b) {
                break;
            }
            changeToParentDirectory();
        }

        String remainingPath = s;
        if (prefix.length() == 0) {
            remainingPath = path;
        }
        if ((prefix.length() != 0 || b) && !prefix.equals(path)) {
            remainingPath = path.substring(prefix.length() + 1);
        }
        st = new StringTokenizer(remainingPath, "");
        while (true) {
            if (!st.hasMoreTokens()) {
                return true;
            }
            s =st.nextToken();
            if (!changeDirectory(s, create)) {
                return false;
            }
            if (b) {
                break;
            }
        }
        return true;
    }

    /**
     * Return the common prefix of first path and the second.
     *
     * @param p1  A path.
     * @param p2  Another path.
     * @return A common prefix.
     */
    protected String commonPrefix(String p1, String p2) {
        boolean b = ShastaException.debugEnabled;

        StringBuffer sb = new StringBuffer();

        StringTokenizer st1 = new StringTokenizer(p1, "");
        StringTokenizer st2 = new StringTokenizer(p2, "");

        while (true) {
            if ((!st1.hasMoreTokens()) || (!st2.hasMoreTokens())) {
                break;
            }
            String d1 = st1.nextToken();
            String d2 = st2.nextToken();
            if (d1.equals(d2)) {
                if (sb.length() != 0) {
                    sb.append('/');
                }
                sb.append(d1);
            } else {
                break;
            }
            if (b) {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Add all files in a directory tree to the vector: first the files
     * of a directory, then those of its subdirectories.
     *
     * @param root A root path.
     * @param files A Vector to fill with files.
     */
    protected void collectFiles(File root, Vector files) {

        boolean b = ShastaException.debugEnabled;

        File[] son = root.listFiles();
        if (son == null) {
            return;
        }

        int first = 0;
        for (int i = 0; i < son.length; i++) {
            File file = son[i];
            boolean ok = false;
            if (file.isFile()) {
                ok = true;
            }
            if (b) {
                first = ok ? 1 : 0;
                break;
            }
            if (ok) {
                files.addElement(file);
            }
        }
        for (int i = first; i < son.length; i++) {
            File file = son[i];
            if (file.isDirectory()) {
                collectFiles(file, files);
            }
            if (b) {
                return;
            }
        }
    }

    /**
     * Returns the characters of an encoded string; a single character
     * is first XORed with 'n'.
     *
     * @param s An encoded string.
     * @return The characters of the string.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'n';
        }
        return chars;
    }

    /**
     * Decode characters by XORing them with a repeating five-value key.
     *
     * @param xorChars A char array to decode.
     * @return The decoded, interned string.
     */
    private static String fromXorChars(char[] xorChars) {
        int key;
        for (int i = xorChars.length; i-- > 0;) {
            switch (i%5) {
            case 0:
                key = 25;
                break;
            case 1:
                key = 7;
                break;
            case 2:
                key = 10;
                break;
            case 3:
                key = 120;
                break;
            default:
                key = 110;
                break;
            }
            xorChars[i]^=key;
        }
        return (new String(xorChars)).intern();
    }
}

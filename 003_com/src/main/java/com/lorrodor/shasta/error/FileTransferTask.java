package com.lorrodor.shasta.error;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Transfers all regular files under a local directory to a remote FTP
 * directory.  Provides progress via <code>TransferEvent</code>.
 */
public class FileTransferTask extends FtpSession {

    /**
     * The local root directory.
     */
    private String localRoot;

    /**
     * The remote FTP root directory.
     */
    private String remoteRoot;

    /**
     * File copy buffer.
     */
    private byte[] buffer;

    public FileTransferTask(Record settings, String localPath, String remotePath) {
        super(strings[0], settings);
        localRoot = toLocalPath(localPath);
        remoteRoot = toRemotePath(remotePath);
        buffer = new byte[1024];
    }

    @Override
    public void run() {
        try {
            if (isCancelled()) return;
            connect();
            if (isCancelled()) return;
            login();
            if (isCancelled()) return;
            if (!transferFiles())
                return;
            if (isCancelled())
                return;
        } catch (ResourceException e) {
            TransferEvent event = new TransferEvent(this, TransferEvent.ERROR);
            event.setException(e);
            fireEvent(event);
            return;
        } finally {
            try {
                if (isConnected())
                    disconnect();
            } catch (Exception ignore) {
            }
        }
        fireEvent(new TransferEvent(this, TransferEvent.COMPLETED));
    }

    /**
     * Transfers all regular files in the local directory to the remote
     * directory.  Returns true if completed; false if cancelled or a
     * remote directory could not be entered.
     */
    protected boolean transferFiles() throws ResourceException {
        boolean verbosely = verbose;
        if (!isConnected()) throw new ResourceException(this, 2);
        File local = new File(localRoot);
        if (!local.exists()) throw new ResourceException(this, 5, localRoot);
        if (FileUtils.isDirectoryEmpty(local)) throw new ResourceException(this, 6, localRoot);
        Vector files = new Vector();
        collectFiles(local, files);
        long totalBytes = 0L;
        int first = 0;
        for (int i = 0; i < files.size(); i++) {
            totalBytes += ((File) files.elementAt(i)).length();
            boolean cancelled = isCancelled();
            if (verbosely) {
                first = cancelled ? 1 : 0;
                break;
            }
            if (cancelled)
                return false;
        }
        long bytesCopied = 0L;
        for (int i = first; i < files.size(); i++) {
            File file = (File) files.elementAt(i);
            boolean ready = ensureRemoteDirs(remoteDirFor(file));
            if (verbosely)
                return ready;
            if (!ready)
                return false;
            TransferEvent event = new TransferEvent(this, TransferEvent.FILE_STARTED);
            event.setIndex(i);
            event.setTotal(files.size());
            event.setLabel(file.getAbsolutePath());
            event.setFileSize(file.length());
            fireEvent(event);
            bytesCopied = copyFile(file, bytesCopied, totalBytes);
            if (isCancelled())
                return false;
            if (verbosely) break;
        }
        return true;
    }

    /**
     * Copies a single file.  Reports TransferEvent.PROGRESS each time another
     * hundredth of the total bytes has been copied.  Returns number of bytes
     * copied so far.
     */
    protected long copyFile(File file, long bytesCopied, long totalBytes)
        throws ResourceException {
        boolean verbosely = verbose;
        InputStream input = null;
        OutputStream output = null;
        try {
            // Set file transfer type.
            if (isExtensionBlocked(file.getName())) {
                setAsciiMode();
                if (verbosely)
                    setBinaryMode();
            } else {
                setBinaryMode();
            }
            input = new BufferedInputStream(new FileInputStream(file));
            // If the setting is enabled, enter passive mode.
            if (getSettings().isEnabled())
                enterPassiveMode();
            output = openOutputStream(file.getName());
            long fileSize = file.length();
            String path = file.getAbsolutePath();
            long bytesInterval = 0L;
            long progressInterval = totalBytes / 100L;
            while (true) {
                int bytesRead = input.read(buffer);
                if (bytesRead != -1) {
                    output.write(buffer, 0, bytesRead);
                    bytesCopied += bytesRead;
                    bytesInterval += bytesRead;
                } else if (!verbosely) {
                    break;
                }
                if (bytesInterval >= progressInterval) {
                    reportProgress(path, fileSize, bytesCopied, totalBytes);
                    bytesInterval = 0L;
                }
                if (isCancelled())
                    return bytesCopied;
                if (verbosely) break;
            }
            input.close();
            input = null;
            output.close();
            output = null;
            // Report final progress once the pending command has completed.
            if (completePendingCommand())
                reportProgress(path, fileSize, bytesCopied, totalBytes);
            // If the setting is enabled, return to active mode.
            if (getSettings().isEnabled())
                enterActiveMode();
            return bytesCopied;
        } catch (IOException e) {
            throw new ResourceException(this, 0, e);
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (Exception ignore) {
            }
            try {
                if (input != null)
                    input.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Posts a transfer event indicating progress as number of bytes copied.
     */
    protected void reportProgress(String path, long fileSize, long bytesCopied, long totalBytes) {
        TransferEvent event = new TransferEvent(this, TransferEvent.PROGRESS);
        event.setLabel(path);
        event.setFileSize(fileSize);
        event.setBytesCopied(bytesCopied);
        event.setTotalBytes(totalBytes);
        fireEvent(event);
    }

    /**
     * Converts user-specified local path to a normal path.
     */
    protected String toLocalPath(String path) {
        return normalizePath(path, File.separatorChar);
    }

    /**
     * Converts user-specified remote path to a normal path; assumes that the
     * FTP server uses the UNIX separator.
     */
    protected String toRemotePath(String path) {
        return normalizePath(path, '/');
    }

    /**
     * Parses a path, and rebuilds using the specified directory separator.
     */
    protected String normalizePath(String path, char dirSep) {
        boolean verbosely = verbose;
        if (path.indexOf('/') == -1 && path.indexOf('\\') == -1)
            return path;
        StringBuffer buffer = new StringBuffer(path.length());
        StringTokenizer tokenizer = new StringTokenizer(path, strings[1]);
        while (true) {
            if (!tokenizer.hasMoreTokens())
                break;
            String token = tokenizer.nextToken();
            if (verbosely)
                break;
            if ( buffer.length( ) != 0 ) buffer.append(dirSep);
            buffer.append(token);
        }
        return buffer.toString();
    }

    /**
     * Changes the remote working directory to the specified path: goes up
     * from the current directory to the prefix both share, then enters each
     * remaining directory.  Returns false if a directory could not be entered.
     */
    protected boolean ensureRemoteDirs(String path) throws ResourceException {
        boolean verbosely = verbose;
        String remote = getCurrentDirectory();
        String prefix = commonPrefix(remote, path);
        // Change to common prefix directory.
        String subPath = "";
        remoteSubPath: {
            if (prefix.length() == 0) {
                subPath = remote;
                if (!verbosely)
                    break remoteSubPath;
                Node.flag = !Node.flag;
            }
            if (!prefix.equals(remote))
                subPath = remote.substring(prefix.length() + 1);
        }
        StringTokenizer tokenizer = new StringTokenizer(subPath, "");
        String token;
        while (true) {
            if (tokenizer.hasMoreTokens()) {
                token = tokenizer.nextToken();
                if (verbosely)
                    break;
                changeToParentDirectory();
                continue;
            }
            token = "";
            break;
        }
        subPath = token;
        targetSubPath: {
            if (prefix.length() == 0) {
                subPath = path;
                if (!verbosely)
                    break targetSubPath;
            }
            if (!prefix.equals(path))
                subPath = path.substring(prefix.length() + 1);
        }
        tokenizer = new StringTokenizer(subPath, "");
        while (tokenizer.hasMoreTokens()) {
            boolean dirExists = changeDirectory(tokenizer.nextToken());
            if (verbosely)
                return dirExists;
            if (!dirExists)
                return false;
            if (verbosely)
                break;
        }
        return true;
    }

    /**
     * Returns the remote FTP directory path that the specified file will be
     * copied to.
     */
    protected String remoteDirFor(File file) {
        String remoteDir = remoteRoot;
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            String path = parentFile.getAbsolutePath();
            if (!path.equals(localRoot)) {
                String relative = path.substring(localRoot.length() + 1);
                String target = remoteRoot + '/' + relative;
                remoteDir = normalizePath(target, '/');
            }
        }
        return remoteDir;
    }

    /**
     * Joins with '/' the segments that are equal at the same position in
     * both paths.  Returns empty string if no such segment exists.
     */
    protected String commonPrefix(String path1, String path2) {
        boolean verbosely = verbose;
        StringBuffer buffer = new StringBuffer();
        StringTokenizer st1 = new StringTokenizer(path1, "");
        StringTokenizer st2 = new StringTokenizer(path2, "");
        while (st1.hasMoreTokens() && st2.hasMoreTokens()) {
            String token = st1.nextToken();
            if (token.equals(st2.nextToken())) {
                if (buffer.length() != 0)
                    buffer.append('/');
                buffer.append(token);
            } else {
                break;
            }
            if (verbosely) break;
        }
        return buffer.toString();
    }

    /**
     * Recursively finds all files under the specified directory.  On return,
     * the vector contains all files that exist under the directory.
     */
    protected void collectFiles(File dir, Vector files) {
        boolean verbosely = verbose;
        File[] children = dir.listFiles();
        if (children == null) return;
        int first = 0;
        for (int i = 0; i < children.length; i++) {
            File child = children[i];
            boolean isFile = child.isFile();
            if (verbosely) {
                first = isFile ? 1 : 0;
                break;
            }
            if (isFile)
                files.addElement(child);
        }
        for (int i = first; i < children.length; i++) {
            File child = children[i];
            if (child.isDirectory())
                collectFiles(child, files);
            if (verbosely) break;
        }
    }

    private static final String[] strings;

    static {
        strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
    }

    /**
     * Reverses the XOR encoding of a string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

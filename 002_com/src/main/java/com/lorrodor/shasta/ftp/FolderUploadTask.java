/*
 * Uploads every file under a local folder to a remote FTP directory and recreates the subfolder
 * layout there. run connects, logs in and uploads, checking for a stop request between steps.
 * uploadFiles collects the files and sums their sizes, then switches to each file's remote folder
 * and uploads the file, firing an UPLOAD event for each one. A CodedException becomes an ERROR
 * event and a finished run a COMPLETE event; the finally block disconnects whenever the connection
 * is still open.
 */
package com.lorrodor.shasta.ftp;

import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.Vector;

public class FolderUploadTask extends FtpTransfer {

    private String folderPath;
    private String remoteRoot;

    private final static String taskName;
    static {
        char[] chars = "".toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5==0 ? '0' : i % 5==1 ? '4' : i % 5==2 ? 'v' : i % 5==3 ? 'H' : 28));
        }
        taskName = new String(chars).intern();
    }

    public FolderUploadTask(FileEntry config, String folderPath, String remoteRoot) {
        super(taskName, config);
        // remotePathFor compares parent paths with this stored value as plain strings, so it must
        // match the form File.getAbsolutePath produces.
        this.folderPath = toLocalPath(folderPath);
        this.remoteRoot = toRemotePath(remoteRoot);
        this.buffer = new byte[1024];
    }

    @Override
    public void run() {
        try {
            if (isStopRequested()) {
                return;
            }

            connect();
            if (isStopRequested()) {
                return;
            }

            login();
            if (isStopRequested()) {
                return;
            }

            // A false result means a stop request or a failed directory change, and the task then
            // ends without a COMPLETE event.
            if (!uploadFiles()) {
                return;
            }
            if (isStopRequested()) {
                return;
            }

        } catch (CodedException ex) {
            TransferEvent event = new TransferEvent(this, TransferEventType.ERROR);
            event.setError(ex);
            fireEvent(event);
            return;
        } finally {
            // Errors from disconnecting are ignored so they cannot replace the outcome already
            // decided.
            try {
                if (isConnected()) {
                    disconnect();
                }
            } catch (Exception ex) {}
        }
        // Reached only when nothing threw and no early return was taken.
        fireEvent(new TransferEvent(this, TransferEventType.COMPLETE));
    }

    protected boolean uploadFiles() throws CodedException {
        if (!isConnected()) {
            throw new CodedException(this, 2);
        }
        File folder = new File(folderPath);
        // A missing folder and an empty folder are reported with different codes, each carrying
        // the path.
        if (!folder.exists()) {
            throw new CodedException(this, 5, folderPath);
        }
        if (FileUtils.hasNoFiles(folder)) {
            throw new CodedException(this, 6, folderPath);
        }
        Vector files = new Vector();
        collectFiles(folder, files);
        long sizeOfThisFile;
        long bytesTransferred = 0;
        long bytesInSource = 0;
        // The first pass totals the bytes so each upload can report progress against the whole
        // folder; for example, files of 100 and 300 bytes give 400.
        for (int i = 0; i < files.size(); i++){
            File file = (File) files.elementAt(i);
            bytesInSource += file.length();
            if (isStopRequested()) {
                return false;
            }
        }
        for (int i = 0; i < files.size(); i++){
            File file = (File)files.elementAt(i);
            sizeOfThisFile = file.length();

            String remotePath = remotePathFor(file);
            // If switching to the file's remote folder fails, the remaining files are skipped and
            // false is returned.
            boolean artifact = changeDirectory(remotePath, true);
            if (!artifact) {
                return artifact;
            }
            TransferEvent event = new TransferEvent(this, TransferEventType.UPLOAD);
            event.setIndex(i);
            event.setTotal(files.size());
            event.setPath(file.getAbsolutePath());
            event.setSize(sizeOfThisFile);
            fireEvent(event);
            // upload returns the running byte count, which is passed back in for the next file so
            // progress adds up across files.
            bytesTransferred = upload(file, bytesTransferred, bytesInSource);
            if (isStopRequested()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Files directly in the folder map to remoteRoot. For example, folderPath /data, parent
     * /data/img/x and remoteRoot /site give /site/img/x after normalizePath with '/'.
     */
    protected String remotePathFor(File file) {
        String remotePath = remoteRoot;
        File parent = file.getParentFile();
        if (parent != null) {
            String parentPath = parent.getAbsolutePath();
            if (!parentPath.equals(folderPath)){
                String relative = parentPath.substring(folderPath.length() + 1);
                remotePath = normalizePath(remoteRoot + '/' + relative, '/');
            }
        }
        return remotePath;
    }

}

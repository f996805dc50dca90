package com.lorrodor.shasta.ftp;

import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.Vector;

public class FolderUploadTask extends AbstractFtpTask {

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

    public FolderUploadTask(ConnectionSettings config, String folderPath, String remoteRoot) {
        super(taskName, config);
        this.folderPath = toNativePath(folderPath);
        this.remoteRoot = toUnixPath(remoteRoot);
        this.buffer = new byte[1024];
    }

    @Override
    public void run() {
        try {
            if (isCancelled()) {
                return;
            }

            connect();
            if (isCancelled()) {
                return;
            }

            login();
            if (isCancelled()) {
                return;
            }

            if (!uploadFiles()) {
                return;
            }
            if (isCancelled()) {
                return;
            }

        } catch (FtpException ex) {
            FtpEvent event = new FtpEvent(this, TaskState.ERROR);
            event.setError(ex);
            dispatch(event);
            return;
        } finally {
            try {
                if (isConnected()) {
                    disconnect();
                }
            } catch (Exception ex) {}
        }
        dispatch(new FtpEvent(this, TaskState.COMPLETE));
    }

    protected boolean uploadFiles() throws FtpException {
        if (!isConnected()) {
            throw new FtpException(this, 2);
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            throw new FtpException(this, 5, folderPath);
        }
        if (FileUtils.isTreeWithoutFiles(folder)) {
            throw new FtpException(this, 6, folderPath);
        }
        Vector files = new Vector();
        collectFiles(folder, files);
        long sizeOfThisFile;
        long bytesTransferred = 0;
        long bytesInSource = 0;
        for (int i = 0; i < files.size(); i++){
            File file = (File) files.elementAt(i);
            bytesInSource += file.length();
            if (isCancelled()) {
                return false;
            }
        }
        for (int i = 0; i < files.size(); i++){
            File file = (File)files.elementAt(i);
            sizeOfThisFile = file.length();

            String remotePath = remotePathFor(file);
            boolean artifact = changeDirectory(remotePath, true);
            if (!artifact) {
                return artifact;
            }
            FtpEvent event = new FtpEvent(this, TaskState.UPLOAD);
            event.setIndex(i);
            event.setCount(files.size());
            event.setPath(file.getAbsolutePath());
            event.setFileSize(sizeOfThisFile);
            dispatch(event);
            bytesTransferred = transferFile(file, bytesTransferred, bytesInSource);
            if (isCancelled()) {
                return false;
            }
        }
        return true;
    }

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

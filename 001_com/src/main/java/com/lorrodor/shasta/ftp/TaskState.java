package com.lorrodor.shasta.ftp;

/**
 * The kinds of {@link TransferEvent} that an FTP task reports while it runs.
 */
public enum TaskState {
    CONNECT,
    LOGIN,
    CHANGE_DIRECTORY,
    MAKE_DIRECTORY,
    UPLOAD,
    DOWNLOAD,
    PROGRESS,
    COMPLETE,
    ERROR,
    DISCONNECT
}

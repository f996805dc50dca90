package com.lorrodor.shasta.filecopy;

import java.util.EventListener;

/**
 * Listener for FTP copy events fired by an AbstractFtpClient. To receive FTP
 * copy events the listener must be added to the client with addListener().
 * 
 * @see com.lorrodor.shasta.filecopy.AbstractFtpClient
 */
public interface FtpListener extends EventListener {

    void onEvent(CopyEvent event);

}

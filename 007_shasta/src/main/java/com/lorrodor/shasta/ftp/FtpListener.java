package com.lorrodor.shasta.ftp;

import java.util.EventListener;

/**
 * Listens to the events an FTP task reports while it runs.
 */
public interface FtpListener extends EventListener {

	void handleEvent(FtpEvent event);

}

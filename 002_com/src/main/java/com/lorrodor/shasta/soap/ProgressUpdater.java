package com.lorrodor.shasta.soap;

import java.util.EventListener;

/**
 * Listener of a {@link Session}: told of the progress of each transfer
 * (as 001 soap.TransportListener for soap.SoapConnection).
 */
public interface ProgressUpdater extends EventListener {

    void progressChanged(ProgressInfo info);
}

/*
 * Receives each TransferEvent fired by HttpSoapTransport.fireProgress during an upload.
 */
package com.lorrodor.shasta.soap;

import java.util.EventListener;

public interface TransferListener extends EventListener
{

    public void onProgress( TransferEvent event );

}

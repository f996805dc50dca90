/*
 * The callback that SoapConnection.fireEvent invokes for each upload progress event.
 */
package com.lorrodor.shasta.soap;

import java.util.EventListener;

public interface TransportListener extends EventListener {

    void onProgress(TransportEvent event);
}

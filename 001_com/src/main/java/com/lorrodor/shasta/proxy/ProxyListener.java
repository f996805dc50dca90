/*
 * Callback that ProxySettings calls after proxy credentials have been verified and saved.
 */
package com.lorrodor.shasta.proxy;

import java.util.EventListener;

public interface ProxyListener extends EventListener {

    void onProxyChanged();

}

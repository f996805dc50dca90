/*
 * Listener interface whose implementers receive QLocaleEvent notifications through localeEvent.
 */
package com.lorrodor.yodeler.resource;

import java.util.EventListener;

/**
 * Action Listener
 */

public interface QLocaleListener extends EventListener {

    public void localeEvent(QLocaleEvent e);

}

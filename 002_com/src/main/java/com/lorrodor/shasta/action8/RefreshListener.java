/*
 * Listener with a single refresh callback that takes no arguments and returns nothing.
 */
package com.lorrodor.shasta.action8;

import java.util.EventListener;

public interface RefreshListener extends EventListener {
    public void refresh();
}

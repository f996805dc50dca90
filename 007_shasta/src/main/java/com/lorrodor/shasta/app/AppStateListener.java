/*
 * Listener interface with one callback, pageChanged, which receives a SelectionEvent.
 */
package com.lorrodor.shasta.app;

import java.util.EventListener;

public interface AppStateListener extends EventListener
{
    void pageChanged(SelectionEvent selectionEvent);

}

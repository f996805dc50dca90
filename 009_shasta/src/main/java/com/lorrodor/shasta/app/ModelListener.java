/*
 * Callback that ChangeNotifier invokes for every StateEvent it fires.
 */
package com.lorrodor.shasta.app;

import java.util.EventListener;

public interface ModelListener
    extends EventListener
{
    public void onModelChanged(StateEvent event);
}

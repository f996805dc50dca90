/*
 * Event-listener interface with one callback that receives a NodeEvent.
 */
package com.lorrodor.shasta.archive;

import java.util.EventListener;

public interface ChangeListener2 extends EventListener
{
    public void onChanged( NodeEvent nodeEvent );
}

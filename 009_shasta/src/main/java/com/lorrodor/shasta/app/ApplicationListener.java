/*
 * Callback that Application.shutdown calls on each registered listener before exiting.
 */
package com.lorrodor.shasta.app;

import java.util.EventListener;

public interface ApplicationListener
    extends EventListener
{
    public void onApplicationEvent(ValueEvent event);
}

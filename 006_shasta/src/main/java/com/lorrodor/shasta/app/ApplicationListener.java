package com.lorrodor.shasta.app;

import java.util.EventListener;

/**
 * Application listener.
 */
public interface ApplicationListener extends EventListener
{
  /**
   * On application shutdown.
   * @param e event
   */
  public void onEvent(final CountEvent e);
}//ApplicationListener

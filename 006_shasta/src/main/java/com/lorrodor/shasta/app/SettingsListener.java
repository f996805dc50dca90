/*
 * Callback contract for receiving settings changes as a SelectionEvent.
 */
package com.lorrodor.shasta.app;

import java.util.EventListener;

public interface SettingsListener extends EventListener
{
  public void onSettingsChanged(final SelectionEvent e);
}//SettingsListener

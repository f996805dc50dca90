package com.lorrodor.shasta.actions3;

import java.util.EventListener;

/**
 * Listen for changes to the selection
 *
 */
public interface SelectionListener extends EventListener{
  public void onChanged();
}

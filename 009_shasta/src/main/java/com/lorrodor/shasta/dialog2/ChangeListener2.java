/*
 * Callback interface through which DialogEvent objects reach listeners such as ResultListener.
 */
package com.lorrodor.shasta.dialog2;

import java.util.EventListener;

public abstract interface ChangeListener2
  extends EventListener
{
  public abstract void onEvent(DialogEvent paramEvent);
}

/*
 * Callback through which ElementEvents about grid pages are delivered.
 */
package com.lorrodor.shasta.thumbnail;

import java.util.EventListener;

public interface ElementListener
extends EventListener {

  public void onElementChanged(ElementEvent event);

}

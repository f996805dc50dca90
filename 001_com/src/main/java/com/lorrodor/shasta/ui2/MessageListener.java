/*
 * Callback interface that receives DragEvent objects through its received method.
 */
package com.lorrodor.shasta.ui2;

import java.util.EventListener;

public interface MessageListener extends EventListener {
  public void received(DragEvent event);
}

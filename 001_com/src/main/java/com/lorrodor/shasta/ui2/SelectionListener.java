/*
 * Callback interface that receives each RubberBandEvent a RubberBand fires for a selection.
 */
package com.lorrodor.shasta.ui2;

import java.util.EventListener;

public interface SelectionListener extends EventListener {
  void selectionChanged(RubberBandEvent event);
}

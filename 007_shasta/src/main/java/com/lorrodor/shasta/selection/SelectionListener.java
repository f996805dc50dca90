/*
 * Callback through which a listener receives SelectionEvents in pageChanged.
 */
package com.lorrodor.shasta.selection;

import java.util.EventListener;

public interface SelectionListener extends EventListener {

  void pageChanged(SelectionEvent event);

}

/*
 * ChangeListener that passes each ChangeEvent unchanged to its PropertyDialog's onSpinnerChanged
 * method.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ForwardingChangeListener implements ChangeListener {
  final PropertyDialog target;
  
  ForwardingChangeListener(PropertyDialog dialog) {
    super();
    target=dialog;
  }
  
  public void stateChanged(final ChangeEvent e) {
    target.onSpinnerChanged(e);
  }
}

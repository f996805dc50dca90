package com.lorrodor.shasta.view;

import com.lorrodor.shasta.app.AppEventListener;
import com.lorrodor.shasta.app.StateEvent;

/**
 * Listener that calls the target when an event with state 1 arrives.
 */
class ChangeEventForwarder
    implements AppEventListener {

  /** The target listener. */
  final ProjectIntegrityChecker target;

  /**
   * Create a new forwarder.
   * @param target the target listener
   */
  ChangeEventForwarder(final ProjectIntegrityChecker target) {
    this.target = target;
  }

  /** {@inheritDoc} */
  public void onEvent(final StateEvent evt) {
    if (evt.getState() == 1) {
      this.target.saveProjectDocument();
    }
  }
}

/*
 * Runnable that unwinds a SelectionListener: it pops the listener's stack, clears its selection
 * and event queue, re-enables actions, then invalidates and repaints the application frame.
 */
package com.lorrodor.shasta.document;

import java.awt.EventQueue;

import javax.swing.JFrame;

import com.lorrodor.shasta.action.ActionEnabler;
import com.lorrodor.shasta.session.BaseApplication;

class ResetTask implements Runnable {

  final SelectionListener owner;

  ResetTask(SelectionListener selListener) {
    super();

    owner = selListener;
  }

  public void run() {
    SelectionListener.getStack(owner).pop();

    SelectionListener.setSelection(owner, (Selection) null);
    SelectionListener.setEventQueue(owner, (EventQueue) null);

    // re-enable actions
    ActionEnabler.enableActions();

    JFrame frame = BaseApplication.getInstance().getFrame();
    frame.invalidate();
    frame.repaint();
  }

}

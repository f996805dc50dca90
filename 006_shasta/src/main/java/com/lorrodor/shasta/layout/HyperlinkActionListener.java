package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.action.BaseAction;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkActionListener implements HyperlinkListener {

  /**
   * Target action.
   */
  BaseAction target;
  
  /**
   * Constructs an instance for a target action.
   * 
   * @param actionTarget a target action.
   */
  public HyperlinkActionListener(final BaseAction actionTarget) {
    target = actionTarget;
  }
  
  /*
   * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent)
   */
  public void hyperlinkUpdate(HyperlinkEvent e) {
    if ((e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
         && (target != null)) {
      target.actionPerformed(null);
    }
  }

}

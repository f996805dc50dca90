package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.action.BaseAction;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

// simple hyperlink handler that just executes a single specified action for
// a simple configuration fit for most panels
final class HyperlinkHandler implements HyperlinkListener {

	// store a copy of the single action to be called by this handler
  BaseAction action;
  
  //------------------------------------------------------------------------
  // alternate initializer where the action is defined
  //------------------------------------------------------------------------
  public HyperlinkHandler(BaseAction action) {
    this.action = action;
  }
  
  //------------------------------------------------------------------------
  // hyperlinkUpdate method that runs the action when a link is activated
  //------------------------------------------------------------------------
  public void hyperlinkUpdate(HyperlinkEvent hle) {
    if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED && action != null) {
      action.actionPerformed(null);
    }
  }
  
}

package com.lorrodor.shasta.account;

import java.util.EventListener;

// custom listener interface
public interface StateListener extends EventListener
{
  // called when a state event occurs
  public void onStateChanged(ItemEvent2 event);
}

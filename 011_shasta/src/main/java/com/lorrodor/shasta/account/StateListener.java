package com.lorrodor.shasta.account;

import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.EventListener;

// custom listener interface
public interface StateListener extends EventListener
{
  // called when a state event occurs
  public void onStateChanged(ChangeEvent2 event);
}

package com.lorrodor.shasta.widgets;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;

class OwnerMouseAdapter extends MouseAdapter
{
  OwnerMouseAdapter(SpinnerChangeListener owner) { this.owner = owner; }
  
  public void mousePressed(MouseEvent event) {
    SpinnerChangeListener.setMousePressed(owner, true);
  }
  
  public void mouseReleased(MouseEvent event)
  {
    SpinnerChangeListener.setMousePressed(owner, false);
    owner.stateChanged(new ChangeEvent(SpinnerChangeListener.getChangeSource(owner)));
  }
  
  final SpinnerChangeListener owner;
}

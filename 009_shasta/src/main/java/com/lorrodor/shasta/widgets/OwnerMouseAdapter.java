/*
 * Suppresses its SpinnerChangeListener while a mouse button is held. On release it lifts the
 * suppression and sends one stateChanged whose source is the owner's spinner.
 */
package com.lorrodor.shasta.widgets;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;

class OwnerMouseAdapter extends MouseAdapter
{
  OwnerMouseAdapter(SpinnerChangeListener owner) { this.owner = owner; }
  
  public void mousePressed(MouseEvent event) {
    SpinnerChangeListener.setSuppressed(owner, true);
  }
  
  public void mouseReleased(MouseEvent event)
  {
    SpinnerChangeListener.setSuppressed(owner, false);
    owner.stateChanged(new ChangeEvent(SpinnerChangeListener.getSpinner(owner)));
  }
  
  final SpinnerChangeListener owner;
}

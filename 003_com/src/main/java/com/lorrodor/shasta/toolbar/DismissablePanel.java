/*
 * Wraps a toolbar component in a centered panel and closes the owner's popup when a button inside
 * that component is pressed. The constructor registers the panel on the first painted button it
 * finds, and detach removes it again.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.ui2.PopupArrowButton;
import com.lorrodor.shasta.util.WindowLayout;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class DismissablePanel
 extends JPanel implements ActionListener
{
 private Component wrapped; 
 private PaintedButton button;
 final Config owner;
 
 public DismissablePanel (Config owner, Component wrapped)
 { 
  super ();
  // The toggle flag is read once; when set, building the panel switches the logger stop flag
  // between 0 and 1.
  boolean tf = Config.toggleFlag;
  this.owner = owner;
  this.wrapped = wrapped;
  setLayout (new GridBagLayout ());
  final GridBagConstraints gbc = new GridBagConstraints ();
  gbc.gridx = 0;
  gbc.gridy = 0;
  gbc.anchor = GridBagConstraints.CENTER;
  gbc.insets = new Insets (2, 2, 2, 2);
  add (this.wrapped, gbc);
  // This may find no button, so the listener calls are guarded against null.
  this.button = (PaintedButton)
   WindowLayout.findComponentOfType (this.wrapped, PaintedButton.class);
  if (this.button != null)
   this.button.addActionListener (this);
  if (tf)
   LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
 }
 
 /**
  * Call this before discarding the panel so the button no longer holds a reference to it.
  */
 public void detach ()
 {
  if (this.button != null)
   this.button.removeActionListener (this);
 }
 
 @Override
 public void actionPerformed (ActionEvent ae)
 {
  if (Config.getPopup (owner) != null && Config.getPopup (owner).isShowing ())
  {
   // The popup is hidden for any other button, and for an arrow button only when the press lands
   // outside its arrow part.
   if (! (ae.getSource () instanceof PopupArrowButton)
    || ((PopupArrowButton) ae.getSource ()).isOutsideArrow ())
   { // dismiss window
    Config.getPopup (owner).hide ();
   }
  }
 }
}

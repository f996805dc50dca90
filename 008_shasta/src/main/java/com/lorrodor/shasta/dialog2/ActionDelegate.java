/*
 * Forwards a button press: it first confirms the dialog that owns the given help panel, then hands
 * the same event to the shared help action.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.actions2.ActionRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegate implements ActionListener
{
 final HelpPanel owner;
 ActionDelegate (HelpPanel owner)
 {this.owner = owner;}
 @Override
 public void actionPerformed (ActionEvent event)
 {
  HelpPanel.getOwner (owner).confirm ();
  ActionRegistry.helpAction.actionPerformed (event);
  }
 }

/*
 * A BaseAction with an optional name, which is kept in a field and passed to setName. Performing
 * it only logs.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

public final class NamedAction extends BaseAction {
  String name= null;

  public NamedAction() {
    super(null, null);
  }// constructor

  public NamedAction(String name) {
    super(null, null);
    this.name= name;
    setName(name);
  }// constructor

  @Override
  public void actionPerformed(ActionEvent e) {
    logExecution();
  }// actionPerformed
}

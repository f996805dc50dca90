/*
 * Swing action that ignores its event and runs DocumentManager's autosave routine on the manager
 * given at construction.
 */
package com.lorrodor.shasta.document;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenAction extends AbstractAction {

  final DocumentManager owner;

  OpenAction(DocumentManager mgr) {
    super();
    this.owner = mgr;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    DocumentManager.runAutoSave(owner);
  }

}
